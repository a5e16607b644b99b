/*
 * Drives each user-facing feature of the mod end to end on the host that HostTestBase boots for
 * every test. Commands are typed as players, breaks, places and clicks go through host helpers,
 * and Forge events are posted straight to the bus, whose post returns true when a handler canceled
 * the event. The client view is read back from ClientSelectionState and host.render. Each test
 * gets a fresh temporary world, so claims, selections and config never carry over;
 * restartWithConfig stops the server, writes the TOML file and starts a new one. Chat is compared
 * against the mod's Russian messages, with colour codes stripped by text.
 */
package com.ixbetor.yurussguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimBox;
import com.ixbetor.yurussguard.client.ClientSelectionState;
import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.item.ClaimWandItem;
import com.ixbetor.yurussguard.network.ClaimOutlinePacket;
import com.ixbetor.yurussguard.network.SelectionSyncPacket;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.registry.YGItems;
import com.ixbetor.yurussguard.selection.SelectionManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import host.Host;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** One test per job of the mod, each started the way the host starts it. */
class JobsTest extends HostTestBase {

    @Test
    void job01_modLoadsItsWandTabConfigAndChannel() {
        // The wand is looked up by registry id rather than through YGItems, so the next line
        // proves that the registered object and the holder's value are the same instance.
        ClaimWandItem wand = (ClaimWandItem) ForgeRegistries.ITEMS.getValue(new ResourceLocation("yurussguard", "claim_wand"));
        assertEquals(YGItems.CLAIM_WAND.get(), wand);
        assertEquals(1, wand.getMaxStackSize());
        assertEquals(Rarity.RARE, wand.getRarity());
        assertTrue(wand.m_5812_(new ItemStack(wand)));
        List<Component> tooltip = new ArrayList<>();
        // The tooltip is built with a null level and a flag supplier that always answers false,
        // and it must still hold exactly three lines.
        wand.m_7373_(new ItemStack(wand), null, tooltip, () -> false);
        assertEquals(3, tooltip.size());
        ServerPlayer alice = player("Alice");
        // Alice now holds the wand. Breaking unclaimed stone at 1 64 1 with it is refused, because
        // a wand left-click is taken as a selection click (see job05), not as a break.
        run(alice, "/yg wand");
        overworld().setBlock(new BlockPos(1, 64, 1), Blocks.STONE.defaultBlockState());
        assertFalse(host.breakBlock(alice, new BlockPos(1, 64, 1)));

        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation("yurussguard", "main"));
        // The tab shows this display name, and its first entry and its icon are both the wand.
        assertEquals("IxbetorGUARD", tab.getDisplayName().getString());
        assertTrue(tab.getDisplayItems().get(0).m_150930_(wand));
        assertTrue(tab.getIconItem().m_150930_(wand));
        assertTrue(ModLoadingContext.get().getConfigs().stream().anyMatch(c ->
                c.getType() == ModConfig.Type.SERVER && c.getFileName().equals("yurussguard-server.toml")));
        // The map fixes both the set of messages on the yurussguard:main channel and their ids:
        // SelectionSyncPacket is 0 and ClaimOutlinePacket is 1. Adding or reordering a
        // registration must update this line.
        assertEquals(Map.of(SelectionSyncPacket.class, 0, ClaimOutlinePacket.class, 1),
                NetworkRegistry.channels().get(new ResourceLocation("yurussguard", "main")).registeredMessages());
    }

    @Test
    void job02_serverConfigIsWrittenLoadedAndChangesBehaviour() throws Exception {
        // The first start writes the default server config, in which maxClaimsPerPlayer is 5.
        assertTrue(Files.readString(world.resolve("serverconfig/yurussguard-server.toml")).contains("maxClaimsPerPlayer = 5"));
        // Lowers the limit to 1, makes new claims start with PvP on, sets the fire and fluid
        // border margin to 0, and turns spawn protection on with its default radius.
        restartWithConfig("[limits]\nmaxClaimsPerPlayer = 1\n[general]\ndefaultPvp = true\n"
                + "[protection]\nborderMargin = 0\n[spawn]\nprotectSpawn = true\n");
        ServerPlayer alice = player("Alice");
        // The first claim is accepted, and its settings take defaultPvp = true.
        assertTrue(claim(alice, "one", 100, 60, 100, 105, 70, 105).settings().pvp());
        // A second claim would exceed the limit of 1, so it is refused and the helper returns
        // null.
        assertNull(claim(alice, "two", 120, 60, 120, 125, 70, 125));
        assertTrue(text(alice).contains("Вы достигли лимита приватов."));
        // -10 64 -10 lies inside the spawn square and Bob is no operator, so the place is refused.
        // 200 64 200 is far from spawn and unclaimed.
        assertFalse(host.place(player("Bob"), new BlockPos(-10, 64, -10)));
        assertTrue(host.place(player("Bob"), new BlockPos(200, 64, 200)));
        // borderMargin 0: fire right beside the claim is allowed.
        assertTrue(ProtectionService.canAffectBorder(player("Bob"), overworld(), new BlockPos(106, 64, 100)));
        // Before a server loads the file, the defaults hold.
        host.stop();
        // With the server stopped, YGConfig answers with its built-in default of 5.
        assertEquals(5, YGConfig.maxClaimsPerPlayer());
        host = new Host(world);
        // A new Host on the same world reads the file that restartWithConfig wrote, so the limit
        // is 1 again.
        assertEquals(1, YGConfig.maxClaimsPerPlayer());
    }

    @Test
    void job03_helpShowsTheAdminLineToOperatorsOnly() {
        // Bob has no operator level, so the help he sees has no admin line. Plain /yg and /yg help
        // must print the same text.
        String help = run("Bob", "/yg");
        assertTrue(help.contains("/yg wand — получить жезл"));
        assertFalse(help.contains("Админ:"));
        assertEquals(help, run("Bob", "/yg help"));
        // The /yurussguard alias reaches the same help, and at permission level 2 the admin line
        // appears.
        assertTrue(run(op("Alice"), "/yurussguard help").contains("Админ: /yg admin list"));
    }

    @Test
    void job04_wandIsGivenUnlessDisabled() throws Exception {
        ServerPlayer alice = player("Alice");
        run(alice, "/yg wand");
        // /yg wand puts the wand into the main hand.
        assertTrue(ClaimWandItem.isWand(alice.getMainHandItem()));
        // With wandEnabled = false the command answers with the disabled message and gives
        // nothing, so Bob's main hand stays empty.
        restartWithConfig("[general]\nwandEnabled = false\n");
        ServerPlayer bob = player("Bob");
        assertTrue(run(bob, "/yg wand").contains("Жезл выделения отключён на этом сервере."));
        assertTrue(bob.getMainHandItem().isEmpty());
    }

    @Test
    void job05_wandClicksAndCommandsSetTheSelection() {
        ServerPlayer bob = player("Bob");
        home();
        run(bob, "/yg wand");
        // The wand click inside Alice's claim is a selection, not a denied break.
        PlayerInteractEvent.LeftClickBlock click = host.leftClick(bob, new BlockPos(5, 65, 5));
        // The click is canceled with SUCCESS as its result, so it counts as handled. The absence
        // of "защищена" in the chat shows that no protection notice was sent.
        assertTrue(click.isCanceled());
        assertEquals(InteractionResult.SUCCESS, click.getCancellationResult());
        assertFalse(text(bob).contains("защищена"));
        // The right click sets the second corner. Sizes count both end blocks: x and z run 5..20,
        // which is 16, and y runs 65..70, which is 6.
        host.rightClick(bob, new BlockPos(20, 70, 20));
        assertTrue(text(bob).contains("Вторая точка установлена: 20 70 20\n[IxbetorGUARD] Выделение создано!\nРазмер: 16 × 6 × 16"));
        // Both corners were synced to the client-side state.
        assertEquals(new BlockPos(5, 65, 5), ClientSelectionState.pos1());
        assertEquals(new BlockPos(20, 70, 20), ClientSelectionState.pos2());

        // Setting pos1 in the Nether moves the selection to that dimension, and the overworld pos2
        // is gone.
        host.moveTo(bob, 7, 30, 7, Level.NETHER);
        assertTrue(run(bob, "/yg pos1").contains("Первая точка установлена: 7 30 7"));
        assertEquals(Level.NETHER, SelectionManager.get(bob).dimension());
        assertNull(SelectionManager.get(bob).pos2());
    }

    @Test
    void job06_clearEmptiesTheSelection() {
        ServerPlayer alice = player("Alice");
        // /yg pos1 takes the block where Alice stands, and the client copy is set along with the
        // server's.
        run(alice, "/yg pos1");
        assertNotNull(ClientSelectionState.pos1());
        // Clear empties both the server selection and the client's copy.
        assertTrue(run(alice, "/yg clear").contains("Выделение очищено."));
        assertNull(SelectionManager.get(alice).pos1());
        assertNull(ClientSelectionState.pos1());
    }

    @Test
    void job07_expandStopsAtTheWorldHeight() {
        ServerPlayer alice = player("Alice");
        // With no selection the command refuses before any expansion.
        assertTrue(run(alice, "/yg expand up 5").contains("У вас ещё нет полного выделения."));
        selectByCommands(alice, 0, 300, 0, 4, 310, 4);
        // The amount has a lower bound of 1, so 0 is rejected with the argument parser's message.
        assertTrue(run(alice, "/yg expand up 0").contains("Number 0 is below the minimum 1"));
        // The selection spans 300..310. Asking for 1000 is clamped at the world top 319, so the
        // box grows by 319 - 310 = 9 and the reply names the limit.
        String out = run(alice, "/yg expand up 1000");
        assertTrue(out.contains("расширена вверх на 9 блоков") && out.contains("Ограничено высотой мира: 319"), out);
        assertEquals(319, SelectionManager.get(alice).toBox().maxY());
        // Bare expand down uses a default amount: minY goes from 300 to 290, a step of 10.
        run(alice, "/yg expand down");
        assertEquals(290, SelectionManager.get(alice).toBox().minY());
        // vertical stretches y over the overworld range -64..319 and keeps x and z, and the
        // client's pos1 follows to 0 -64 0.
        run(alice, "/yg expand vertical");
        assertEquals(new ClaimBox(0, -64, 0, 4, 319, 4), SelectionManager.get(alice).toBox());
        assertEquals(new BlockPos(0, -64, 0), ClientSelectionState.pos1());
    }

    @Test
    void job08_claimIsCreatedFromTheSelection() {
        ServerPlayer alice = player("Alice");
        selectByCommands(alice, 0, 64, 0, 9, 70, 9);
        // Without a name the claim gets an automatic one: claim_1 for Alice's first claim.
        assertTrue(run(alice, "/yg claim").contains("Приват claim_1 успешно создан!"));
        // Looking up a point inside finds the claim, and its box equals the selected corners.
        Claim claim = manager().getClaimAt(Level.f_46428_, new BlockPos(5, 66, 5));
        assertEquals("claim_1", claim.name());
        assertEquals(new ClaimBox(0, 64, 0, 9, 70, 9), claim.box());
        // A successful claim empties the selection.
        assertNull(SelectionManager.get(alice).pos1());
    }

    @Test
    void job09_infoDescribesTheClaimUnderThePlayer() {
        // Bob is made a member of Alice's home before anything is read.
        home().addMember(player("Bob").m_20148_(), "Bob");
        ServerPlayer alice = player("Alice");
        host.moveTo(alice, 3, 65, 3, Level.f_46428_);
        // home spans 0..10 on every axis, which is 11 blocks per side, and 11 × 11 × 11 = 1331,
        // printed with a space between the thousands.
        String own = run(alice, "/yg info");
        assertTrue(own.contains("Приват: home") && own.contains("Ваш доступ: Владелец")
                && own.contains("Размер: 11 × 11 × 11 (1 331 блоков)") && own.contains("Друзей: 1"), own);
        ServerPlayer carol = player("Carol");
        host.moveTo(carol, 3, 65, 3, Level.f_46428_);
        String other = run(carol, "/yg info");
        // An outsider is shown access "Нет", and no PvP line appears in his view.
        assertTrue(other.contains("Ваш доступ: Нет") && !other.contains("PvP"), other);
        // Outside any claim, info reports that and falls back to the player's selection, showing
        // the pos1 just set at 50 65 50.
        host.moveTo(carol, 50, 65, 50, Level.f_46428_);
        run(carol, "/yg pos1");
        String outside = run(carol, "/yg info");
        assertTrue(outside.contains("Вы находитесь вне приватных территорий.") && outside.contains("Точка 1: 50 65 50"), outside);
    }

    @Test
    void job10_listShowsOwnClaims() {
        assertTrue(run("Alice", "/yg list").contains("У вас пока нет приватов."));
        home();
        // Each entry shows name, size, dimension path and friend count, with the corners on an
        // indented second line.
        assertTrue(run("Alice", "/yg list").contains("Ваши приваты (1):\n- home | 11×11×11 | overworld | друзей: 0\n  0 60 0 → 10 70 10"));
    }

    @Test
    void job11_renameChangesTheName() {
        Claim claim = home();
        // No claim is named, so the command works on home, Alice's only claim. The held Claim
        // object itself carries the new Cyrillic name.
        assertTrue(run("Alice", "/yg rename Дача").contains("Приват home переименован в Дача."));
        assertEquals("Дача", claim.name());
    }

    @Test
    void job12_deleteNeedsConfirmAndUnclaimPointsToIt() {
        Claim claim = home();
        // unclaim does not delete anything; it points to the delete command with confirm.
        assertTrue(run("Alice", "/yg unclaim").contains("Используйте /yg delete home confirm"));
        // Without confirm only the question is printed, and the claim still exists.
        assertTrue(run("Alice", "/yg delete home").contains("Вы действительно хотите удалить приват home?"));
        assertNotNull(manager().getById(claim.id()));
        assertTrue(run("Alice", "/yg delete home confirm").contains("Приват home удалён."));
        assertNull(manager().getById(claim.id()));
    }

    @Test
    void job13_friendsAreAddedListedAndRemoved() {
        Claim claim = home();
        ServerPlayer bob = player("Bob");
        assertTrue(run("Alice", "/yg friend add Bob").contains("Игрок Bob добавлен в приват home."));
        // The added player is told which claim he joined and who owns it.
        assertTrue(text(bob).contains("Вам выдан доступ к привату home (владелец: Alice)."));
        assertTrue(claim.isMember(bob.m_20148_()));
        assertTrue(run("Alice", "/yg friend list").contains("- Bob"));
        // Bob goes offline. Removing him by the lower-case "bob" still succeeds.
        host.quit(bob);
        assertTrue(run("Alice", "/yg remove bob").contains("Игрок bob удалён из привата home."));
        // add works like friend add. An unknown name is refused.
        assertTrue(run("Alice", "/yg add Nobody").contains("Такого игрока нет."));
        // Known to the profile cache although offline.
        assertTrue(run("Alice", "/yg add Bob").contains("добавлен"));
    }

    @Test
    void job14_setShowsAndChangesFlags() {
        Claim claim = home();
        String all = run("Alice", "/yg set");
        // Bare /yg set lists every flag as a "- " line; there are 16.
        assertEquals(16, all.lines().filter(l -> l.startsWith("- ")).count());
        assertTrue(run("Alice", "/yg set doors").contains("doors (Чужие могут открывать двери и жать кнопки): выкл"));
        // Values set by command go into the claim's live settings object, "friends" meaning
        // friendsBuild, and they mark the manager dirty.
        run("Alice", "/yg set doors true");
        run("Alice", "/yg set friends false");
        assertTrue(claim.settings().doors());
        assertFalse(claim.settings().friendsBuild());
        assertTrue(manager().isDirty());
    }

    @Test
    void job15_adminCommandsForOperatorsOnly() {
        Claim claim = home();
        // Without operator level the admin branch is hidden, so the command is unknown to Bob.
        assertTrue(run("Bob", "/yg admin list").contains("Unknown command or missing argument"));
        ServerPlayer admin = op("Root");
        assertTrue(run(admin, "/yg admin list Alice").contains("Приватов: 1 (всего на сервере: 1)"));
        // Claim names match without regard to case: HOME finds home.
        assertTrue(run(admin, "/yg admin info HOME").contains("Владелец: Alice"));
        host.moveTo(admin, 5, 65, 5, Level.f_46428_);
        assertTrue(run(admin, "/yg admin here").contains("Приват home"));
        // With bypass on, the operator may place inside Alice's claim.
        assertTrue(run(admin, "/yg admin bypass").contains("Режим обхода защиты: включён"));
        assertTrue(host.place(admin, new BlockPos(5, 65, 5)));
        // Admin delete asks first and names the owner.
        assertTrue(run(admin, "/yg admin delete home").contains("Удалить приват home игрока Alice?"));
        // A second owner's claim of the same name is told apart by the owner's name.
        Claim bobs = claim(player("Bob"), "home", 50, 60, 50, 60, 70, 60);
        // Adding the owner name "alice" picks Alice's home. Bob's claim of the same name survives.
        run(admin, "/yg admin delete home alice confirm");
        assertNull(manager().getById(claim.id()));
        assertNotNull(manager().getById(bobs.id()));
    }

    @Test
    void job16_tabCompletionOffersNames() {
        home();
        claim(player("Bob"), "farm", 50, 60, 50, 60, 70, 60);
        // Delete offers only the player's own claims, not Bob's farm.
        assertEquals(List.of("home"), host.complete(player("Alice"), "/yg delete "));
        // Friend completion filters player names by the typed prefix.
        assertEquals(List.of("Bob"), host.complete(player("Alice"), "/yg friend add B"));
        // Admin completion lists claims of every owner in no fixed order, so the result is
        // compared as a set.
        assertEquals(Set.of("home", "farm"), Set.copyOf(host.complete(op("Root"), "/yg admin info ")));
    }

    @Test
    void job17_blocksInAClaimAreProtectedFromOutsiders() {
        home();
        ServerPlayer bob = player("Bob");
        BlockPos inside = new BlockPos(5, 65, 5);
        overworld().setBlock(inside, Blocks.STONE.defaultBlockState());
        // Bob is neither owner nor friend, so both the break and the place inside home are refused
        // and the stone stays.
        assertFalse(host.breakBlock(bob, inside));
        assertFalse(host.place(bob, new BlockPos(6, 65, 6)));
        assertEquals(Blocks.STONE, overworld().m_8055_(inside).m_60734_());
        // One notice for both denials within 2.5 s.
        assertEquals(1, text(bob).lines().filter(l -> l.equals("[IxbetorGUARD] Эта территория защищена.")).count());
        // The owner may break. Outside the claim, at 20 65 20, Bob may place.
        assertTrue(host.breakBlock(player("Alice"), inside));
        assertTrue(host.place(bob, new BlockPos(20, 65, 20)));
    }

    @Test
    void job18_entitiesInAClaimAreProtected() {
        Claim claim = home();
        ServerPlayer alice = player("Alice");
        ServerPlayer bob = player("Bob");
        // Alice stands inside home, where its PvP setting applies to her.
        host.moveTo(alice, 5, 65, 5, Level.f_46428_);
        Mob cow = new Mob(overworld());
        cow.setPos(4, 65, 4);
        Monster zombie = new Monster(overworld());
        zombie.setPos(4, 65, 4);
        // Hitting a plain Mob inside the claim is canceled, while a Monster may be attacked.
        assertTrue(post(new AttackEntityEvent(bob, cow)));
        assertFalse(post(new AttackEntityEvent(bob, zombie)));
        // Interacting with the same Mob is refused as well.
        assertTrue(post(new PlayerInteractEvent.EntityInteract(bob, cow)));
        // PvP is off by default, so Bob cannot hit Alice.
        assertTrue(post(new AttackEntityEvent(bob, alice)));
        // Bob's projectile hitting the Mob is not canceled outright; its impact result becomes
        // SKIP_ENTITY instead.
        ProjectileImpactEvent arrow = new ProjectileImpactEvent(new Projectile(overworld(), bob), new EntityHitResult(cow));
        post(arrow);
        assertEquals(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY, arrow.getImpactResult());
        // Turning pvp on at run time lets the same attack through.
        claim.settings().setPvp(true);
        assertFalse(post(new AttackEntityEvent(bob, alice)));
        // With fallDamage off, damage of type f_268671_ to Alice is canceled, while generic damage
        // still passes.
        claim.settings().setFallDamage(false);
        assertTrue(post(new LivingAttackEvent(alice, new DamageSource(DamageTypes.f_268671_, Set.of(), null, null))));
        assertFalse(post(new LivingAttackEvent(alice, new DamageSource(DamageTypes.GENERIC, Set.of(), null, null))));
    }

    @Test
    void job19_worldEventsAreFilteredInClaims() {
        Claim claim = home();
        Level level = overworld();
        BlockPos inside = new BlockPos(5, 65, 5);
        BlockPos outside = new BlockPos(20, 65, 20);
        // The blast keeps only the blocks outside the claim; 5 65 5 is dropped from its list.
        ExplosionEvent.Detonate blast = new ExplosionEvent.Detonate(level,
                new ArrayList<>(List.of(inside, outside)), new ArrayList<Entity>(List.of(new Mob(level))));
        post(blast);
        assertEquals(List.of(outside), blast.getAffectedBlocks());

        // A piston at 12 65 5 extending west would push the stone at 11 65 5 to 10 65 5, inside
        // home, so it is canceled. At 30 65 5 nothing claimed is touched.
        level.setBlock(new BlockPos(11, 65, 5), Blocks.STONE.defaultBlockState());
        assertTrue(post(new PistonEvent.Pre(level, new BlockPos(12, 65, 5), Direction.WEST, PistonEvent.PistonMoveType.EXTEND)));
        assertFalse(post(new PistonEvent.Pre(level, new BlockPos(30, 65, 5), Direction.WEST, PistonEvent.PistonMoveType.EXTEND)));

        // With mobSpawn off, a natural spawn at 5 65 5 is stopped through the event's spawn-cancel
        // flag rather than by canceling the event.
        claim.settings().setMobSpawn(false);
        MobSpawnEvent.FinalizeSpawn spawn = new MobSpawnEvent.FinalizeSpawn(new Monster(level), overworld(), 5, 65, 5, MobSpawnType.NATURAL);
        post(spawn);
        assertTrue(spawn.isSpawnCancelled());

        // Once their flags are off, an ender pearl landing inside and a portal forming inside are
        // both canceled.
        claim.settings().setEnderPearl(false);
        assertTrue(post(new EntityTeleportEvent.EnderPearl(player("Bob"), 5, 65, 5)));
        claim.settings().setPortals(false);
        assertTrue(post(new BlockEvent.PortalSpawnEvent(level, inside)));
        Mob enderman = new Mob(level);
        enderman.setPos(5, 65, 5);
        // Griefing by a mob standing inside is answered with DENY.
        EntityMobGriefingEvent griefing = new EntityMobGriefingEvent(enderman);
        post(griefing);
        assertEquals(Event.Result.DENY, griefing.getResult());
        // Redstone across a border is off by default.
        assertFalse(post(new BlockEvent.NeighborNotifyEvent(level, new BlockPos(10, 65, 5),
                EnumSet.of(Direction.EAST))));
    }

    @Test
    void job20_spawnIsProtectedFromNonOperators() throws Exception {
        // Radius 8 covers x and z from -8 to 8 around spawn at the origin. 8 64 -8 on the edge is
        // refused, and 9 64 0 is just outside.
        restartWithConfig("[spawn]\nprotectSpawn = true\nspawnProtectionRadius = 8\n");
        ServerPlayer bob = player("Bob");
        assertFalse(host.place(bob, new BlockPos(8, 64, -8)));
        assertTrue(text(bob).contains("Это охраняемая зона спавна."));
        assertTrue(host.place(bob, new BlockPos(9, 64, 0)));
        // Operators are not bound by spawn protection.
        assertTrue(host.place(op("Root"), new BlockPos(1, 64, 1)));
        // Bob stands inside the spawn square, so info adds the spawn note.
        assertTrue(run(bob, "/yg info").contains("Но это охраняемая зона спавна."));
    }

    @Test
    void job21_connectionRefreshesNamesAndDropsSessionState() {
        Claim claim = home();
        ServerPlayer alice = player("Alice");
        run(alice, "/yg pos1");
        // Same UUID with a new profile name: logging in rewrites the owner name stored in the
        // claim.
        ServerPlayer renamed = new ServerPlayer(host.server, overworld(), new GameProfile(alice.m_20148_(), "Alicia"));
        post(new PlayerEvent.PlayerLoggedInEvent(renamed));
        assertEquals("Alicia", claim.ownerName());
        ServerPlayer admin = op("Root");
        // Bypass lasts one session: quitting turns it off.
        run(admin, "/yg admin bypass");
        host.quit(admin);
        assertFalse(ProtectionService.isBypassing(admin));
        // Quitting also drops the selection; peek finds nothing for Alice's UUID.
        host.quit(alice);
        assertNull(SelectionManager.peek(alice.m_20148_()));
    }

    @Test
    void job22_claimsAreSavedAndLoadedOnTheNextStart() throws Exception {
        Claim claim = home();
        // Bob must be known on the server for friend add by name.
        player("Bob");
        run("Alice", "/yg friend add Bob");
        run("Alice", "/yg set explosions true");
        // An empty config keeps the defaults. The restart exercises saving on stop and loading on
        // the next start.
        restartWithConfig("");
        // The reloaded claim keeps its id, box, explosions flag and members mapped from UUID to
        // name.
        Claim loaded = manager().getClaimAt(Level.f_46428_, 5, 65, 5);
        assertEquals(claim.id(), loaded.id());
        assertEquals(claim.box(), loaded.box());
        assertTrue(loaded.settings().explosions());
        assertEquals(Map.of(player("Bob").m_20148_(), "Bob"), loaded.memberEntries());
        assertTrue(run("Alice", "/yg list").contains("- home"));
    }

    @Test
    void job23_clientShowsSelectionAndOutline() {
        ServerPlayer alice = player("Alice");
        // Selects 0 64 0 to 2 65 3 with the camera at 2 65 3. The frame holds the selection box
        // and one marker for each corner.
        selectByCommands(alice, 0, 64, 0, 2, 65, 3);
        Camera camera = new Camera(new Vec3(2, 65, 3));
        List<MultiBufferSource.Box> frame = host.render(camera);
        assertEquals(3, frame.size());
        // The selection covers whole blocks, so its far faces sit at max + 1, giving 3 66 4. It is
        // drawn with red 0.25.
        assertBox(frame.get(0), 0.25F, 0, 64, 0, 3, 66, 4);
        // Each corner marker is its block grown by 0.012 on every side, so the pos1 block 0..1
        // becomes -0.012..1.012.
        assertBox(frame.get(1), 1.0F, -0.012, 63.988, -0.012, 1.012, 65.012, 1.012);
        // The pos2 marker around block 2 65 3 spans 1.988..3.012 on x.
        assertBox(frame.get(2), 1.0F, 1.988, 64.988, 2.988, 3.012, 66.012, 4.012);
        // After clear, expand up has no selection to change, so no selection is drawn later.
        run(alice, "/yg clear");
        run(alice, "/yg expand up");
        Claim other = claim(player("Bob"), "farm", 10, 60, 10, 20, 70, 20);
        host.moveTo(alice, 12, 65, 12, Level.f_46428_);
        // info inside Bob's farm sends its outline. Alice does not own the farm, so it is drawn
        // red at 1.0, with far faces at 20 + 1 and 70 + 1.
        run(alice, "/yg info");
        frame = host.render(camera);
        assertEquals(1, frame.size());
        assertBox(frame.get(0), 1.0F, 10, 60, 10, 21, 71, 21);
        assertEquals(other.box(), ClientSelectionState.outline());
        // The outline lasts 300 client ticks: after 299 it is still there, and the 300th removes
        // it, leaving nothing to draw.
        host.clientTicks(299);
        assertNotNull(ClientSelectionState.outline());
        host.clientTicks(1);
        assertTrue(host.render(camera).isEmpty());
    }

    /** A drawn box, given back in world coordinates (the frame is drawn relative to the camera at 2 65 3). */
    private static void assertBox(MultiBufferSource.Box box, float red, double... corners) {
        // Colour is compared with a float tolerance and corners with 1e-9, since each corner comes
        // back as a camera-relative double.
        assertEquals(red, box.red(), 1e-6);
        double[] camera = {2, 65, 3};
        // corners holds min x y z, then max x y z, so index i pairs with i + 3.
        for (int i = 0; i < 3; i++) {
            assertEquals(corners[i], box.min()[i] + camera[i], 1e-9);
            assertEquals(corners[i + 3], box.max()[i] + camera[i], 1e-9);
        }
    }
}
