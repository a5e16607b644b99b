// Stand-in for Minecraft's FriendlyByteBuf (host stand-in, not the real game): a byte buffer packets are
// written to and read back from.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private ByteBuffer reserve(int bytes) {
        if (writerIndex + bytes > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes));
        ByteBuffer view = ByteBuffer.wrap(data, writerIndex, bytes);
        writerIndex += bytes;
        return view;
    }

    private ByteBuffer take(int bytes) {
        if (readerIndex + bytes > writerIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        ByteBuffer view = ByteBuffer.wrap(data, readerIndex, bytes);
        readerIndex += bytes;
        return view;
    }

    public FriendlyByteBuf writeBoolean(boolean value) { reserve(1).put((byte) (value ? 1 : 0)); return this; }
    public boolean readBoolean() { return take(1).get() != 0; }
    public FriendlyByteBuf writeInt(int value) { reserve(4).putInt(value); return this; }
    public int readInt() { return take(4).getInt(); }

    /** Writes a block position. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Writes three 4-byte ints (12 bytes), unlike Minecraft, which packs the position into one
        // 8-byte long.
        return writeInt(pos.m_123341_()).writeInt(pos.m_123342_()).writeInt(pos.m_123343_());
    }

    /** Reads a block position. */
    public BlockPos m_130135_() {
        return new BlockPos(readInt(), readInt(), readInt());
    }

    public int readableBytes() { return writerIndex - readerIndex; }
}
