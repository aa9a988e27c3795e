/*
 * Binds a LoginActivityViewModel to one of three token handlers, chosen by an int code, and
 * presents them as a UnaryFunction. ViewModelCallback feeds it from both its accept and apply
 * paths.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.domain.rest.model.AuthToken;

public final class LoginActivityViewModelFunction implements UnaryFunction {
    public final int type;
    public final LoginActivityViewModel viewModel;

    public LoginActivityViewModelFunction(LoginActivityViewModel loginActivityViewModel, int type) {
        this.type = type;
        this.viewModel = loginActivityViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int type = this.type;
        LoginActivityViewModel loginActivityViewModel = this.viewModel;
        // Codes 0 and 1 both expect an AuthToken and differ only in the handler reached. Any other
        // code expects a Throwable.
        switch (type) {
            case 0:
                return LoginActivityViewModel.onAuthTokenReceived(loginActivityViewModel, (AuthToken) obj);
            case 1:
                return LoginActivityViewModel.onAuthTokenRefreshed(loginActivityViewModel, (AuthToken) obj);
            default:
                return LoginActivityViewModel.onAuthTokenFailed(loginActivityViewModel, (Throwable) obj);
        }
    }
}
