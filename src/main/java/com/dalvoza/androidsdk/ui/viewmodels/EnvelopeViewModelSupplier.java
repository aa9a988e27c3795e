/*
 * Wraps eight no-argument EnvelopeViewModel completion handlers as NullaryFunction instances. The
 * int code stored at construction picks one, so a single class stands in for each completion
 * callback.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import app.functions.NullaryFunction;

public final class EnvelopeViewModelSupplier implements NullaryFunction {
    public final int type;
    public final EnvelopeViewModel viewModel;

    public EnvelopeViewModelSupplier(EnvelopeViewModel envelopeViewModel, int type) {
        this.type = type;
        this.viewModel = envelopeViewModel;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        EnvelopeViewModel envelopeViewModel = this.viewModel;
        // Codes 0 to 6 map to create, update, sync, delete, cache, download and upload. Code 7 and
        // any other unlisted value, negatives included, fall to onRemoveCompleted. invoke returns
        // whatever the chosen handler returns.
        switch (type) {
            case 0:
                return EnvelopeViewModel.onCreateCompleted(envelopeViewModel);
            case 1:
                return EnvelopeViewModel.onUpdateCompleted(envelopeViewModel);
            case 2:
                return EnvelopeViewModel.onSyncCompleted(envelopeViewModel);
            case 3:
                return EnvelopeViewModel.onDeleteCompleted(envelopeViewModel);
            case 4:
                return EnvelopeViewModel.onCacheCompleted(envelopeViewModel);
            case 5:
                return EnvelopeViewModel.onDownloadCompleted(envelopeViewModel);
            case 6:
                return EnvelopeViewModel.onUploadCompleted(envelopeViewModel);
            default:
                return EnvelopeViewModel.onRemoveCompleted(envelopeViewModel);
        }
    }
}
