package com.dalvoza.androidsdk.pdf.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils

/**
 * Spinner adapter that sizes the option text to the given font size
 * at the current zoom.
 */
internal class PDFDropdownSpinnerAdapter(
    context: Context, resourceId: Int, options: List<String>,
    private val fontSize: Float, private val zoomScaleFactor: Float)
    : ArrayAdapter<String>(context, resourceId, options) {

    /**
     * Provides the view at the current zoom level using zoomScaleFactor.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        // Only rows whose view is a TextView are resized. Any other view keeps the size from its
        // layout.
        if (view is TextView) {
            val uiUtils = UIUtils()
            // The font size is truncated to a whole number before scaling, so 11.7 is sized as 11.
            view.textSize = uiUtils.getValueAtCurrentScale(context, fontSize.toInt(), zoomScaleFactor)
        }
        return view
    }

    /**
     * Provides the view at the current zoom level using zoomScaleFactor.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        if (view is TextView) {
            val uiUtils = UIUtils()
            // This uses the same sizing as the dropdown rows, so the closed spinner matches its
            // open list.
            view.textSize = uiUtils.getValueAtCurrentScale(context, fontSize.toInt(), zoomScaleFactor)
        }
        return view
    }
}
