package app.gif;

import app.image.options.DecodeFormat;
import app.image.options.Option;

/** Options used by gif decoders. */
public abstract class GifOptions {
  /** Preferred configuration for decoded gif frames. */
  public static final Option<DecodeFormat> decodeFormat =
      Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

  /**
   * When true, streams are not decoded as animated gifs.
   *
   * <p>Defaults to false.
   */
  public static final Option<Boolean> disableAnimation =
      Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.FALSE);
}
