/*
 * Carries a pair of optional positions from server to client so the client can mirror a selection,
 * where both null means cleared. The buffer constructor and encode form a pair: each position is
 * preceded by a presence boolean, so the reader must consume fields in the same order the writer
 * emits them. YGNetwork registers encode, the buffer constructor and handle for this type, and
 * handle passes the decoded packet to YGClientPackets.
 */
package com.ixbetor.yurussguard.network;

import com.ixbetor.yurussguard.client.YGClientPackets;
import com.ixbetor.yurussguard.selection.Selection;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -&gt; client: selection state sync (set both / clear both). */
public class SelectionSyncPacket {

    @Nullable private final BlockPos pos1;
    @Nullable private final BlockPos pos2;

    public SelectionSyncPacket(@Nullable BlockPos pos1, @Nullable BlockPos pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    public SelectionSyncPacket(FriendlyByteBuf buf) {
        // Reads the flag and then the position, pos1 before pos2, mirroring encode; a false flag
        // leaves the field null and consumes no position bytes.
        this.pos1 = buf.readBoolean() ? buf.m_130135_() : null;
        this.pos2 = buf.readBoolean() ? buf.m_130135_() : null;
    }

    public static SelectionSyncPacket of(Selection selection) {
        return new SelectionSyncPacket(selection.pos1(), selection.pos2());
    }

    public static SelectionSyncPacket cleared() {
        return new SelectionSyncPacket(null, null);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(pos1 != null);
        if (pos1 != null) buf.m_130064_(pos1);
        buf.writeBoolean(pos2 != null);
        if (pos2 != null) buf.m_130064_(pos2);
    }

    @Nullable public BlockPos pos1() { return pos1; }
    @Nullable public BlockPos pos2() { return pos2; }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> YGClientPackets.handleSelection(this));
        ctx.setPacketHandled(true);
    }
}
