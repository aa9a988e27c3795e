/*
 * Adapter for a list of decline-reason strings that shows a radio button on each row, with only
 * the row at selectedIndex checked. getItem returns null and getItemId returns 0, so callers read
 * the chosen reason from their own list by position.
 */
package com.dalvoza.androidsdk.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.dalvoza.androidsdk.ui.R as UiResourceIds

class DeclineReasonAdapter(private val context: Context,
                           private val mValues: ArrayList<String>) : BaseAdapter() {

    /**
     * -1 means nothing is selected, and any index outside 0 until getCount checks no row.
     */
    private var selectedIndex: Int = -1

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return mValues.size
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {

        // A recycled row keeps its ViewHolder in the tag, so the views are looked up only when the
        // row is first inflated.
        var rView = view


        // reuse views
        if (rView == null) {
            val layoutInflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            rView = layoutInflater.inflate(UiResourceIds.layout.ds_decline_reason_list_item, parent, false)
            val viewHolder = ViewHolder()
            viewHolder.textView = rView.findViewById<TextView>(UiResourceIds.id.decline_reason_txt)
            viewHolder.radioButton = rView.findViewById(UiResourceIds.id.decline_reason_rb)
            rView.tag = viewHolder
        }

        val holder = rView!!.tag as? ViewHolder
        holder?.textView?.text = mValues[position]

        val isSelected = this.selectedIndex == position
        // The checked state is set on every bind so that a recycled row does not keep an old
        // check.
        holder?.radioButton?.isChecked = isSelected

        return rView
    }

    /**
     * This only stores the index; rows show the new selection when they are next bound, for
     * example after notifyDataSetChanged.
     */
    fun setIndexSelected(selectIndex: Int) {
        this.selectedIndex = selectIndex
    }

    internal class ViewHolder {
        var radioButton: RadioButton? = null
        var textView: TextView? = null
    }
}
