// Stand-in for org.simple.eventbus (AndroidEventBus), written from the app's callers.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers each posted event to the registered @Subscriber methods whose tag equals the post's tag
 * (DEFAULT_TAG when none is given) and whose parameter type accepts the event, on the thread their
 * mode names.
 */
public final class EventBus {

    public static final String DEFAULT_TAG = "default_tag";

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService asyncPool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "eventbus-async");
        t.setDaemon(true);
        return t;
    });

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers every @Subscriber method of the object's class and its superclasses, once. */
    public void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) return;
        Set<String> seen = new HashSet<>();
        List<Subscription> found = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c.getName()); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1 || method.isBridge()) continue;
                Class<?> type = method.getParameterTypes()[0];
                // An overriding method and the one it overrides are one subscription.
                if (!seen.add(method.getName() + "(" + type.getName() + ")#" + annotation.tag())) continue;
                method.setAccessible(true);
                found.add(new Subscription(subscriber, method, wrap(type), annotation.tag(), annotation.mode()));
            }
        }
        subscriptions.addAll(found);
    }

    public void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.target == subscriber) subscriptions.remove(s);
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null) return;
        for (final Subscription s : subscriptions) {
            if (!s.tag.equals(tag) || !s.type.isInstance(event)) continue;
            switch (s.mode) {
                case POST:
                    s.invoke(event);
                    break;
                case ASYNC:
                    // Each async event gets its own pool thread, so two can run at once and out of
                    // order, whereas AndroidEventBus runs them one by one on a single background
                    // thread.
                    asyncPool.execute(() -> s.invoke(event));
                    break;
                default:
                    // Skipped if the subscriber unregistered before the main loop got to it.
                    mainHandler.post(() -> {
                        if (subscriptions.contains(s)) s.invoke(event);
                    });
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.target == subscriber) return true;
        }
        return false;
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == char.class) return Character.class;
        if (type == short.class) return Short.class;
        return Byte.class;
    }

    private static final class Subscription {
        /**
         * Held by a strong reference, so a subscriber that never unregisters stays reachable and
         * keeps getting events, whereas AndroidEventBus holds subscribers through a weak
         * reference.
         */
        final Object target;
        final Method method;
        final Class<?> type;
        final String tag;
        final ThreadMode mode;

        Subscription(Object target, Method method, Class<?> type, String tag, ThreadMode mode) {
            this.target = target;
            this.method = method;
            this.type = type;
            this.tag = tag;
            this.mode = mode;
        }

        void invoke(Object event) {
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
