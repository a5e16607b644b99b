// Stand-in for Forge's IEventBus (host stand-in, not the real Forge).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the static {@code @SubscribeEvent} methods of a class. */
    void register(Object target);

    /** A listener for the event type its parameter names. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    /** Calls the listeners in priority order; true when the event ends canceled. */
    boolean post(Event event);
}
