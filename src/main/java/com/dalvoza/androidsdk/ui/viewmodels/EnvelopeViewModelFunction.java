/*
 * Gives thirteen EnvelopeViewModel callbacks one UnaryFunction shape. The int code fixed at
 * construction picks the handler, and invoke casts its argument to the type that handler expects.
 * Codes pair up as success and failure for creation, loading, id lookup, DSEnvelope retrieval,
 * results and cached envelopes, with a lone operation failure at 8. ViewModelCallback's cases 7 to
 * 19 hand values to instances of it.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse;
import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.esign.model.Envelope;

public final class EnvelopeViewModelFunction implements UnaryFunction {
    public final int type;
    public final EnvelopeViewModel viewModel;

    public EnvelopeViewModelFunction(EnvelopeViewModel envelopeViewModel, int type) {
        this.type = type;
        this.viewModel = envelopeViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int type = this.type;
        EnvelopeViewModel envelopeViewModel = this.viewModel;
        // Each cast runs inside invoke, so an argument of the wrong type for the chosen code
        // throws ClassCastException there. Code 12 and any unlisted value reach
        // onCachedEnvelopeFailed.
        switch (type) {
            case 0:
                return EnvelopeViewModel.onEnvelopeCreated(envelopeViewModel, (EnvelopeCreateResponse) obj);
            case 1:
                return EnvelopeViewModel.onEnvelopeCreateFailed(envelopeViewModel, (Throwable) obj);
            case 2:
                return EnvelopeViewModel.onEnvelopeLoaded(envelopeViewModel, (Envelope) obj);
            case 3:
                return EnvelopeViewModel.onEnvelopeLoadFailed(envelopeViewModel, (Throwable) obj);
            case 4:
                return EnvelopeViewModel.onEnvelopeIdReceived(envelopeViewModel, (String) obj);
            case 5:
                return EnvelopeViewModel.onEnvelopeIdFailed(envelopeViewModel, (Throwable) obj);
            case 6:
                return EnvelopeViewModel.onDSEnvelopeReceived(envelopeViewModel, (DSEnvelope) obj);
            case 7:
                return EnvelopeViewModel.onDSEnvelopeFailed(envelopeViewModel, (Throwable) obj);
            // Code 8 has no success partner. It is the only operation-level failure handler here.
            case 8:
                return EnvelopeViewModel.onOperationFailed(envelopeViewModel, (Throwable) obj);
            case 9:
                return EnvelopeViewModel.onResultReceived(envelopeViewModel, (String) obj);
            case 10:
                return EnvelopeViewModel.onResultFailed(envelopeViewModel, (Throwable) obj);
            case 11:
                return EnvelopeViewModel.onCachedEnvelopeReceived(envelopeViewModel, (DSEnvelope) obj);
            default:
                return EnvelopeViewModel.onCachedEnvelopeFailed(envelopeViewModel, (Throwable) obj);
        }
    }
}
