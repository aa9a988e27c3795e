package androidx.emoji2.text;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.biometric.BiometricUtils;
import app.functional.Action;
import app.functional.ActionEvent;
import app.functional.ConsumerBase;
import app.loader3.LoaderViewModel;
import app.reactive.subscription.Subscription;
import app.util.UnhandledErrorException;

/**
 * App code (shared stateless callbacks) that the build placed in this package; kind picks the role:
 * 13 the GIF decoder factory marker, 16 an empty action, 17 a consumer that ignores its value,
 * 18 a consumer that ignores a long, 19 the identity function, 20 a consumer that reports an error
 * as undeliverable, 21 the same for a subscriber without an error handler, 22 a consumer that
 * requests everything from a Subscription, 23 the factory of {@link LoaderViewModel}.
 */
public final class StatelessCallbacks implements Action, ActionEvent, ConsumerBase, ViewModelProvider.Factory {
    public final int kind;

    public StatelessCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 20:
                BiometricUtils.reportUndeliverable((Throwable) value);
                return;
            case 21:
                BiometricUtils.reportUndeliverable(new UnhandledErrorException("The exception was not handled due to missing onError handler in the subscribe() method call.", (Throwable) value));
                return;
            case 22:
                ((Subscription) value).request(Long.MAX_VALUE);
                return;
            default:
        }
    }

    @Override
    public Object apply(Object value) {
        return value;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return modelClass.cast(new LoaderViewModel());
    }

    @Override
    public String toString() {
        return kind == 19 ? "IdentityFunction" : super.toString();
    }
}
