/*
 * Adapts two BaseAuthenticationViewModel result handlers to the UnaryFunction interface. The view
 * model and user are bound at construction, and an int code chooses the handler. ViewModelCallback
 * wraps instances of it in both its accept and apply paths.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.dsmodels.DSUser;
import com.dalvoza.esign.model.AccountSettingsInformation;
import com.dalvoza.esign.model.UserSignaturesInformation;

public final class AuthenticationResultHandler implements UnaryFunction {
    public final int type;
    public final BaseAuthenticationViewModel viewModel;
    public final DSUser user;

    public AuthenticationResultHandler(
            BaseAuthenticationViewModel baseAuthenticationViewModel, DSUser dSUser, int type) {
        this.type = type;
        this.viewModel = baseAuthenticationViewModel;
        this.user = dSUser;
    }

    @Override
    public final Object invoke(Object obj) {
        int type = this.type;
        DSUser dSUser = this.user;
        BaseAuthenticationViewModel baseAuthenticationViewModel = this.viewModel;
        // Code 0 treats the argument as UserSignaturesInformation and any other code as
        // AccountSettingsInformation. A mismatched argument throws ClassCastException here.
        switch (type) {
            case 0:
                return BaseAuthenticationViewModel.onUserSignaturesReceived(
                        baseAuthenticationViewModel, dSUser, (UserSignaturesInformation) obj
                );
            default:
                return BaseAuthenticationViewModel.onAccountSettingsReceived(
                        baseAuthenticationViewModel, dSUser, (AccountSettingsInformation) obj
                );
        }
    }
}
