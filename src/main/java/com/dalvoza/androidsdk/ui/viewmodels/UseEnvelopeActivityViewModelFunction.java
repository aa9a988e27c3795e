/*
 * Delivers the outcome of an envelope read to UseEnvelopeActivityViewModel's cached-envelope
 * listener, with an int code choosing success or failure. ViewModelCallback's case 27 and its
 * default branch feed it.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException;

import kotlin.Unit;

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
        // As in getEnvelope's subscribe callbacks, both results go to the view model's cached-envelope
        // listener, and a failed read is reported as code "16".
        switch (type) {
            // Code 0 casts to DSEnvelope and any other code to Throwable. Both branches return
            // Unit.INSTANCE, so only the listener sees the outcome.
            case 0:
                useEnvelopeActivityViewModel.getCachedEnvelopeListener().onComplete((DSEnvelope) obj);
                return Unit.INSTANCE;
            default:
                useEnvelopeActivityViewModel.getCachedEnvelopeListener().onError(new DSEnvelopeException(
                        "16", "Error occurred while fetching the envelope from DB " + ((Throwable) obj).getMessage()));
                return Unit.INSTANCE;
        }
    }
}
