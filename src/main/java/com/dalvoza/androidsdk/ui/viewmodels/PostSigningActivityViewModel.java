package com.dalvoza.androidsdk.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient;

/**
 * Title of the class - Post Signing Activity View Model.
 */
public final class PostSigningActivityViewModel extends ViewModel {

    /**
     * Public mutable fields with no checks. Both stay null until a caller assigns them.
     */
    public DSEnvelope envelope;

    public DSEnvelopeRecipient currentSigner;
}
