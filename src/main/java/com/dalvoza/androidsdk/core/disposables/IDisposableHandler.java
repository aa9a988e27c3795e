/*
 * Contract for tracking RxJava disposables in one composite so they can be cleared together.
 */
package com.dalvoza.androidsdk.core.disposables;

import io.reactivex.disposables.Disposable;

public interface IDisposableHandler {
    void clearAllDisposables();

    void addDisposableToCompositeDisposable(Disposable disposable);

    boolean removeDisposableFromCompositeDisposable(Disposable disposable);
}
