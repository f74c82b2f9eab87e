package app.eventbus;

import java.lang.reflect.Method;

/**
 * One handler method found on a subscriber class, with the event type it takes.
 */
final class SubscriberMethod {
    final Method method;
    final Class<?> eventType;

    SubscriberMethod(Method method, Class<?> eventType) {
        this.method = method;
        this.eventType = eventType;
    }

    @Override
    public boolean equals(Object other) {
        // Equality uses only the method; eventType is derived from the method's single parameter,
        // so it adds nothing.
        return other instanceof SubscriberMethod && method.equals(((SubscriberMethod) other).method);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals.
        return method.hashCode();
    }
}
