// Stand-in for Forge 1.12.2: posts events to the @SubscribeEvent methods whose parameter is of the event's type,
// in priority order; an instance registers its instance methods, a class its static ones.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private final List<Listener> listeners = new ArrayList<>();

    public synchronized void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription != null && method.getParameterCount() == 1
                    && Modifier.isStatic(method.getModifiers()) == statics) {
                // Registering the same target twice adds its handlers twice here; Forge ignores a
                // target it already holds.
                listeners.add(new Listener(statics ? null : target, method, subscription.priority()));
            }
        }
        listeners.sort(Comparator.comparing(listener -> listener.priority));
    }

    public boolean post(Event event) {
        List<Listener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (Listener listener : current) {
            if (listener.accepts(event)) {
                try {
                    listener.method.invoke(listener.target, event);
                } catch (InvocationTargetException exception) {
                    throw new RuntimeException("Event handler " + listener.method + " failed", exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
        // Always false here, and canceled events still reach later handlers; Forge returns whether
        // a cancelable event was canceled and skips handlers not set to receive canceled ones.
        return false;
    }

    /** Forgets every handler, before a new game start. */
    public synchronized void clear() {
        listeners.clear();
    }

    private static final class Listener {
        final Object target;
        final Method method;
        final EventPriority priority;

        Listener(Object target, Method method, EventPriority priority) {
            this.target = target;
            this.method = method;
            this.priority = priority;
        }

        boolean accepts(Event event) {
            if (!method.getParameterTypes()[0].isInstance(event)) {
                return false;
            }
            Type parameter = method.getGenericParameterTypes()[0];
            return !(event instanceof GenericEvent) || !(parameter instanceof ParameterizedType)
                    || ((ParameterizedType) parameter).getActualTypeArguments()[0] == ((GenericEvent<?>) event).getGenericType();
        }
    }
}
