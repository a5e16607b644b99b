// Stand-in for Minecraft's Player (host stand-in, not the real game): profile, permission level, inventory,
// and the chat and action-bar messages it was sent, kept in order.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** One message the player got; {@code actionBar} when shown above the hotbar. */
    public record Message(boolean actionBar, Component text) {}

    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final List<Message> messages = new ArrayList<>();
    private int permissionLevel;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    public GameProfile m_36316_() { return profile; }

    public boolean m_20310_(int level) { return permissionLevel >= level; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public void m_213846_(Component message) { messages.add(new Message(false, message)); }

    public void m_5661_(Component message, boolean actionBar) { messages.add(new Message(actionBar, message)); }

    public List<Message> messages() { return messages; }

    public Inventory m_150109_() { return inventory; }

    public ItemStack getMainHandItem() { return inventory.getSelected(); }

    /** Drops the stack at the player's feet. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        ItemEntity item = new ItemEntity(m_9236_(), stack);
        item.setPos(m_20183_().m_123341_(), m_20183_().m_123342_(), m_20183_().m_123343_());
        return item;
    }
}
