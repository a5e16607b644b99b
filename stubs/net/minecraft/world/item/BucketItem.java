// Stand-in for Minecraft's BucketItem (host stand-in, not the real game).
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Properties properties) { super(properties); }
}
