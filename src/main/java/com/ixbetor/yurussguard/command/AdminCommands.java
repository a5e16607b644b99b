/*
 * Builds the operator-only admin branch of the command tree and runs each subcommand against the
 * claim manager taken from the command context. list filters all claims by an optional resolved
 * owner. info prints every claim whose name matches and shows its outline to an admin in the same
 * dimension. delete narrows name matches by owner and needs a confirm word. bypass toggles
 * protection bypass, and here looks up the claim at the player's position and reuses info. Name
 * lookups are case-insensitive and may return several claims.
 */
package com.ixbetor.yurussguard.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimBox;
import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.claim.ClaimService;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.util.Msg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** {@code /yg admin ...} — operator-level management of every claim on the server. */
public final class AdminCommands {

    private AdminCommands() {}

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        // The requires check hides the whole branch, every subcommand included, from sources that
        // fail the permission check at ProtectionService.ADMIN_PERMISSION_LEVEL. info and delete
        // take a greedy string, so all remaining input reaches the handler.
        return Commands.m_82127_("admin")
                .requires(source -> source.m_6761_(ProtectionService.ADMIN_PERMISSION_LEVEL))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> list(ctx, null))
                        .then(Commands.m_82129_("владелец", StringArgumentType.word())
                                .suggests(CommandHelpers.PLAYER_SUGGESTIONS)
                                .executes(ctx -> list(ctx, StringArgumentType.getString(ctx, "владелец")))))
                .then(Commands.m_82127_("info")
                        .then(Commands.m_82129_("приват", StringArgumentType.greedyString())
                                .suggests(CommandHelpers.ALL_CLAIM_SUGGESTIONS)
                                .executes(ctx -> info(ctx, StringArgumentType.getString(ctx, "приват")))))
                .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("приват", StringArgumentType.greedyString())
                                .suggests(CommandHelpers.ALL_CLAIM_SUGGESTIONS)
                                .executes(ctx -> delete(ctx, StringArgumentType.getString(ctx, "приват")))))
                .then(Commands.m_82127_("bypass")
                        .executes(AdminCommands::bypass))
                .then(Commands.m_82127_("here")
                        .executes(AdminCommands::here));
    }

    /** /yg admin list [владелец] */
    private static int list(CommandContext<CommandSourceStack> ctx, @Nullable String ownerName) {
        CommandSourceStack source = ctx.getSource();
        ClaimManager manager = CommandHelpers.manager(ctx);
        MinecraftServer server = source.m_81377_();

        List<Claim> results = new ArrayList<>();
        // A null filter lists every claim; it is set only after the name resolves to a profile, so
        // an unknown name stops with 0 instead of listing everything.
        UUID filter = null;
        if (ownerName != null) {
            GameProfile profile = CommandHelpers.resolveProfile(server, ownerName);
            if (profile == null) {
                source.m_243053_(Component.m_237113_("§cТакого игрока нет."));
                return 0;
            }
            filter = profile.getId();
        }
        for (Claim claim : manager.allClaims()) {
            // Compares UUIDs, so the match does not depend on the owner name stored on the claim.
            if (filter == null || claim.owner().equals(filter)) {
                results.add(claim);
            }
        }

        if (results.isEmpty()) {
            source.m_243053_(Component.m_237113_("§7Приватов не найдено."));
            // An empty result still counts as success, unlike an unknown player, which returns 0.
            return Command.SINGLE_SUCCESS;
        }
        // The filtered count is shown next to the server-wide total from claimCount().
        source.m_243053_(Component.m_237113_("§a[IxbetorGUARD] §fПриватов: §e" + results.size()
                + "§f (всего на сервере: " + manager.claimCount() + ")"));
        for (Claim claim : results) {
            ClaimBox box = claim.box();
            source.m_243053_(Component.m_237113_("§7- §e" + claim.name()
                    + " §7| владелец: §e" + claim.ownerName()
                    + " §7| " + claim.dimension().m_135782_().m_135815_()
                    + " §7| " + box.minX() + " " + box.minY() + " " + box.minZ()
                    + " → " + box.maxX() + " " + box.maxY() + " " + box.maxZ()));
        }
        return Command.SINGLE_SUCCESS;
    }

    /** /yg admin info <приват> */
    private static int info(CommandContext<CommandSourceStack> ctx, String name) {
        CommandSourceStack source = ctx.getSource();
        ClaimManager manager = CommandHelpers.manager(ctx);
        // The name is trimmed, then every claim matching it case-insensitively is printed in turn,
        // so equal names under different owners all appear.
        List<Claim> matches = findByName(manager, name.trim());
        if (matches.isEmpty()) {
            source.m_243053_(Component.m_237113_("§cПриват с названием " + name + " не найден."));
            return 0;
        }
        for (Claim claim : matches) {
            ClaimBox box = claim.box();
            source.m_243053_(Component.m_237113_("§a[IxbetorGUARD] §fПриват §e" + claim.name()));
            source.m_243053_(Component.m_237113_("§7ID: §8" + claim.id()));
            source.m_243053_(Component.m_237113_("§7Владелец: §e" + claim.ownerName()
                    + " §8(" + claim.owner() + ")"));
            source.m_243053_(Component.m_237113_("§7Мир: §e" + claim.dimension().m_135782_()));
            source.m_243053_(Component.m_237113_("§7Размер: §e" + box.sizeX() + " × " + box.sizeY()
                    + " × " + box.sizeZ() + " §7(" + Msg.number(box.volume()) + " блоков)"));
            source.m_243053_(Component.m_237113_("§7Координаты: §e" + box.minX() + " " + box.minY()
                    + " " + box.minZ() + " §7→ §e" + box.maxX() + " " + box.maxY() + " " + box.maxZ()));
            source.m_243053_(Component.m_237113_("§7PvP: "
                    + (claim.settings().pvp() ? "§aвкл" : "§cвыкл")
                    + " §7| взрывы: " + (claim.settings().explosions() ? "§aвкл" : "§cвыкл")
                    + " §7| гриферство мобов: " + (claim.settings().mobGriefing() ? "§aвкл" : "§cвыкл")));
            if (claim.memberEntries().isEmpty()) {
                source.m_243053_(Component.m_237113_("§7Друзей нет."));
            } else {
                source.m_243053_(Component.m_237113_("§7Друзья:"));
                for (Map.Entry<UUID, String> e : claim.memberEntries().entrySet()) {
                    source.m_243053_(Component.m_237113_("§7  - §e" + e.getValue()
                            + " §8(" + e.getKey() + ")"));
                }
            }
            // If the admin is in that dimension, show the outline for orientation.
            if (source.m_81373_() instanceof ServerPlayer admin
                    && claim.dimension().equals(admin.m_9236_().m_46472_())) {
                // Passing false makes the outline count as not owned, whoever the claim belongs
                // to.
                ClaimService.showOutline(admin, box, false);
            }
        }
        return Command.SINGLE_SUCCESS;
    }

    /** /yg admin delete <приват> [владелец] confirm */
    private static int delete(CommandContext<CommandSourceStack> ctx, String rawInput) {
        CommandSourceStack source = ctx.getSource();
        // The greedy argument may end with the confirm word, which is split off here; only the
        // remaining value is used for the lookup. Names hold no spaces, so a second word is the
        // owner's name, which keeps only that owner's claims.
        CommandHelpers.Confirmable parsed = CommandHelpers.Confirmable.parse(rawInput);
        ClaimManager manager = CommandHelpers.manager(ctx);
        // A limit of 2 splits at the first run of spaces, so "base Steve" gives ["base", "Steve"].
        // Any further words stay inside words[1] and are compared as part of the owner name.
        String[] words = parsed.value().split(" +", 2);
        List<Claim> matches = findByName(manager, words[0]);
        // The owner filter applies only when a second word was typed and compares the stored owner
        // name case-insensitively.
        matches.removeIf(claim -> words.length > 1 && !claim.ownerName().equalsIgnoreCase(words[1]));

        if (matches.isEmpty()) {
            source.m_243053_(Component.m_237113_("§cПриват с названием " + parsed.value() + " не найден."));
            return 0;
        }
        // With several matches nothing is deleted; the suggested command reuses the first match's
        // name and asks for an owner to narrow it to one.
        if (matches.size() > 1) {
            source.m_243053_(Component.m_237113_("§cНайдено несколько приватов с таким названием — уточните владельца:"));
            for (Claim claim : matches) {
                source.m_243053_(Component.m_237113_("§7- §e" + claim.name()
                        + " §7(владелец: §e" + claim.ownerName() + "§7)"));
            }
            source.m_243053_(Component.m_237113_("§7Используйте §e/yg admin list <владелец>§7 для проверки."));
            source.m_243053_(Component.m_237113_("§7Удаление: §e/yg admin delete " + matches.get(0).name()
                    + " <владелец> confirm"));
            return 0;
        }
        Claim claim = matches.get(0);
        // Without confirm nothing changes and 0 is returned. The hint repeats the owner only if
        // one was typed, so the suggested command resolves to this same single claim.
        if (!parsed.confirmed()) {
            source.m_243053_(Component.m_237113_("§cУдалить приват " + claim.name()
                    + " игрока " + claim.ownerName() + "?"));
            source.m_243053_(Component.m_237113_("§7Используйте §e/yg admin delete " + claim.name()
                    + (words.length > 1 ? " " + claim.ownerName() : "") + " confirm"));
            return 0;
        }
        // Reached only with exactly one match and the confirm word present.
        manager.removeClaim(claim);
        source.m_243053_(Component.m_237113_("§a[IxbetorGUARD] §fПриват §e" + claim.name()
                + " §fигрока §e" + claim.ownerName() + " §fудалён."));
        return Command.SINGLE_SUCCESS;
    }

    /** /yg admin bypass — toggles bypass for the invoking player. */
    private static int bypass(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = CommandHelpers.player(ctx);
        // A null from CommandHelpers.player ends the command with 0 and no toggle.
        if (player == null) {
            return 0;
        }
        // The returned flag is treated as the new state: true selects the enabled message and the
        // reminder below.
        boolean enabled = ProtectionService.toggleBypass(player);
        Msg.send(player, "§a[IxbetorGUARD] §fРежим обхода защиты: "
                + (enabled ? "§aвключён" : "§cвыключен"));
        if (enabled) {
            Msg.send(player, "§7Вы игнорируете защиту всех приватов. Не забудьте выключить.");
        }
        return Command.SINGLE_SUCCESS;
    }

    /** /yg admin here — show the claim (if any) the admin is standing in. */
    private static int here(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = CommandHelpers.player(ctx);
        if (player == null) {
            return 0;
        }
        ClaimManager manager = CommandHelpers.manager(ctx);
        // Uses the player's current dimension key and position, so only claims in the dimension
        // the admin is in are found.
        Claim claim = manager.getClaimAt(player.m_9236_().m_46472_(), player.m_20183_());
        if (claim == null) {
            Msg.send(player, "§7Здесь нет привата.");
            return Command.SINGLE_SUCCESS;
        }
        // Reuse the info output, looked up by the claim's name.
        return info(ctx, claim.name());
    }

    /**
     * A linear scan over all claims with case-insensitive equality; it returns a fresh ArrayList,
     * which delete then narrows in place with removeIf.
     */
    private static List<Claim> findByName(ClaimManager manager, String name) {
        List<Claim> results = new ArrayList<>();
        for (Claim claim : manager.allClaims()) {
            if (claim.name().equalsIgnoreCase(name)) {
                results.add(claim);
            }
        }
        return results;
    }
}
