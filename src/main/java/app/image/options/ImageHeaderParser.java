package app.image.options;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import app.pool.FieldValidator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An interface for reading information about an image from its header.
 *
 * 이미지의 헤더로부터 정보를 검출하는 인터페이스입니다.
 */
public interface ImageHeaderParser {

  /** Return the type of image header data in the given stream. */
  @NonNull
  ImageType getType(@NonNull InputStream is) throws IOException;

  /** Return the type of image header data in the given buffer. */
  @NonNull
  ImageType getType(@NonNull ByteBuffer byteBuffer) throws IOException;

  /**
   * Returns the orientation read from the given image data.
   *
   * @param is An {@link InputStream} wrapping image data.
   * @param arrayPool Helper passed along while reading the image data.
   */
  int getOrientation(@NonNull InputStream is, @NonNull FieldValidator arrayPool) throws IOException;

  /**
   * Same as the stream overload, but reads the orientation from a ByteBuffer; arrayPool is passed
   * along in the same way.
   */
  int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull FieldValidator arrayPool)
      throws IOException;
}
