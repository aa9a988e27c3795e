/*
 * Presents OnlineSigningActivityViewModel's signing-URL success and failure handlers as a single
 * UnaryFunction. The int code given at construction chooses which one runs. ViewModelCallback's
 * cases 25 and 26 feed it.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.UnaryFunction;

import com.dalvoza.esign.model.ViewUrl;

public final class OnlineSigningActivityViewModelFunction implements UnaryFunction {
    public final int type;
    public final OnlineSigningActivityViewModel viewModel;

    public OnlineSigningActivityViewModelFunction(OnlineSigningActivityViewModel onlineSigningActivityViewModel, int type) {
        this.type = type;
        this.viewModel = onlineSigningActivityViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int type = this.type;
        OnlineSigningActivityViewModel onlineSigningActivityViewModel = this.viewModel;
        // Code 0 casts the argument to ViewUrl and any other code casts it to Throwable, so the
        // code must match the event being delivered.
        switch (type) {
            case 0:
                return OnlineSigningActivityViewModel.onSigningUrlReceived(onlineSigningActivityViewModel, (ViewUrl) obj);
            default:
                return OnlineSigningActivityViewModel.onSigningUrlFailed(onlineSigningActivityViewModel, (Throwable) obj);
        }
    }
}
