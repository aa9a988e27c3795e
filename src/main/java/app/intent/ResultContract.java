/*
 * Contract that builds an Intent from an input and turns a returned Intent and result code into an
 * output. Its createFilter returns null unless a subclass overrides it.
 */
package app.intent;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public abstract class ResultContract {

    public abstract Intent createIntent(FragmentActivity ctx, Object input);

    public EqualityPredicate createFilter(FragmentActivity ctx, Object input) {
        return null;
    }

    public abstract Object parseResult(Intent intent, int resultCode);

}
