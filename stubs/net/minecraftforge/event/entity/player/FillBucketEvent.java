// Stand-in for Forge's FillBucketEvent (host stand-in, not the real Forge): a bucket used on what the player looks at.
package net.minecraftforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class FillBucketEvent extends PlayerEvent {
    private final Level level;
    @Nullable private final HitResult target;

    public FillBucketEvent(Player player, Level level, @Nullable HitResult target) {
        super(player);
        this.level = level;
        this.target = target;
    }

    public Level getLevel() { return level; }
    @Nullable public HitResult getTarget() { return target; }
}
