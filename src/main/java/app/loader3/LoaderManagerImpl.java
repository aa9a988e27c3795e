/*
 * A loader manager tied to one owner. Its loader table lives in a LoaderViewModel taken from the
 * owner's ViewModelStore, so the table lasts as long as that store keeps the view model. toString
 * gives a short identity string, and dump writes a loader listing with a prefix.
 */
package app.loader3;

import androidx.lifecycle.ViewModelProvider;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.LifecycleOwner;

import java.io.PrintWriter;

import collection.IntKeyedArray;

public final class LoaderManagerImpl extends LoaderManagerFactory {
    public final Object owner;
    public final LoaderViewModel viewModel;

    public LoaderManagerImpl(LifecycleOwner owner, ViewModelStore store) {
        this.owner = owner;
        // ViewModelProvider returns the LoaderViewModel already held in this store, or builds one
        // with FACTORY, so every manager created over the same store shares one table.
        this.viewModel = (LoaderViewModel) new ViewModelProvider(store, LoaderViewModel.FACTORY).get(LoaderViewModel.class);
    }

    public final void dump(String str, PrintWriter printWriter) {
        IntKeyedArray loaders = this.viewModel.loaders;
        if (loaders.size > 0) {
            printWriter.print(str);
            printWriter.println("Loaders:");
            if (loaders.size > 0) {
                // A non-null entry can never be cast to a loader
                if (loaders.values[0] != null) {
                    throw new ClassCastException();
                }
                printWriter.print(str);
                printWriter.print("  #");
                printWriter.print(loaders.keys[0]);
                printWriter.print(": ");
                throw null;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        // Hex identity hashes tell apart instances of the same class, giving for example
        // LoaderManager{1a2b3c in MainActivity{4d5e6f}}.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        Object obj = this.owner;
        String simpleName = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the full name is cut after its last dot
        // (character 46); for example, "app.ui.Main$1" becomes "Main$1".
        if (simpleName.length() <= 0) {
            simpleName = obj.getClass().getName();
            int lastIndexOf = simpleName.lastIndexOf(46);
            if (lastIndexOf > 0) {
                simpleName = simpleName.substring(lastIndexOf + 1);
            }
        }
        sb.append(simpleName);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(obj)));
        sb.append("}}");
        return sb.toString();
    }
}
