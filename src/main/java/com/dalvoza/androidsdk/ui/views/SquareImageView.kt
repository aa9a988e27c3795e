/*
 * Image view that makes its measured size square after the normal measure pass. The side is
 * sideDimension when it is positive. Otherwise it is the measured height for HEIGHT, and the
 * measured width for WIDTH or when no bound is set. The setters only store values and request no
 * layout, so a change shows at the next measure pass.
 */
package com.dalvoza.androidsdk.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView : AppCompatImageView {

    private var sideDimension = 0
    private var boundedBy: BoundedBy? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // A null boundedBy falls to else and acts like WIDTH.
        when (boundedBy) {
            BoundedBy.WIDTH -> {
                val h = if (sideDimension > 0) sideDimension else measuredWidth
                setMeasuredDimension(h, h)
            }
            BoundedBy.HEIGHT -> {
                val w = if (sideDimension > 0) sideDimension else measuredHeight

                setMeasuredDimension(w, w)
            }
            else -> {
                val w = if (sideDimension > 0) sideDimension else measuredWidth

                setMeasuredDimension(w, w)
            }
        }
    }

    fun setSideDimension(sideDimension: Int) {
        this.sideDimension = sideDimension
    }

    fun setBoundedBy(boundedBy: BoundedBy?) {
        this.boundedBy = boundedBy
    }

    enum class BoundedBy {

        WIDTH, HEIGHT
    }
}
