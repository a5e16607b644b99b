/*
 * Declares the mod's common settings as one Forge config spec and exposes each setting through a
 * static accessor. A static initializer hands a builder to the Common constructor, which defines
 * every entry inside four pushed sections, and keeps both the resulting Common holder and the
 * built spec. Callers read values through the accessors, which go through safe(). Until the spec
 * is loaded, safe() returns a hard-coded fallback instead of the stored value. Each fallback
 * repeats the default given in the matching define call, so the two must be edited together.
 */
package com.ixbetor.yurussguard.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Common configuration for claim limits, general behaviour and world protection.
 */
public final class YGConfig {

    /**
     * Public spec built from Common. Its isLoaded() state decides whether the accessors below read
     * stored values or return their fallbacks.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Kept private, so outside code reaches the settings only through the static accessors and
     * their safe() fallback.
     */
    private static final Common COMMON;

    static {
        // configure() runs the Common constructor against this builder, then builds the spec from
        // everything it defined, and returns both as a pair. COMMON and SPEC are therefore
        // assigned together during class initialization and are set before any accessor can run.
        final Pair<Common, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        SPEC = pair.getRight();
    }

    private YGConfig() {}

    /**
     * Holds one value handle per setting, grouped by the section their define call sits in. The
     * constructor is private, so only the builder in the static initializer creates an instance.
     */
    public static final class Common {

        // --- limits ---
        public final ForgeConfigSpec.IntValue maxClaimsPerPlayer;
        public final ForgeConfigSpec.IntValue maxClaimSize;
        public final ForgeConfigSpec.IntValue maxClaimHeight;
        public final ForgeConfigSpec.LongValue maxClaimVolume;
        public final ForgeConfigSpec.IntValue minClaimSize;
        public final ForgeConfigSpec.IntValue maxClaimNameLength;

        // --- general behaviour ---
        public final ForgeConfigSpec.BooleanValue allowClaimOverlap;
        public final ForgeConfigSpec.BooleanValue defaultPvp;
        public final ForgeConfigSpec.BooleanValue wandEnabled;
        public final ForgeConfigSpec.BooleanValue enableClaimVisualization;
        public final ForgeConfigSpec.IntValue defaultExpandBlocks;

        // --- world protection ---
        public final ForgeConfigSpec.BooleanValue protectExplosions;
        public final ForgeConfigSpec.BooleanValue protectPistons;
        public final ForgeConfigSpec.BooleanValue protectFluids;
        public final ForgeConfigSpec.BooleanValue protectFire;
        public final ForgeConfigSpec.BooleanValue protectEntities;
        public final ForgeConfigSpec.BooleanValue protectMobGriefing;
        public final ForgeConfigSpec.BooleanValue protectRedstoneAcrossBorder;
        public final ForgeConfigSpec.IntValue borderMargin;

        // --- spawn protection ---
        public final ForgeConfigSpec.BooleanValue protectSpawn;
        public final ForgeConfigSpec.IntValue spawnProtectionRadius;

        /**
         * Definition order matters. Each push opens a named section and each pop closes it, so
         * every define between them lands under that section's key. For example,
         * maxClaimsPerPlayer is stored as limits.maxClaimsPerPlayer. Dropping a pop would nest the
         * next section inside the previous one.
         */
        private Common(ForgeConfigSpec.Builder builder) {
            builder.comment("Limits applied to claims created by non-operators.").push("limits");
            maxClaimsPerPlayer = builder
                    .comment("How many claims a single player may own. 0 disables claiming, -1 means unlimited.")
                    .defineInRange("maxClaimsPerPlayer", 5, -1, 10000);
            maxClaimSize = builder
                    .comment("Maximum horizontal length of a claim on the X or Z axis, in blocks.")
                    .defineInRange("maxClaimSize", 256, 1, 30_000_000);
            maxClaimHeight = builder
                    .comment("Maximum vertical size of a claim, in blocks.")
                    .defineInRange("maxClaimHeight", 384, 1, 4096);
            // Uses the long overload so the upper bound can be Long.MAX_VALUE. At the default
            // caps, a 256 by 256 by 384 box holds 25,165,824 blocks, far above the 2,000,000
            // volume default.
            maxClaimVolume = builder
                    .comment("Maximum total block count of a claim. -1 means unlimited.")
                    .defineInRange("maxClaimVolume", 2_000_000L, -1L, Long.MAX_VALUE);
            minClaimSize = builder
                    .comment("Minimum horizontal length of a claim on the X or Z axis, in blocks.")
                    .defineInRange("minClaimSize", 3, 1, 1024);
            maxClaimNameLength = builder
                    .comment("Maximum number of characters in a claim name.")
                    .defineInRange("maxClaimNameLength", 24, 1, 64);
            builder.pop();

            builder.comment("General behaviour.").push("general");
            allowClaimOverlap = builder
                    .comment("Allow a new claim to overlap a claim owned by somebody else. Strongly discouraged.")
                    .define("allowClaimOverlap", false);
            defaultPvp = builder
                    .comment("Whether PvP is enabled inside newly created claims.")
                    .define("defaultPvp", false);
            wandEnabled = builder
                    .comment("Whether the selection wand responds to clicks. Disable to force command-only selection.")
                    .define("wandEnabled", true);
            enableClaimVisualization = builder
                    .comment("Send selection bounds to clients so they can draw the wireframe preview.")
                    .define("enableClaimVisualization", true);
            defaultExpandBlocks = builder
                    .comment("Blocks added by '/yg expand up' and '/yg expand down' when no amount is given.")
                    .defineInRange("defaultExpandBlocks", 10, 1, 4096);
            builder.pop();

            builder.comment("Which non-player mechanics are prevented from altering claimed land.").push("protection");
            protectExplosions = builder
                    .comment("Stop TNT, creepers, end crystals and other explosions from breaking claimed blocks.")
                    .define("protectExplosions", true);
            protectPistons = builder
                    .comment("Stop pistons from pushing or pulling blocks across a claim border.")
                    .define("protectPistons", true);
            protectFluids = builder
                    .comment("Stop outsiders from placing fluids in a claim and stop fluid-formed blocks inside it.")
                    .define("protectFluids", true);
            protectFire = builder
                    .comment("Stop outsiders from igniting blocks in or next to a claim.")
                    .define("protectFire", true);
            protectEntities = builder
                    .comment("Stop outsiders from hurting or interacting with entities inside a claim.")
                    .define("protectEntities", true);
            protectMobGriefing = builder
                    .comment("Stop mobs from altering blocks inside a claim (endermen, ravagers, silverfish, ...).")
                    .define("protectMobGriefing", true);
            // Passing two strings writes them as two separate comment lines above this entry in
            // the config file.
            protectRedstoneAcrossBorder = builder
                    .comment("Block redstone updates that cross a claim border.",
                            "Very effective but fires on every block update; leave off unless you need it.")
                    .define("protectRedstoneAcrossBorder", false);
            borderMargin = builder
                    .comment("Extra blocks around a claim in which outsiders may not place fluids or fire.")
                    .defineInRange("borderMargin", 2, 0, 16);
            builder.pop();

            builder.comment("Automatic protection of the world spawn area.").push("spawn");
            protectSpawn = builder
                    .comment("Protect a square around the overworld spawn point from non-operators.")
                    .define("protectSpawn", false);
            spawnProtectionRadius = builder
                    .comment("Half-width of the protected spawn square, in blocks.")
                    .defineInRange("spawnProtectionRadius", 32, 0, 1024);
            builder.pop();
        }
    }

    /**
     * Returns value.get() only once SPEC reports itself loaded; before that it returns the given
     * fallback unchanged. The typed accessors unbox whichever value comes back into their
     * primitive return type.
     */
    private static <T> T safe(ForgeConfigSpec.ConfigValue<T> value, T fallback) {
        return SPEC.isLoaded() ? value.get() : fallback;
    }

    // --- accessors usable before the config file is loaded ---

    public static int maxClaimsPerPlayer() { return safe(COMMON.maxClaimsPerPlayer, 5); }
    public static int maxClaimSize() { return safe(COMMON.maxClaimSize, 256); }
    public static int maxClaimHeight() { return safe(COMMON.maxClaimHeight, 384); }
    /**
     * The long literal keeps T as Long to match the LongValue handle. An int literal would box to
     * Integer and the call would not compile against ConfigValue<Long>.
     */
    public static long maxClaimVolume() { return safe(COMMON.maxClaimVolume, 2_000_000L); }
    public static int minClaimSize() { return safe(COMMON.minClaimSize, 3); }
    public static int maxClaimNameLength() { return safe(COMMON.maxClaimNameLength, 24); }

    public static boolean allowClaimOverlap() { return safe(COMMON.allowClaimOverlap, false); }
    public static boolean defaultPvp() { return safe(COMMON.defaultPvp, false); }
    public static boolean wandEnabled() { return safe(COMMON.wandEnabled, true); }
    public static boolean enableClaimVisualization() { return safe(COMMON.enableClaimVisualization, true); }
    public static int defaultExpandBlocks() { return safe(COMMON.defaultExpandBlocks, 10); }

    public static boolean protectExplosions() { return safe(COMMON.protectExplosions, true); }
    public static boolean protectPistons() { return safe(COMMON.protectPistons, true); }
    public static boolean protectFluids() { return safe(COMMON.protectFluids, true); }
    public static boolean protectFire() { return safe(COMMON.protectFire, true); }
    public static boolean protectEntities() { return safe(COMMON.protectEntities, true); }
    public static boolean protectMobGriefing() { return safe(COMMON.protectMobGriefing, true); }
    public static boolean protectRedstoneAcrossBorder() { return safe(COMMON.protectRedstoneAcrossBorder, false); }
    public static int borderMargin() { return safe(COMMON.borderMargin, 2); }

    public static boolean protectSpawn() { return safe(COMMON.protectSpawn, false); }
    public static int spawnProtectionRadius() { return safe(COMMON.spawnProtectionRadius, 32); }
}
