/*
 * Shows one editable or read-only text field of a PDF page as a PDFTextWidgetView placed over the
 * viewer, and keeps the field's value and styling in this widget. renderWidget makes or reuses the
 * view, turns rect and defaultRect into zoomed screen rectangles, copies styling, syncs text
 * between the view and content, and adds the view to the parent only when it is new or detached.
 * It then reports the resulting rectangle through doc.widgetListener. resize, visible and
 * destroyWidget act later on the same view and rect, and visible(false) and destroyWidget drop the
 * view so the next render builds a new one.
 */
package com.dalvoza.androidsdk.pdf.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.InputType
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.dalvoza.androidsdk.core.extensions.Extensions.pxToDp
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.PDFTextWidgetView

class DSMPDFTextWidget(override var doc: DSMPDFDoc, override var rect: Rect, override var page: DSMPDFPage): DSMPDFWidget(DSMPDFWidgetType.TEXT, doc, rect, page) {

    /**
     * Stored field value; renders copy the view's text into it unless concealValue is true.
     */
    var content = ""
    /**
     * Used as-is in SP only when the render is scaled and the field is editable; otherwise it is
     * scaled by zoom, halved and floored at DEFAULT_FONT_SIZE.
     */
    var fontSize = 14F

    var textColor = Color.BLACK

    var parentContainer: ViewGroup? = null

    var readOnly: Boolean = false
    var placeholderText: String? = null
    /**
     * Three states: null means never set (shown, reattached only when detached), true forces
     * detach and reattach on every render, and false makes renderWidget return at once.
     */
    private var visibility: Boolean? = null

    private val DEFAULT_FONT_SIZE = 8F

    var textWidgetView: PDFTextWidgetView? = null

    var fixedWidth: Boolean = false

    /**
     * When true, typed text is never copied into content, and a render puts content back into the
     * view instead.
     */
    var concealValue: Boolean? = null

    var borderColor: Int? = null
    var borderWidth = 2
    var borderCornerRadius = 2F
    /**
     * Read with !! whenever borderColor is set and the field is editable, so it must be non-null
     * in that case.
     */
    var backgroundColor: Int? = null
    /**
     * Adjusted like rect into the newDefaultRect given to the view's text-change listener; resize
     * overwrites it with the screen rectangle.
     */
    var defaultRect: Rect? = null

    override fun renderWidget(fragment: DSMPdfViewerFragment, parent: ViewGroup, zoomScaleFactor: Float, scaled: Boolean) {
        // Plain renders never force a detach and reattach.
        renderWidget(fragment, parent, false, zoomScaleFactor, scaled)
    }

    override fun renderWidget(fragment: DSMPdfViewerFragment, parent: ViewGroup, forced: Boolean, zoomScaleFactor: Float, scaled: Boolean) {

        // A hidden widget or a fragment without a viewer gets no view work at all.
        if (visibility == false || fragment.getPDFViewer() == null) {
            return
        }

        parentContainer = parent

        var textToSet = ""
        // Text to keep across the render: the view's text if it has any, else content; with no
        // view yet it stays empty.
        textWidgetView?.let { textWidgetView ->

            if (textWidgetView.text.isNullOrEmpty()) {
                textToSet = content
            } else {
                textToSet = textWidgetView.text.toString()
            }

            // If the view is to be attached again below
            if (forced || visibility == true) {
                // Hide the keyboard
                DSMUtils.hideKeyboard(textWidgetView.context, textWidgetView)

                // Remove all text changed listeners
                textWidgetView.removeTextChangeListener()

                // Remove the view
                (textWidgetView.parent as? ViewGroup)?.removeView(textWidgetView)
            }
        }

        // Create the text widget view if there is none yet
        if (textWidgetView == null) {
            // Only this new view has no parent, which sends it down the attach path below.
            textWidgetView = PDFTextWidgetView(parent.context)
        }

        val utils = UIUtils()
        val newRect = Rect()
        textWidgetView?.let { newTextWidgetView ->
            val actualRect = Rect(rect)
            // Example: zoom 1.5 and rect (0,0,300,60) give 150 and 45; an editable field then
            // becomes (2,-45,150,15) before utils.getRect fills newRect with the zoomed screen
            // rectangle.
            val twoThirdFactor = (zoomScaleFactor / 3) * actualRect.width()
            val oneHalfFactor = (zoomScaleFactor / 2) * actualRect.height()
            actualRect.left = rect.left + 2

            // Fixed-width or read-only fields keep their right edge and rise by a fixed 8 instead
            // of the zoom-based amount.
            if (newTextWidgetView.fixedWidth || readOnly) {
                actualRect.top = rect.top - 8
            } else {
                actualRect.right = rect.right - twoThirdFactor.toInt()
                actualRect.top = rect.top - oneHalfFactor.toInt()
            }
            actualRect.bottom = rect.bottom - oneHalfFactor.toInt()
            utils.getRect(parent.context, actualRect, newRect, zoomScaleFactor)

            val newDefaultRect = Rect()
            // Same adjustment as for rect, so both rectangles stay comparable; with no
            // defaultRect, newDefaultRect stays empty.
            defaultRect?.let { nonNullDefaultRect ->
                val actualDefaultRect = Rect(nonNullDefaultRect)
                val twoThirdFactor = (zoomScaleFactor / 3) * actualDefaultRect.width()
                val oneHalfFactor = (zoomScaleFactor / 2) * actualDefaultRect.height()
                actualDefaultRect.left = nonNullDefaultRect.left + 2

                if (newTextWidgetView.fixedWidth || readOnly) {
                    actualDefaultRect.top = nonNullDefaultRect.top - 8
                } else {
                    actualDefaultRect.right = nonNullDefaultRect.right - twoThirdFactor.toInt()
                    actualDefaultRect.top = nonNullDefaultRect.top - oneHalfFactor.toInt()
                }
                actualDefaultRect.bottom = nonNullDefaultRect.bottom - oneHalfFactor.toInt()

                utils.getRect(parent.context, actualDefaultRect, newDefaultRect, zoomScaleFactor)
            }

            // Checked before setRect replaces the view's rectangle, so the resize report at the
            // end fires only on a real change.
            val wasRectSame = newTextWidgetView.isRectSame(newRect)

            // Copied before the fixedWidth checks further down, which read the view's flag, not
            // the widget's.
            textWidgetView?.fixedWidth = fixedWidth

            newTextWidgetView.isCursorVisible = false
            newTextWidgetView.isEnabled = true

            textWidgetView?.setPadding(0,0,0,0)
            newTextWidgetView.setRect(newRect, zoomScaleFactor)
            newTextWidgetView.inputType = InputType.TYPE_CLASS_TEXT

            // Set the font size only if detected scaled is happening
            if (scaled && !readOnly) {
                // Scaled and editable: the raw fontSize goes in as SP.
                newTextWidgetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            } else {
                // Put a lower bound to the text size
                var sizeToBePut = utils.getValueAtCurrentScaleForFloat( newTextWidgetView.context, fontSize, zoomScaleFactor) * .5F
                // Example: if the scaled size comes back as 12, halving gives 6, which is raised
                // to 8.
                if (sizeToBePut < DEFAULT_FONT_SIZE) {
                    sizeToBePut = DEFAULT_FONT_SIZE
                }

                newTextWidgetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeToBePut)
            }

            // Border styling applies only to editable fields that have a border color.
            borderColor?.let { initialBorderColor ->
                if (!readOnly) {
                    newTextWidgetView.setBorder(initialBorderColor, borderWidth, borderCornerRadius, backgroundColor!!)
                }
            }

            textWidgetView?.setTextColor(textColor)

            val params = FrameLayout.LayoutParams(newRect.width(), newRect.height())

            // Read-only fields ignore input and focus and show no background.
            if (readOnly) {
                newTextWidgetView.isEnabled = false
                newTextWidgetView.isFocusable = false
                newTextWidgetView.background = null
            }

            // Set the position of the edittext
            newTextWidgetView.translationX = newRect.left.toFloat()
            // Position comes from translation; the layout params carry only width and height.
            newTextWidgetView.translationY = newRect.top.toFloat()

            if (newTextWidgetView.fixedWidth) {
                params.width = newRect.width()
                newTextWidgetView.width = params.width
            }

            placeholderText?.let { initialPlaceholderText ->
                newTextWidgetView.hint = initialPlaceholderText
            }

            textWidgetView?.defaultRect = defaultRect

            val widget = this
            // Same condition as the attach step below, so listeners are set exactly when the view
            // is about to be added.
            if (forced || visibility == true || newTextWidgetView.parent == null) {
                newTextWidgetView.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // The Done key reports the widget's current rect as a copy; returning
                        // false leaves the IME's default handling in place.
                        widget.doc.widgetListener?.onWidgetResized(widget, Rect(widget.rect))
                    }
                    false
                }

                // Lets the view read the widget's rect and defaultRect and write a changed rect
                // back.
                textWidgetView?.setTextWidgetViewListener(object: PDFTextWidgetView.IPDFTextWidgetViewListener {
                    override val rect: Rect get() {
                        return this@DSMPDFTextWidget.rect
                    }

                    override fun onSizeChanged(rect: Rect) {
                        this@DSMPDFTextWidget.rect = rect
                        // Recomputes the local newRect in place, the same object earlier given to
                        // setRect and setTextChangeListener.
                        utils.getRect(parent.context, this@DSMPDFTextWidget.rect, newRect, zoomScaleFactor)
                    }

                    override val defaultRect: Rect? get() {
                        return this@DSMPDFTextWidget.defaultRect;
                    }

                })

                // Every touch is consumed; only ACTION_DOWN reports selection.
                textWidgetView?.setOnTouchListener(object: View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        if (event?.action == MotionEvent.ACTION_DOWN) {
                            doc.widgetListener?.onWidgetSelected(widget)
                        }
                        return true
                    }

                })
            }

            // Example: content "" and typed "abc" make content "abc"; with concealValue true the
            // view is reset to content instead.
            if (textToSet.isNotEmpty()) {
                if (this.content != textToSet) {

                    if (concealValue == true) {
                        textWidgetView?.setText(this.content)
                    } else {
                        textWidgetView?.setText(textToSet)
                        this.content = textToSet
                    }

                }
            } else {
                // textToSet is empty here only when no view existed before this render or content
                // is empty, so a new view gets content as its text.
                if (this.content != textToSet) {
                    textWidgetView?.setText(this.content)
                }
            }

            // If the view was detached above or is not attached yet
            // Attach any required listeners and add the edittext ui as a child of the parent
            if (forced || visibility == true || newTextWidgetView.parent == null) {

                // The listener gets fixedWidth, both zoomed rectangles and the params, for use
                // when text changes.
                newTextWidgetView.setTextChangeListener(newTextWidgetView.fixedWidth, newRect, newDefaultRect, params)
                newTextWidgetView.setTextLayout(newTextWidgetView.fixedWidth, newRect)

                parent.addView(textWidgetView, params)
            } else {
                // Already attached: update size and rectangles on the view in place without
                // re-adding it.
                newTextWidgetView.layoutParams = params
                textWidgetView?.newRect = newRect
                textWidgetView?.newDefaultRect = newDefaultRect
                newTextWidgetView.width = params.width
                newTextWidgetView.height = params.height
            }
            // A null visibility counts as visible.
            textWidgetView?.visibility = if (visibility == true || visibility == null) View.VISIBLE else View.GONE

            // Reports left and top from rect unchanged, with width and height read from the view
            // and converted back through getActualValue and pxToDp.
            if (!wasRectSame || forced || visibility == true) {
                val left = rect.left
                val top = rect.top

                val actualWidth = utils.getActualValue(newTextWidgetView.context, textWidgetView?.width?.toFloat(), zoomScaleFactor)
                val right = left + actualWidth.pxToDp(newTextWidgetView.context)
                val actualHeight = utils.getActualValue(newTextWidgetView.context, textWidgetView?.height?.toFloat(), zoomScaleFactor)
                val bottom = top + actualHeight.pxToDp(newTextWidgetView.context)

                val actualRectOfView = Rect(
                    left,
                    top,
                    right,
                    bottom
                )

                doc.widgetListener?.onWidgetResized(this, actualRectOfView)
            }
        }
    }

    override fun deselect(view: View?) {
        // Hides the soft keyboard for the given view before notifying the listener.
        view?.let { v ->
            val imm = v.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(v.windowToken, 0)
        }
        doc.widgetListener?.onWidgetUnselected(this)
    }

    override fun destroyWidget(parent: ViewGroup?) {
        // Clearing the reference makes the next render create a new view.
        parent?.removeView(textWidgetView)
        textWidgetView = null
    }

    /**
     * Reading this overwrites content with the view's text. With no view it returns the stored content.
     */
    val textContent: String
        get() {
            content = textWidgetView?.text?.toString() ?: content
            return content
        }

    override fun resize(rect: Rect) {
        textWidgetView?.let { actualTextWidgetView ->
            val utils = UIUtils()
            val newRect = Rect()
            // Converts at scale 1F whatever the viewer's zoom, and the result also becomes
            // defaultRect.
            utils.getRect(actualTextWidgetView.context, rect, newRect, 1F)
            actualTextWidgetView.setRect(newRect, 1F)
            actualTextWidgetView.translationX = newRect.left.toFloat()
            actualTextWidgetView.translationY = newRect.top.toFloat()

            if (fixedWidth) {
                val params = FrameLayout.LayoutParams(newRect.width(), newRect.height())
                // Only fixed-width fields get their width and layout params reset here.
                actualTextWidgetView.width = params.width
                actualTextWidgetView.layoutParams = params
            }

            defaultRect = newRect

            actualTextWidgetView.invalidate()
        }

        // Stored even when there is no view, so the next render uses it.
        this.rect = rect
    }

    override fun visible(visibility: Boolean) {
        this.visibility = visibility
        // Shows or hides the current view before the hide branch below may remove it.
        textWidgetView?.visibility = if (visibility) View.VISIBLE else View.GONE
        // Hiding keeps the typed text, removes the view from its parent and drops the reference.
        // A later visible(true) render builds a new view.
        if (visibility == false) {
            textWidgetView?.let { oldView ->
                val typed = oldView.text?.toString() ?: ""
                // Empty text never clears content, and concealed values are never copied.
                if (typed.isNotEmpty() && concealValue != true) {
                    content = typed
                }
                oldView.removeTextChangeListener()
                (oldView.parent as? ViewGroup)?.removeView(oldView)
            }
            textWidgetView = null
        }
    }
}
