// Stand-in for Minecraft's ItemEntity (host stand-in, not the real game): a dropped stack.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, ItemStack stack) {
        super(level, UUID.randomUUID());
        this.stack = stack;
    }
}
