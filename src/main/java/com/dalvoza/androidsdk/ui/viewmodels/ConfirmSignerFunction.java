package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.dsmodels.DSEnvelope;

/**
 * Type 0 handles a loaded DSEnvelope and any other value handles a Throwable, so the caller must
 * pair the type with the argument it delivers.
 */
public final class ConfirmSignerFunction implements UnaryFunction {
    public final int type;
    public final ConfirmSignerViewModel viewModel;

    public ConfirmSignerFunction(ConfirmSignerViewModel confirmSignerViewModel, int type) {
        this.type = type;
        this.viewModel = confirmSignerViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int type = this.type;
        ConfirmSignerViewModel confirmSignerViewModel = this.viewModel;
        switch (type) {
            case 0:
                return ConfirmSignerViewModel.notifyEnvelopeComplete(confirmSignerViewModel, (DSEnvelope) obj);
            default:
                return ConfirmSignerViewModel.reportFetchError(confirmSignerViewModel, (Throwable) obj);
        }
    }
}
