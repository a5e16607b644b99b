/*
 * Carries one claim outline from the server to the client. The server builds it from a ClaimBox, a
 * tick count and an owned flag, encode writes those to the buffer, and the buffer constructor
 * reads them back in the same order. handle calls YGClientPackets.handleOutline only on the client
 * distribution, then marks the packet handled.
 */
package com.ixbetor.yurussguard.network;

import com.ixbetor.yurussguard.claim.ClaimBox;
import com.ixbetor.yurussguard.client.YGClientPackets;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -&gt; client: a claim outline to show for a number of ticks (blue if owned, red if not). */
public class ClaimOutlinePacket {

    private final ClaimBox box;
    private final int durationTicks;
    private final boolean owned;

    public ClaimOutlinePacket(ClaimBox box, int durationTicks, boolean owned) {
        this.box = box;
        this.durationTicks = durationTicks;
        this.owned = owned;
    }

    /**
     * The decoder must read exactly what encode wrote: the round-trip test checks that no bytes
     * remain. The box is rebuilt through ClaimBox.of, which sorts the two corners per axis.
     */
    public ClaimOutlinePacket(FriendlyByteBuf buf) {
        // Same order as encode: min corner, max corner, ticks, owned flag.
        this.box = ClaimBox.of(buf.m_130135_(), buf.m_130135_());
        this.durationTicks = buf.readInt();
        this.owned = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(new BlockPos(box.minX(), box.minY(), box.minZ()));
        buf.m_130064_(new BlockPos(box.maxX(), box.maxY(), box.maxZ()));
        buf.writeInt(durationTicks);
        buf.writeBoolean(owned);
    }

    public ClaimBox box() { return box; }
    public int durationTicks() { return durationTicks; }
    public boolean owned() { return owned; }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The outer lambda is only invoked on the CLIENT distribution, so the client-side handler
        // is never reached on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> YGClientPackets.handleOutline(this));
        // The packet is marked handled on both distributions, not only where the outline is shown.
        ctx.setPacketHandled(true);
    }
}
