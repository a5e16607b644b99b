/*
 * Registers the /yurussguard command tree and its /yg alias with Brigadier when Forge fires
 * RegisterCommandsEvent, and implements the selection, claim and expand subcommands. Each handler
 * first resolves the caller through CommandHelpers.player and returns 0 with no output when that
 * yields null. It then reads or changes state held by SelectionManager and ClaimManager and hands
 * the real work to ClaimService, SelectionService and ProtectionService. The pos1/pos2 selection
 * (or the wand) is what claim and expand act on, while delete, unclaim and rename work on a claim
 * the player already owns. Handlers return Command.SINGLE_SUCCESS on success and 0 on refusal, in
 * both cases after messaging the player.
 */
package com.ixbetor.yurussguard.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimAccess;
import com.ixbetor.yurussguard.claim.ClaimBox;
import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.claim.ClaimService;
import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.registry.YGItems;
import com.ixbetor.yurussguard.selection.Selection;
import com.ixbetor.yurussguard.selection.SelectionManager;
import com.ixbetor.yurussguard.selection.SelectionService;
import com.ixbetor.yurussguard.util.Msg;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /yurussguard} (alias {@code /yg}).
 * Wires the command tree and delegates each action to the service layer
 * and the feature command groups.
 */
@Mod.EventBusSubscriber(modid = "yurussguard")
public final class IxbetorGuardCommand {

    /**
     * The class only holds static handlers and the event subscriber, so it is never instantiated.
     */
    private IxbetorGuardCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Forge supplies a fresh dispatcher with this event, so the whole tree is rebuilt each
        // time commands are registered.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // register returns the built root node, which is kept so the alias below can redirect into
        // the same children. The friend, settings and admin groups are attached from their own
        // builders. buildShortcuts is attached twice, once with true and once with false.
        LiteralCommandNode<CommandSourceStack> node = dispatcher.register(
                Commands.m_82127_("yurussguard")
                        .executes(IxbetorGuardCommand::help)
                        .then(Commands.m_82127_("help")
                                .executes(IxbetorGuardCommand::help))
                        .then(Commands.m_82127_("wand")
                                .executes(IxbetorGuardCommand::giveWand))
                        .then(Commands.m_82127_("pos1")
                                .executes(context -> setPos(context, true)))
                        .then(Commands.m_82127_("pos2")
                                .executes(context -> setPos(context, false)))
                        .then(Commands.m_82127_("clear")
                                .executes(IxbetorGuardCommand::clearSelection))
                        .then(Commands.m_82127_("info")
                                .executes(IxbetorGuardCommand::info))
                        .then(Commands.m_82127_("list")
                                .executes(IxbetorGuardCommand::list))
                        .then(buildClaim())
                        .then(buildDelete())
                        .then(Commands.m_82127_("unclaim")
                                .executes(IxbetorGuardCommand::unclaim))
                        .then(buildRename())
                        .then(buildExpand())
                        .then(FriendCommands.build())
                        .then(FriendCommands.buildShortcuts(true))
                        .then(FriendCommands.buildShortcuts(false))
                        .then(SettingsCommands.build())
                        .then(AdminCommands.build()));

        // Short alias: /yg → same tree.
        dispatcher.register(Commands.m_82127_("yg")
                .executes(IxbetorGuardCommand::help)
                .redirect(node));
    }

    // ======================================================================
    //  Subtree builders
    // ======================================================================

    private static LiteralArgumentBuilder<CommandSourceStack> buildClaim() {
        // The bare form passes a null name to claim, and ClaimService.createFromSelection decides
        // what a missing name means. greedyString takes the rest of the input, so names may
        // contain spaces.
        return Commands.m_82127_("claim")
                .executes(context -> claim(context, null))
                .then(Commands.m_82129_("название", StringArgumentType.greedyString())
                        .executes(context -> claim(context, StringArgumentType.getString(context, "название"))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildDelete() {
        // There is no executes on the bare literal, so "/yg delete" with no argument fails in
        // Brigadier before any handler runs. The greedy argument also carries an optional trailing
        // confirmation, which delete separates out with Confirmable.parse.
        return Commands.m_82127_("delete")
                .then(Commands.m_82129_("название", StringArgumentType.greedyString())
                        .suggests(CommandHelpers.OWN_CLAIM_SUGGESTIONS)
                        .executes(context -> delete(context, StringArgumentType.getString(context, "название"))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildRename() {
        // The only argument is the new name. Which claim gets renamed is decided by
        // CommandHelpers.resolveOwnClaim, not by anything the player types here.
        return Commands.m_82127_("rename")
                .then(Commands.m_82129_("название", StringArgumentType.greedyString())
                        .executes(context -> rename(context, StringArgumentType.getString(context, "название"))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildExpand() {
        // Without a number, up and down use YGConfig.defaultExpandBlocks(). With a number, the
        // argument type rejects anything outside 1..1,000,000 before expand runs, so the typed
        // form never passes zero or a negative count. vertical takes no count at all.
        return Commands.m_82127_("expand")
                .then(Commands.m_82127_("up")
                        .executes(context -> expand(context, true, YGConfig.defaultExpandBlocks()))
                        .then(Commands.m_82129_("блоки", IntegerArgumentType.integer(1, 1_000_000))
                                .executes(context -> expand(context, true,
                                        IntegerArgumentType.getInteger(context, "блоки")))))
                .then(Commands.m_82127_("down")
                        .executes(context -> expand(context, false, YGConfig.defaultExpandBlocks()))
                        .then(Commands.m_82129_("блоки", IntegerArgumentType.integer(1, 1_000_000))
                                .executes(context -> expand(context, false,
                                        IntegerArgumentType.getInteger(context, "блоки")))))
                .then(Commands.m_82127_("vertical")
                        .executes(IxbetorGuardCommand::expandVertical));
    }

    // ======================================================================
    //  help / wand / pos1 / pos2 / clear
    // ======================================================================

    private static int help(CommandContext<CommandSourceStack> context) {
        // Console and other non-player sources get 0 and no help text, because every line is sent
        // through Msg.send to a player.
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }

        Msg.send(player, "§6§l========= IxbetorGUARD =========");
        Msg.send(player, "§fПриват территории за 3 шага:");
        Msg.send(player, " §71. §e/yg wand §7— получить жезл");
        Msg.send(player, " §72. §7ЛКМ и ПКМ по двум углам территории");
        Msg.send(player, " §73. §e/yg claim <название>");
        Msg.send(player, "");
        Msg.send(player, "§7Выделение: §e/yg pos1§7, §e/yg pos2§7, §e/yg info§7, §e/yg clear");
        Msg.send(player, "§7Расширить: §e/yg expand up 20§7, §e/yg expand down 20§7, §e/yg expand vertical");
        Msg.send(player, "§7Друзья: §e/yg friend add <игрок>§7, §e/yg friend remove <игрок>§7, §e/yg friend list");
        Msg.send(player, "§7Приваты: §e/yg list§7, §e/yg rename <название>§7, §e/yg delete <название>");
        Msg.send(player, "§7Настройки: §e/yg set pvp true|false");
        // The admin line appears only when m_20310_(ADMIN_PERMISSION_LEVEL) holds for the player.
        if (player.m_20310_(ProtectionService.ADMIN_PERMISSION_LEVEL)) {
            Msg.send(player, "§7Админ: §e/yg admin list§7, §e/yg admin info <приват>§7, §e/yg admin bypass");
        }
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Hands the player a CLAIM_WAND item plus instructions for setting the two corners with it.
     */
    private static int giveWand(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        // When the wand is disabled in config, the player is pointed at the pos1/pos2 commands
        // instead, which set the same selection without the item.
        if (!YGConfig.wandEnabled()) {
            Msg.error(player, "Жезл выделения отключён на этом сервере.");
            Msg.send(player, "§7Используйте §e/yg pos1 §7и §e/yg pos2§7.");
            return 0;
        }

        ItemStack wand = new ItemStack(YGItems.CLAIM_WAND.get());
        // If the call on the inventory returns false, the same stack is passed to m_36176_
        // instead, so the wand is not simply lost when the first attempt fails.
        if (!player.m_150109_().m_36054_(wand)) {
            player.m_36176_(wand, false);
        }
        Msg.send(player, "§6[YurussGUARD]");
        Msg.send(player, "§fЛКМ по блоку — первая точка.");
        Msg.send(player, "§fПКМ по блоку — вторая точка.");
        Msg.send(player, "§7Затем: §e/yg claim <название>");
        return Command.SINGLE_SUCCESS;
    }

    /**
     * The first flag picks which corner is set. Both corners take the value of player.m_20183_()
     * at the moment the command runs.
     */
    private static int setPos(CommandContext<CommandSourceStack> context, boolean first) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        if (first) {
            SelectionService.setPos1(player, player.m_20183_());
        } else {
            SelectionService.setPos2(player, player.m_20183_());
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int clearSelection(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        // Only the selection is cleared; existing claims are untouched.
        SelectionManager.clear(player);
        Msg.send(player, "§a[IxbetorGUARD] §fВыделение очищено.");
        return Command.SINGLE_SUCCESS;
    }

    // ======================================================================
    //  info / list / claim / delete / unclaim / rename
    // ======================================================================

    private static int info(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        ClaimManager manager = CommandHelpers.manager(context);
        // The lookup is keyed by the player's dimension and position, and a null result means the
        // player stands outside every claim.
        Claim claim = manager.getClaimAt(player.m_9236_().m_46472_(), player.m_20183_());

        if (claim == null) {
            Msg.send(player, "§7Вы находитесь вне приватных территорий.");
            // The spawn-protection note is checked only outside claims, so a claim overlapping
            // spawn is reported as a claim instead.
            if (ProtectionService.isInSpawnProtection(player.m_9236_(), player.m_20183_())) {
                Msg.send(player, "§7Но это охраняемая зона спавна.");
            }
        } else {
            // access decides which details follow. Everyone inside sees the name, owner, size and
            // corners, while the friend count and PvP state need canManage.
            ClaimAccess access = ProtectionService.accessOf(player, claim);
            ClaimBox box = claim.box();
            Msg.send(player, "§a[IxbetorGUARD] §fПриват: §e" + claim.name());
            Msg.send(player, "§7Владелец: §e" + claim.ownerName());
            Msg.send(player, "§7Ваш доступ: " + access.display());
            Msg.send(player, "§7Мир: §e" + claim.dimension().m_135782_());
            Msg.send(player, "§7Размер: §e" + box.sizeX() + " × " + box.sizeY() + " × " + box.sizeZ()
                    + " §7(" + Msg.number(box.volume()) + " блоков)");
            Msg.send(player, "§7Координаты: §e" + box.minX() + " " + box.minY() + " " + box.minZ()
                    + " §7→ §e" + box.maxX() + " " + box.maxY() + " " + box.maxZ());
            if (access.canManage()) {
                Msg.send(player, "§7Друзей: §e" + claim.memberEntries().size()
                        + " §7(§e/yg friend list§7)");
                Msg.send(player, "§7PvP: " + (claim.settings().pvp() ? "§aвкл" : "§cвыкл"));
            }
            // The outline is always shown, and canUse is passed along so ClaimService can vary it
            // by access level.
            ClaimService.showOutline(player, box, access.canUse());
        }

        // Also describe an active selection, if one is pending.
        Selection selection = SelectionManager.get(player);
        // An unfinished selection counts too: having only one of the two points is enough to print
        // it, whether or not the player stands in a claim.
        if (selection.hasPos1() || selection.hasPos2()) {
            Msg.send(player, "");
            SelectionService.printSelection(player);
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int list(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        ClaimManager manager = CommandHelpers.manager(context);
        // Only claims owned by the caller's m_20148_() value are listed; claims where the player
        // is merely a friend are not.
        List<Claim> claims = manager.getClaimsOf(player.m_20148_());

        if (claims.isEmpty()) {
            Msg.send(player, "§7У вас пока нет приватов.");
            Msg.send(player, "§7Создайте первый: §e/yg wand");
            // An empty list is still a success; the player just gets a hint to start with the
            // wand.
            return Command.SINGLE_SUCCESS;
        }

        Msg.send(player, "§a[IxbetorGUARD] §fВаши приваты (§e" + claims.size() + "§f):");
        for (Claim claim : claims) {
            ClaimBox box = claim.box();
            // Each claim takes two lines: a summary with size, world path and friend count, then
            // the min → max corner coordinates.
            Msg.send(player, "§7- §e" + claim.name()
                    + " §7| " + box.sizeX() + "×" + box.sizeY() + "×" + box.sizeZ()
                    + " §7| " + claim.dimension().m_135782_().m_135815_()
                    + " §7| друзей: " + claim.memberEntries().size());
            Msg.send(player, "  §8" + box.minX() + " " + box.minY() + " " + box.minZ()
                    + " → " + box.maxX() + " " + box.maxY() + " " + box.maxZ());
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int claim(CommandContext<CommandSourceStack> context, String name) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        // createFromSelection does the validation and messaging itself, and a null result is
        // mapped to 0.
        return ClaimService.createFromSelection(player, name) != null ? Command.SINGLE_SUCCESS : 0;
    }

    private static int delete(CommandContext<CommandSourceStack> context, String arg) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        // parsed.value() is the claim name without the confirmation part, and parsed.confirmed()
        // reports whether it was present.
        CommandHelpers.Confirmable parsed = CommandHelpers.Confirmable.parse(arg);
        ClaimManager manager = CommandHelpers.manager(context);
        Claim claim = CommandHelpers.resolveOwnClaimByName(player, manager, parsed.value());
        if (claim == null) {
            return 0;
        }
        // The manage check happens before the confirmation prompt, so a player who cannot manage
        // the claim is never offered a confirm command.
        if (!ProtectionService.canManageClaim(player, claim)) {
            Msg.error(player, "Вы не являетесь владельцем этого привата.");
            return 0;
        }
        // The first call without confirmation only prints the exact command to repeat and returns
        // 0. Deletion happens only on the second, confirmed call.
        if (!parsed.confirmed()) {
            Msg.send(player, "§cВы действительно хотите удалить приват " + claim.name() + "?");
            Msg.send(player, "§7Используйте §e/yg delete " + claim.name() + " confirm");
            return 0;
        }
        ClaimService.delete(player, claim);
        return Command.SINGLE_SUCCESS;
    }

    private static int unclaim(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        ClaimManager manager = CommandHelpers.manager(context);
        // The claim is chosen by resolveOwnClaim from the player alone. Nothing is deleted here;
        // the player is sent on to the confirmed delete path.
        Claim claim = CommandHelpers.resolveOwnClaim(player, manager);
        if (claim == null) {
            return 0;
        }
        // Show the same confirmation as /yg delete.
        Msg.send(player, "§cВы действительно хотите удалить приват " + claim.name() + "?");
        Msg.send(player, "§7Используйте §e/yg delete " + claim.name() + " confirm");
        return Command.SINGLE_SUCCESS;
    }

    private static int rename(CommandContext<CommandSourceStack> context, String newName) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }
        ClaimManager manager = CommandHelpers.manager(context);
        Claim claim = CommandHelpers.resolveOwnClaim(player, manager);
        if (claim == null) {
            return 0;
        }
        // The name is trimmed before both validation and the duplicate lookup, so " Base " and
        // "Base" are treated as the same name.
        String trimmed = newName.trim();
        if (!ClaimService.validateName(player, trimmed)) {
            return 0;
        }
        Claim existing = manager.getClaimOf(player.m_20148_(), trimmed);
        // A match on the same claim id is allowed, so renaming a claim to its current name passes.
        // Another of the player's claims with that name is refused. Claims owned by other players
        // are not checked.
        if (existing != null && !existing.id().equals(claim.id())) {
            Msg.error(player, "У вас уже есть приват с названием " + trimmed + ".");
            return 0;
        }
        // The old name is captured before setName, because it is only needed for the confirmation
        // message.
        String old = claim.name();
        claim.setName(trimmed);
        // The manager call comes right after setName, once the claim object already holds the new
        // name.
        manager.m_77762_();
        Msg.send(player, "§a[IxbetorGUARD] §fПриват §e" + old + " §fпереименован в §e" + trimmed + "§f.");
        return Command.SINGLE_SUCCESS;
    }

    // ======================================================================
    //  expand
    // ======================================================================

    private static int expand(CommandContext<CommandSourceStack> context, boolean up, int blocks) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }

        Selection selection = SelectionManager.get(player);
        // toBox returns null unless the selection can form a complete box, so expanding a half-set
        // selection is refused.
        ClaimBox box = selection.toBox();
        if (box == null) {
            Msg.error(player, "У вас ещё нет полного выделения.");
            Msg.send(player, "§7Отметьте обе точки жезлом или командами §e/yg pos1§7 и §e/yg pos2§7.");
            return 0;
        }

        Level level = player.m_9236_();
        int worldMin = level.m_141937_();
        // worldMax is one less than m_151558_(). It is the cap passed to expandUp and the value
        // reported when the top is reached; worldMin is used the same way for down.
        int worldMax = level.m_151558_() - 1;

        ClaimBox expanded = up
                ? box.expandUp(blocks, worldMax)
                : box.expandDown(blocks, worldMin);

        // gained is measured from the box actually returned, not from the request. Example: maxY
        // 100 with "up 20" and worldMax 110 gives expanded maxY 110, so gained is 10.
        int gained = up ? (expanded.maxY() - box.maxY()) : (box.minY() - expanded.minY());
        // A selection already at the limit gains 0, which is refused without changing the
        // selection.
        if (gained <= 0) {
            Msg.error(player, up
                    ? "Выделение уже достигает верхней границы мира (" + worldMax + ")."
                    : "Выделение уже достигает нижней границы мира (" + worldMin + ").");
            return 0;
        }

        // The box is stored before SelectionManager.sync, so the sync works with the expanded
        // bounds.
        selection.setBox(level.m_46472_(), expanded);
        SelectionManager.sync(player);

        Msg.send(player, "§a[IxbetorGUARD] §fТерритория расширена "
                + (up ? "вверх" : "вниз") + " на §e" + gained + " §fблоков.");
        // Continuing the example, gained 10 is below the requested 20, so the player is told that
        // world height cut the expansion short.
        if (gained < blocks) {
            Msg.send(player, "§7Ограничено высотой мира: §e" + (up ? worldMax : worldMin));
        }
        Msg.send(player, "§7Новый размер: §e" + expanded.sizeX() + " × " + expanded.sizeY()
                + " × " + expanded.sizeZ() + " §7(" + Msg.number(expanded.volume()) + " блоков)");
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Stretches a complete selection to the full world height in one step, using the same world
     * limits as expand.
     */
    private static int expandVertical(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) {
            return 0;
        }

        Selection selection = SelectionManager.get(player);
        ClaimBox box = selection.toBox();
        if (box == null) {
            Msg.error(player, "У вас ещё нет полного выделения.");
            return 0;
        }

        Level level = player.m_9236_();
        // Unlike expand there is no gained check, so a selection that already spans the whole
        // height is stored again and reported as success.
        ClaimBox expanded = box.verticalMax(level.m_141937_(), level.m_151558_() - 1);
        selection.setBox(level.m_46472_(), expanded);
        SelectionManager.sync(player);

        Msg.send(player, "§a[IxbetorGUARD] §fВыделение растянуто на всю высоту мира.");
        Msg.send(player, "§7Y: §e" + expanded.minY() + " §7→ §e" + expanded.maxY());
        Msg.send(player, "§7Объём: §e" + Msg.number(expanded.volume()) + " §7блоков");
        // The volume checked is that of the stretched box, read from YGConfig.maxClaimVolume()
        // just before the warning.
        long max = YGConfig.maxClaimVolume();
        // This only warns and never refuses. A negative maxClaimVolume turns the check off, and
        // players for whom m_20310_(ADMIN_PERMISSION_LEVEL) holds get no warning.
        if (max >= 0 && expanded.volume() > max && !player.m_20310_(ProtectionService.ADMIN_PERMISSION_LEVEL)) {
            Msg.send(player, "§cВнимание: это больше лимита в " + Msg.number(max) + " блоков.");
        }
        return Command.SINGLE_SUCCESS;
    }
}
