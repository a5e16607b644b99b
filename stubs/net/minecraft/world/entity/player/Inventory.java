// Stand-in for Minecraft's Inventory (host stand-in, not the real game): 36 slots, the selected one in hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[36];
    public int selected;

    public Inventory() { Arrays.fill(slots, ItemStack.EMPTY); }

    /** Puts the stack into the first empty slot; false when there is none. */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].isEmpty()) {
                slots[i] = stack;
                return true;
            }
        }
        return false;
    }

    /** The stack in the selected slot: the main hand. */
    public ItemStack getSelected() { return slots[selected]; }
}
