/*
 * Holds one SubscriberRunner, created at class initialisation and shared by every caller.
 */
package app.schedule;

import runners.SubscriberRunner;

public abstract class SubscriberHolder {
    public static final SubscriberRunner subscriber = new SubscriberRunner();
}
