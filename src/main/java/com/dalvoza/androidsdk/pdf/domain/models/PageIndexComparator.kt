package com.dalvoza.androidsdk.pdf.domain.models

/**
 * A custom Comparator implementation for sorting DSMPDFPage objects based on their page index.
 */
class PageIndexComparator : Comparator<DSMPDFPage?> {
    /**
     * Compare method is used to compare two DSMPDFPage objects based on their page index.
     *
     * @param p1 The first DSMPDFPage object to be compared.
     * @param p2 The second DSMPDFPage object to be compared.
     * @return Positive integer if p1's page index is greater, negative if lower, and 0 if equal.
     * @throws NullPointerException If p1 or p2 is null.
     */
    override fun compare(p1: DSMPDFPage?, p2: DSMPDFPage?): Int {
        // Sorts ascending by pageIndex, so indexes 3, 0, 2 become 0, 2, 3. Equal indexes compare
        // as 0 and keep their order under a stable sort.
        return p1!!.pageIndex.compareTo(p2!!.pageIndex)
    }
}
