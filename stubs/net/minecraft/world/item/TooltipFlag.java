// Stand-in for Minecraft's TooltipFlag (host stand-in, not the real game): whether advanced tooltips show.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();
}
