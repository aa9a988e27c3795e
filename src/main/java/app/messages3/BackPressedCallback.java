package app.messages3;

import androidx.activity.OnBackPressedCallback;

/**
 * While the reply screen shows, Back is swallowed: the reply is left only through Close (which
 * asks first) or after it was sent.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public BackPressedCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
