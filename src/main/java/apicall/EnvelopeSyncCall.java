/*
 * Defers an envelope create or update request. The constructor used fixes the selector, so each
 * instance can make just one of the two calls. invoke casts the shared envelope field back to the
 * type that constructor stored. count, params and firstArg reach both calls in the same positions.
 */
package apicall;

import com.dalvoza.androidsdk.domain.rest.service.EnvelopeSyncService;
import com.dalvoza.androidsdk.dsmodels.DSEnvelope;

import java.util.ArrayList;
import java.util.Map;

import app.functions.NullaryFunction;

/**
 * Encapsulate the envelope sync service call.
 */
public final class EnvelopeSyncCall implements NullaryFunction<Object> {
    public final EnvelopeSyncService service;
    /**
     * Holds the status for an update or the document id for a create.
     */
    public final String secondArg;
    public final int count;
    public final ArrayList list;
    public final Map params;
    /**
     * Holds either a DSEnvelope from the update constructor or an ArrayList body from the create
     * constructor; selector tells invoke which cast is valid.
     */
    public final Object envelope;
    public final String firstArg;

    public final int selector;

    public EnvelopeSyncCall(
            final EnvelopeSyncService service,
            final int calls,
            final Map params,
            final String accountId,
            final DSEnvelope envelope,
            final String status,
            final ArrayList recipients
    ) {
        // Selector 1 makes invoke take the default branch and update the envelope.
        this.selector = 1;
        this.service = service;
        this.count = calls;
        this.params = params;
        this.firstArg = accountId;
        this.envelope = envelope;
        this.secondArg = status;
        this.list = recipients;
    }

    public EnvelopeSyncCall(
            final EnvelopeSyncService service,
            final int calls,
            final Map params,
            final String accountId,
            final String documentId,
            final ArrayList list,
            final ArrayList body
    ) {
        // Selector 0 makes invoke create an envelope, passing the document id and both lists.
        this.selector = 0;
        this.service = service;
        this.count = calls;
        this.params = params;
        this.firstArg = accountId;
        this.secondArg = documentId;
        this.list = list;
        this.envelope = body;
    }

    @Override
    public final Object invoke() {
        switch(selector) {
            case 0:
                return EnvelopeSyncService.createEnvelopeCall(
                        service,
                        count,
                        params,
                        firstArg,
                        secondArg,
                        list,
                        (ArrayList) envelope
                );
            default:
                return EnvelopeSyncService.updateEnvelopeCall(
                        service,
                        count,
                        params,
                        firstArg,
                        (DSEnvelope) envelope,
                        secondArg,
                        list
                );
        }
    }
}
