/*
 * Groups a notary host's name, email, recipient ids, user id and role name, all optional, with a
 * RecipientStatus that has no default and must always be supplied.
 */
package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.util.RecipientStatus

data class NotaryHost(
        var notaryHostName: String? = null,
        var notaryHostEmail: String? = null,
        var notaryHostRecipientId: Long? = null,
        var notaryHostRecipientIdGuid: String? = null,
        var notaryHostUserId: String? = null,
        var notaryHostRoleName: String? = null,
        var notaryHostStatus: RecipientStatus
)
