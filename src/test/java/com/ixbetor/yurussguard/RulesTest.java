/*
 * Checks the single rules under the end-to-end jobs: ClaimBox arithmetic, the ClaimManager chunk
 * index and automatic names, NBT loading with missing or broken data, access levels, message
 * helpers, ClaimService validation, each protection handler's branches, and packet round trips.
 * Pure data tests build ClaimManager, Claim and ClaimSettings directly. Tests that need players or
 * config run on the host that HostTestBase boots fresh for each test. Events are posted to the
 * Forge bus, whose post returns true when a handler canceled the event.
 */
package com.ixbetor.yurussguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimAccess;
import com.ixbetor.yurussguard.claim.ClaimBox;
import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.claim.ClaimService;
import com.ixbetor.yurussguard.claim.ClaimSettings;
import com.ixbetor.yurussguard.client.ClientSelectionState;
import com.ixbetor.yurussguard.command.CommandHelpers.Confirmable;
import com.ixbetor.yurussguard.network.ClaimOutlinePacket;
import com.ixbetor.yurussguard.network.SelectionSyncPacket;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.util.Msg;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the jobs rest on. */
class RulesTest extends HostTestBase {

    // ------------------------------------------------------------------ ClaimBox

    @Test
    void claimBoxNormalisesCountsAndFindsChunks() {
        // The corners come in mixed order (x 5 and -17, y 70 and 60, z -1 and 16), and of takes
        // the min and the max of each axis.
        ClaimBox box = ClaimBox.of(new BlockPos(5, 70, -1), new BlockPos(-17, 60, 16));
        assertEquals(new ClaimBox(-17, 60, -1, 5, 70, 16), box);
        // Sizes count both end blocks: 5 - (-17) + 1 = 23, 70 - 60 + 1 = 11 and 16 - (-1) + 1 =
        // 18.
        assertEquals(23, box.sizeX());
        assertEquals(11, box.sizeY());
        assertEquals(18, box.sizeZ());
        // Shifting right by 4 floors: -17 >> 4 = -2, since chunk -2 holds blocks -32..-17.
        // Likewise 5 >> 4 = 0, -1 >> 4 = -1 and 16 >> 4 = 1.
        assertEquals(-2, box.minChunkX());
        assertEquals(0, box.maxChunkX());
        assertEquals(-1, box.minChunkZ());
        assertEquals(1, box.maxChunkZ());
        // 30 000 000 × 384 × 30 000 000 is about 3.5e17, far beyond int range, so volume must
        // multiply in long.
        assertEquals(30_000_000L * 384 * 30_000_000L, new ClaimBox(0, 0, 0, 29_999_999, 383, 29_999_999).volume());
        AABB aabb = box.toAABB();
        // The AABB's far face sits at max + 1, so x runs from -17 to 5 + 1 = 6.
        assertEquals(6, aabb.maxX);
        assertEquals(-17, aabb.minX);
    }

    @Test
    void claimBoxIntersectsOnlyWhenSharingABlock() {
        ClaimBox box = new ClaimBox(0, 0, 0, 10, 10, 10);
        // Sharing the single corner block 10 10 10 is enough to intersect.
        assertTrue(box.intersects(new ClaimBox(10, 10, 10, 20, 20, 20)));
        // x 11..20 starts one past 10: the faces touch, but no block is shared.
        assertFalse(box.intersects(new ClaimBox(11, 0, 0, 20, 10, 10)));
        // z -5..-1 ends one block before 0.
        assertFalse(box.intersects(new ClaimBox(0, 0, -5, 10, 10, -1)));
        // contains is inclusive at 10, but y = -1 lies below minY 0.
        assertTrue(box.contains(10, 0, 10));
        assertFalse(box.contains(10, -1, 10));
    }

    @Test
    void claimBoxExpansionIsClamped() {
        ClaimBox box = new ClaimBox(0, 300, 0, 1, 310, 1);
        // maxY 310 + 50 = 360, clamped to 319.
        assertEquals(319, box.expandUp(50, 319).maxY());
        // A worldMax below the current top never shrinks the box: max(310, min(305, 360)) stays
        // 310.
        assertEquals(310, box.expandUp(50, 305).maxY());
        // 300 - 1000 clamps to -64, while 300 - 5 = 295 needs no clamp.
        assertEquals(-64, box.expandDown(1000, -64).minY());
        assertEquals(295, box.expandDown(5, -64).minY());
        assertEquals(new ClaimBox(0, -64, 0, 1, 319, 1), box.verticalMax(-64, 319));
    }

    // ------------------------------------------------------------------ ClaimManager

    private static Claim claimOf(UUID owner, String name, Level level, ClaimBox box) {
        // Builds a claim directly, without commands, with the literal owner name "owner" and
        // default settings.
        return new Claim(UUID.randomUUID(), name, owner, "owner", level.m_46472_(), box, new ClaimSettings());
    }

    @Test
    void chunkIndexFindsClaimsAcrossChunkBordersAndNegativeCoordinates() {
        ClaimManager manager = new ClaimManager();
        UUID owner = UUID.randomUUID();
        // x -20..-5 spans chunks -2 and -1, and z 10..40 spans chunks 0 to 2, so the claim sits
        // under several index keys.
        Claim claim = claimOf(owner, "a", overworld(), new ClaimBox(-20, 0, 10, -5, 10, 40));
        manager.addClaim(claim);
        assertEquals(claim, manager.getClaimAt(Level.f_46428_, -17, 5, 33));
        // The far corner -5 5 10 is inside, and x -4 is one block past it.
        assertEquals(claim, manager.getClaimAt(Level.f_46428_, -5, 5, 10));
        assertNull(manager.getClaimAt(Level.f_46428_, -4, 5, 10));
        // The same coordinates in the Nether find nothing, because lookups are per dimension.
        assertNull(manager.getClaimAt(Level.NETHER, -17, 5, 33));
        // With no owner given, the overlapping claim is found. Passing its own owner as the third
        // argument leaves it out.
        assertEquals(List.of(claim), manager.findOverlapping(Level.f_46428_, new ClaimBox(-100, 0, 0, 100, 10, 100), null, null));
        assertTrue(manager.findOverlapping(Level.f_46428_, new ClaimBox(-100, 0, 0, 100, 10, 100), owner, null).isEmpty());

        // updateBox must move the claim's index entries: the old spot no longer resolves and the
        // new one does.
        manager.updateBox(claim, new ClaimBox(100, 0, 100, 110, 10, 110));
        assertNull(manager.getClaimAt(Level.f_46428_, -17, 5, 33));
        assertEquals(claim, manager.getClaimAt(Level.f_46428_, 105, 5, 105));
        // A second remove reports false, and afterwards nothing is left for the overworld or for
        // the owner.
        assertTrue(manager.removeClaim(claim));
        assertFalse(manager.removeClaim(claim));
        assertFalse(manager.hasClaimsIn(Level.f_46428_));
        assertTrue(manager.getClaimsOf(owner).isEmpty());
    }

    @Test
    void autoNamesSkipTakenNames() {
        ClaimManager manager = new ClaimManager();
        UUID owner = UUID.randomUUID();
        // With no claims, the first automatic name is claim_1.
        assertEquals("claim_1", manager.nextAutoName(owner));
        manager.addClaim(claimOf(owner, "claim_1", overworld(), new ClaimBox(0, 0, 0, 1, 1, 1)));
        // With claim_1 and CLAIM_3 taken, the result is claim_4 rather than the free claim_2, and
        // the upper-case CLAIM_3 counts as taken.
        manager.addClaim(claimOf(owner, "CLAIM_3", overworld(), new ClaimBox(5, 0, 5, 6, 1, 6)));
        assertEquals("claim_4", manager.nextAutoName(owner));
    }

    // ------------------------------------------------------------------ persistence

    @Test
    void settingsLoadDefaultsForMissingKeys() {
        // Each missing key falls back to its own default, which is true for some flags and false
        // for others.
        ClaimSettings loaded = ClaimSettings.load(new CompoundTag());
        assertTrue(loaded.friendsBuild() && loaded.mobSpawn() && loaded.playerDamage() && loaded.fallDamage()
                && loaded.enderPearl() && loaded.portals());
        assertFalse(loaded.pvp() || loaded.doors() || loaded.fluids() || loaded.trample());
        ClaimSettings settings = new ClaimSettings();
        // Non-default values survive a save and a load.
        settings.setPortals(false);
        settings.setTrample(true);
        ClaimSettings back = ClaimSettings.load(settings.save());
        assertFalse(back.portals());
        assertTrue(back.trample());
    }

    @Test
    void loadSkipsUnreadableEntries() {
        UUID owner = UUID.randomUUID();
        Claim claim = claimOf(owner, "a", overworld(), new ClaimBox(0, 0, 0, 5, 5, 5));
        claim.addMember(UUID.randomUUID(), "Bob");
        CompoundTag good = claim.save();
        ((ListTag) good.m_128437_("members", 10)).add(new CompoundTag());
        CompoundTag badDimension = claimOf(owner, "b", overworld(), new ClaimBox(9, 0, 9, 12, 5, 12)).save();
        // An invalid dimension id makes this whole claim unreadable.
        badDimension.m_128359_("dimension", "Not An Id!");
        ListTag list = new ListTag();
        list.add(good);
        // An empty compound in place of a claim is unreadable too.
        list.add(new CompoundTag());
        list.add(badDimension);
        CompoundTag root = new CompoundTag();
        root.m_128365_("claims", list);

        ClaimManager loaded = ClaimManager.load(root);
        // Of three entries only the good one loads, keeping its box and its one valid member.
        assertEquals(1, loaded.claimCount());
        Claim back = loaded.getClaimAt(Level.f_46428_, 1, 1, 1);
        assertEquals(claim.box(), back.box());
        assertEquals(claim.memberEntries(), back.memberEntries());
    }

    // ------------------------------------------------------------------ access, helpers

    @Test
    void accessDependsOnOwnershipFriendsBuildAndBypass() {
        UUID owner = UUID.randomUUID();
        UUID friend = UUID.randomUUID();
        Claim claim = claimOf(owner, "a", overworld(), new ClaimBox(0, 0, 0, 5, 5, 5));
        claim.addMember(friend, "Friend");
        // Owner and member levels come from the claim alone.
        assertEquals(ClaimAccess.OWNER, claim.accessOf(owner));
        assertEquals(ClaimAccess.FRIEND, claim.accessOf(friend));
        // A friend may use the claim but not manage it.
        assertTrue(ClaimAccess.FRIEND.canUse() && !ClaimAccess.FRIEND.canManage());
        // With friendsBuild off, a member is treated as an outsider, and a null id gets NONE.
        claim.settings().setFriendsBuild(false);
        assertEquals(ClaimAccess.NONE, claim.accessOf(friend));
        assertEquals(ClaimAccess.NONE, claim.accessOf(null));

        ServerPlayer bob = player("Bob");
        // A bypass toggled for a non-operator gives nothing, so access stays NONE.
        ProtectionService.toggleBypass(bob);
        assertEquals(ClaimAccess.NONE, ProtectionService.accessOf(bob, claim));
        // Once Bob has level 2, the bypass already on takes effect: he gets ADMIN and may manage
        // the claim.
        bob.setPermissionLevel(2);
        assertEquals(ClaimAccess.ADMIN, ProtectionService.accessOf(bob, claim));
        assertTrue(ProtectionService.canManageClaim(bob, claim));
        // With no claim (null), the player has owner-level access.
        assertEquals(ClaimAccess.OWNER, ProtectionService.accessOf(bob, null));
    }

    @Test
    void numbersAreGroupedByThousands() {
        // Digits are grouped in threes with a space between groups, and the sign stays in front,
        // so -1000 gives -1 000.
        assertEquals("0", Msg.number(0));
        assertEquals("123 456", Msg.number(123_456));
        assertEquals("1 234 567", Msg.number(1_234_567));
        assertEquals("-1 000", Msg.number(-1000));
    }

    @Test
    void confirmIsOnlyATrailingWord() {
        // Only a trailing word, matched without regard to case, counts as confirm, and the rest is
        // trimmed into the name.
        assertEquals(new Confirmable("Моя деревня", true), Confirmable.parse(" Моя деревня  CONFIRM "));
        // A lone "confirm" is taken as the name itself, and "confirmed" is not the keyword.
        assertEquals(new Confirmable("confirm", false), Confirmable.parse("confirm"));
        assertEquals(new Confirmable("confirmed", false), Confirmable.parse("confirmed"));
    }

    // ------------------------------------------------------------------ ClaimService

    @Test
    void namesAreValidated() {
        ServerPlayer alice = player("Alice");
        // An empty name, 25 characters (one past the maximum of 24) and a dot are refused.
        // Cyrillic letters, digits, underscore and dash pass.
        assertFalse(ClaimService.validateName(alice, ""));
        assertFalse(ClaimService.validateName(alice, "a".repeat(25)));
        assertFalse(ClaimService.validateName(alice, "my.home"));
        assertTrue(ClaimService.validateName(alice, "Дом_1-2"));
        assertTrue(text(alice).contains("Название слишком длинное. Максимум 24 символов."));
        home();
        // Names are unique per owner without regard to case: HOME clashes with home.
        assertNull(claim(alice, "HOME", 50, 60, 50, 60, 70, 60));
        assertTrue(text(alice).contains("У вас уже есть приват с названием HOME."));
    }

    @Test
    void sizeLimitsApplyToPlayersButNotOperators() throws Exception {
        ServerPlayer alice = player("Alice");
        // x 0..1 is only 2 blocks wide, which is too small.
        assertNull(claim(alice, "thin", 0, 60, 0, 1, 70, 20));
        assertTrue(text(alice).contains("Территория слишком маленькая."));
        // 257 blocks along x is refused as too large.
        assertNull(claim(alice, "wide", 0, 60, 0, 256, 70, 5));
        assertTrue(text(alice).contains("Территория слишком большая."));
        // 81 × 384 × 81 = 2 519 424 blocks is over a player's volume limit, while an operator's
        // claim of the same box is accepted.
        assertNull(claim(alice, "deep", 0, -64, 0, 80, 319, 80));
        assertTrue(text(alice).contains("Территория слишком большая по объёму."));
        assertNotNull(claim(op("Root"), "deep", 0, -64, 0, 80, 319, 80));
        // maxClaimHeight = 5 refuses y 60..70, which is 11 high.
        restartWithConfig("[limits]\nmaxClaimHeight = 5\n");
        assertNull(claim(player("Bob"), "tall", 200, 60, 200, 205, 70, 205));
        assertTrue(text(player("Bob")).contains("Территория слишком высокая."));
        // A limit of 0 turns claim creation off entirely, with its own message.
        restartWithConfig("[limits]\nmaxClaimsPerPlayer = 0\n");
        assertNull(claim(player("Bob"), "none", 200, 60, 200, 205, 70, 205));
        assertTrue(text(player("Bob")).contains("Создание приватов отключено на этом сервере."));
    }

    @Test
    void overlapIsRefusedUnlessAllowedOrBypassing() throws Exception {
        ServerPlayer bob = player("Bob");
        ServerPlayer alice = player("Alice");
        home();
        // Bob's box 5..20 shares blocks 5..10 with home, so it is refused. The client is sent the
        // outline of home, marked as not Bob's.
        assertNull(claim(bob, "cut", 5, 60, 5, 20, 70, 20));
        assertTrue(text(bob).contains("Территория пересекается с существующим приватным регионом."));
        assertEquals(new ClaimBox(0, 60, 0, 10, 70, 10), ClientSelectionState.outline());
        assertFalse(ClientSelectionState.outlineOwned());
        // Even as an operator, Alice is refused over her own claim and told its name; operator
        // level alone does not let a claim overlap.
        assertNull(claim(op(alice.m_36316_().getName()), "twin", 5, 60, 5, 20, 70, 20));
        assertTrue(text(alice).contains("Территория пересекается с вашим приватом home."));
        ServerPlayer root = op("Root");
        // With bypass on, an operator may claim across home.
        run(root, "/yg admin bypass");
        assertNotNull(claim(root, "admin", 5, 60, 5, 20, 70, 20));
        // With allowClaimOverlap on, Bob's same overlapping claim is accepted.
        restartWithConfig("[general]\nallowClaimOverlap = true\n");
        assertNotNull(claim(player("Bob"), "cut", 5, 60, 5, 20, 70, 20));
    }

    @Test
    void selectionMustBeCompleteAndInThePlayersWorld() {
        ServerPlayer alice = player("Alice");
        // Checks run in this order: first point, then second point, then the player's world.
        assertTrue(run(alice, "/yg claim home").contains("У вас ещё не выбрана первая точка."));
        run(alice, "/yg pos1");
        assertTrue(run(alice, "/yg claim home").contains("У вас ещё не выбрана вторая точка."));
        host.moveTo(alice, 5, 64, 5, Level.f_46428_);
        run(alice, "/yg pos2");
        // Both points are in the overworld, but Alice now stands in the End, so the claim is
        // refused.
        host.moveTo(alice, 5, 64, 5, Level.END);
        assertTrue(run(alice, "/yg claim home").contains("Выделение сделано в другом мире."));
    }

    // ------------------------------------------------------------------ ProtectionService and handlers

    @Test
    void bypassNeedsOperatorPermission() {
        home();
        ServerPlayer bob = player("Bob");
        // The command is out of Bob's reach, and a direct toggle alone lets him place nothing
        // inside home until his level reaches 2.
        run(bob, "/yg admin bypass");
        ProtectionService.toggleBypass(bob);
        assertFalse(host.place(bob, new BlockPos(5, 65, 5)));
        bob.setPermissionLevel(2);
        assertTrue(host.place(bob, new BlockPos(5, 65, 5)));
    }

    @Test
    void spawnProtectionCoversTheOverworldSquareOnly() throws Exception {
        restartWithConfig("[spawn]\nprotectSpawn = true\nspawnProtectionRadius = 4\n");
        // Radius 4 covers x and z from -4 to 4 at any height: 4 200 -4 is on the edge, and x 5 is
        // outside.
        BlockPos edge = new BlockPos(4, 200, -4);
        assertTrue(ProtectionService.isInSpawnProtection(overworld(), edge));
        assertFalse(ProtectionService.isInSpawnProtection(overworld(), new BlockPos(5, 64, 0)));
        // Only the overworld has spawn protection.
        assertFalse(ProtectionService.isInSpawnProtection(host.server.getLevel(Level.NETHER), edge));
        // No explosion may affect a protected spawn block.
        assertFalse(ProtectionService.canExplode(overworld(), edge));
        restartWithConfig("[spawn]\nprotectSpawn = true\nspawnProtectionRadius = 0\n");
        // Radius 0 protects nothing, not even 0 64 0.
        assertFalse(ProtectionService.isInSpawnProtection(overworld(), BlockPos.m_274561_(0, 64, 0)));
    }

    @Test
    void fireAndFluidsAreRefusedWithinTheBorderMargin() {
        Claim claim = home();
        ServerPlayer bob = player("Bob");
        bob.m_150109_().m_36054_(new ItemStack(Items.FLINT_AND_STEEL));
        // 12 65 5 lies two blocks past home's edge at x 10 and is refused; 13 lies three past and
        // is allowed.
        assertTrue(host.rightClick(bob, new BlockPos(12, 65, 5)).isCanceled());
        assertFalse(host.rightClick(bob, new BlockPos(13, 65, 5)).isCanceled());
        // The fire flag opens the margin as well.
        claim.settings().setFire(true);
        assertFalse(host.rightClick(bob, new BlockPos(12, 65, 5)).isCanceled());

        // Emptying a bucket on the outside face of the border block places the fluid inside.
        assertTrue(post(new FillBucketEvent(bob, overworld(), new BlockHitResult(new BlockPos(11, 65, 5), Direction.WEST))));
        // Clicking the east face of 14 65 5 places the fluid at 15, outside the margin.
        assertFalse(post(new FillBucketEvent(bob, overworld(), new BlockHitResult(new BlockPos(14, 65, 5), Direction.EAST))));
        // As a member, Bob may empty a bucket beside home.
        claim.addMember(bob.m_20148_(), "Bob");
        assertFalse(post(new FillBucketEvent(bob, overworld(), new BlockHitResult(new BlockPos(11, 65, 5), Direction.WEST))));

        // Fluid from 11, just outside, flowing into 10 inside is canceled. Fluid from 10 to 9,
        // both inside, is allowed.
        BlockEvent.FluidPlaceBlockEvent flowIn = new BlockEvent.FluidPlaceBlockEvent(overworld(), new BlockPos(10, 65, 5),
                new BlockPos(11, 65, 5));
        assertTrue(post(flowIn));
        assertFalse(post(new BlockEvent.FluidPlaceBlockEvent(overworld(), new BlockPos(9, 65, 5),
                new BlockPos(10, 65, 5))));
    }

    @Test
    void outsidersUseDoorsAndContainersOnlyByFlag() {
        Claim claim = home();
        ServerPlayer bob = player("Bob");
        BlockPos door = new BlockPos(2, 65, 2);
        BlockPos chest = new BlockPos(3, 65, 3);
        BlockPos lever = new BlockPos(4, 65, 4);
        // The blocks are set in the level so that the click handler sees a door, a chest and a
        // lever.
        overworld().setBlock(door, Blocks.DOOR.defaultBlockState());
        overworld().setBlock(chest, Blocks.CHEST.defaultBlockState());
        overworld().setBlock(lever, Blocks.LEVER.defaultBlockState());
        // With doors and containers off, Bob's right clicks on both are canceled.
        assertTrue(host.rightClick(bob, door).isCanceled());
        assertTrue(host.rightClick(bob, chest).isCanceled());
        claim.settings().setDoors(true);
        claim.settings().setContainers(true);
        PlayerInteractEvent.RightClickBlock click = host.rightClick(bob, door);
        assertFalse(click.isCanceled());
        // The door opens, but the held item is not used against it.
        assertEquals(Event.Result.DEFAULT, click.getUseBlock());
        assertEquals(Event.Result.DENY, click.getUseItem());
        assertFalse(host.rightClick(bob, chest).isCanceled());
        // With both flags on, the lever is let through too, but a plain block at 5 65 5 stays
        // refused.
        assertFalse(host.rightClick(bob, lever).isCanceled());
        assertTrue(host.rightClick(bob, new BlockPos(5, 65, 5)).isCanceled());
    }

    @Test
    void worldAlteringItemsAndTramplingNeedRights() {
        Claim claim = home();
        ServerPlayer bob = player("Bob");
        host.moveTo(bob, 5, 65, 5, Level.f_46428_);
        // An empty hand alters nothing, so the right click passes. Once Bob carries a bucket, it
        // is canceled inside home.
        assertFalse(post(new PlayerInteractEvent.RightClickItem(bob)));
        bob.m_150109_().m_36054_(new ItemStack(Items.BUCKET));
        assertTrue(post(new PlayerInteractEvent.RightClickItem(bob)));

        BlockPos farmland = new BlockPos(5, 64, 5);
        // By default, trampling inside home is refused for players and mobs alike.
        assertTrue(post(new BlockEvent.FarmlandTrampleEvent(overworld(), farmland, bob)));
        Mob cow = new Mob(overworld());
        assertTrue(post(new BlockEvent.FarmlandTrampleEvent(overworld(), farmland, cow)));
        // The trample flag allows it inside, and outside any claim it is not refused.
        claim.settings().setTrample(true);
        assertFalse(post(new BlockEvent.FarmlandTrampleEvent(overworld(), farmland, bob)));
        assertFalse(post(new BlockEvent.FarmlandTrampleEvent(overworld(), new BlockPos(50, 64, 50), bob)));
    }

    @Test
    void multiPlaceIsRefusedWhenAnyPartIsProtected() {
        home();
        ServerPlayer bob = player("Bob");
        // A two-block placement: 11 65 5 is outside and 10 65 5 is inside, so the whole placement
        // is canceled.
        List<BlockSnapshot> bed = List.of(new BlockSnapshot(overworld(), new BlockPos(11, 65, 5)),
                new BlockSnapshot(overworld(), new BlockPos(10, 65, 5)));
        assertTrue(post(new BlockEvent.EntityMultiPlaceEvent(bed, bob)));
        // The outside part alone passes.
        assertFalse(post(new BlockEvent.EntityMultiPlaceEvent(bed.subList(0, 1), bob)));
        // The same placement by a mob is not refused.
        assertFalse(post(new BlockEvent.EntityMultiPlaceEvent(bed, new Mob(overworld()))));
    }

    @Test
    void playerDamageFlagShieldsAllButTaggedDamage() {
        Claim claim = home();
        ServerPlayer alice = player("Alice");
        host.moveTo(alice, 5, 65, 5, Level.f_46428_);
        ServerPlayer bob = player("Bob");
        Mob cow = new Mob(overworld());
        cow.setPos(5, 65, 5);
        // The shooter behind a projectile answers for the hit.
        DamageSource arrow = new DamageSource(DamageTypes.GENERIC, Set.of(), bob, new Projectile(overworld(), bob));
        // While pvp is off, both the Mob and Alice inside home are shielded from Bob's projectile.
        assertTrue(post(new LivingAttackEvent(cow, arrow)));
        assertTrue(post(new LivingAttackEvent(alice, arrow)));
        // With pvp on, Bob's projectile reaches Alice.
        claim.settings().setPvp(true);
        assertFalse(post(new LivingAttackEvent(alice, arrow)));
        // With playerDamage off, sourceless generic damage to Alice is canceled, but damage tagged
        // f_268738_ still passes.
        claim.settings().setPlayerDamage(false);
        assertTrue(post(new LivingAttackEvent(alice, new DamageSource(DamageTypes.GENERIC, Set.of(), null, null))));
        assertFalse(post(new LivingAttackEvent(alice,
                new DamageSource(DamageTypes.GENERIC, Set.of(DamageTypeTags.f_268738_), null, null))));
    }

    @Test
    void explosionsKeepPlayersAndSpareClaimedEntities() {
        Claim claim = home();
        ServerPlayer alice = player("Alice");
        host.moveTo(alice, 5, 65, 5, Level.f_46428_);
        Mob inside = new Mob(overworld());
        inside.setPos(5, 65, 5);
        Mob outside = new Mob(overworld());
        outside.setPos(50, 65, 50);
        ExplosionEvent.Detonate blast = new ExplosionEvent.Detonate(overworld(), new ArrayList<>(),
                new ArrayList<Entity>(List.of(alice, inside, outside)));
        post(blast);
        // The blast keeps the player and the outside mob, and the mob inside home is spared.
        assertEquals(List.of(alice, outside), blast.getAffectedEntities());
        // A mob inside may not destroy a claimed block; outside it may.
        assertTrue(post(new LivingDestroyBlockEvent(inside, new BlockPos(5, 65, 5))));
        assertFalse(post(new LivingDestroyBlockEvent(outside, new BlockPos(50, 65, 50))));
        // With explosions allowed, the claimed block stays in the blast list.
        claim.settings().setExplosions(true);
        blast = new ExplosionEvent.Detonate(overworld(), new ArrayList<>(List.of(new BlockPos(5, 65, 5))), new ArrayList<>());
        post(blast);
        assertEquals(1, blast.getAffectedBlocks().size());
    }

    @Test
    void pistonsAndRedstoneStopAtBorders() throws Exception {
        Claim claim = home();
        Level level = overworld();
        // A sticky piston outside pulls a block out of the claim.
        level.setBlock(new BlockPos(10, 65, 5), Blocks.STONE.defaultBlockState());
        // A retracting piston at 12 facing west pulls the stone at 10, inside home, across the
        // border to 11.
        assertTrue(post(new PistonEvent.Pre(level, new BlockPos(12, 65, 5), Direction.WEST, PistonEvent.PistonMoveType.RETRACT)));
        // A piston inside the claim pushing up stays within the claim.
        assertFalse(post(new PistonEvent.Pre(level, new BlockPos(5, 65, 5), Direction.UP, PistonEvent.PistonMoveType.EXTEND)));
        // The pistons flag allows crossing the border.
        claim.settings().setPistons(true);
        assertFalse(post(new PistonEvent.Pre(level, new BlockPos(12, 65, 5), Direction.WEST, PistonEvent.PistonMoveType.RETRACT)));

        // The restart brings a new server, so overworld() must be fetched again.
        restartWithConfig("[protection]\nprotectRedstoneAcrossBorder = true\n");
        level = overworld();
        // 10 65 5 lies on home's east edge. Notifying east reaches 11, outside, and is canceled;
        // down and west stay inside.
        assertTrue(post(new BlockEvent.NeighborNotifyEvent(level, new BlockPos(10, 65, 5),
                EnumSet.of(Direction.DOWN, Direction.EAST))));
        assertFalse(post(new BlockEvent.NeighborNotifyEvent(level, new BlockPos(10, 65, 5),
                EnumSet.of(Direction.DOWN, Direction.WEST))));
    }

    @Test
    void entityFlagOpensEntitiesToOutsiders() {
        Claim claim = home();
        Mob cow = new Mob(overworld());
        cow.setPos(5, 65, 5);
        // Interacting with an entity at a claimed position needs the entityInteract flag.
        assertFalse(ProtectionService.canInteractEntity(player("Bob"), overworld(), cow.m_20183_()));
        claim.settings().setEntityInteract(true);
        assertTrue(ProtectionService.canInteractEntity(player("Bob"), overworld(), cow.m_20183_()));
    }

    // ------------------------------------------------------------------ packets

    @Test
    void packetsDecodeExactlyWhatTheyEncode() {
        // Both packets use one buffer in turn, and each decode must leave it with zero readable
        // bytes.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // A null first corner comes back as null.
        new SelectionSyncPacket(null, new BlockPos(-3, -64, 7)).encode(buf);
        SelectionSyncPacket sync = new SelectionSyncPacket(buf);
        assertNull(sync.pos1());
        assertEquals(new BlockPos(-3, -64, 7), sync.pos2());
        assertEquals(0, buf.readableBytes());

        // A negative x and the world heights -64 and 319 come back unchanged, as do the ticks and
        // the owned flag.
        new ClaimOutlinePacket(new ClaimBox(-5, -64, 3, 7, 319, 9), 300, true).encode(buf);
        ClaimOutlinePacket outline = new ClaimOutlinePacket(buf);
        assertEquals(new ClaimBox(-5, -64, 3, 7, 319, 9), outline.box());
        assertEquals(300, outline.durationTicks());
        assertTrue(outline.owned());
        assertEquals(0, buf.readableBytes());
    }
}
