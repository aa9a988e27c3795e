/*
 * Maps a single input to the result of one of five static handlers spread over EnvelopeRepository,
 * BaseAuthenticationViewModel and a companion object's reportError and reportFailure, keeping no
 * state other than the kind.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.DocuSign;
import com.dalvoza.androidsdk.ui.viewmodels.BaseAuthenticationViewModel;
import com.dalvoza.esign.model.ConsumerDisclosure;

public final class ErrorMappingFunction
        implements UnaryFunction {

    // Selects which callback invoke() forwards to.
    public final int kind;

    public ErrorMappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object throwable) {
        // Despite the parameter name, kind 2 expects a ConsumerDisclosure to save; every other
        // kind casts the input to Throwable, and values above 3 or below 0 report a failure.
        switch (kind) {
            case 0:
                return EnvelopeRepository.onCachedPagesError((Throwable) throwable);
            case 1:
                return BaseAuthenticationViewModel.handleConsumerDisclosureError((Throwable) throwable);
            case 2:
                return BaseAuthenticationViewModel.saveConsumerDisclosure((ConsumerDisclosure) throwable);
            case 3:
                return DocuSign.Companion.reportError((Throwable) throwable);
            default:
                return DocuSign.Companion.reportFailure((Throwable) throwable);
        }
    }

}
