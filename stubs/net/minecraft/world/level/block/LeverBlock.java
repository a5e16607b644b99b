// Stand-in for Minecraft's LeverBlock (host stand-in, not the real game).
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
    public LeverBlock() { super(null); }
}
