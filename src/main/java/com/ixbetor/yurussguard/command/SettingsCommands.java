/*
 * Builds the Brigadier subtree for /yg set, which lets a player view and change the boolean
 * settings of their own claim. The bare "set" node prints every setting, grouped into three
 * sections. Each named option has two uses: with no value it prints that one setting, and with a
 * true or false value it writes it. All three paths first find the player and their claim through
 * CommandHelpers and return 0 if either is missing. Only the writing path also checks ownership
 * with ProtectionService, and only that path calls the manager after the change.
 */
package com.ixbetor.yurussguard.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.claim.ClaimSettings;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.util.Msg;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * Команды /yg set: просмотр и изменение настроек своего привата.
 */
public final class SettingsCommands {
    /**
     * Private constructor, since the class only holds static builders.
     */
    private SettingsCommands() {
    }

    /**
     * Returns the node without registering it, so the caller attaches it under the main command.
     * Each option name here must also have a matching line call in show, or the full list will
     * leave it out.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("set")
                .executes(SettingsCommands::show)
                // === Люди ===
                .then(option("pvp", "PvP между игроками", ClaimSettings::setPvp, ClaimSettings::pvp))
                .then(option("friends", "Друзья могут строить", ClaimSettings::setFriendsBuild, ClaimSettings::friendsBuild))
                .then(option("entityinteract", "Чужие могут трогать существ", ClaimSettings::setEntityInteract, ClaimSettings::entityInteract))
                .then(option("containers", "Чужие могут открывать сундуки", ClaimSettings::setContainers, ClaimSettings::containers))
                .then(option("doors", "Чужие могут открывать двери и жать кнопки", ClaimSettings::setDoors, ClaimSettings::doors))
                // === Угрозы блокам ===
                .then(option("explosions", "Взрывы ломают блоки", ClaimSettings::setExplosions, ClaimSettings::explosions))
                .then(option("mobgriefing", "Мобы меняют блоки", ClaimSettings::setMobGriefing, ClaimSettings::mobGriefing))
                .then(option("pistons", "Поршни двигают блоки через границу", ClaimSettings::setPistons, ClaimSettings::pistons))
                .then(option("fluids", "Чужие могут лить воду и лаву", ClaimSettings::setFluids, ClaimSettings::fluids))
                .then(option("fire", "Чужие могут поджигать", ClaimSettings::setFire, ClaimSettings::fire))
                .then(option("trample", "Грядки вытаптываются", ClaimSettings::setTrample, ClaimSettings::trample))
                // === Что происходит внутри ===
                .then(option("mobspawn", "Враждебные мобы появляются", ClaimSettings::setMobSpawn, ClaimSettings::mobSpawn))
                .then(option("playerdamage", "Игроки получают урон", ClaimSettings::setPlayerDamage, ClaimSettings::playerDamage))
                .then(option("falldamage", "Урон от падения", ClaimSettings::setFallDamage, ClaimSettings::fallDamage))
                .then(option("enderpearl", "Чужие могут попасть внутрь жемчугом", ClaimSettings::setEnderPearl, ClaimSettings::enderPearl))
                .then(option("portals", "Внутри можно зажечь портал", ClaimSettings::setPortals, ClaimSettings::portals));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> option(
            String name, String label,
            BiConsumer<ClaimSettings, Boolean> setter,
            Predicate<ClaimSettings> getter) {
        // The value argument is a child of the option node, so "/yg set pvp" runs showOne and "/yg
        // set pvp false" runs apply. The name and label captured here are reused in both replies.
        return Commands.m_82127_(name)
                .executes(context -> showOne(context, name, label, getter))
                .then(Commands.m_82129_("значение", BoolArgumentType.bool())
                        .executes(context -> apply(context, name, label, setter, BoolArgumentType.getBool(context, "значение"))));
    }

    /**
     * Returns 1 (Command.SINGLE_SUCCESS) on a change and 0 when there is no player, no claim or no
     * right to manage it; in each of those cases nothing is written.
     */
    private static int apply(CommandContext<CommandSourceStack> context, String name, String label,
            BiConsumer<ClaimSettings, Boolean> setter, boolean value) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) return 0;
        ClaimManager manager = CommandHelpers.manager(context);
        // resolveOwnClaim returns null when no claim applies, and this method then returns 0
        // without a message of its own.
        Claim claim = CommandHelpers.resolveOwnClaim(player, manager);
        if (claim == null) return 0;

        // Ownership is checked only here, after the claim is found, so viewing works without this
        // check but changing a value does not.
        if (!ProtectionService.canManageClaim(player, claim)) {
            Msg.error(player, "Вы не являетесь владельцем этого привата.");
            return 0;
        }

        // The setter writes straight into the claim's settings object. The manager call that
        // follows comes after the write, so it sees the new value.
        setter.accept(claim.settings(), value);
        manager.m_77762_();
        // The reply shows the option name, its Russian label, the new state colored green or red,
        // and the claim name, so the player can confirm which claim was changed.
        Msg.send(player, "§a[IxbetorGUARD] §fНастройка §e" + name + " §f(" + label + ") = "
                + (value ? "§aвкл" : "§cвыкл") + "§f для привата §e" + claim.name() + "§f.");
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Reads one setting through the getter passed from option, then shows the command syntax for
     * changing it. It does not check ownership, so it does not refuse a claim the player cannot
     * manage.
     */
    private static int showOne(CommandContext<CommandSourceStack> context, String name, String label,
            Predicate<ClaimSettings> getter) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) return 0;
        ClaimManager manager = CommandHelpers.manager(context);
        Claim claim = CommandHelpers.resolveOwnClaim(player, manager);
        if (claim == null) return 0;

        boolean value = getter.test(claim.settings());
        Msg.send(player, "§7" + name + " §7(" + label + "): " + (value ? "§aвкл" : "§cвыкл"));
        Msg.send(player, "§7Изменить: §e/yg set " + name + " true|false");
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Prints all sixteen settings in the same three groups and order as build, each through line,
     * followed by a usage hint. It returns 0 only when the player or claim is missing.
     */
    private static int show(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = CommandHelpers.player(context);
        if (player == null) return 0;
        ClaimManager manager = CommandHelpers.manager(context);
        Claim claim = CommandHelpers.resolveOwnClaim(player, manager);
        if (claim == null) return 0;

        ClaimSettings s = claim.settings();
        Msg.send(player, "§a[IxbetorGUARD] §fНастройки привата §e" + claim.name() + "§f:");
        Msg.send(player, "§8— §7Люди");
        line(player, "pvp", "PvP между игроками", s.pvp());
        line(player, "friends", "Друзья могут строить", s.friendsBuild());
        line(player, "entityinteract", "Чужие могут трогать существ", s.entityInteract());
        line(player, "containers", "Чужие могут открывать сундуки", s.containers());
        line(player, "doors", "Чужие могут открывать двери и жать кнопки", s.doors());
        Msg.send(player, "§8— §7Угрозы блокам");
        line(player, "explosions", "Взрывы ломают блоки", s.explosions());
        line(player, "mobgriefing", "Мобы меняют блоки", s.mobGriefing());
        line(player, "pistons", "Поршни двигают блоки через границу", s.pistons());
        line(player, "fluids", "Чужие могут лить воду и лаву", s.fluids());
        line(player, "fire", "Чужие могут поджигать", s.fire());
        line(player, "trample", "Грядки вытаптываются", s.trample());
        Msg.send(player, "§8— §7Что происходит внутри");
        line(player, "mobspawn", "Враждебные мобы появляются", s.mobSpawn());
        line(player, "playerdamage", "Игроки получают урон", s.playerDamage());
        line(player, "falldamage", "Урон от падения", s.fallDamage());
        line(player, "enderpearl", "Чужие могут попасть внутрь жемчугом", s.enderPearl());
        line(player, "portals", "Внутри можно зажечь портал", s.portals());

        Msg.send(player, "§7Изменить: §e/yg set <параметр> true|false");
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Formats one setting as a dash, the name in yellow, the label in grey and the state. For
     * example, pvp set to false prints "- pvp (PvP между игроками): выкл" in red.
     */
    private static void line(ServerPlayer player, String name, String label, boolean value) {
        Msg.send(player, "§7- §e" + name + " §7(" + label + "): " + (value ? "§aвкл" : "§cвыкл"));
    }
}
