package app.image.options;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * An interface for writing data to a File.
 *
 * 데이터를 파일로 쓰는 인터페이스입니다.
 *
 * @param <T> The type of the data to write.
 */
public interface FileEncoder<T> {

    /**
     * Writes the given data to the given file and returns true if the write completed
     * successfully.
     *
     * 주어진 파일에 데이터를 작성하고, 성공적으로 작성이 완료되었을 경우 true를 반환합니다.
     *
     * @param data     The data to write.
     * @param file     The file to write the data to.
     * @param options  The set of options to apply when encoding.
     */
    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
