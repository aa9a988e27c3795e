/*
 * Orders DSDocument values by their order field so that document lists can be sorted.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.dsmodels.DSDocument
import java.util.Comparator

internal class DocumentOrderComparator : Comparator<DSDocument> {
    override fun compare(doc1: DSDocument, doc2: DSDocument): Int {
        // compareValues sorts a null order before any non-null one.
        return compareValues(doc1.order, doc2.order)
    }
}
