// Stand-in for Minecraft's Items (host stand-in, not the real game): the two items the mod names, and the
// few the host hands out.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item f_42729_ = new Item(new Item.Properties());
    public static final Item f_42448_ = new Item(new Item.Properties());
    public static final Item STICK = new Item(new Item.Properties());
    public static final Item BUCKET = new BucketItem(new Item.Properties());
    public static final Item FLINT_AND_STEEL = new FlintAndSteelItem(new Item.Properties());

    private Items() {}
}
