package com.fenmelix.meipo.rxbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;

/**
 * Event bus keyed by int codes. post(code, event) hands the event, on the scheduler given to
 * config, to every method of every registered object that is annotated with that code and whose
 * parameter type accepts the event; one code may carry several payload types, each with its own
 * method. config must run before the first post.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    /**
     * volatile so values set by config on one thread are seen by post on another.
     */
    private static volatile Scheduler mainScheduler;
    private static volatile Consumer<String> logger;

    /**
     * Registered objects, compared by identity, with their annotated methods.
     */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    /**
     * @param scheduler the main-thread scheduler events are delivered on
     * @param log       told of every delivery, or null
     */
    public static void config(Scheduler scheduler, Consumer<String> log) {
        mainScheduler = scheduler;
        logger = log;
    }

    /**
     * An object without annotated methods is accepted and simply receives nothing.
     */
    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so an annotated
        // non-public method is never found.
        for (Method method : subscriber.getClass().getMethods()) {
            // Annotated methods with any other parameter count are skipped without notice.
            if (method.isAnnotationPresent(RxSubscribe.class) && method.getParameterTypes().length == 1) {
                // Lets invoke reach a public method declared in a non-public class.
                method.setAccessible(true);
                methods.add(method);
            }
        }
        synchronized (subscribers) {
            // Registering the same object again replaces its list, so it is never called twice per
            // event. Equal but distinct objects are kept separately.
            subscribers.put(subscriber, methods);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    /**
     * May be called from any thread. The receivers are those registered when the event is
     * delivered, so an object unregistered in between gets nothing.
     */
    public void post(final int code, final Object event) {
        // Throws NullPointerException if config has not run.
        mainScheduler.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                deliver(code, event);
            }
        });
    }

    private void deliver(int code, Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (subscribers) {
            // Snapshot taken under the lock so handlers may register or unregister without
            // breaking this loop. An object unregistered by an earlier handler in the same
            // delivery still gets this event.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> target : targets) {
            for (Method method : target.getValue()) {
                if (method.getAnnotation(RxSubscribe.class).code() == code
                        && accepts(method.getParameterTypes()[0], event)) {
                    invoke(target.getKey(), method, event);
                }
            }
        }
    }

    private static boolean accepts(Class<?> type, Object event) {
        // int parameters take Integer events.
        return type == int.class ? event instanceof Integer : type.isInstance(event);
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            if (logger != null) logger.accept(method + " <- " + event);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A handler's exception escapes on the scheduler thread and stops delivery to the
            // remaining receivers. A checked cause is wrapped.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
