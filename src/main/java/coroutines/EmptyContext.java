/*
 * One shared instance, created once when the class loads.
 */
package coroutines;

public final class EmptyContext implements ContextKey {
    public static final EmptyContext instance;

    static {
        instance = new EmptyContext();
    }

}
