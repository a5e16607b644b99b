/*
 * Registers the friend add/remove/list subcommands and the short add/remove aliases, which all
 * route to the same private handlers. Each handler first requires a ServerPlayer sender, then
 * takes its claim from CommandHelpers.resolveOwnClaim: the manageable claim the player stands in,
 * or else their only claim. Membership changes go through Claim.addMember/removeMember, are
 * followed by manager.m_77762_(), and are announced to the sender and, if online, to the affected
 * player. Handlers return 0 on any refusal and Command.SINGLE_SUCCESS otherwise.
 */
package com.ixbetor.yurussguard.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.util.Msg;

import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Друзья привата: friend add|remove|list и короткие алиасы add|remove &lt;игрок&gt;.
 *
 * Удаление принимает имя и онлайн-игрока, и оффлайн-участника из списка.
 */
public final class FriendCommands {

    private FriendCommands() {
    }

    /**
     * StringArgumentType.word() takes one unquoted word, so names containing spaces cannot be
     * typed. Suggestions come from online players plus the members of the sender's claims.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("friend")
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("игрок", StringArgumentType.word())
                        .suggests(CommandHelpers.PLAYER_SUGGESTIONS)
                        .executes(ctx -> add(ctx, StringArgumentType.getString(ctx, "игрок")))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("игрок", StringArgumentType.word())
                        .suggests(CommandHelpers.PLAYER_SUGGESTIONS)
                        .executes(ctx -> remove(ctx, StringArgumentType.getString(ctx, "игрок")))))
                .then(Commands.m_82127_("list")
                        .executes(FriendCommands::list));
    }

    /** add|remove &lt;игрок&gt; — короткие алиасы добавления/удаления друга. */
    public static LiteralArgumentBuilder<CommandSourceStack> buildShortcuts(boolean adding) {
        // The lambda captures adding, so two calls yield separate "add" and "remove" literals that
        // share the friend handlers.
        return Commands.m_82127_(adding ? "add" : "remove")
                .then(Commands.m_82129_("игрок", StringArgumentType.word())
                .suggests(CommandHelpers.PLAYER_SUGGESTIONS)
                .executes(ctx -> {
                    String target = StringArgumentType.getString(ctx, "игрок");
                    return adding ? add(ctx, target) : remove(ctx, target);
                }));
    }

    private static int add(CommandContext<CommandSourceStack> ctx, String target) {
        ServerPlayer player = CommandHelpers.player(ctx);
        if (player == null) {
            return 0;
        }
        ClaimManager manager = CommandHelpers.manager(ctx);
        Claim claim = CommandHelpers.resolveOwnClaim(player, manager);
        if (claim == null) {
            return 0;
        }
        // resolveOwnClaim can return the player's only owned claim without calling canManageClaim,
        // so this check still guards that path.
        if (!ProtectionService.canManageClaim(player, claim)) {
            Msg.error(player, "Вы не являетесь владельцем этого привата.");
            return 0;
        }

        MinecraftServer server = ctx.getSource().m_81377_();
        // The target must be online or present in the server's profile cache; otherwise the player
        // is told the target must have joined once.
        GameProfile profile = CommandHelpers.resolveProfile(server, target);
        if (profile == null) {
            Msg.error(player, "Такого игрока нет.");
            Msg.send(player, "§7Игрок должен хотя бы раз зайти на сервер.");
            return 0;
        }
        // The owner is refused as a member of their own claim.
        if (profile.getId().equals(claim.owner())) {
            Msg.error(player, "Вы и так владелец этого привата.");
            return 0;
        }
        // A false result is reported as an existing member. The stored name is the profile's name,
        // which later feeds suggestions, the list output and removal by name.
        if (!claim.addMember(profile.getId(), profile.getName())) {
            Msg.error(player, "Игрок уже добавлен.");
            return 0;
        }
        // m_77762_ runs only after addMember succeeded, so refused attempts never reach it.
        manager.m_77762_();

        Msg.send(player, "§a[IxbetorGUARD] §fИгрок §e" + profile.getName()
                + " §fдобавлен в приват §e" + claim.name() + "§f.");
        // Only an online target is notified; offline players get no message.
        notifyTarget(server, profile.getId(),
                "§a[IxbetorGUARD] §fВам выдан доступ к привату §e" + claim.name()
                        + " §f(владелец: §e" + claim.ownerName() + "§f).");
        return Command.SINGLE_SUCCESS;
    }

    private static int remove(CommandContext<CommandSourceStack> ctx, String target) {
        ServerPlayer player = CommandHelpers.player(ctx);
        if (player == null) {
            return 0;
        }
        ClaimManager manager = CommandHelpers.manager(ctx);
        Claim claim = CommandHelpers.resolveOwnClaim(player, manager);
        if (claim == null) {
            return 0;
        }
        if (!ProtectionService.canManageClaim(player, claim)) {
            Msg.error(player, "Вы не являетесь владельцем этого привата.");
            return 0;
        }

        MinecraftServer server = ctx.getSource().m_81377_();
        // Имя участника из списка (оффлайн-друг) приоритетнее онлайн-профиля.
        UUID targetUuid = findMemberByName(claim, target);
        // Covers a name missing from the member list, for example a member who joined under a
        // different stored name. The resolved profile's UUID is tried instead.
        if (targetUuid == null) {
            GameProfile profile = CommandHelpers.resolveProfile(server, target);
            targetUuid = profile == null ? null : profile.getId();
        }
        // An unknown name and a UUID that is not a member end in the same message. Short-circuit
        // evaluation keeps removeMember from being called with a null UUID.
        if (targetUuid == null || !claim.removeMember(targetUuid)) {
            Msg.error(player, "Этот игрок не добавлен в приват " + claim.name() + ".");
            Msg.send(player, "§7Список друзей: §e/yg friend list");
            return 0;
        }
        manager.m_77762_();

        // Echoes the name as typed, so its casing may differ from the stored member name.
        Msg.send(player, "§a[IxbetorGUARD] §fИгрок §e" + target
                + " §fудалён из привата §e" + claim.name() + "§f.");
        notifyTarget(server, targetUuid,
                "§c[IxbetorGUARD] §fВаш доступ к привату §e" + claim.name() + " §fотозван.");
        return Command.SINGLE_SUCCESS;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = CommandHelpers.player(ctx);
        if (player == null) {
            return 0;
        }
        ClaimManager manager = CommandHelpers.manager(ctx);
        Claim claim = CommandHelpers.resolveOwnClaim(player, manager);
        if (claim == null) {
            return 0;
        }

        // An empty member map still counts as success and shows how to add someone.
        Map<UUID, String> members = claim.memberEntries();
        if (members.isEmpty()) {
            Msg.send(player, "§7В приват §e" + claim.name() + " §7ещё никто не добавлен.");
            Msg.send(player, "§7Добавить: §e/yg friend add <игрок>");
            return Command.SINGLE_SUCCESS;
        }
        Msg.send(player, "§a[IxbetorGUARD] §fДрузья привата §e" + claim.name() + "§f:");
        MinecraftServer server = ctx.getSource().m_81377_();
        for (Map.Entry<UUID, String> entry : members.entrySet()) {
            // displayName prefers the live profile name over the stored one, so renamed online
            // members show their current name.
            String name = CommandHelpers.displayName(server, entry.getKey(), entry.getValue());
            // §a — онлайн сейчас, §7 — офлайн.
            boolean online = server.m_6846_().m_11259_(entry.getKey()) != null;
            Msg.send(player, "§7- " + (online ? "§a" : "§7") + name);
        }
        return Command.SINGLE_SUCCESS;
    }

    /**
     * The first case-insensitive match in memberEntries iteration order wins. A null stored name
     * never matches, because equalsIgnoreCase returns false for null.
     */
    private static UUID findMemberByName(Claim claim, String name) {
        for (Map.Entry<UUID, String> entry : claim.memberEntries().entrySet()) {
            if (name.equalsIgnoreCase(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static void notifyTarget(MinecraftServer server, UUID target, String message) {
        // When m_11259_ returns null for the UUID, nothing is sent and no error is raised.
        Player online = server.m_6846_().m_11259_(target);
        if (online != null) {
            Msg.send(online, message);
        }
    }
}
