/*
 * Copies each synced packet's payload into ClientSelectionState: a selection packet replaces both
 * corners, which may be null, and an outline packet sets box, timer and ownership together.
 */
package com.ixbetor.yurussguard.client;

import com.ixbetor.yurussguard.network.ClaimOutlinePacket;
import com.ixbetor.yurussguard.network.SelectionSyncPacket;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Client-only packet handlers. */
@OnlyIn(Dist.CLIENT)
public final class YGClientPackets {

    private YGClientPackets() {}

    public static void handleSelection(SelectionSyncPacket packet) {
        ClientSelectionState.setSelection(packet.pos1(), packet.pos2());
    }

    public static void handleOutline(ClaimOutlinePacket packet) {
        ClientSelectionState.setOutline(packet.box(), packet.durationTicks(), packet.owned());
    }
}
