// Stand-in for Forge's EventBus: listeners by priority, each receiving the events of its type and subtypes.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, boolean receiveCanceled, Consumer<Event> handler) {
    }

    private final Map<EventPriority, List<Listener>> listeners = new EnumMap<>(EventPriority.class);

    public EventBus() {
        for (EventPriority priority : EventPriority.values()) {
            listeners.put(priority, new CopyOnWriteArrayList<>());
        }
    }

    /**
     * Registering the same target twice adds its handlers twice, so each runs twice per post;
     * Forge's bus ignores a target it already holds.
     */
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == isClass) {
                registerMethod(isClass ? null : target, method);
            }
        }
    }

    private void registerMethod(Object instance, Method method) {
        Class<?>[] parameters = method.getParameterTypes();
        if (parameters.length != 1) {
            throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but requires " + parameters.length
                    + " arguments.  Event handler methods must require a single argument.");
        }
        if (!Event.class.isAssignableFrom(parameters[0])) {
            throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes an argument that is not an Event subtype : "
                    + parameters[0]);
        }
        method.setAccessible(true);
        SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
        add(annotation.priority(), annotation.receiveCanceled(), parameters[0], event -> invoke(method, instance, event));
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        }
        addListener(priority, false, (Class<T>) type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(priority, receiveCancelled, eventType, event -> consumer.accept((T) event));
    }

    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> handler) {
        listeners.get(priority).add(new Listener(type, receiveCanceled, handler));
    }

    /**
     * An exception from a listener escapes at once without being reported anywhere first, whereas
     * Forge's bus hands it to the bus's exception handler before rethrowing.
     */
    @Override
    public boolean post(Event event) {
        for (List<Listener> byPriority : listeners.values()) {
            for (Listener listener : byPriority) {
                if (listener.type().isInstance(event) && (listener.receiveCanceled() || !event.isCanceled())) {
                    listener.handler().accept(event);
                }
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
