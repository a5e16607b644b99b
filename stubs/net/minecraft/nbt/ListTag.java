// Stand-in for Minecraft's ListTag (host stand-in, not the real game): an ordered list of tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override public byte getId() { return 9; }

    @Override public Tag get(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
    @Override public void add(int index, Tag tag) { items.add(index, tag); }
    @Override public Tag set(int index, Tag tag) { return items.set(index, tag); }
    @Override public Tag remove(int index) { return items.remove(index); }

    /** The compound at {@code index}, or an empty one when that element is something else. */
    public CompoundTag m_128728_(int index) {
        return index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(items.size());
        for (Tag tag : items) {
            out.writeByte(tag.getId());
            CompoundTag.writePayload(out, tag);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag list = new ListTag();
        for (int n = in.readInt(); n > 0; n--) {
            list.items.add((Tag) CompoundTag.readPayload(in, in.readByte()));
        }
        return list;
    }
}
