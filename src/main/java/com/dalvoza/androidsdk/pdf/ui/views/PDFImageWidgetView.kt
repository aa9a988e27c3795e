/*
 * An image view for a PDF image field that stores the size set through setRect, so isRectSame can
 * later check whether another rectangle has matching right and bottom edges. Left and top are
 * always stored as 0.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PDFImageWidgetView : AppCompatImageView {
    private var rect: Rect? = null
    private var originalRect = Rect()

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    /**
     * Passes 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    fun isRectSame(rect: Rect): Boolean {
        return rect.right == originalRect.right && rect.bottom == originalRect.bottom
    }

    fun setRect(rect: Rect) {
        val width: Int = rect.right
        val height: Int = rect.bottom
        val paddedRect: Rect = Rect(0, 0, width, height)
        this.rect = paddedRect
        originalRect[0, 0, width] = height
    }
}
