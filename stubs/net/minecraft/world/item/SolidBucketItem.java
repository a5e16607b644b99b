// Stand-in for Minecraft's SolidBucketItem (host stand-in, not the real game).
package net.minecraft.world.item;

public class SolidBucketItem extends Item {
    public SolidBucketItem(Properties properties) { super(properties); }
}
