/*
 * Keeps one process-wide list of subscriptions, each pairing a subscriber object with one of its
 * handler methods found by reflection. Each posted object is handed, on the calling thread, to
 * every active subscription whose handler parameter type accepts it. register and unregister are
 * synchronized with each other, while post reads the copy-on-write list without taking the lock.
 */
package app.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The project's small event bus: registered objects get each posted event in their public
 * {@link Subscribe} methods whose parameter takes it, on the posting thread.
 */
public class EventBus {
    private static volatile EventBus defaultInstance;

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        // getMethods lists public methods, inherited ones included, so a @Subscribe method that is
        // not public is never registered.
        for (Method method : subscriber.getClass().getMethods()) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (method.isAnnotationPresent(Subscribe.class) && parameterTypes.length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                Subscription subscription = new Subscription(subscriber,
                        new SubscriberMethod(method, parameterTypes[0]));
                if (!subscriptions.contains(subscription)) {
                    subscriptions.add(subscription);
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside the loop
        // throws no ConcurrentModificationException.
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                // active is cleared as well, because a post that began earlier is still iterating
                // its own snapshot, and that snapshot holds this subscription.
                subscription.active = false;
                subscriptions.remove(subscription);
            }
        }
    }

    public void post(Object event) {
        // isInstance also matches subtypes, so a handler taking Object gets every event. A
        // handler's exception is rethrown unwrapped, which ends the loop, and later subscriptions
        // miss that event.
        for (Subscription subscription : subscriptions) {
            if (subscription.active
                    && subscription.subscriberMethod.eventType.isInstance(event)) {
                try {
                    subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
