// Stand-in for Forge's ProjectileImpactEvent (host stand-in, not the real Forge): a projectile hits something.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

/**
 * Keeps the hit and an impact result that starts at DEFAULT; this stub only stores that result.
 */
public class ProjectileImpactEvent extends EntityEvent {
    public enum ImpactResult { DEFAULT, SKIP_ENTITY, STOP_AT_CURRENT, STOP_AT_CURRENT_NO_DAMAGE }

    private final HitResult hit;
    private ImpactResult impactResult = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult hit) {
        super(projectile);
        this.hit = hit;
    }

    public HitResult getRayTraceResult() { return hit; }
    public Projectile getProjectile() { return (Projectile) getEntity(); }
    public ImpactResult getImpactResult() { return impactResult; }
    public void setImpactResult(ImpactResult result) { impactResult = result; }
}
