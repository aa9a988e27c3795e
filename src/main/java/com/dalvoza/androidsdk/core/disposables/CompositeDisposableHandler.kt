/*
 * Gathers Rx disposables in one CompositeDisposable so callers can add them, drop one, or dispose
 * all together.
 */
package com.dalvoza.androidsdk.core.disposables

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class CompositeDisposableHandler : IDisposableHandler {
  private val compositeDisposable: CompositeDisposable = CompositeDisposable()

  /**
   * Add disposable to container
   */
  override fun addDisposableToCompositeDisposable(disposable: Disposable) {
    compositeDisposable.add(disposable)
  }

  /**
   * Clear disposables in container
   */
  override fun clearAllDisposables() {
    // clear() disposes every held disposable but keeps the container usable for later adds.
    compositeDisposable.clear()
  }

  /**
   * Remove individual disposable
   */
  override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
    // remove() also disposes the given disposable and returns false if it was not held here.
    return compositeDisposable.remove(disposable)
  }
}
