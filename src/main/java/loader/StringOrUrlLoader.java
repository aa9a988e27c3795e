/*
 * Variant 0 treats models as path or Uri strings, and any other variant treats them as URL
 * objects; both end in the wrapped loader's buildLoadData.
 */
package loader;

import android.net.Uri;
import android.text.TextUtils;

import app.image.options.Options;

import java.io.File;
import java.net.URL;

/**
 * Loads strings by parsing them into a Uri and urls by wrapping them, delegating the loading
 * to the given loader.
 */
public final class StringOrUrlLoader implements ModelLoader {

  /**
   * Claims every model; the cast only makes a model of the wrong type fail with
   * ClassCastException.
   */
  @Override
  public final boolean handles(Object val) {
      switch (variant) {
          case 0: val = (String) val;
              break;
          default: val = (URL) val;
              break;
      }
      return true;
  }

  @Override
  public final LoadResult buildLoadData(Object model, int width, int height, Options options) {
      Uri uri;
      ModelLoader modelLoader;
      LoadResult result;
      switch (variant) {
          case 0: String path = (String) model;
              uri = null;
              if (!TextUtils.isEmpty(path)) {
                  if (path.charAt(0) == '/') {
                      uri = Uri.fromFile(new File(path));
                  } else {
                      uri = Uri.parse(path);
                      if (uri.getScheme() == null) {
                          uri = Uri.fromFile(new File(path));
                      }
                  }
              }
              result = null;
              if (uri != null) {
                  modelLoader = loader;
                  // The result stays null when the wrapped loader declines the Uri.
                  if (modelLoader.handles(uri)) {
                      result = modelLoader.buildLoadData(uri, width, height, options);
                  }
              }
              break;
          default:
              URL url = (URL) model;
              modelLoader = loader;
              // URLs are wrapped in UrlModel and delegated without asking handles first.
              result = modelLoader.buildLoadData(new UrlModel(url), width, height, options);
              break;
      }
      return result;
  }

  public final int variant;

  public final ModelLoader loader;

  public StringOrUrlLoader(ModelLoader modelLoader, int v) {
      variant = v;
      loader = modelLoader;
  }
}
