/*
 * Packages one service request as a deferred call. A constructor stores the service, account id,
 * entity id and two further arguments. invoke later casts them back to the types that the branch
 * chosen by kind expects, then calls a static service function. The Retrofit and Swagger
 * constructors take kind from the caller. The signing constructor fixes it.
 */
package apicall

import app.functions.NullaryFunction
import com.dalvoza.androidsdk.core.network.DSMBaseService
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeDocumentsService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.rest.service.SigningService
import com.dalvoza.androidsdk.domain.rest.service.TemplateDocumentsService
import com.dalvoza.androidsdk.domain.rest.service.TemplateService
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.esign.model.RecipientViewRequest
import java.io.Serializable
import kotlin.jvm.internal.u_2

class ApiCall: NullaryFunction<Any> {

    /**
     * Selects the branch in invoke. Values outside 0 to 4 fall through to the last branch, which
     * calls TemplateService.k.
     */
    val kind: Int
    val service: DSMBaseService
    val accountId: String
    val payload: Any
    val entityId: String
    /**
     * Holds the item id string for the first two constructors and a RecipientViewRequest for the
     * signing constructor, and invoke casts it back to match.
     */
    val extra: Any

    constructor(
        service: DSMRetrofitService,
        payload: Map<String, Any>,
        accountId: String,
        entityId: String,
        itemId: String,
        kind: Int
    ) {
        this.kind = kind
        this.service = service
        this.payload = payload
        this.accountId = accountId
        this.entityId = entityId
        this.extra = itemId
    }
    constructor(
        service: DSMSwaggerClientService,
        accountId: String,
        entityId: String,
        itemId: String,
        request: Serializable,
        kind: Int
    ) {
        this.kind = kind
        this.service = service
        this.accountId = accountId
        this.entityId = entityId
        this.extra = itemId
        this.payload = request
    }
    /**
     * Fixes kind at 2 so invoke routes to SigningService.j, with user stored as payload and
     * request as extra.
     */
    constructor(
        service: SigningService,
        accountId: String,
        user: DSUser,
        entityId: String,
        request: RecipientViewRequest
    ) {
        kind = 2
        this.service = service
        this.accountId = accountId
        this.payload = user
        this.entityId = entityId
        this.extra = request
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        // The casts must match what the constructor stored: kind 4, for example, needs a
        // TemplateService and a String payload. A mismatch throws ClassCastException when invoke
        // runs, not at construction.
        return when (kind) {
            0 -> EnvelopeDocumentsService.n(service as EnvelopeDocumentsService, payload as Map<String, Any>, accountId, entityId, extra as String)
            1 -> EnvelopeService.k(service as EnvelopeService, accountId, entityId, extra as String, payload as u_2)
            2 -> SigningService.j(service as SigningService, accountId, payload as DSUser, entityId, extra as RecipientViewRequest)
            3 -> TemplateDocumentsService.n(service as TemplateDocumentsService, payload as Map<String, Any>, accountId, entityId, extra as String)
            4 -> TemplateService.l(service as TemplateService, accountId, entityId, extra as String, payload as String)
            else -> TemplateService.k(service as TemplateService, accountId, entityId, extra as String, payload as u_2)
        }
    }

}
