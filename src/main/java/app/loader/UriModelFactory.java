/*
 * Fixes the base factory to its Context-and-data-class form, so only build, which yields a
 * UriModelLoader, is usable. All three receiver hooks throw UnsupportedOperationException.
 */
package app.loader;

import android.content.Context;
import android.content.IntentFilter;

public final class UriModelFactory extends ReceiverLoaderFactory {

   public UriModelFactory(Context context, Class dataClass) {
      super(context, dataClass);
   }

   // The receiver hooks are not supported by this factory
   @Override
   public IntentFilter createFilter() {
      throw new UnsupportedOperationException();
   }

   @Override
   public void handleEvent() {
      throw new UnsupportedOperationException();
   }

   @Override
   public int getFlags() {
      throw new UnsupportedOperationException();
   }
}
