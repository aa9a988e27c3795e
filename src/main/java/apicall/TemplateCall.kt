/*
 * Stores the arguments of a template or user signature service request and runs it later. invoke
 * picks the target by kind, casts the stored fields and calls a static service function.
 */
package apicall

import app.functions.NullaryFunction
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.rest.service.TemplateService
import com.dalvoza.androidsdk.domain.rest.service.UserSignatureService
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter
import java.io.Serializable
import kotlin.jvm.internal.u_2

class TemplateCall(
    val service: DSMSwaggerClientService,
    val accountId: String,
    val payload: String,
    val entityId: Any,
    val extra: Serializable,
    val other: Serializable,
    kind: Int
) : NullaryFunction<Any> {
    /**
     * Kind 0 calls TemplateService.j with entityId as a DSTemplatesFilter. Any other value calls
     * UserSignatureService.k with entityId, extra and other as strings, so mismatched arguments
     * throw ClassCastException.
     */
    val kind: Int = kind

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        return when (kind) {
            0 -> TemplateService.j(service as TemplateService, accountId, payload, entityId as DSTemplatesFilter, extra as u_2, other as u_2)
            else -> UserSignatureService.k(service as UserSignatureService, accountId, payload, entityId as String, extra as String, other as String)
        }
    }
}
