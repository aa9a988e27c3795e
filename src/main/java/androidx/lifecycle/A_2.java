/*
 * Links one Observer to a LiveData and tracks whether that link is active. c(boolean) flips the
 * active flag and shifts the LiveData's active count c by one. Unless another call is already
 * running the update loop, it calls onActive or onInactive when that count leaves or reaches zero,
 * and on activation it hands itself to the LiveData's c method. Subclasses supply f(), and s
 * starts at -1.
 */
package androidx.lifecycle;

public abstract class A_2 {
    public final Observer e;
    public int s;
    public boolean r;
    public final LiveData t;

    public A_2(LiveData liveData, Observer observer) {
        this.t = liveData;
        this.s = -1;
        this.e = observer;
    }

    public void d() {
    }

    public abstract boolean f();

    public boolean e(LifecycleOwner owner) {
        return false;
    }

    public final void c(boolean r) {
        // An unchanged flag returns early, so one observer never shifts the count twice.
        if (r == this.r) {
            return;
        }

        this.r = r;

        int delta = -1;

        if (this.r) {
            delta = 1;
        }

        LiveData liveData = this.t;

        int previousCount = liveData.c;

        liveData.c = previousCount + delta;

        // The flag d keeps nested calls out of the loop; the next pass of this loop picks up their
        // count changes.
        if (!liveData.d) {
            liveData.d = true;

            // Repeat until the active count no longer changes. A count that rises from 0 calls
            // the LiveData's onActive, and one that falls to 0 calls its onInactive.
            while (true) {
                try {
                    int currentCount = this.t.c;

                    if (previousCount == currentCount) {
                        break;
                    }

                    boolean activate = previousCount == 0 && currentCount > 0;
                    boolean deactivate = previousCount > 0 && currentCount == 0;
                    previousCount = currentCount;

                    if (activate) {
                        this.t.onActive();
                    } else if (deactivate) {
                        this.t.onInactive();
                    }
                }
                catch (Throwable e) {
                    // The guard is cleared before rethrowing, so later calls can still enter the
                    // loop.
                    this.t.d = false;
                    throw e;
                }
            }

            this.t.d = false;
        }

        if (this.r) {
            this.t.c(this);
        }
    }
}
