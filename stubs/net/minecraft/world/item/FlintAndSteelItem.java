// Stand-in for Minecraft's FlintAndSteelItem (host stand-in, not the real game).
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) { super(properties); }
}
