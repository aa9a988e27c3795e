/*
 * Defers one recipient-level envelope request. The service, four string arguments and a selector
 * are stored at construction, and invoke passes the four strings unchanged and in the same order
 * to the envelope method the selector names.
 */
package apicall;

import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService;

import app.functions.NullaryFunction;

/**
 * Encapsulate the envelope service call.
 */
public final class EnvelopeCall implements NullaryFunction<Object> {
    public final EnvelopeService service;
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;
    public final String fourthArg;
    public final int selector;

    /**
     * The named parameters map in order onto firstArg through fourthArg, and no value is checked
     * here.
     */
    public EnvelopeCall(
            final EnvelopeService service,
            final String accountId,
            final String envelopeId,
            final String RecipientId,
            final String requestBody,
            final int selector
    ) {
        this.selector = selector;
        this.service = service;
        this.firstArg = accountId;
        this.secondArg = envelopeId;
        this.thirdArg = RecipientId;
        this.fourthArg = requestBody;
    }

    @Override
    public final Object invoke() {
        // 0 asks for the recipient signature, 1 asks for the consumer disclosure, and any other
        // value, such as 2 or -1, asks for the recipient tabs.
        switch(selector) {
            case 0:
                return EnvelopeService.invokeRecipientSignature(
                        service, firstArg, secondArg, thirdArg, fourthArg
                );
            case 1:
                return EnvelopeService.invokeRecipientConsumerDisclosure(
                        service, firstArg, secondArg, thirdArg, fourthArg
                );
            default:
                return EnvelopeService.invokeRecipientTabs(
                        service, firstArg, secondArg, thirdArg, fourthArg
                );
        }
    }
}
