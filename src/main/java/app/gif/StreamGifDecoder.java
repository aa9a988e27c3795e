/*
 * Decodes GIF input streams by reading all their bytes into memory and handing them, wrapped in a
 * ByteBuffer, to a ByteBufferGifDecoder. handles decides whether to accept a stream from the
 * disableAnimation option and a header check that uses the parser list and array pool; decode then
 * does the full read and delegates.
 */
package app.gif;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import app.image.options.Options;
import app.image.options.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes gif data from an InputStream by reading it into memory and passing it to the
 * byte buffer gif decoder.
 */
public final class StreamGifDecoder implements ResourceDecoder {

  public final ArrayList parsers;
  public final ByteBufferGifDecoder decoder;
  public final ArrayPool arrayPool;

  public StreamGifDecoder(ArrayList parsers, ByteBufferGifDecoder decoder, ArrayPool arrayPool) {
    this.parsers = parsers;
    this.decoder = decoder;
    this.arrayPool = arrayPool;
  }

  @Override
  public boolean handles(@NonNull Object source, @NonNull Options options)
      throws IOException {
    InputStream is = (InputStream) source;
    // The option is checked first, so when animation is disabled the stream header is not read at
    // all.
    return !options.get(GifOptions.disableAnimation)
          && ImageHeaderParserUtils.getType(parsers, is, arrayPool) == ImageType.GIF;
  }

  @Override
  public Resource decode(@NonNull Object source, int width, int height, @NonNull Options options) {
    InputStream is = (InputStream) source;

    byte[] data = inputStreamToBytes(is);
    // A read failure makes the helper return null, which decode passes on instead of throwing.
    if (data == null) {
      return null;
    }
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    return decoder.decode(byteBuffer, width, height, options);
  }

  /**
   * Reads in 16384-byte chunks until read returns -1; only the first nRead bytes of each chunk are
   * copied, since a read can fill the chunk only partly.
   */
  private static byte[] inputStreamToBytes(InputStream is) {
    final int bufferSize = 16384;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
    try {
      int nRead;
      byte[] data = new byte[bufferSize];
      while ((nRead = is.read(data)) != -1) {
        buffer.write(data, 0, nRead);
      }
      buffer.flush();
    } catch (IOException e) {
      Log.isLoggable("StreamGifDecoder", Log.WARN);
      return null;
    }
    return buffer.toByteArray();
  }
}
