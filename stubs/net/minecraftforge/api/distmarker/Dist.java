// Stand-in for Forge's Dist (host stand-in, not the real Forge): which side the game runs.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
