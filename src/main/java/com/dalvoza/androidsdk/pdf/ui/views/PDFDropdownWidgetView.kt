/*
 * A spinner for a PDF dropdown field that keeps the size from setRect, plus a zoom scale and an
 * optional font. isRectSame then compares another rectangle's right and bottom edges with that
 * stored size.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class PDFDropdownWidgetView : AppCompatSpinner {
    private var rect: Rect? = null
    private var originalRect = Rect()
    var zoomScale = 1f
    var font: Double? = null

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context, null)

    fun isRectSame(rect: Rect): Boolean {
        return rect.right == originalRect.right && rect.bottom == originalRect.bottom
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setRect(rect: Rect, zoomScale: Float) {
        this.zoomScale = zoomScale
        val width: Int = rect.right
        val height: Int = rect.bottom
        this.rect = Rect(0, 0, width, height)
        // Indexed assignment calls Rect.set(0, 0, width, height), so only right and bottom are
        // used; for example, input (10, 20, 110, 70) stores (0, 0, 110, 70).
        originalRect[0, 0, width] = height
    }
}
