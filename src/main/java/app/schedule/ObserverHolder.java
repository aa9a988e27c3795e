/*
 * Holds one ObserverRunner, created at class initialisation and shared by every caller.
 */
package app.schedule;

import runners.ObserverRunner;

public abstract class ObserverHolder {
    public static final ObserverRunner observer = new ObserverRunner();
}
