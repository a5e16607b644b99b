// Stand-in for Minecraft's BoneMealItem (host stand-in, not the real game).
package net.minecraft.world.item;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) { super(properties); }
}
