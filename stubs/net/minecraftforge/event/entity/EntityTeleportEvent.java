// Stand-in for Forge's EntityTeleportEvent (host stand-in, not the real Forge), with the ender pearl case.
package net.minecraftforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityTeleportEvent extends EntityEvent {
    /**
     * The destination is fixed here, whereas Forge's event also has setters such as setTargetX
     * that change where the entity lands.
     */
    private final double targetX, targetY, targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX; this.targetY = targetY; this.targetZ = targetZ;
    }

    public double getTargetX() { return targetX; }
    public double getTargetY() { return targetY; }
    public double getTargetZ() { return targetZ; }

    public static class EnderPearl extends EntityTeleportEvent {
        public EnderPearl(ServerPlayer player, double targetX, double targetY, double targetZ) {
            super(player, targetX, targetY, targetZ);
        }

        public ServerPlayer getPlayer() { return (ServerPlayer) getEntity(); }
    }
}
