// Stand-in for Minecraft's CompoundTag (host stand-in, not the real game): named values, with a binary form
// for saved data files.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    /** Byte, Integer, String, int[], ListTag or CompoundTag values. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    public void m_128379_(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public Tag m_128365_(String key, Tag value) { values.put(key, value); return value; }

    /** A UUID is kept as four ints. */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        values.put(key, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public boolean m_128403_(String key) { return values.get(key) instanceof int[] a && a.length == 4; }

    public UUID m_128342_(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID(((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL), ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL));
    }

    public boolean m_128471_(String key) { return values.get(key) instanceof Byte b && b != 0; }
    public int m_128451_(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under {@code key} if its elements are of {@code type}, else an empty list. */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
    }

    // ---- binary form (host side): a type byte, the name, the payload; a 0 byte ends the compound

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            out.writeByte(typeOf(v));
            out.writeUTF(e.getKey());
            writePayload(out, v);
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, readPayload(in, type));
        }
        return tag;
    }

    static byte typeOf(Object v) {
        if (v instanceof Tag t) return t.getId();
        if (v instanceof Byte) return 1;
        if (v instanceof Integer) return 3;
        if (v instanceof String) return 8;
        return 11;
    }

    /**
     * Lists are written as an int count with a type byte before each element, unlike Minecraft's
     * NBT, which writes one element type byte and then the count.
     */
    static void writePayload(DataOutput out, Object v) throws IOException {
        if (v instanceof Byte b) out.writeByte(b);
        else if (v instanceof Integer i) out.writeInt(i);
        else if (v instanceof String s) out.writeUTF(s);
        else if (v instanceof CompoundTag c) c.write(out);
        else if (v instanceof ListTag l) l.write(out);
        else {
            int[] a = (int[]) v;
            out.writeInt(a.length);
            for (int i : a) out.writeInt(i);
        }
    }

    /**
     * Only type ids 1, 3, 8, 9, 10 and 11 are read here, and any other id throws an IOException,
     * while Minecraft's NBT also reads longs, floats, doubles and other types.
     */
    static Object readPayload(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 8: return in.readUTF();
            case 9: return ListTag.read(in);
            case 10: return read(in);
            case 11:
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return a;
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
