package com.dalvoza.androidsdk.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus

/**
 * Abstract class encapsulates the livedata associated with ViewModel
 *
 *
 * This is an Abstract class. Hence, it should be extended
 * by concrete implementations
 *
 * @param [T] Any object type
 * @param [W] Throwable type
 */
internal abstract class BaseViewModel<T, W> : ViewModel(), IDisposableHandler {

    /**
     * One handler per view model holds every disposable that subclasses register.
     */
    private val delegate = CompositeDisposableHandler()

    /**
     * Adds a new disposable object to the composite disposable bag
     * @param [disposable] the disposable to add
     */
    override fun addDisposableToCompositeDisposable(disposable: io.reactivex.disposables.Disposable) {
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    /**
     * Clears the composite disposable bag of all disposables
     */
    override fun clearAllDisposables() {
        delegate.clearAllDisposables()
    }

    /**
     * Removes a disposable object from the composite disposable bag
     * @param [disposable] the disposable to remove
     */
    override fun removeDisposableFromCompositeDisposable(disposable: io.reactivex.disposables.Disposable): Boolean {
        return delegate.removeDisposableFromCompositeDisposable(disposable)
    }

    /**
     * VM life cycle event, to clean up.
     * */
    public override fun onCleared() {
        // Disposes everything still registered, so requests started by this view model do not
        // outlive it.
        clearAllDisposables()
    }

    /**
     * Setter for setting a Loading value
     */
    fun setLiveDataWrapperLoading() {
        // Loading carries neither data nor error.
        setLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.LOADING,
                null,
                null
            )
        )
    }

    /**
     * Setter for setting an Exception value
     * @param [throwable] an object of "W" type
     */
    fun setLiveDataWrapperException(throwable: W) {
        // The error state always has null data, and the success state always has a null error, so
        // each wrapper holds at most one of them.
        setLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.ERROR,
                null,
                throwable
            )
        )
    }

    /**
     * Setter for setting a Success value
     * @param [success] an object of "T" type
     */
    fun setLiveDataWrapperSuccessValue(success: T) {
        setLiveDataWrapperValue(
            DSMLiveDataWrapper(
                ResourceStatus.SUCCESS,
                success,
                null
            )
        )
    }

    /**
     * Setter for setting a Success or Failure value via its child class
     * @param [wrapper] an instance of type [DSMLiveDataWrapper]
     */
    abstract fun setLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<out T, out W>)
}
