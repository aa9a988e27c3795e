/*
 * Builds a LoaderManagerImpl for a lifecycle owner, which must also be a ViewModelStoreOwner or
 * the cast throws ClassCastException.
 */
package app.loader3;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

public abstract class LoaderManagerFactory {
    public static LoaderManagerImpl create(LifecycleOwner owner) {
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
