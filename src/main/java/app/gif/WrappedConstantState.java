/*
 * Drawable constant state with two behaviours chosen by kind. With kind 0, state is a FrameLoader:
 * newDrawable builds a GifDrawable sharing this state, and getChangingConfigurations is 0. With
 * another kind, state is itself a Drawable.ConstantState. Its new drawables are wrapped in a
 * DelegatingDrawable whose delegate callback is installed, and changing configurations are read
 * from it. canApplyTheme and the themed newDrawable delegate only for kind 1. Every other kind,
 * including 0, falls back to the framework defaults.
 */
package app.gif;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.graphics.DelegatingDrawable;

public final class WrappedConstantState extends Drawable.ConstantState {

    public final int kind;
    public final Object state;

    public WrappedConstantState(int kind, Object state) {
        super();
        this.kind = kind;
        this.state = state;
    }

    @Override
    public boolean canApplyTheme() {
        switch (kind) {
            case 1 :
                // Only kind 1 asks the wrapped state; kind 0 and any other value use the base
                // answer.
                return ((Drawable.ConstantState) state).canApplyTheme();
            default :
                return super.canApplyTheme();
        }
    }

    @Override
    public final int getChangingConfigurations() {
        switch (kind) {
            case 0 :
                return 0;
            default :
                return ((Drawable.ConstantState) state).getChangingConfigurations();
        }
    }

    @Override
    public final Drawable newDrawable() {
        switch (kind) {
            case 0 :
                // Each call makes a new GifDrawable over this same state, so all copies share one
                // FrameLoader.
                return new GifDrawable(this);
            default :
                DelegatingDrawable drawable = new DelegatingDrawable(null, 0);
                drawable.delegate = ((Drawable.ConstantState) state).newDrawable();
                // Without this callback the delegate's invalidation and scheduling requests would
                // not reach the wrapping drawable.
                drawable.delegate.setCallback(drawable.delegateCallback);

                return drawable;
        }
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        switch (kind) {
            case 0 :
                return new GifDrawable(this);
            default :
                DelegatingDrawable drawable = new DelegatingDrawable(null, 0);
                drawable.delegate = ((Drawable.ConstantState) state).newDrawable(res);
                drawable.delegate.setCallback(drawable.delegateCallback);

                return drawable;
        }
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme) {
        switch (kind) {
            case 1 :

                DelegatingDrawable drawable = new DelegatingDrawable(null, 0);
                drawable.delegate = ((Drawable.ConstantState) state).newDrawable(res, theme);
                drawable.delegate.setCallback(drawable.delegateCallback);

                return drawable;
            default :
                // The framework default ignores the theme and calls newDrawable(res), so kind 0
                // still yields a GifDrawable here.
                return super.newDrawable(res, theme);
        }
    }
}
