package androidx.lifecycle;

import android.os.Handler;

import app.dispatch.CompletionMessage;

public final class H_2 implements LifecycleOwner {

    /**
     * x is the single shared instance, created at class load.
     */
    public static final H_2 x = new H_2();

    public int e;
    public int r;

    public Handler u;

    public boolean s = true;
    public boolean t = true;


    /**
     * getLifecycle always returns this registry, which is created with this object as its owner.
     */
    public final LifecycleRegistry v = new LifecycleRegistry(this);
    public final CompletionMessage w = new CompletionMessage(12, this);


    @Override
    public final Lifecycle getLifecycle() {
        return this.v;
    }

}
