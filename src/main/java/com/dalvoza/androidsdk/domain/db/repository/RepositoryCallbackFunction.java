/*
 * Wraps a SingleEmitter so one class can serve as the success or error function for many
 * repository queries: the kind picks a static handler in EnvelopeRepository, TemplateRepository,
 * TelemetryRepository or TelemetryWorker, and that handler receives the emitter with the typed
 * input. Whatever the handler returns is returned from invoke() as is.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import app.functions.UnaryFunction;

import io.reactivex.SingleEmitter;

import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent;
import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository;
import com.dalvoza.androidsdk.core.telemetry.workers.TelemetryWorker;
import com.dalvoza.androidsdk.domain.db.models.DbTemplate;
import com.dalvoza.esign.model.UserSignature;

import java.util.List;

import okhttp3.ResponseBody;

public final class RepositoryCallbackFunction
        implements UnaryFunction {

    // Selects which repository callback invoke() forwards to.
    public final int kind;
    /**
     * Emitter handed to every handler along with the input; this class never uses it itself.
     */
    public final SingleEmitter callback;

    public RepositoryCallbackFunction(SingleEmitter callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object result) {
        // The input type depends on kind: 0, 3 and 9 take a ResponseBody, 2, 12, 18 and 21 a List,
        // 5 a UserSignature, 14 a DbTemplate and 17 a DbTelemetryEvent; the rest take a Throwable.
        // A wrong type throws ClassCastException before any handler runs.
        switch (kind) {
            case 0:
                return EnvelopeRepository.parseEnvelopeSyncResponse(callback, (ResponseBody) result);
            case 1:
                return EnvelopeRepository.onSyncEnvelopeError(callback, (Throwable) result);
            case 2:
                return EnvelopeRepository.emitEnvelopeList(callback, (List) result);
            case 3:
                return EnvelopeRepository.parseDocumentResponse(callback, (ResponseBody) result);
            case 4:
                return EnvelopeRepository.onEnvelopeFetchError(callback, (Throwable) result);
            case 5:
                return EnvelopeRepository.applyUserSignature(callback, (UserSignature) result);
            case 6:
                return EnvelopeRepository.onSignatureError(callback, (Throwable) result);
            case 7:
                return EnvelopeRepository.onTemplateError(callback, (Throwable) result);
            case 8:
                return EnvelopeRepository.onRecipientTabsError(callback, (Throwable) result);
            case 9:
                return EnvelopeRepository.parseLocalEnvelopeResponse(callback, (ResponseBody) result);
            // Hex values continue the decimal sequence: 0x0a is 10, so kinds 0 to 11 go to
            // EnvelopeRepository.
            case 0x0a:
                return EnvelopeRepository.onCreateEnvelopeFromLocalEnvelopeError(callback, (Throwable) result);
            case 0x0b:
                return EnvelopeRepository.onCreateEnvelopeError(callback, (Throwable) result);
            case 0x0c:
                // Kinds 12 to 16 (0x0c to 0x10) route to TemplateRepository.
                return TemplateRepository.emitDownloadedTemplates(callback, (List) result);
            case 0x0d:
                return TemplateRepository.onDownloadedTemplatesError(callback, (Throwable) result);
            case 0x0e:
                return TemplateRepository.emitLiteTemplate(callback, (DbTemplate) result);
            case 0x0f:
                return TemplateRepository.onLiteTemplateError(callback, (Throwable) result);
            case 0x10:
                return TemplateRepository.onFullDefinitionsError(callback, (Throwable) result);
            case 0x11:
                // Kinds 17 to 22 (0x11 to 0x16) route to TelemetryRepository; for example 0x12,
                // that is 18, passes a List to mapAllEventsResult.
                return TelemetryRepository.mapEventResult(callback, (DbTelemetryEvent) result);
            case 0x12:
                return TelemetryRepository.mapAllEventsResult(callback, (List) result);
            case 0x13:
                return TelemetryRepository.mapAllEventsError(callback, (Throwable) result);
            case 0x14:
                return TelemetryRepository.mapEventError(callback, (Throwable) result);
            case 0x15:
                return TelemetryRepository.mapBatchEventsResult(callback, (List) result);
            case 0x16:
                return TelemetryRepository.mapBatchEventsError(callback, (Throwable) result);
            case 0x17:
                // Kind 23 handles a send error; 24 and any value outside 0 to 23 fall to the
                // batch-delete error handler.
                return TelemetryWorker.handleSendError(callback, (Throwable) result);
            default:
                return TelemetryWorker.handleBatchDeleteError(callback, (Throwable) result);
        }
    }

}
