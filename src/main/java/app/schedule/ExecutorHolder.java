/*
 * Holds one ExecutorRunner, created at class initialisation and shared by every caller.
 */
package app.schedule;

public abstract class ExecutorHolder {
    public static final runners.ExecutorRunner executor = new runners.ExecutorRunner();

}
