// Stand-in for Minecraft's MobSpawnType (host stand-in, not the real game): why a mob appears.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, COMMAND, SPAWN_EGG, PATROL, REINFORCEMENT
}
