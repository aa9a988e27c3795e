/*
 * Holds one ClockRunner, created at class initialisation and shared by every caller.
 */
package app.schedule;

import runners.ClockRunner;

public abstract class ClockHolder {
    public static final ClockRunner clock = new ClockRunner();
}
