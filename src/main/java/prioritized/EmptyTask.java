/*
 * Holds an int kind on a Runnable whose run does nothing and whose text is fixed.
 */
package prioritized;

/** A Runnable that does nothing. */
public final class EmptyTask implements Runnable {
    public final int kind;

    public EmptyTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }

    @Override
    public String toString() {
        return "EmptyRunnable";
    }
}
