/*
 * Acts as one general callback object for several view models. accept forwards a value to a static
 * helper, apply returns a helper's result, and execute reads client metrics from a
 * ClientHealthMetricsStore. The int code and untyped target are fixed at construction, and each
 * method casts the target to the type its code needs. A code given to the wrong method, or paired
 * with the wrong target, therefore throws ClassCastException.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import com.dalvoza.androidsdk.delegates.AuthenticationDelegateCallback;
import com.dalvoza.androidsdk.delegates.DelegateCallbackDispatcher;
import com.dalvoza.androidsdk.delegates.TemplateCallbackDispatcher;
import com.dalvoza.androidsdk.domain.db.repository.ErrorMappingFunction;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import app.functional.ActionEvent;
import app.functional.ConsumerBase;

public final class ViewModelCallback implements ConsumerBase, ActionEvent, SynchronizationGuard.CriticalSection {
    /**
     * Selects the branch in accept and apply. execute ignores it.
     */
    public final int type;
    /**
     * Held as Object because its real type depends on the code: a result function, a delegate or
     * template dispatcher, an error mapping function, or a metrics store.
     */
    public final Object target;

    public ViewModelCallback(int type, Object obj) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public void accept(Object obj) {
        int type = this.type;
        Object target = this.target;
        // Codes 0, 3 and 22 have no case here. apply names 0 and 3 and sends every other code, 22
        // included, to applyLoginCallback.
        switch (type) {
            case 1:
                BaseAuthenticationViewModel.acceptResultHandler((AuthenticationResultHandler) target, obj);
                return;
            case 2:
                BaseAuthenticationViewModel.acceptDelegateCallback((AuthenticationDelegateCallback) target, obj);
                return;
            case 4:
                BaseAuthenticationViewModel.acceptErrorMapping((ErrorMappingFunction) target, obj);
                return;
            case 5:
                ConfirmSignerViewModel.invokeSecondCallback((ConfirmSignerFunction) target, obj);
                return;
            case 6:
                ConfirmSignerViewModel.invokeFirstCallback((ConfirmSignerFunction) target, obj);
                return;
            // Codes 7 to 19 pass values into EnvelopeViewModelFunction targets as success and
            // error pairs, with 15 as a lone operation error. Code 20 instead expects a
            // DelegateCallbackDispatcher.
            case 7:
                EnvelopeViewModel.invokeCreateCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 8:
                EnvelopeViewModel.invokeCreateErrorCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 9:
                EnvelopeViewModel.invokeEnvelopeCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 10:
                EnvelopeViewModel.invokeEnvelopeErrorCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 11:
                EnvelopeViewModel.invokeEnvelopeIdCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 12:
                EnvelopeViewModel.invokeEnvelopeIdErrorCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 13:
                EnvelopeViewModel.invokeDSEnvelopeCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 14:
                EnvelopeViewModel.invokeDSEnvelopeErrorCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 15:
                EnvelopeViewModel.invokeOperationErrorCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 16:
                EnvelopeViewModel.invokeResultCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 17:
                EnvelopeViewModel.invokeResultErrorCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 18:
                EnvelopeViewModel.invokeCachedEnvelopeCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 19:
                EnvelopeViewModel.invokeCachedEnvelopeErrorCallback((EnvelopeViewModelFunction) target, obj);
                return;
            case 20:
                EnvelopeViewModel.invokeDelegateCallback((DelegateCallbackDispatcher) target, obj);
                return;
            // Codes 21 and 24 both take a LoginActivityViewModelFunction, while 23 takes a
            // TemplateCallbackDispatcher.
            case 21:
                LoginActivityViewModel.invokeLoginCallback((LoginActivityViewModelFunction) target, obj);
                return;
            case 23:
                LoginActivityViewModel.invokeTemplateCallback((TemplateCallbackDispatcher) target, obj);
                return;
            case 24:
                LoginActivityViewModel.invokeTokenCallback((LoginActivityViewModelFunction) target, obj);
                return;
            case 25:
                OnlineSigningActivityViewModel.invokeSigningUrlCallback((OnlineSigningActivityViewModelFunction) target, obj);
                return;
            case 26:
                OnlineSigningActivityViewModel.invokeSigningUrlErrorCallback((OnlineSigningActivityViewModelFunction) target, obj);
                return;
            case 27:
                UseEnvelopeActivityViewModel.invokeEnvelopeCallback((UseEnvelopeActivityViewModelFunction) target, obj);
                return;
            // Code 28 and any unlisted value land here. An unexpected code throws
            // ClassCastException unless the target is a UseEnvelopeActivityViewModelFunction.
            default:
                UseEnvelopeActivityViewModel.invokeEnvelopeErrorCallback((UseEnvelopeActivityViewModelFunction) target, obj);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        int type = this.type;
        Object target = this.target;
        // Only 0 and 3 are named. Every other code is assumed to carry a
        // LoginActivityViewModelFunction target.
        switch (type) {
            case 0:
                return BaseAuthenticationViewModel.applyResultHandler((AuthenticationResultHandler) target, obj);
            case 3:
                return BaseAuthenticationViewModel.applyTemplateCallback((TemplateCallbackDispatcher) target, obj);
            default:
                return LoginActivityViewModel.applyLoginCallback((LoginActivityViewModelFunction) target, obj);
        }
    }

    /**
     * Runs as a SynchronizationGuard critical section and returns the metrics the store loads.
     * Whatever the code, the target must be a ClientHealthMetricsStore.
     */
    @Override
    public Object execute() {
        return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
    }
}
