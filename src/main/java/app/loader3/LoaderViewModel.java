/*
 * Holds the loader table, keyed by int, inside a ViewModel so it lives as long as its
 * ViewModelStore keeps it. FACTORY is the factory that LoaderManagerImpl hands to
 * ViewModelProvider.
 */
package app.loader3;

import androidx.emoji2.text.StatelessCallbacks;
import androidx.lifecycle.ViewModel;

import collection.IntKeyedArray;

public class LoaderViewModel extends ViewModel {
    public static final StatelessCallbacks FACTORY = new StatelessCallbacks(23);

    public final IntKeyedArray loaders = new IntKeyedArray();

    @Override
    public final void onCleared() {
        super.onCleared();
        IntKeyedArray loaders = this.loaders;
        int size = loaders.size;
        if (size > 0) {
            // A stored entry can never be cast to a loader, so any entry fails here
            loaders.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = loaders.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        loaders.size = 0;
    }
}
