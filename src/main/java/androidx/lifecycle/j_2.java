package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Supplies default creation extras and a default ViewModelProvider.Factory.
 */
public interface j_2 {

    CreationExtras getDefaultViewModelCreationExtras();

    ViewModelProvider.Factory getDefaultViewModelProviderFactory();

}
