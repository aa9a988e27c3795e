package com.dalvoza.androidsdk.domain.util

import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import java.util.Comparator

/**
 * Orders recipients by routing order, treating a missing routing order as 1.
 */
class RoutingOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Every element must be a DSEnvelopeRecipient; a null routing order sorts as equal to 1.
        val a = (o1 as DSEnvelopeRecipient).routingOrder ?: 1
        val b = (o2 as DSEnvelopeRecipient).routingOrder ?: 1

        return compareValues(a, b)
    }
}
