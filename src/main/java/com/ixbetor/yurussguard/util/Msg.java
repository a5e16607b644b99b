/*
 * Sends chat and action-bar text to a player as literal components built from strings that already
 * carry §-formatting codes. It also formats counts for display.
 */
package com.ixbetor.yurussguard.util;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Единый формат сообщений пользователям.
 */
public final class Msg {

    public static final String PREFIX = "§a[IxbetorGUARD] §f";
    public static final String PREFIX_ERROR = "§c[IxbetorGUARD] §f";
    public static final String PREFIX_INFO  = "§6[YurussGUARD]";

    private Msg() {}

    /** Отправить игроку сообщение. */
    public static void send(Player player, String text) {
        player.m_213846_(Component.m_237113_(text));
    }

    /** Стандартное информационное сообщение. */
    public static void info(Player player, String text) {
        send(player, PREFIX + text);
    }

    /** Сообщение об ошибке. */
    public static void error(Player player, String text) {
        send(player, "§c" + text);
    }

    /** Сообщение в action bar (над хотбаром) — ненавязчивое. */
    public static void actionBar(Player player, String text) {
        player.m_5661_(Component.m_237113_(text), true);
    }

    /** Числа с разделителем тысяч пробелом для читаемости. */
    public static String number(long value) {
        // Splits the absolute value into groups of three digits from the right. Example: 1234567
        // gives raw "1234567" of length 7 and offset 1, so "1", then "234" and "567" each after a
        // space, giving "1 234 567"; -1500 gives "-1 500".
        String raw = Long.toString(Math.abs(value));
        StringBuilder sb = new StringBuilder();
        int offset = raw.length() % 3;
        if (offset > 0) sb.append(raw, 0, offset);
        for (int i = offset; i < raw.length(); i += 3) {
            // No space is added before the first group, so when the length is a multiple of three
            // the result has no leading space, e.g. 123456 becomes "123 456".
            if (sb.length() > 0) sb.append(' ');
            sb.append(raw, i, i + 3);
        }
        return (value < 0 ? "-" : "") + sb;
    }
}
