// Stand-in for Minecraft's ChestBlockEntity (host stand-in, not the real game): a container block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;

public class ChestBlockEntity extends BlockEntity implements Container {
}
