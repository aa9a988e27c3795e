/*
 * Shows a PDF drop-down form field as an Android spinner-style view plus a separate arrow icon,
 * both placed by translation inside a parent container. The options, selection, font size, colours
 * and border style live in fields set through setters, and renderWidget reads them each time it
 * rebuilds the views, so changes show only on the next render. Each render drops any existing
 * views and builds fresh ones. It then wires an adapter and a selection listener that writes the
 * chosen option back and notifies the document's widget listener, and adds both views to the
 * container. resize and visible adjust the current views in place, while destroyWidget detaches
 * them.
 */
package com.dalvoza.androidsdk.pdf.ui.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.dalvoza.androidsdk.pdf.R
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.BitmapUtils
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.adapter.PDFDropdownSpinnerAdapter
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.PDFDropdownWidgetView
import java.util.ArrayList

class DSMPDFDropDownWidget(
    override var doc: DSMPDFDoc,
    override var rect: Rect,
    override var page: DSMPDFPage
) :
    DSMPDFWidget(DSMPDFWidgetType.DROP_DOWN, doc, rect, page) {
    /**
     * Starts as an empty, non-null list, but setOptions can make it null, and then addOption and
     * deleteOption do nothing.
     */
    private var options: List<String>? = ArrayList()
    /**
     * Holds the option text, not its index, so on render it is matched back to a position with
     * indexOf.
     */
    private var selectedOption: String? = null
    private var fontSize: Double? = null
    /**
     * The colour fields are passed to ResourcesCompat.getColor, so they hold colour resource IDs,
     * not ARGB values.
     */
    private var backgroundColor: Int? = null
    private var itemColor: Int? = null
    private var borderColor: Int? = null
    /**
     * A null value means the matching BitmapUtils default is used when the border is drawn;
     * setBorderStyle sets all three together.
     */
    private var borderWidth: Int? = null
    private var borderHorizontalRadius: Int? = null
    private var borderVerticalRadius: Int? = null
    /**
     * When false, renderWidget does nothing at all, so any views already attached stay as they
     * are.
     */
    private var visibility: Boolean = true
    private var dropDownWidgetView: PDFDropdownWidgetView? = null
    private var iconView: ImageView? = null
    private var parentContainer: ViewGroup? = null

    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        zoomScaleFactor: Float,
        forceVisibility: Boolean
    ) {
        renderWidget(
            fragment = fragment,
            parentContainer = parentContainer,
            doRender = false,
            zoomScaleFactor = zoomScaleFactor,
            forceVisibility = forceVisibility
        )
    }

    override fun renderWidget(
        fragment: DSMPdfViewerFragment,
        parentContainer: ViewGroup,
        doRender: Boolean,
        zoomScaleFactor: Float,
        forceVisibility: Boolean
    ) {
        // Rendering needs both the visibility flag and a viewer from the fragment; otherwise the
        // call returns without touching any view.
        if (visibility && fragment.getPDFViewer() != null) {
            this.parentContainer = parentContainer
            // Old views are detached from whatever parent holds them and then nulled, so repeated
            // renders never stack duplicates and the next block always builds new views.
            if (dropDownWidgetView != null) {
                (dropDownWidgetView?.parent as? ViewGroup)?.removeView(dropDownWidgetView)
                if (iconView != null) {
                    (iconView?.parent as? ViewGroup)?.removeView(iconView)
                }
                dropDownWidgetView = null
                iconView = null
            }
            if (dropDownWidgetView == null) {
                dropDownWidgetView = PDFDropdownWidgetView(parentContainer.context)
                iconView = ImageView(parentContainer.context).apply {
                    setImageResource(R.drawable.drop_down_arrow)
                }
            }
            // The adapter wraps the current options with the font size, or DEFAULT_TEXT_SIZE when
            // none is set, and the zoom scale.
            val adapter: ArrayAdapter<String> = PDFDropdownSpinnerAdapter(
                parentContainer.context,
                android.R.layout.simple_spinner_item,
                options as MutableList<String>,
                fontSize?.toFloat() ?: DEFAULT_TEXT_SIZE,
                zoomScaleFactor
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val uiUtils = UIUtils()
            val uiRect = Rect()
            // uiRect is the widget's rect converted to view pixels at the given zoom; it drives
            // the size of the spinner and of the icon and the position of both.
            uiUtils.getRect(parentContainer.context, rect, uiRect, zoomScaleFactor)
            val params = FrameLayout.LayoutParams(uiRect.width(), uiRect.height())
            // Checked before setRect runs, so it compares against the view's state before this
            // render; when false, onWidgetResized fires once both views are added.
            val isSameRect = dropDownWidgetView?.isRectSame(uiRect) ?: false
            dropDownWidgetView?.apply {
                setRect(uiRect, zoomScaleFactor)
                setAdapter(adapter)
                setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The selected item's view is restyled here in dip units with the scaled
                        // font size and the item colour.
                        if (view is TextView) {
                            view.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                uiUtils.getValueAtCurrentScale(
                                    context,
                                    (fontSize?.toFloat() ?: DEFAULT_TEXT_SIZE).toInt(),
                                    zoomScaleFactor
                                )
                            )
                            view.setTextColor(
                                ResourcesCompat.getColor(
                                    resources,
                                    itemColor ?: android.R.color.black,
                                    null
                                )
                            )
                        }
                        // Compared before overwriting, so the listener learns whether the value
                        // really changed: if "A" is stored and "A" is picked again, it gets false.
                        val optionHasChanged =
                            selectedOption != options?.get(position)
                        selectedOption = options?.get(position)
                        doc.widgetListener?.onWidgetSelected(this@DSMPDFDropDownWidget, optionHasChanged)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        selectedOption = null
                    }
                })
                // Restores the earlier choice by text; if that text is no longer among the
                // options, indexOf gives -1 and no selection is forced.
                if (selectedOption != null) {
                    val index = options?.indexOf(selectedOption)
                    if (index != null && index >= 0) {
                        setSelection(index)
                    }
                }
            }
            // The direct TextView children get the same styling; setTextSize without a unit uses
            // scaled pixels here, while the listener above uses dip.
            dropDownWidgetView?.children?.let {
                for (child in it) {
                    if (child is TextView) {
                        child.setTextSize(
                            uiUtils.getValueAtCurrentScale(
                                child.context,
                                (fontSize?.toFloat() ?: DEFAULT_TEXT_SIZE).toInt(),
                                zoomScaleFactor
                            )
                        )
                        child.setTextColor(
                            ResourcesCompat.getColor(
                                child.resources,
                                itemColor ?: android.R.color.black,
                                null
                            )
                        )
                    }
                }
            }
            dropDownWidgetView?.let { dropDownView ->
                backgroundColor?.let {
                    // The same resource ID is read as a colour for the field and as a drawable for
                    // the popup background.
                    dropDownView.setBackgroundColor(ResourcesCompat.getColor(dropDownView.resources, it, null))
                    dropDownView.setPopupBackgroundDrawable(
                        ResourcesCompat.getDrawable(
                            dropDownView.resources,
                            it,
                            null
                        )
                    )
                }
                borderColor?.let {
                    // Draw the border onto a bitmap of the current background, sized inside the border
                    val border = dropDownView.background!!
                    // The size comes from rect, not the zoomed uiRect, minus the border on both
                    // sides: a 200x40 rect with borderWidth 2 gives a 196x36 bitmap.
                    val width = rect.width() - (borderWidth ?: BitmapUtils.BORDER_DEFAULT_WIDTH) * 2
                    val height = rect.height() - (borderWidth ?: BitmapUtils.BORDER_DEFAULT_WIDTH) * 2
                    // A BitmapDrawable's bitmap is reused when it already has that size and scaled
                    // otherwise. Any other drawable is drawn into a new ARGB bitmap, with its
                    // bounds moved to the origin for the draw and then restored so its own
                    // placement stays unchanged.
                    val updatedBitmap = if (border is BitmapDrawable) {
                        if (border.bitmap == null) {
                            throw IllegalArgumentException("bitmap is null")
                        }
                        if (width == border.bitmap.width && height == border.bitmap.height) {
                            border.bitmap
                        } else {
                            Bitmap.createScaledBitmap(border.bitmap, width, height, true)
                        }
                    } else {
                        val left = border.bounds.left
                        val top = border.bounds.top
                        val right = border.bounds.right
                        val bottom = border.bounds.bottom
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        border.setBounds(0, 0, width, height)
                        border.draw(Canvas(bitmap))
                        border.setBounds(left, top, right, bottom)
                        bitmap
                    }
                    val bitmapUtils = BitmapUtils()
                    val borderBitmap: Bitmap? = bitmapUtils.setBorder(
                        updatedBitmap,
                        ResourcesCompat.getColor(dropDownView.resources, borderColor ?: android.R.color.black, null),
                        borderWidth ?: BitmapUtils.BORDER_DEFAULT_WIDTH,
                        (borderHorizontalRadius ?: BitmapUtils.DROP_DOWN_BORDER_DEFAULT_HORIZONTAL_RADIUS).toFloat(),
                        (borderVerticalRadius ?: BitmapUtils.DROP_DOWN_BORDER_DEFAULT_VERTICAL_RADIUS).toFloat()
                    )
                    // If setBorder returns null, the background set in the step above is kept.
                    borderBitmap?.let { dropDownView.background = BitmapDrawable(dropDownView.resources, it) }
                }
            }
            iconView?.setImageResource(R.drawable.drop_down_arrow)
            // The arrow icon is a square whose side equals the field's height.
            val iconViewLayout = FrameLayout.LayoutParams(uiRect.height(), uiRect.height())
            dropDownWidgetView?.apply {
                translationX = uiRect.left.toFloat()
                translationY = uiRect.top.toFloat()
            }
            iconView?.apply {
                // Right-aligns the icon inside the field: for a uiRect of left 100, top 50, right
                // 300, bottom 90, the height is 40, so the icon sits at x 260, y 50.
                translationX = uiRect.right.toFloat() - uiRect.height()
                translationY = uiRect.top.toFloat()
            }
            // Both views are added with FrameLayout params and placed only by translation, so
            // their positions depend on the container laying children out from its top-left
            // corner.
            parentContainer.addView(dropDownWidgetView, params)
            parentContainer.addView(iconView, iconViewLayout)
            if (!isSameRect) {
                doc.widgetListener?.onWidgetResized(this, uiRect)
            }
        }
    }

    /**
     * Detaches both views from the given container and clears the references, so the next render
     * builds new views.
     */
    override fun destroyWidget(parentContainer: ViewGroup?) {
        parentContainer?.removeView(dropDownWidgetView)
        parentContainer?.removeView(iconView)
        dropDownWidgetView = null
        iconView = null
    }

    /**
     * Notifies the document listener first, then calls the view's onDetachedFromWindow directly.
     */
    override fun deselect(view: View?) {
        doc.widgetListener?.onWidgetUnselected(this)
        dropDownWidgetView?.onDetachedFromWindow()
    }

    /**
     * Converts the new rect at a fixed scale of 1 whatever the current zoom, and moves and resizes
     * the existing views in place without rebuilding them.
     */
    override fun resize(rect: Rect) {
        dropDownWidgetView?.apply {
            val uiRect = Rect()
            UIUtils().getRect(context, rect, uiRect, 1f)
            setRect(uiRect, 1f)
            translationX = uiRect.left.toFloat()
            translationY = uiRect.top.toFloat()
            layoutParams = FrameLayout.LayoutParams(uiRect.width(), uiRect.height())
            invalidate()
        }
        iconView?.apply {
            val uiRect = Rect()
            UIUtils().getRect(context, rect, uiRect, 1f)
            translationX = uiRect.right.toFloat() - uiRect.height()
            translationY = uiRect.top.toFloat()
            layoutParams = FrameLayout.LayoutParams(uiRect.height(), uiRect.height())
            invalidate()
        }

        // Stored last, so the next renderWidget lays the widget out from this rect.
        this.rect = rect
    }

    /**
     * The flag also gates the next renderWidget; GONE means the hidden views take up no layout
     * space.
     */
    override fun visible(visibility: Boolean) {
        this.visibility = visibility
        dropDownWidgetView?.visibility = if (visibility) View.VISIBLE else View.GONE
        iconView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun getOptions(): List<String>? {
        return options
    }

    fun setOptions(options: List<String>?) {
        this.options = options
    }

    /**
     * Replaces the whole list, not appending, the same as replaceOptions.
     */
    fun addOptions(options: Array<String>) {
        this.options = listOf(*options)
    }

    fun replaceOptions(options: Array<String>) {
        this.options = listOf(*options)
    }

    /**
     * A null list stays null; otherwise it becomes an empty list.
     */
    fun deleteOptions() {
        if (this.options != null) {
            options = listOf()
        }
    }

    /**
     * Prepends the new option: ["B","C"] plus "A" gives ["A","B","C"]. Nothing happens when the
     * list is null.
     */
    fun addOption(option: String) {
        val currentOptions = this.options
        if (currentOptions != null) {
            options = listOf(option) + currentOptions
        }
    }

    /**
     * Removes only the first match: deleting "A" from ["A","B","A"] leaves ["B","A"]. A missing
     * option leaves the content unchanged.
     */
    fun deleteOption(option: String) {
        if (this.options != null) {
            var hasBeenDeleted = false
            val mutableList = mutableListOf<String>()
            this.options?.forEach {
                var addToList = true
                if (!hasBeenDeleted && it == option) {
                    hasBeenDeleted = true
                    addToList = false
                }
                if (addToList) {
                    mutableList.add(it)
                }
            }
            options = mutableList
        }
    }

    fun getSelectedOption(): String? {
        return selectedOption
    }

    /**
     * Only stores the text; the spinner shows it at the next render, and only if it matches an
     * option exactly.
     */
    fun setSelectedOption(selectedOption: String?) {
        this.selectedOption = selectedOption
    }

    fun getFontSize(): Double? {
        return fontSize
    }

    fun setFontSize(fontSize: Double?) {
        this.fontSize = fontSize
    }

    fun getBackgroundColor(): Int? {
        return backgroundColor
    }

    fun setBackgroundColor(backgroundColor: Int?) {
        this.backgroundColor = backgroundColor
    }

    fun getItemColor(): Int? {
        return itemColor
    }

    fun setItemColor(itemColor: Int?) {
        this.itemColor = itemColor
    }

    fun getBorderColor(): Int? {
        return borderColor
    }

    fun setBorderColor(borderColor: Int?) {
        this.borderColor = borderColor
    }

    fun setBorderStyle(borderWidth: Int, borderHorizontalRadius: Int, borderVerticalRadius: Int) {
        this.borderWidth = borderWidth
        this.borderHorizontalRadius = borderHorizontalRadius
        this.borderVerticalRadius = borderVerticalRadius
    }

    companion object {
        const val DEFAULT_DROPDOWN_MIN_HEIGHT = 40
        const val DEFAULT_DROPDOWN_MIN_WIDTH = 64
        /**
         * Used in place of fontSize whenever no font size has been set.
         */
        const val DEFAULT_TEXT_SIZE = 20f
    }
}
