/*
 * An editable text box for a PDF text widget that resizes itself as the user types. setRect stores
 * the box size and zoom scale, setTextLayout caps the width and height, and setTextChangeListener
 * installs a watcher. On each edit the watcher measures the text and picks a width from the
 * default rect, newRect, the screen width and fixedWidth, applies it through the given layout
 * params, and rejects further typing when the box cannot grow. It then reports a wider rect to the
 * registered listener, so setRect and setTextWidgetViewListener should run before typing starts.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils

class PDFTextWidgetView : AppCompatEditText {
    var fixedWidth = false
    private var textChangedListener: TextWatcher? = null
    private var pdfTextWidgetViewListener: IPDFTextWidgetViewListener? = null

    /**
     * Only its null-ness is read here: non-null selects the branch that sizes from newDefaultRect
     * and subtracts the text box offset when checking the screen edge.
     */
    var defaultRect: Rect? = null
    /**
     * Set by setRect with its origin moved to 0,0.
     */
    var rect: Rect? = null
    /**
     * Keeps only right and bottom, for isRectSame.
     */
    private val originalRect = Rect()
    /**
     * Scales padding and offset and converts the reported width back through
     * UIUtils.getActualValue.
     */
    private var zoomScale = 1f
    var content = ""

    /**
     * Both rects are read from these fields on every edit, so a later setTextLayout or
     * setTextChangeListener call changes how an already installed watcher sizes the box.
     */
    var newDefaultRect = Rect()
    var newRect = Rect()

    companion object {
        const val DEFAULT_TEXT_BOX_PADDING = 10
        const val TEXT_BOX_OFFSET = 50
    }

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Drops left and top: (20,30,120,80) is stored as (0,0,120,80), so the stored width is
     * rect.right, not rect.width().
     */
    fun setRect(rect: Rect, zoomScale: Float = 1.0f) {
        this.zoomScale = zoomScale
        this.rect = Rect(0, 0, rect.right, rect.bottom)

        // Kotlin indexed assignment, which calls Rect.set(0, 0, rect.right, rect.bottom).
        originalRect[0, 0, rect.right] = rect.bottom
    }

    /**
     * Truncates to Int after scaling by zoomScale.
     */
    fun getDefaultTextBoxPadding(): Int =
        UIUtils().getValueAtCurrentScale(context, DEFAULT_TEXT_BOX_PADDING, zoomScale).toInt()

    fun getTextBoxOffset(): Int =
        UIUtils().getValueAtCurrentScale(context, TEXT_BOX_OFFSET, zoomScale).toInt()

    /**
     * Compares only right and bottom, so rects with different left or top still count as the same.
     */
    fun isRectSame(oldRect: Rect): Boolean =
        oldRect.right == originalRect.right && oldRect.bottom == originalRect.bottom

    fun removeTextChangeListener() {
        textChangedListener?.let {
            removeTextChangedListener(it)
        }
    }

    fun setBorder(
        color: Int,
        strokeWidth: Int,
        cornerRadius: Float,
        @ColorInt backgroundColor: Int
    ) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = cornerRadius
        shape.setColor(backgroundColor)
        shape.setStroke(strokeWidth, color)
        background = shape
    }

    /**
     * The passed layoutParams object is mutated and reassigned to the view on every edit.
     */
    fun setTextChangeListener(
        fixedWidth: Boolean,
        newRect: Rect,
        newDefaultRect: Rect,
        layoutParams: FrameLayout.LayoutParams
    ) {
        this.newDefaultRect = newDefaultRect
        this.newRect = newRect
        // Removes the previous watcher first so that two watchers never resize the same view.
        removeTextChangeListener()
        textChangedListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                content = s.toString()
                // Width in pixels under the current paint, plus scaled padding.
                val requiredTextWidth = paint.measureText(s.toString()).toInt()
                val requiredWidth = requiredTextWidth + getDefaultTextBoxPadding()
                val screenWidth = context.resources.displayMetrics.widthPixels
                val currentNewRect = this@PDFTextWidgetView.newRect
                val currentNewDefaultRect = this@PDFTextWidgetView.newDefaultRect
                if (defaultRect != null) {
                    // Text narrower than the default box keeps the default size: with a default
                    // width of 200, text measuring 150 plus 10 padding gives 160, so the width
                    // stays 200.
                    if (requiredWidth < currentNewDefaultRect.width()) {
                        val defaultWidth = currentNewDefaultRect.width()
                        layoutParams.width = defaultWidth
                        layoutParams.height = currentNewDefaultRect.height()
                        this@PDFTextWidgetView.layoutParams = layoutParams
                        this@PDFTextWidgetView.width = defaultWidth
                        this@PDFTextWidgetView.height = layoutParams.height
                        filters = arrayOf()
                    } else if (currentNewRect.left + requiredWidth - getTextBoxOffset() < screenWidth && !fixedWidth) {
                        layoutParams.width = requiredWidth
                        layoutParams.height = currentNewDefaultRect.height()
                        this@PDFTextWidgetView.layoutParams = layoutParams
                        this@PDFTextWidgetView.width = requiredWidth
                        this@PDFTextWidgetView.height = layoutParams.height
                        filters = arrayOf()
                    } else if (fixedWidth) {
                        layoutParams.width = currentNewRect.width()
                        layoutParams.height = currentNewRect.height()
                        this@PDFTextWidgetView.layoutParams = layoutParams
                        this@PDFTextWidgetView.width = layoutParams.width
                        this@PDFTextWidgetView.height = layoutParams.height
                        // LengthFilter(0) drops any inserted characters, but deletions still pass.
                        filters = arrayOf(InputFilter.LengthFilter(0))
                    }
                } else {
                    // Without a default rect, newRect width is the minimum, while the height still
                    // comes from newDefaultRect.
                    if (requiredWidth < currentNewRect.width()) {
                        val defaultWidth = currentNewRect.width()
                        layoutParams.width = defaultWidth
                        layoutParams.height = currentNewDefaultRect.height()
                        this@PDFTextWidgetView.layoutParams = layoutParams
                        this@PDFTextWidgetView.width = defaultWidth
                        this@PDFTextWidgetView.height = layoutParams.height
                        filters = arrayOf()
                    } else if (currentNewRect.left + requiredWidth < screenWidth && !fixedWidth) {
                        layoutParams.width = requiredWidth
                        layoutParams.height = currentNewDefaultRect.height()
                        this@PDFTextWidgetView.layoutParams = layoutParams
                        this@PDFTextWidgetView.width = requiredWidth
                        this@PDFTextWidgetView.height = layoutParams.height
                        filters = arrayOf()
                    } else if (fixedWidth) {
                        layoutParams.width = currentNewRect.width()
                        layoutParams.height = currentNewDefaultRect.height()
                        this@PDFTextWidgetView.layoutParams = layoutParams
                        this@PDFTextWidgetView.width = layoutParams.width
                        this@PDFTextWidgetView.height = layoutParams.height
                        filters = arrayOf(InputFilter.LengthFilter(0))
                    } else {
                        val right = screenWidth - currentNewRect.left - getTextBoxOffset()
                        layoutParams.width = right
                        layoutParams.height = currentNewDefaultRect.height()
                        this@PDFTextWidgetView.layoutParams = layoutParams
                        this@PDFTextWidgetView.width = right
                        this@PDFTextWidgetView.height = layoutParams.height
                        this@PDFTextWidgetView.maxWidth = right
                        filters = arrayOf(InputFilter.LengthFilter(0))
                    }
                }

                // The listener's defaultRect, which shadows this view's field.
                val defaultRect = pdfTextWidgetViewListener?.defaultRect
                pdfTextWidgetViewListener?.rect?.let {
                    // Only report a new size when the text outgrows the listener's default box
                    if (defaultRect == null || requiredWidth > defaultRect.width()) {
                        // Keeps the listener rect's left, top and bottom, and sets right to left
                        // plus the required width converted by getActualValue at zoomScale.
                        val rect = Rect(
                            it.left,
                            it.top,
                            it.left + UIUtils().getActualValue(
                                context,
                                requiredWidth.toFloat(),
                                zoomScale
                            ),
                            it.bottom
                        )
                        pdfTextWidgetViewListener?.onSizeChanged(rect)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        }

        addTextChangedListener(textChangedListener)
    }

    /**
     * The local maxLines only chooses the width. The view's own maxLines is always set to 1 below.
     */
    fun setTextLayout(fixedWidth: Boolean?, newRect: Rect) {
        this.newRect = newRect
        // A box shorter than one line gives 0, which is raised to 1. For example, a height of 40
        // with a lineHeight of 50 gives 0, which becomes 1.
        var maxLines = newRect.height() / lineHeight
        if (maxLines == 0) {
            maxLines = 1
        }

        val finalWidth = if (fixedWidth == true) {
            newRect.width()
        } else {
            val endMargin = this@PDFTextWidgetView.getDefaultTextBoxPadding()
            if (maxLines == 1) {
                // A single-line, non-fixed box may stretch from the view's current x to the screen
                // edge, less the padding.
                context.resources.displayMetrics.widthPixels - this@PDFTextWidgetView.x.toInt() - endMargin
            } else {
                newRect.width()
            }
        }

        this.maxWidth = finalWidth
        this.maxLines = 1
        this.maxHeight = newRect.height()
    }

    fun setTextWidgetViewListener(pdfTextWidgetViewListener: IPDFTextWidgetViewListener) {
        this.pdfTextWidgetViewListener = pdfTextWidgetViewListener
    }

    /**
     * Implemented by the caller, which supplies the current and default rects and receives grown
     * sizes in unscaled units.
     */
    interface IPDFTextWidgetViewListener {

        val rect: Rect?

        val defaultRect: Rect?

        fun onSizeChanged(rect: Rect)
    }

}
