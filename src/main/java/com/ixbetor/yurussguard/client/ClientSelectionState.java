/*
 * Holds, in static fields, the client's two selection corners and a timed claim outline. Packet
 * handlers write these fields, a per-tick call counts the outline down, and the renderer reads
 * them each frame.
 */
package com.ixbetor.yurussguard.client;

import com.ixbetor.yurussguard.claim.ClaimBox;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache of the current pos1/pos2 selection and of the temporarily shown claim
 * outline. Synced from the server; rendered by {@link SelectionRenderer}.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientSelectionState {

    @Nullable private static BlockPos pos1;
    @Nullable private static BlockPos pos2;

    @Nullable private static ClaimBox outline;
    /**
     * Decremented once per tick() call; the outline is reported only while this is above zero.
     */
    private static int outlineTicksLeft;
    private static boolean outlineOwned;

    private ClientSelectionState() {}

    public static void setSelection(@Nullable BlockPos first, @Nullable BlockPos second) {
        pos1 = first;
        pos2 = second;
    }

    @Nullable public static BlockPos pos1() {
        return pos1;
    }

    @Nullable public static BlockPos pos2() {
        return pos2;
    }

    /** The currently selected region, or null if the selection is incomplete. */
    @Nullable
    public static ClaimBox selectionBox() {
        // Both corners are needed for a box; with only one set this returns null, though pos1() or
        // pos2() can still be drawn alone.
        return (pos1 != null && pos2 != null) ? ClaimBox.of(pos1, pos2) : null;
    }

    public static void setOutline(ClaimBox box, int durationTicks, boolean ownedByMe) {
        outline = box;
        outlineTicksLeft = durationTicks;
        outlineOwned = ownedByMe;
    }

    @Nullable public static ClaimBox outline() {
        // The timer is checked here as well as in tick(), so a duration of zero or less hides the
        // box at once.
        return outlineTicksLeft > 0 ? outline : null;
    }

    public static boolean outlineOwned() {
        return outlineOwned;
    }

    public static void tick() {
        if (outlineTicksLeft > 0) {
            outlineTicksLeft--;
            if (outlineTicksLeft == 0) {
                outline = null;
            }
        }
    }

    public static void clear() {
        pos1 = null;
        pos2 = null;
        outline = null;
        // outlineOwned is left as it is; setOutline overwrites it together with the box each time.
        outlineTicksLeft = 0;
    }
}
