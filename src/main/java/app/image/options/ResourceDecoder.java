package app.image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.Resource;

import java.io.IOException;

/**
 * An interface for decoding a resource from some source data.
 *
 * 어떤 소스에서 리소스로 데이터를 쓰기 위한 인터페이스입니다.
 *
 * @param <T> The type of data that will be decoded.
 * @param <Z> The type of resource that will be decoded.
 */
@SuppressWarnings("WeakerAccess")
public interface ResourceDecoder<T, Z> {
    /**
     * Returns {@code true} if this decoder is capable of decoding the given source, and {@code false} otherwise.
     *
     * 해당 디코딩 리소스가 유효한지 판별합니다.
     *
     * @param source  The data to be decoded.
     * @param options The set of configuration options to apply when decoding.
     */
    @SuppressWarnings("WeakerAccess")
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    /**
     * Decodes the given source into a resource.
     *
     * 리소스를 디코딩하고 그 리소스를 반환합니다.
     *
     * @param source  The data to be decoded.
     * @param width   The target width the resource should be decoded to.
     * @param height  The target height the resource should be decoded to.
     * @param options The set of configuration options to apply when decoding.
     */
    @SuppressWarnings("WeakerAccess")
    @Nullable
    Resource<Z> decode(@NonNull T source,
                               int width,
                               int height,
                               @NonNull Options options) throws IOException;
}
