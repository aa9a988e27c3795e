package com.dalvoza.androidsdk.pdf.ui.common;

import kotlin.jvm.functions.Function0;

/** Defers the call to {@link CoroutinesAsyncTask#createBackgroundDispatcher()} until it is invoked. */
public final class BackgroundDispatcherSupplier implements Function0 {
    @Override
    public final Object invoke() {
        // Each invoke calls createBackgroundDispatcher again. Nothing is cached between calls.
        return CoroutinesAsyncTask.createBackgroundDispatcher();
    }
}
