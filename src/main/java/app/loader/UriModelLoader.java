/*
 * Loads Uri models. Each result is keyed by a SourceKey wrapping the Uri. The fetching itself is
 * handed to a UriDataFetcher, which gets both the File and the Uri loaders plus the size, options
 * and data class. Whether a Uri is handled is decided by a separate helper.
 */
package app.loader;

import app.image.options.Options;

import app.keys.SourceKey;

import loader.LoadResult;
import loader.ModelLoader;

import android.content.Context;
import android.net.Uri;

public final class UriModelLoader implements ModelLoader {
   public final Context appContext;
   public final ModelLoader fileLoader;
   public final ModelLoader uriLoader;
   public final Class dataClass;

   public UriModelLoader(Context appContext, ModelLoader fileLoader, ModelLoader uriLoader, Class dataClass) {
      // Holds the application context rather than the one passed in, so the loader does not keep
      // an Activity alive.
      this.appContext = appContext.getApplicationContext();
      this.fileLoader = fileLoader;
      this.uriLoader = uriLoader;
      this.dataClass = dataClass;
   }

   @Override
   public loader.LoadResult buildLoadData(Object model, int width, int height, Options options) {
      Uri uri = (Uri) model;
      SourceKey key = new SourceKey(uri);
      Object shared = UriDataFetcher.SHARED;
      // A new fetcher is built for every request. The width, height and options go to the fetcher
      // and play no part in the key.
      return new loader.LoadResult(key, new UriDataFetcher(this.appContext, this.fileLoader, this.uriLoader, uri, width, height, options, this.dataClass));
   }

   @Override
   public boolean handles(Object model) {
      return com.bumptech.glide.c_2.l((Uri) model);
   }
}
