// Stand-in for Minecraft's ItemStack (host stand-in, not the real game): an item and a count.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private final int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item m_41720_() { return item; }

    public boolean m_150930_(Item other) { return item == other; }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
}
