/*
 * Defers one of several document, template, account-settings or user-signature requests behind a
 * single NullaryFunction. Both constructors fill the same three slots. The last slot, thirdArg,
 * holds a parameter map from the first constructor or a request value from the second. invoke
 * casts the service and thirdArg to whatever the selected static call expects, so the constructor,
 * service type and selector must be chosen together.
 */
package apicall;

import com.dalvoza.androidsdk.core.network.DSMBaseService;
import com.dalvoza.androidsdk.core.network.DSMRetrofitService;
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService;
import com.dalvoza.androidsdk.domain.rest.service.AccountService;
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCreateService;
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeDocumentsService;
import com.dalvoza.androidsdk.domain.rest.service.TemplateDocumentsService;
import com.dalvoza.androidsdk.domain.rest.service.UserSignatureService;
import com.dalvoza.esign.model.AccountSettingsInformation;

import java.util.Map;

import app.functions.NullaryFunction;

/**
 * Encapsulate the document service call.
 */
public final class ServiceDocumentCall implements NullaryFunction<Object> {
    /**
     * Typed broadly because it can come from either a DSMRetrofitService or a
     * DSMSwaggerClientService constructor; invoke casts it to the concrete service.
     */
    public final DSMBaseService service;
    public final String firstArg;
    public final String secondArg;
    public final Object thirdArg;
    public final int selector;

    public ServiceDocumentCall(
            final DSMRetrofitService service,
            final Map params,
            final String accountId,
            final String documentId,
            final int selector
    ) {
        this.selector = selector;
        this.service = service;
        this.firstArg = accountId;
        this.secondArg = documentId;
        this.thirdArg = params;
    }

    public ServiceDocumentCall(
            final DSMSwaggerClientService service,
            final String accountId,
            final String userSignatureId,
            final Object requestBody,
            final int selector
    ) {
        this.selector = selector;
        this.service = service;
        this.firstArg = accountId;
        this.secondArg = userSignatureId;
        this.thirdArg = requestBody;
    }

    @Override
    public final Object invoke() {
        // Selectors 1 to 3 cast thirdArg to Map and pass it before the ids, which fits the
        // map-taking constructor. 0 and any other value cast it to AccountSettingsInformation or
        // String and pass it last, which fits the Object-taking constructor. A mismatched non-null
        // value fails with ClassCastException only when invoke runs.
        switch(selector) {
            case 0:
                return AccountService.putAccountSettingsCall(
                        (AccountService) service,
                        firstArg,
                        secondArg,
                        (AccountSettingsInformation) thirdArg
                );
            case 1:
                return EnvelopeCreateService.createEnvelopeFromTemplateCall(
                        (EnvelopeCreateService) service,
                        (Map) thirdArg,
                        firstArg,
                        secondArg
                );
            case 2:
                return EnvelopeDocumentsService.invokeEnvelopeCombinedDocument(
                        (EnvelopeDocumentsService) service,
                        (Map) thirdArg,
                        firstArg,
                        secondArg
                );
            case 3:
                return TemplateDocumentsService.callTemplateCombinedDocument(
                        (TemplateDocumentsService) service,
                        (Map) thirdArg,
                        firstArg,
                        secondArg
                );
            // Any selector above 3 or below 0 lists user signatures.
            default:
                return UserSignatureService.callUserSignatures(
                        (UserSignatureService) service,
                        firstArg,
                        secondArg,
                        (String) thirdArg
                );
        }
    }
}
