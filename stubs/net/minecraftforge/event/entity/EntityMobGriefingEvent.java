// Stand-in for Forge's EntityMobGriefingEvent (host stand-in, not the real Forge): settled by its result.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) { super(entity); }
}
