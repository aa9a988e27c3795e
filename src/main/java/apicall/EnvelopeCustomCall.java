/*
 * Defers an image upload for one envelope recipient. The constructor stores the service, a
 * parameter map, the account, envelope and recipient ids, and a request body. invoke forwards all
 * of them in that order to either the signature-image or the initials-image method.
 */
package apicall;

import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCustomService;

import java.util.Map;

import okhttp3.RequestBody;
import app.functions.NullaryFunction;

/**
 * Encapsulate the envelope service call.
 */
public final class EnvelopeCustomCall implements NullaryFunction<Object> {
    public final EnvelopeCustomService service;
    public final Map params;
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;
    /**
     * The request body is passed through unchanged as the last argument.
     */
    public final RequestBody body;
    public final int selector;

    public EnvelopeCustomCall(
            final EnvelopeCustomService service,
            final Map params,
            final String accountId,
            final String envelopeId,
            final String recipientId,
            final RequestBody body,
            final int selector
    ) {
        this.selector = selector;
        this.service = service;
        this.params = params;
        this.firstArg = accountId;
        this.secondArg = envelopeId;
        this.thirdArg = recipientId;
        this.body = body;
    }

    @Override
    public final Object invoke() {
        // Only selector 0 sets the signature image; every other value, such as 1 or -1, sets the
        // initials image with the same arguments.
        switch(selector) {
            case 0:
                return EnvelopeCustomService.setRecipientSignatureImageCall(
                        service, params, firstArg, secondArg, thirdArg, body
                );
            default:
                return EnvelopeCustomService.setRecipientInitialsImageCall(
                        service, params, firstArg, secondArg, thirdArg, body
                );
        }
    }
}
