/*
 * Chains several transformations into one: transform runs them in list order, each taking the
 * previous step's output, and updateDiskCacheKey feeds every step's key into the same digest in
 * that same order. Equality and hash come from the list, so two instances match only when they
 * hold equal transformations in the same order.
 */
package app.image.options;

import androidx.annotation.NonNull;

import app.callbacks.Resource;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A Transformation that applies a list of transformations in order.
 *
 * 여러 변형 리스트를 순차적으로 적용합니다.
 */
public final class MultiTransformation implements Transformation {
    public final List<Transformation> transformations;

    public MultiTransformation(Transformation... transformations) {
        // An empty argument array is rejected, so the loop in transform always runs at least once.
        if (transformations.length == 0) {
            throw new IllegalArgumentException(
                    "MultiTransformation must contain at least one Transformation");
        }

        // Arrays.asList wraps the varargs array as a fixed-size list, so add and remove on this
        // field throw.
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (Transformation transformation : transformations) {
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public Resource transform(@NonNull Context context, @NonNull Resource resource,
                                     int width, int height) {
        Resource previous = resource;

        // 변형 리스트를 순서대로 리소스에 적용해서 최종 변형 반영된 리소스를 반환
        for (Transformation t : transformations) {
            Resource next = t.transform(context, previous, width, height);
            // An intermediate result is recycled once the next step replaces it, but never the
            // caller's input and never when a step returned the same object. With steps A and B,
            // A's output is recycled after B returns a new resource.
            if (previous != null && !previous.equals(resource) && !previous.equals(next)) {
                previous.recycle();
            }
            previous = next;
        }
        return previous;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiTransformation) {
            MultiTransformation other = (MultiTransformation) o;
            return transformations.equals(other.transformations);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return transformations.hashCode();
    }
}
