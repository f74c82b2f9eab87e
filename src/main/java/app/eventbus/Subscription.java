/*
 * Pairs a subscriber object with one of its subscriber methods, and is active from construction.
 * Two pairs are equal only when they hold the very same subscriber instance and equal methods, so
 * a pair can be found in hash-based collections.
 */
package app.eventbus;

final class Subscription {
    final Object subscriber;
    final SubscriberMethod subscriberMethod;
    volatile boolean active; // 刷新每一个线程变量

    Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            return subscriber == otherSubscription.subscriber
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the subscriber's own hashCode while equals compares it by identity; equal pairs
        // share one instance, so their hashes still match.
        return subscriber.hashCode() + subscriberMethod.method.hashCode();
    }
}
