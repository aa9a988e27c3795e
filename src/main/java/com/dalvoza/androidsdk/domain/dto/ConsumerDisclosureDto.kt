/*
 * Builds a DSConsumerDisclosure from a database row by copying its enableEsign, companyName and
 * esignAgreement values.
 */
package com.dalvoza.androidsdk.domain.dto

import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure
import com.dalvoza.androidsdk.dsmodels.DSConsumerDisclosure

class ConsumerDisclosureDto {

    fun getDSConsumerDisclosureFromDb(dbConsumerDisclosure: DbConsumerDisclosure): DSConsumerDisclosure = dbConsumerDisclosure.run {
        DSConsumerDisclosure(enableEsign, companyName, esignAgreement)
    }
}
