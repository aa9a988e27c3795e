/*
 * Lets a consumer cancel a stream or request n more items.
 */
package app.reactive.subscription;

public interface Subscription
{

    public abstract void cancel();

    public abstract void request(long n);
}
