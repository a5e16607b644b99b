/*
 * Turns a player's two-point selection into a stored claim, reports the result in chat and sends
 * border outlines to the client. createFromSelection runs its checks in a fixed order: both points
 * set, same dimension as the player, a complete box, a valid and unused name, size and count
 * limits, then overlap. The first failed check sends its message and returns null. Only after
 * every check passes is the claim added to the manager and the selection cleared. Successful
 * creation and overlap failures both call showOutline, which does nothing when visualization is
 * off in the config.
 */
package com.ixbetor.yurussguard.claim;

import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.network.ClaimOutlinePacket;
import com.ixbetor.yurussguard.network.YGNetwork;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.selection.Selection;
import com.ixbetor.yurussguard.selection.SelectionManager;
import com.ixbetor.yurussguard.util.Msg;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Общая логика создания, проверки и удаления приватов.
 */
public final class ClaimService {

    /** Длительность показа контура границ в тиках (~15 секунд). */
    private static final int OUTLINE_TICKS = 300;

    /**
     * Holds only static methods, so no instances are created.
     */
    private ClaimService() {}

    /**
     * Создаёт приват из выделения {@code player} с заданным (или автоматическим)
     * именем. Все проверки (лимиты, имя, пересечения) выполняются здесь.
     *
     * @return созданный приват либо {@code null}, если создание не удалось.
     */
    @Nullable
    public static Claim createFromSelection(ServerPlayer player, @Nullable String requestedName) {
        // The point checks come first, so the player is told which click is still missing before
        // anything else is examined.
        Selection selection = SelectionManager.get(player);
        if (!selection.hasPos1()) {
            Msg.error(player, "У вас ещё не выбрана первая точка.");
            Msg.send(player, "§7Возьмите жезл (§e/yg wand§7) и кликните ЛКМ по блоку.");
            return null;
        }
        if (!selection.hasPos2()) {
            Msg.error(player, "У вас ещё не выбрана вторая точка.");
            Msg.send(player, "§7Кликните ПКМ по блоку тем же жезлом.");
            return null;
        }
        ResourceKey<Level> levelKey = selection.dimension();
        // A null key is treated the same as a mismatch with the key taken from the player: both
        // refuse the claim and suggest clearing the selection.
        if (levelKey == null || !levelKey.equals(player.m_9236_().m_46472_())) {
            Msg.error(player, "Выделение сделано в другом мире.");
            Msg.send(player, "§7Очистите его: §e/yg clear");
            return null;
        }
        // toBox can still yield null, so this guard is needed even after both point checks pass.
        ClaimBox box = selection.toBox();
        if (box == null) {
            Msg.error(player, "Выделение неполное.");
            return null;
        }

        ClaimManager manager = ClaimManager.get(player.f_8924_);
        UUID owner = player.m_20148_();
        // The admin flag is computed once and passed on. It skips every limit check but does not
        // permit overlap with the admin's own claims.
        boolean admin = player.m_20310_(ProtectionService.ADMIN_PERMISSION_LEVEL);

        // An explicit name is trimmed before validation, so a name made only of spaces becomes
        // empty and is rejected there. Without a name, the manager supplies the next automatic
        // name for this owner.
        String name = requestedName != null ? requestedName.trim() : manager.nextAutoName(owner);
        if (!validateName(player, name)) return null;

        // The lookup is by owner and name, so a name only clashes with the same owner's claims.
        if (manager.getClaimOf(owner, name) != null) {
            Msg.error(player, "У вас уже есть приват с названием " + name + ".");
            Msg.send(player, "§7Список: §e/yg list");
            return null;
        }
        if (!validateLimits(player, manager, box, admin)) return null;
        // The ignored claim is null here because a new claim has no stored copy of itself to
        // exclude from the overlap search.
        if (!validateOverlap(player, manager, levelKey, box, owner, null, admin)) return null;

        ClaimSettings settings = new ClaimSettings();
        // Only PvP takes its initial value from the config; every other flag keeps the
        // ClaimSettings field defaults.
        settings.setPvp(YGConfig.defaultPvp());

        // A fresh random UUID identifies the claim, and the owner's name is stored next to the
        // owner UUID for display.
        Claim claim = new Claim(UUID.randomUUID(), name, owner, player.m_36316_().getName(),
                levelKey, box, settings);
        manager.addClaim(claim);
        // Clearing happens only after the claim is added, so a repeated command needs a new
        // selection instead of reusing this one.
        SelectionManager.clear(player);

        // true marks the outline as the player's own; the overlap path sends false for another
        // owner's box.
        showOutline(player, claim.box(), true);
        announceCreated(player, claim);
        return claim;
    }

    /**
     * Prints a summary whose sizes and volume come from the same box the limit checks examined.
     */
    private static void announceCreated(ServerPlayer player, Claim claim) {
        ClaimBox box = claim.box();
        Msg.send(player, "§a[IxbetorGUARD] §fПриват §e" + claim.name() + " §fуспешно создан!");
        Msg.send(player, "§7Владелец: §e" + claim.ownerName());
        Msg.send(player, "§7Мир: §e" + claim.dimension().m_135782_());
        Msg.send(player, "§7Размер: §e" + box.sizeX() + " × " + box.sizeY() + " × " + box.sizeZ());
        Msg.send(player, "§7Объём: §e" + Msg.number(box.volume()) + " §7блоков");
        Msg.send(player, "§7Координаты: §e" + box.minX() + " " + box.minY() + " " + box.minZ()
                + " §7→ §e" + box.maxX() + " " + box.maxY() + " " + box.maxZ());
        Msg.send(player, "§7Добавить друга: §e/yg friend add <игрок>");
    }

    /** Проверяет имя приватного региона. */
    public static boolean validateName(ServerPlayer player, String name) {
        // Emptiness is checked before length and characters, so an empty name gets its own
        // message.
        if (name.isEmpty()) {
            Msg.error(player, "Название не может быть пустым.");
            return false;
        }
        int max = YGConfig.maxClaimNameLength();
        if (name.length() > max) {
            Msg.error(player, "Название слишком длинное. Максимум " + max + " символов.");
            return false;
        }
        // Character.isLetterOrDigit accepts any Unicode letter, so Cyrillic names pass. Spaces and
        // any punctuation other than underscore and hyphen fail on the first bad character.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-') {
                Msg.error(player, "Название может содержать только буквы, цифры, «_» и «-».");
                return false;
            }
        }
        return true;
    }

    private static boolean validateLimits(ServerPlayer player, ClaimManager manager, ClaimBox box, boolean admin) {
        if (admin) return true;

        int maxClaims = YGConfig.maxClaimsPerPlayer();
        // Zero disables creation for non-admins. A negative limit skips the count check below,
        // because that check only runs when the limit is positive. Example: with a limit of 3 and
        // 3 existing claims, 3 >= 3, so the claim is refused.
        if (maxClaims == 0) {
            Msg.error(player, "Создание приватов отключено на этом сервере.");
            return false;
        }
        if (maxClaims > 0 && manager.getClaimsOf(player.m_20148_()).size() >= maxClaims) {
            Msg.error(player, "Вы достигли лимита приватов.");
            Msg.send(player, "§7Максимум: §e" + maxClaims + "§7. Удалите лишний: §e/yg delete <название>");
            return false;
        }

        // The minimum applies to X and Z only; height is bounded only from above.
        int min = YGConfig.minClaimSize();
        if (box.sizeX() < min || box.sizeZ() < min) {
            Msg.error(player, "Территория слишком маленькая.");
            Msg.send(player, "§7Минимальный размер: §e" + min + " × " + min);
            return false;
        }
        int max = YGConfig.maxClaimSize();
        if (box.sizeX() > max || box.sizeZ() > max) {
            Msg.error(player, "Территория слишком большая.");
            Msg.send(player, "§7Максимальный размер по X и Z: §e" + max + " §7блоков.");
            Msg.send(player, "§7Ваше выделение: §e" + box.sizeX() + " × " + box.sizeZ());
            return false;
        }
        int maxHeight = YGConfig.maxClaimHeight();
        if (box.sizeY() > maxHeight) {
            Msg.error(player, "Территория слишком высокая.");
            Msg.send(player, "§7Максимальная высота: §e" + maxHeight + " §7блоков.");
            return false;
        }
        // A negative volume limit turns this check off, while zero rejects every box with a
        // positive volume.
        long maxVolume = YGConfig.maxClaimVolume();
        if (maxVolume >= 0 && box.volume() > maxVolume) {
            Msg.error(player, "Территория слишком большая по объёму.");
            Msg.send(player, "§7Максимум: §e" + Msg.number(maxVolume) + " §7блоков.");
            Msg.send(player, "§7Ваше выделение: §e" + Msg.number(box.volume()) + " §7блоков.");
            return false;
        }
        return true;
    }

    /**
     * Проверяет пересечения с приватами. Свои приваты пересекать нельзя никогда
     * (даже администраторам), чужие — только если это разрешено в конфиге или
     * администратор находится в режиме обхода.
     */
    private static boolean validateOverlap(ServerPlayer player, ClaimManager manager,
                                           ResourceKey<Level> dim, ClaimBox box, UUID owner,
                                           @Nullable UUID ignored, boolean admin) {
        // Пересечение с собственным приватом запрещено всегда.
        for (Claim other : manager.findOverlapping(dim, box, null, ignored)) {
            // The first lookup passes null as the third argument and checks each result against
            // the owner. An overlap with the player's own claim is therefore refused even for
            // admins, and even when the config allows overlap.
            if (other.owner().equals(owner)) {
                Msg.error(player, "Территория пересекается с вашим приватом " + other.name() + ".");
                Msg.send(player, "§7Посмотреть: §e/yg info");
                return false;
            }
        }
        if (YGConfig.allowClaimOverlap()) return true;

        // The second lookup passes the owner; an empty result means there is no conflict.
        List<Claim> foreign = manager.findOverlapping(dim, box, owner, ignored);
        if (foreign.isEmpty()) return true;

        // An admin must also be in bypass mode, because admin rights alone do not allow overlap.
        if (admin && ProtectionService.isBypassing(player)) return true;

        // Only the first conflicting claim is reported and outlined, even if several overlap.
        Claim other = foreign.get(0);
        Msg.send(player, "§c[IxbetorGUARD] §f§cТерритория пересекается с существующим приватным регионом.");
        Msg.send(player, "§7Приват: §e" + other.name() + " §7(владелец: §e" + other.ownerName() + "§7)");
        showOutline(player, other.box(), false);
        return false;
    }

    /** Удаляет приват и сообщает об этом игроку. */
    public static void delete(ServerPlayer owner, Claim claim) {
        // The manager is looked up from the player's server, the same way createFromSelection
        // obtains it.
        ClaimManager manager = ClaimManager.get(owner.f_8924_);
        manager.removeClaim(claim);
        Msg.send(owner, "§a[IxbetorGUARD] §fПриват §e" + claim.name() + " §fудалён.");
    }

    /** Присылает клиенту пакет с границами привата. */
    public static void showOutline(ServerPlayer player, ClaimBox box, boolean owned) {
        // When visualization is disabled no packet is sent; otherwise the outline packet carries
        // OUTLINE_TICKS as its duration.
        if (!YGConfig.enableClaimVisualization()) return;
        YGNetwork.toPlayer(player, new ClaimOutlinePacket(box, OUTLINE_TICKS, owned));
    }
}
