package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.dsmodels.DSEnvelope;

/**
 * Type 0 expects a DSEnvelope on success. Any other type treats the argument as a Throwable for
 * the failure path.
 */
public final class UseEnvelopeActivityViewModelFunction implements UnaryFunction {
    public final int type;
    public final UseEnvelopeActivityViewModel viewModel;

    public UseEnvelopeActivityViewModelFunction(UseEnvelopeActivityViewModel useEnvelopeActivityViewModel, int type) {
        this.type = type;
        this.viewModel = useEnvelopeActivityViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int type = this.type;
        UseEnvelopeActivityViewModel useEnvelopeActivityViewModel = this.viewModel;
        switch (type) {
            case 0:
                return UseEnvelopeActivityViewModel.onEnvelopeReceived(useEnvelopeActivityViewModel, (DSEnvelope) obj);
            default:
                return UseEnvelopeActivityViewModel.onEnvelopeFailed(useEnvelopeActivityViewModel, (Throwable) obj);
        }
    }
}
