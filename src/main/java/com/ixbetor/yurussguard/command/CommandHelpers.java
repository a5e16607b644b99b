/*
 * Shared helpers for the mod's Brigadier commands. They check that the sender is a ServerPlayer,
 * pick which claim a command acts on, turn a typed name into a GameProfile or a member UUID into a
 * readable name, and supply tab-completion lists. Every helper that returns null has already
 * messaged the sender, so callers only need to return 0. Claim lookups go through a ClaimManager
 * that is passed in or fetched per call from the server.
 */
package com.ixbetor.yurussguard.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.util.Msg;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;

/**
 * Общие помощники команд: проверки, резолв приватов/игроков, автодополнение.
 */
public final class CommandHelpers {

    /**
     * Trailing word that Confirmable.parse reads as a confirmation flag; it is matched
     * case-insensitively.
     */
    public static final String CONFIRM_TOKEN = "confirm";

    private CommandHelpers() {
    }

    /** Парсит «... confirm» в конце аргумента: «Деревня confirm» → ядро «Деревня». */
    public record Confirmable(String value, boolean confirmed) {
        /**
         * Splits at the last space only, so a multi-word name keeps its inner spaces. For example,
         * "Old Village confirm" gives value "Old Village" with confirmed true. A bare "confirm"
         * has no space (split is -1), so it stays the value with confirmed false.
         */
        public static Confirmable parse(String raw) {
            String trimmed = raw.trim();
            int split = trimmed.lastIndexOf(' ');
            // split > 0 excludes input with no space; because the string is trimmed first, a space
            // can never sit at index 0.
            if (split > 0 && trimmed.substring(split + 1).equalsIgnoreCase(CONFIRM_TOKEN)) {
                return new Confirmable(trimmed.substring(0, split).trim(), true);
            }
            return new Confirmable(trimmed, false);
        }
    }

    /** Игрок, выполняющий команду; иначе сообщение об ошибке и null. */
    @Nullable
    public static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
        // Only a ServerPlayer passes. Any other source gets the error text through m_243053_ and a
        // null result, and callers then return 0.
        if (ctx.getSource().m_81373_() instanceof ServerPlayer player) {
            return player;
        }
        ctx.getSource().m_243053_(Component.m_237113_(
                "§cЭту команду можно использовать только в игре."));
        return null;
    }

    /** Менеджер приватов текущего сервера. */
    public static ClaimManager manager(CommandContext<CommandSourceStack> ctx) {
        return ClaimManager.get(ctx.getSource().m_81377_());
    }

    /**
     * Приват под ногами (если им можно управлять), иначе единственный свой приват,
     * иначе null с понятным сообщением.
     */
    @Nullable
    public static Claim resolveOwnClaim(ServerPlayer player, ClaimManager manager) {
        // Order matters: a claim that getClaimAt returns for the player and that the player may
        // manage wins, even if the player owns several claims.
        Claim under = manager.getClaimAt(player.m_9236_().m_46472_(), player.m_20183_());
        if (under != null && ProtectionService.canManageClaim(player, under)) {
            return under;
        }
        // Fallbacks: exactly one owned claim is used wherever the player stands, and owning none
        // gives a hint on how to create a first claim.
        List<Claim> mine = manager.getClaimsOf(player.m_20148_());
        if (mine.size() == 1) {
            return mine.get(0);
        }
        if (mine.isEmpty()) {
            Msg.error(player, "У вас нет приватов.");
            Msg.send(player, "§7Создайте первый: §e/yg wand§7, выделите территорию и §e/yg claim <название>");
            return null;
        }
        // With several owned claims, standing inside a claim the player may not manage gives the
        // "not the owner" error instead of the generic ambiguity message. For example, owning two
        // claims while standing in someone else's claim ends here.
        if (under != null) {
            Msg.error(player, "Вы не являетесь владельцем этого привата.");
            return null;
        }
        Msg.error(player, "Непонятно, о каком привате речь.");
        Msg.send(player, "§7Встаньте внутрь привата или укажите название явно.");
        Msg.send(player, "§7Ваши приваты: §e/yg list");
        return null;
    }

    /** Резолв своего привата по имени. */
    @Nullable
    public static Claim resolveOwnClaimByName(ServerPlayer player, ClaimManager manager, String name) {
        // The lookup is keyed by the player's UUID and the name, so the search is scoped to the
        // sender's own claims. On null, the player is told and pointed to /yg list.
        Claim claim = manager.getClaimOf(player.m_20148_(), name);
        if (claim == null) {
            Msg.error(player, "У вас нет привата с названием " + name + ".");
            Msg.send(player, "§7Ваши приваты: §e/yg list");
        }
        return claim;
    }

    /**
     * Резолв игрока по имени: сначала онлайн, затем кэш профилей сервера; иначе null.
     */
    @Nullable
    public static GameProfile resolveProfile(MinecraftServer server, String name) {
        // Online players are checked first. Otherwise the profile cache is tried, and it yields a
        // profile only for names it holds. A null cache or a miss returns null.
        ServerPlayer online = server.m_6846_().m_11255_(name);
        if (online != null) {
            return online.m_36316_();
        }
        GameProfileCache cache = server.m_129927_();
        if (cache == null) {
            return null;
        }
        return cache.m_10996_(name).orElse(null);
    }

    /** Последнее известное имя участника: онлайн → сохранённое имя → короткий UUID. */
    public static String displayName(MinecraftServer server, UUID id, @Nullable String storedName) {
        // Fallback chain: an online player's current profile name, then a non-empty stored name,
        // then the first 8 characters of the UUID string. For example, 123e4567-e89b-... gives
        // "123e4567".
        ServerPlayer online = server.m_6846_().m_11259_(id);
        if (online != null) {
            return online.m_36316_().getName();
        }
        if (storedName != null && !storedName.isEmpty()) {
            return storedName;
        }
        return id.toString().substring(0, 8);
    }

    // ---------------------------------------------------------------------------
    // Автодополнение
    // ---------------------------------------------------------------------------

    /** Онлайн-игроки + имена участников своих приватов. */
    public static final SuggestionProvider<CommandSourceStack> PLAYER_SUGGESTIONS = (ctx, builder) -> {
        // LinkedHashSet: убираем дубли между онлайновой и оффлайновой частью, сохраняя порядок.
        Set<String> names = new LinkedHashSet<>();
        // Online names come first, then the member names of every claim the sender owns. A
        // non-player sender gets only online names.
        MinecraftServer server = ctx.getSource().m_81377_();
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            names.add(online.m_36316_().getName());
        }
        if (ctx.getSource().m_81373_() instanceof ServerPlayer player) {
            ClaimManager manager = ClaimManager.get(server);
            for (Claim claim : manager.getClaimsOf(player.m_20148_())) {
                names.addAll(claim.memberEntries().values());
            }
        }
        // Members stored with an empty name would otherwise show up as a blank suggestion.
        names.remove("");
        return SharedSuggestionProvider.m_82970_(names, builder);
    };

    /** Названия своих приватов. */
    public static final SuggestionProvider<CommandSourceStack> OWN_CLAIM_SUGGESTIONS = (ctx, builder) -> {
        // A non-player source gets an empty list, so the console sees no suggestions here.
        List<String> names = new ArrayList<>();
        if (ctx.getSource().m_81373_() instanceof ServerPlayer player) {
            ClaimManager manager = ClaimManager.get(ctx.getSource().m_81377_());
            for (Claim claim : manager.getClaimsOf(player.m_20148_())) {
                names.add(claim.name());
            }
        }
        return SharedSuggestionProvider.m_82970_(names, builder);
    };

    /** Названия ВСЕХ приватов на сервере. */
    public static final SuggestionProvider<CommandSourceStack> ALL_CLAIM_SUGGESTIONS = (ctx, builder) -> {
        // Unlike the other providers, this one has no player check. The LinkedHashSet merges
        // claims of different owners that share a name into one suggestion.
        Set<String> names = new LinkedHashSet<>();
        ClaimManager manager = ClaimManager.get(ctx.getSource().m_81377_());
        for (Claim claim : manager.allClaims()) {
            names.add(claim.name());
        }
        return SharedSuggestionProvider.m_82970_(names, builder);
    };
}
