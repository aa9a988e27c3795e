package app.image.options;

import androidx.annotation.NonNull;

/**
 * A {@link FileEncoder} that also reports its encode strategy.
 *
 */
public interface StrategyEncoder<T> extends FileEncoder<T> {

    /**
     * 인코딩 전략을 반환합니다.
     *
     * @param options The set of options to apply when encoding.
     */
    int getEncodeStrategy(@NonNull Options options);
}
