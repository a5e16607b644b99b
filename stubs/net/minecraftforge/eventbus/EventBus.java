// Stand-in for Forge's event bus (host stand-in, not the real Forge): listeners in priority order (then registration order); a canceled
// event skips the listeners that do not receive canceled events.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** {@code type} is null for a listener whose event type only its own cast knows. */
    private record Listener(@Nullable Class<?> type, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    private synchronized void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public void register(Object target) {
        // Only a class with static listener methods is accepted here, whereas Forge's register
        // also takes an object and subscribes its instance methods.
        if (!(target instanceof Class<?> type)) throw new IllegalArgumentException("Only classes are registered here");
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Bad listener " + method);
            }
            method.setAccessible(true);
            add(new Listener(method.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // Forge works out the event type from the listener's generic type, but here the type stays
        // null, so every posted event reaches this listener and post swallows the failed cast.
        add(new Listener(null, EventPriority.NORMAL, false, event -> listener.accept((T) event)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type,
                                              Consumer<T> listener) {
        add(new Listener(type, priority, receiveCanceled, event -> listener.accept((T) event)));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            if (listener.type() != null && !listener.type().isInstance(event)) continue;
            if (event.isCanceled() && !listener.receiveCanceled()) continue;
            try {
                listener.call().accept(event);
            } catch (ClassCastException e) {
                // A listener added without its type casts the event itself: a failed cast of this
                // event means the listener is for another type.
                String wrongType = "class " + event.getClass().getName() + " cannot be cast";
                if (listener.type() != null || e.getMessage() == null || !e.getMessage().startsWith(wrongType)) throw e;
            }
        }
        return event.isCanceled();
    }
}
