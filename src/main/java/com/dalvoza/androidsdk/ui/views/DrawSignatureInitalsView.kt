/*
 * Captures finger strokes and draws them as velocity-weighted Bezier segments on an offscreen ARGB
 * bitmap, which onDraw copies to the screen. onTouchEvent turns each MotionEvent and its batched
 * history into timed Points. addPoint widens a crop box and queues each point, and drawPoints
 * turns four queued points at a time into one curve. onMeasure must seed the crop corners and
 * onSizeChanged must create the canvas before touches arrive. Listeners get a property change on
 * every touch event.
 */
package com.dalvoza.androidsdk.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dalvoza.androidsdk.ui.R
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class DrawSignatureInitalsView : View {

    private lateinit var canvas: Canvas

    /**
     * Width at the end of the previous curve, passed as the next curve's start width; it begins at
     * 10 - 3 / 2 = 8.5.
     */
    private var lastWidth: Float = 0f
    /**
     * Start of the next four-point window in points; it is reset to 0 when a stroke ends.
     */
    private var pointIndex = 0
    /**
     * Set false once a curve is drawn or a bitmap is set, and true again by clear(); while true,
     * addPoint replaces the crop corners instead of widening them.
     */
    private var empty: Boolean = true

    /**
     * addPoint ignores every point until both corners are set by onMeasure or the setters.
     */
    private lateinit var cropTopLeft: Point
    private lateinit var cropBottomRight: Point

    private lateinit var penPaint: Paint
    private var bitmap: Bitmap? = null

    private val points: MutableList<Point> = ArrayList()

    private var color = Color.BLACK

    private val VELOCITY_WEIGHT = 10.0f
    private val VELOCITY_RANGE = 3.0f

    private val listener: MutableList<PropertyChangeListener> = ArrayList()

    private var currentX = 0f
    private var currentY = 0f

    private var aspect = 1.0f

    private var strokeWidth = 0f
    private var desiredDash = 0f

    private lateinit var borderPaint: Paint

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        lastWidth = VELOCITY_WEIGHT - VELOCITY_RANGE / 2
        isFocusable = true
        penPaint = Paint()
        penPaint.apply {
            isAntiAlias = true
            color = Color.BLACK
            strokeWidth = 5.0f
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        currentY = Float.NaN
        currentX = Float.NaN

        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.DrawSignatureInitalsView
        )
        aspect = attributes.getFloat(R.styleable.DrawSignatureInitalsView_aspect, 1.0f)
        attributes.recycle()

        strokeWidth = 2.0f
        desiredDash = 10.0f

        borderPaint = Paint()
        borderPaint.color = Color.DKGRAY
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = strokeWidth
    }

    /**
     * Creates a view-sized bitmap and canvas on first use if none exist, then recolours the pen to
     * the curve's color and passes both widths to Bezier.draw.
     */
    private fun addBezier(curve: Bezier, startWidth: Float, endWidth: Float) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
        }
        penPaint.color = curve.color
        curve.draw(canvas, penPaint, startWidth, endWidth)
    }

    fun addChangeListener(newListener: PropertyChangeListener) {
        listener.add(newListener)
    }

    /**
     * Coordinates below 0 or beyond the canvas size leave that edge of the crop box unchanged.
     * While the view is empty, each point overwrites the corners outright.
     */
    private fun addPoint(point: Point?) {
        if (point == null || !::cropTopLeft.isInitialized || !::cropBottomRight.isInitialized) {
            return
        }

        if ((isEmpty() || point.x < cropTopLeft.x)) {
            if (point.x >= 0) {
                cropTopLeft.x = point.x
            }
        }

        if (isEmpty() || point.y < cropTopLeft.y) {
            if (point.y >= 0) {
                cropTopLeft.y = point.y
            }
        }

        if (isEmpty() || point.x > cropBottomRight.x) {
            if (point.x <= canvas.width) {
                cropBottomRight.x = point.x
            }
        }
        if (isEmpty() || point.y > cropBottomRight.y) {
            if (point.y <= canvas.height) {
                cropBottomRight.y = point.y
            }
        }

        points.add(point)
        drawPoints()
    }

    /**
     * Wipes the canvas to transparent and marks the view empty, but leaves the crop corners and
     * queued points as they are; does nothing before a canvas exists.
     */
    fun clear() {
        if (!::canvas.isInitialized) {
            return
        }
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        empty = true
        invalidate()
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    /**
     * A mutable bitmap becomes the drawing target; onSizeChanged later scales this bitmap into a fresh one.
     * A set bitmap is a drawing, so the view no longer counts as empty.
     */
    fun setBitmap(newBitmap: Bitmap) {
        bitmap = newBitmap
        if (newBitmap.isMutable) {
            canvas = Canvas(newBitmap)
        }
        empty = false
        invalidate()
    }

    fun getCropBottomRight(): Point {
        return if (::cropBottomRight.isInitialized) cropBottomRight else Point(0.0f, 0.0f)
    }

    fun setCropBottomRight(cropBottomRight: Point) {
        this.cropBottomRight = cropBottomRight
    }

    fun getCropTopLeft(): Point {
        return if (::cropTopLeft.isInitialized) cropTopLeft else Point(0.0f, 0.0f)
    }

    fun setCropTopLeft(cropTopLeft: Point) {
        this.cropTopLeft = cropTopLeft
    }

    /**
     * Needs four unconsumed points. Width comes from inverse velocity: a velocity of 2 gives 10 /
     * 2 = 5, which strokeWidth raises to 8, while a velocity of 1 gives 10, used as is.
     */
    private fun drawPoints() {
        if (points.size >= 4 && pointIndex + 4 <= points.size) {
            val p0 = points[pointIndex]
            val p1 = points[pointIndex + 1]
            val p2 = points[pointIndex + 2]
            val p3 = points[pointIndex + 3]

            val b = Bezier(p0, p1, p2, p3)
            b.color = getColor()

            val velocity = p3.velocityFrom(p0)
            val newWidth: Float =
                strokeWidth(VELOCITY_WEIGHT * 1 / velocity)
            addBezier(b, lastWidth, newWidth)
            invalidate()
            lastWidth = newWidth

            // Steps by 3, not 4, so this curve's last point is the next curve's first and the
            // stroke stays joined.
            pointIndex += 3
            empty = false
        }
    }

    private fun getColor(): Int {
        return color
    }

    /**
     * Set a color to draw the signature.
     *
     * @param color the color used to draw.
     */
    fun setColor(color: Int) {
        this.color = color
    }

    fun isEmpty(): Boolean {
        return empty
    }

    override fun onDraw(canvas: Canvas) {
        // Draw the bitmap, if it has been set
        if (bitmap != null) {
            canvas.drawBitmap(bitmap!!, 0f, 0f, null)
        }
    }

    /**
     * Uses the spec sizes whatever the spec mode. While empty, it resets the crop box inverted,
     * with top-left at (width, height) and bottom-right at (0, 0).
     */
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        if (isEmpty()) {
            cropTopLeft = Point(
                width.toFloat(),
                height.toFloat()
            )
            cropBottomRight = Point(0.0f, 0.0f)
        }
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The local bitmap shadows the field, so this.bitmap stays the old drawing until the last
        // line swaps it in.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap)

        // We are doing a bit of tricky calculation here
        // So all lines will be drawn exactly the same size
        val cornerPerimeter = (canvas.width + canvas.height).toFloat()
        // For a 300 x 200 view: (500 - 4) * 2 = 992 and 992 / 40 = 24.8, which rounds to 25
        // segments. Then dash = 992 / 100 = 9.92, and 100 dash and gap lengths of 9.92 fill the
        // 992 exactly.
        val borderPerimeter = (cornerPerimeter - (2 * strokeWidth)) * 2
        val halfLines = borderPerimeter / (desiredDash * 4)
        val segments: Float = Math.round(halfLines).toFloat()
        val dash = desiredDash * borderPerimeter / (desiredDash * 4 * segments)
        borderPaint.pathEffect = DashPathEffect(floatArrayOf(dash, dash), dash / 2)

        val wasEmpty = isEmpty()
        // Because canvas already points at the new bitmap, clear() only resets empty here; the old
        // drawing is then scaled over the whole new size.
        clear()

        val oldBitmap = this.bitmap
        if (oldBitmap != null) {
            val rect = Rect(0, 0, canvas.width, canvas.height)
            canvas.drawBitmap(oldBitmap, null, rect, null)
            // The view keeps the empty state it had before the resize.
            empty = wasEmpty
        }

        this.bitmap = bitmap
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                currentX = event.x
                currentY = event.y
                addPoint(Point(currentX, currentY, event.eventTime))
                // Keeps parent containers from intercepting the rest of the stroke.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                run {
                    val historySize = event.historySize
                    // Historical samples batched into this event are added first, in time order.
                    for (index in 0 until historySize) {
                        addPoint(
                            Point(
                                event.getHistoricalX(index),
                                event.getHistoricalY(index),
                                event.getHistoricalEventTime(index)
                            )
                        )
                    }
                    addPoint(Point(event.x, event.y, event.eventTime))
                }
                if (action == MotionEvent.ACTION_UP) {
                    // A tap yields fewer than four points and so no curve; this dot at the lift
                    // point is then its only mark, and it does not change empty.
                    penPaint.color = getColor()
                    canvas.drawPoint(event.x, event.y, penPaint)
                    invalidate()
                    currentX = Float.NaN
                    currentY = Float.NaN
                    // Points that never filled a four-point window are dropped; lastWidth still
                    // carries into the next stroke.
                    points.clear()
                    pointIndex = 0
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            currentX = Float.NaN
            currentY = Float.NaN
            points.clear()
            pointIndex = 0
            parent.requestDisallowInterceptTouchEvent(false)
        }
        if (points.size >= 4 && pointIndex + 4 <= points.size) {
            while (pointIndex + 1 <= points.size) {
                drawPoints()
            }
        }

        // Sent for every action, always with the same property name and null old and new values.
        notifyListeners(EVENT)
        return true
    }

    private fun notifyListeners(event: String) {
        for (changeListener in listener) {
            changeListener.propertyChange(PropertyChangeEvent(this, event, null, null))
        }
    }

    /**
     * Input above 13 returns 12 and input below 7 returns 8, while 7 to 13 pass through, so 13.5
     * gives 12 but 13 gives 13.
     */
    private fun strokeWidth(velocity: Float): Float {
        if (velocity > VELOCITY_WEIGHT + VELOCITY_RANGE) {
            return VELOCITY_WEIGHT + 2
        }
        if (velocity < VELOCITY_WEIGHT - VELOCITY_RANGE) {
            return VELOCITY_WEIGHT - 2
        }
        return velocity
    }
    companion object {
        private const val EVENT = "draw started"
    }
}
