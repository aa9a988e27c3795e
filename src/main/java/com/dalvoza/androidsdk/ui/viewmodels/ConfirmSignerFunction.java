/*
 * Turns the outcome of reading an envelope into calls on ConfirmSignerViewModel's cached-envelope
 * listener, with an int code choosing the success or failure path. ViewModelCallback's cases 5 and
 * 6 pass results into it.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException;

import kotlin.Unit;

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
        // As in getRecipient's subscribe callbacks, both results go to the view model's cached-envelope
        // listener, and a failed read is reported as code "16".
        switch (type) {
            // Both branches return Unit.INSTANCE, so callers learn the outcome only through the
            // listener.
            case 0:
                confirmSignerViewModel.getCachedEnvelopeListener().onComplete((DSEnvelope) obj);
                return Unit.INSTANCE;
            default:
                // If the throwable has a null message, string concatenation appends the text null.
                confirmSignerViewModel.getCachedEnvelopeListener().onError(new DSEnvelopeException(
                        "16", "Error occurred while fetching the envelope from DB " + ((Throwable) obj).getMessage()));
                return Unit.INSTANCE;
        }
    }
}
