// Stand-in for Minecraft's SpawnEggItem (host stand-in, not the real game).
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) { super(properties); }
}
