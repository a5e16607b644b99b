// Stand-in for Forge's NetworkDirection (host stand-in, not the real Forge).
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_CLIENT, PLAY_TO_SERVER
}
