package app.image.options;

import androidx.annotation.NonNull;

import app.callbacks.Resource;

import android.content.Context;

// 그래픽적인 변형을 처리하기 위한 객체 인터페이스
/**
 *
 * <p>Applies the transformation to the given resource and returns the transformed result.
 *
 * <p>The interface extends {@link Key}, so transformations can be told apart by their keys.
 *
 */
public interface Transformation<T> extends Key {

    /**
     * Returns a {@link Resource} containing the transformed resource.
     *
     * 그래픽 변형을 리소스에 적용하고, 적용된 리소스를 다시 반환합니다.
     *
     * @param context  A Context.
     * @param resource The resource to transform.
     * @param outWidth The ideal width of the transformed result.
     * @param outHeight The ideal height of the transformed result.
     */
    @NonNull
    Resource<T> transform(@NonNull Context context,
                                  @NonNull Resource<T> resource,
                                  int outWidth, int outHeight);
}
