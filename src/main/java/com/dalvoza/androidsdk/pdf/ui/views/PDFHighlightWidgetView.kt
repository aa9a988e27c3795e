/*
 * A view that paints a filled rectangle as a PDF highlight. setRect records the target size. Each
 * measure pass gives the original rectangle, drawing rectangle and zoom scale to UIUtils.getRect
 * and then requests a redraw. onDraw fills rect with the shared paint. setColor and setOpacity
 * change that paint, which every constructor creates through initView.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils

class PDFHighlightWidgetView : View {

    var originalRect = Rect()
    var rect: Rect? = null
    private var zoomScale = 1f
    private var uiUtils = UIUtils()
    private var color: Int? = null
    private var opacity: Float? = null
    var paint: Paint? = null

    var invalidated = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    fun setRect(rect: Rect, zoomScale: Float = 1f) {
        this.zoomScale = zoomScale
        val width: Int = rect.right
        val height: Int = rect.bottom
        this.rect = Rect(0, 0, width, height)
        // Indexed assignment calls Rect.set(0, 0, width, height), so left and top of the input are
        // ignored.
        originalRect[0, 0, width] = height
    }

    fun initView() {
        val p = Paint()
        p.style = Paint.Style.FILL
        this.paint = p
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false)
    }

    fun isRectSame(rect: Rect): Boolean {
        return rect.right == originalRect.right && rect.bottom == originalRect.bottom
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect?.let {
            paint?.let{ p ->
                canvas.drawRect(it, p)
                // Set only after a rectangle has actually been painted.
                invalidated = true
            }
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        uiUtils.getRect(context, originalRect, rect, zoomScale)
        // Requests a redraw after every measure pass so the recomputed rectangle is painted.
        invalidate()
    }

    fun setColor(color: Int){
        this.color = color
        paint?.color= color
    }

    fun setOpacity(opacity: Float){
        this.opacity = opacity
        // MULTIPLY blending darkens the content underneath instead of covering it. Alpha maps
        // opacity 0..1 to 0..255; for example, 0.4 gives 102.
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
        paint?.alpha = (255 * opacity).toInt()
    }
}
