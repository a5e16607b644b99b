/*
 * Holds one player's two-corner block selection and the dimension it lies in. Setting a corner in
 * a dimension other than the stored one first drops both corners, so a pair never spans two
 * worlds. setBox fills both corners at once from a box, and toBox turns a complete pair back into
 * a ClaimBox.
 */
package com.ixbetor.yurussguard.selection;

import com.ixbetor.yurussguard.claim.ClaimBox;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class Selection {

    /**
     * Each corner stays null until it is set, and becomes null again after clear or a change of
     * dimension.
     */
    @Nullable private BlockPos pos1;
    @Nullable private BlockPos pos2;
    /**
     * Null only before the first point or after clear; the null check in clearIfDimensionChanged
     * makes the first point clear nothing.
     */
    @Nullable private ResourceKey<Level> dimension;

    /** Устанавливает первую точку. */
    public void setPos1(ResourceKey<Level> dim, BlockPos pos) {
        // Must run before dimension is overwritten, or the comparison would always match. Example:
        // pos1 set in one dimension, then setPos2 in another, leaves only pos2 and isComplete
        // false.
        clearIfDimensionChanged(dim);
        this.dimension = dim;
        this.pos1 = pos.m_7949_();
    }

    /** Устанавливает вторую точку. */
    public void setPos2(ResourceKey<Level> dim, BlockPos pos) {
        clearIfDimensionChanged(dim);
        this.dimension = dim;
        this.pos2 = pos.m_7949_();
    }

    /** Сбрасывает точки, если новая точка в другом измерении. */
    private void clearIfDimensionChanged(ResourceKey<Level> newDim) {
        if (this.dimension != null && !this.dimension.equals(newDim)) {
            this.pos1 = null;
            this.pos2 = null;
        }
    }

    @Nullable public BlockPos pos1() { return pos1; }
    @Nullable public BlockPos pos2() { return pos2; }
    @Nullable public ResourceKey<Level> dimension() { return dimension; }

    public boolean hasPos1() { return pos1 != null; }
    public boolean hasPos2() { return pos2 != null; }

    /** Готово ли выделение к созданию привата. */
    public boolean isComplete() {
        return pos1 != null && pos2 != null && dimension != null;
    }

    /** Возвращает нормализованный бокс, либо null если выделение неполное. */
    @Nullable
    public ClaimBox toBox() {
        // Returns null when either corner is missing, e.g. right after a dimension change wiped
        // the other corner.
        if (!isComplete()) return null;
        return ClaimBox.of(pos1, pos2);
    }

    /** Заполняет выделение из готового бокса. */
    public void setBox(ResourceKey<Level> dim, ClaimBox box) {
        // No dimension check is needed because both corners are replaced; pos1 becomes the min
        // corner and pos2 the max, whichever corner the player clicked first.
        this.dimension = dim;
        this.pos1 = new BlockPos(box.minX(), box.minY(), box.minZ());
        this.pos2 = new BlockPos(box.maxX(), box.maxY(), box.maxZ());
    }

    /**
     * Resetting dimension too means the next point starts a fresh selection without any
     * comparison.
     */
    public void clear() {
        this.pos1 = null;
        this.pos2 = null;
        this.dimension = null;
    }
}
