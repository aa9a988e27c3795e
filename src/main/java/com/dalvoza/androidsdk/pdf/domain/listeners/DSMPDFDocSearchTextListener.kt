package com.dalvoza.androidsdk.pdf.domain.listeners

import android.graphics.RectF
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException

/** Result of a text search: the matches on one page, or per page number. */
interface DSMPDFDocSearchTextListener {
    fun onComplete(matches: List<RectF>)
    fun onComplete(matchesByPage: Map<Int, List<RectF>>)
    fun onError(exception: DSMPDFException)
}
