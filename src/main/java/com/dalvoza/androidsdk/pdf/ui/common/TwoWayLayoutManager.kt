package com.dalvoza.androidsdk.pdf.ui.common

import android.graphics.PointF
import android.graphics.Rect
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.pdf.domain.utils.Utils
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Lays out one item per row in a single column, starting at firstPosition. Child index i always
 * holds adapter position firstPosition + i. Content can scroll on both axes.
 */
class TwoWayLayoutManager : RecyclerView.LayoutManager() {
    private var firstPosition = 0
    private var visibleRows = 0
    private var pendingScrollPosition = -1
    private var pendingScrollOffsetX = 0
    private var pendingScrollOffsetY = 0
    private var recycler: RecyclerView.Recycler? = null
    private var visibleChildListener: VisibleChildListener? = null
    private var itemDimensionListener: ItemDimensionListener? = null

    interface VisibleChildListener {
        fun itemVisibilityChanged(child: VisibleChild)
    }

    interface ItemDimensionListener {
        fun getEstimatedWidthForItem(position: Int): Int
        fun getEstimatedHeightForItem(position: Int): Int
    }

    inner class VisibleChild {
        var viewRef: WeakReference<View>? = null
        var dataPosition = 0
        var visibleRect: Rect? = null
        var totalRect: Rect? = null
    }

    fun setItemDimensionListener(listener: ItemDimensionListener?) {
        itemDimensionListener = listener
    }

    fun setVisibleChildListener(listener: VisibleChildListener) {
        visibleChildListener = listener
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Drops every attached view so the next layout pass gets all views from the new adapter.
     */
    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        removeAllViews()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        this.recycler = recycler

        var pendingPosition: Int = pendingScrollPosition
        // A pending position below 0 or above itemCount is discarded, and layout keeps the current
        // first view instead.
        if (pendingPosition != RecyclerView.NO_POSITION && (pendingPosition < 0 || pendingPosition > state.itemCount)) {
            pendingPosition = RecyclerView.NO_POSITION
        }

        // With an empty adapter, every attached view is scrapped and nothing is laid out.
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }

        // get current scroll position from first view, if available
        var offsetX = 0
        var offsetY = 0
        // With no pending position and either no children yet or more rows laid out than items now
        // exist, layout restarts from position 0.
        if (pendingPosition == RecyclerView.NO_POSITION && (childCount == 0 || visibleRows > itemCount)) {
            firstPosition = 0
        } else if (pendingPosition != RecyclerView.NO_POSITION) {
            firstPosition = pendingPosition
            offsetX = pendingScrollOffsetX
            offsetY = pendingScrollOffsetY
        } else {
            val child = getChildAt(0)
            if (child != null) {
                offsetX = getDecoratedLeft(child)
                offsetY = getDecoratedTop(child)
            }
        }

        // When the first row sits flush with the top, earlier positions are pulled in so the
        // estimated content can fill the viewport.
        if (offsetY == 0) {
            firstPosition = firstPosition - getNumPositionsToRetreat()
        }

        // detach all views & clean up existing array
        detachAndScrapAttachedViews(recycler)
        fill(Direction.NONE, recycler, offsetX, offsetY)

        pendingScrollPosition = RecyclerView.NO_POSITION
        pendingScrollOffsetX = 0
        pendingScrollOffsetY = 0
    }

    /**
     * Counts how many positions before firstPosition are needed for estimated heights to cover the
     * height. Example: height 1000, items from firstPosition total 600, earlier items 300 each.
     * The difference goes -400, then -100, then +200, so the result is 2. If position 0 is reached
     * first, it returns firstPosition. Without a listener every estimate is 0, so it also returns
     * firstPosition.
     */
    private fun getNumPositionsToRetreat(): Int {
        // if we haven't filled the screen with content, retreat so we have content
        var totalHeight = 0
        for (i in firstPosition until itemCount) {
            totalHeight += itemDimensionListener?.getEstimatedHeightForItem(i) ?: 0
        }
        var heightDiff = totalHeight - height
        var numPositions = 0
        for (i in 1..firstPosition) {
            if (heightDiff >= 0) {
                break
            }
            heightDiff += itemDimensionListener?.getEstimatedHeightForItem(firstPosition - i) ?: 0
            if (heightDiff >= 0 || firstPosition - i == 0) {
                numPositions = i
            }
        }
        return numPositions
    }

    /**
     * Scroll this RecyclerView to a particular offset. This LayoutManager lays out views in several
     * rows. Setting an offset simply positions the first row such that the top left of the first view
     * is at position `offsetX & offsetY`. If there are no views present, the first view
     * will then be added at this position on the next layout pass.
     * @param position index to scroll to
     * @param offsetX offset to start at
     * @param offsetY offset to start at
     */
    fun scrollToPositionWithOffset(position: Int, offsetX: Int, offsetY: Int) {
        pendingScrollPosition = position
        // Positive offsets become 0, so the first view never starts below or right of the padding
        // edge.
        pendingScrollOffsetX = if (offsetX > 0) 0 else offsetX
        pendingScrollOffsetY = if (offsetY > 0) 0 else offsetY
        requestLayout()
    }

    /**
     * Returns the adapter position of the first laid out view.
     */
    fun getFirstVisiblePosition(): Int {
        return firstPosition
    }

    override fun onSaveInstanceState(): Parcelable {
        // Only position is meaningful; the parent state is always EMPTY_STATE.
        val savedState = SavedState(SavedState.EMPTY_STATE)
        // Pending scroll position takes precedence
        var position = pendingScrollPosition
        if (position == RecyclerView.NO_POSITION) {
            position = firstPosition
            // Skips children that end above the top edge, so the saved position is the first child
            // that reaches the viewport.
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child != null && getDecoratedBottom(child) >= 0) {
                    break
                }
                position++
            }
        }
        savedState.position = position
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState
        // The restored position is applied by the next onLayoutChildren, with both offsets 0.
        pendingScrollPosition = savedState.position
        requestLayout()
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun canScrollVertically(): Boolean {
        return true
    }

    /**
     * Positions item views relative to [.firstPosition] which is the adapter
     * position of top left view in window.
     * The algorithm for filling in the grid with views follows: for every row or col
     * that is in range, check if a view exists. If a view exists, ensure that it is the right one.
     * If it doesn't exist, retrieve the view for the current position we are on and add it in.
     * @param direction direction to fill views to
     * @param recycler recycler for obtaining and scrapping views
     * @param offsetX offset to lay out first view at
     * @param offsetY offset to lay out first view at
     */
    private fun fill(
        direction: Direction,
        recycler: RecyclerView.Recycler,
        offsetX: Int = 0,
        offsetY: Int = 0
    ) {
        // make sure we aren't requesting the first item out of range
        firstPosition = Utils().getMinWithinRange(0, firstPosition, itemCount)

        // will be populated with views that we can reuse and need to be recycled afterwards
        val reusableChildren = SparseArray<View?>(childCount)

        // Position offsets for the currently inspected view
        var top = paddingTop + offsetY
        var left = paddingLeft + offsetX

        // Reset all the child indexes to appropriate child in the grid that can be
        // reused.
        // We are removing all attached views from the layout and only adding it back to the layout once
        // it is determined that the view needs to be reused to better track which views
        // can / should be recycled.
        if (childCount > 0) {
            // When views exist, their current placement overrides the offsets passed in. Those
            // offsets only apply to an empty layout.
            val firstView = getChildAt(0)
            val currentFirstPos: Int
            if (firstView != null) {
                currentFirstPos = getDecoratedTop(firstView)
                left = getDecoratedLeft(firstView)
                // if scrolling down, ignore the view that is about to be scrapped
                top = if (direction == Direction.DOWN) {
                    // Scrolling down drops the first view, so the next row starts where that view
                    // ends.
                    currentFirstPos + getDecoratedMeasuredHeight(firstView)
                } else {
                    currentFirstPos
                }
            }

            // save all views in the layout so they can be reused later on
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                // Keyed by adapter position computed against the old firstPosition, before it is
                // shifted below.
                reusableChildren.put(dataPositionOfChildViewAt(i), view)
            }
            // Views are detached rather than recycled, so reattached views keep their measurement.
            // Any view left in the array after layout is recycled.
            for (i in 0 until reusableChildren.size()) {
                val view = reusableChildren.valueAt(i)
                if (view != null) {
                    detachView(view)
                }
            }
        }
        // UP and DOWN move the first position by exactly one row per fill. NONE, START and END
        // leave it unchanged.
        when (direction) {
            Direction.UP -> {
                firstPosition--
            }
            Direction.DOWN -> {
                firstPosition++
            }
            else -> {
            }
        }
        var rowCount = 0
        run {
            var i = 0
            // Stops when items run out, rows pass the padded bottom, or the left edge passes the
            // padded width.
            while (i < itemCount && top < verticalSpace && left < horizontalSpace) {
                val position = dataPositionOfChildViewAt(i)
                if (position >= itemCount) {
                    break
                }
                // Try to retrieve a scrap view if one exists.
                var child = reusableChildren[position]
                // Reused views keep their earlier measurement; only newly obtained views are
                // measured.
                var addedView = false
                if (child == null) {
                    val holder = recycler.getViewForPosition(position)
                    child = holder
                    addView(child)
                    measureChildWithMargins(child, 0, 0)
                    addedView = true
                } else {
                    // Re-attach the existing view
                    attachView(child)
                    reusableChildren.remove(position)
                }

                // place the top left of the view in the grid
                val width = getDecoratedMeasuredWidth(child)
                val height = getDecoratedMeasuredHeight(child)
                // rowStart is the view's right edge and rowEnd its bottom edge.
                val rowStart = left + width
                var rowEnd = top + height
                // Scrolling up, the new first view is placed so that it ends at the old top. The
                // following top += height then restores top for the next row.
                if (direction == Direction.UP && addedView) {
                    top -= height
                    rowEnd -= height
                }
                layoutDecorated(child, left, top, rowStart, rowEnd)

                // listener callback
                visibleChildListener?.let {
                    val visibleChild = VisibleChild()
                    visibleChild.dataPosition = position
                    visibleChild.viewRef = WeakReference(child)
                    visibleChild.totalRect = Rect(0, 0, width, height)
                    val windowRect = Rect(0, 0, this.width, this.height)
                    val viewRect = Rect(left, top, rowStart, rowEnd)

                    // How much the view has been shifted from top/left (or 0).
                    val topOffset = (-top.toDouble()).coerceAtLeast(0.0).toInt()
                    val leftOffset = (-left.toDouble()).coerceAtLeast(0.0).toInt()
                    visibleChild.visibleRect = Rect()
                    // If there is no overlap, the rect stays empty and is only moved to the
                    // offsets.
                    visibleChild.visibleRect?.setIntersect(windowRect, viewRect)
                    visibleChild.visibleRect?.offsetTo(leftOffset, topOffset)
                    it.itemVisibilityChanged(visibleChild)
                }

                // move down to the next row
                top += height

                // increase row counter
                rowCount++

                // increase child view counter
                i++
            }
        }
        // Rows laid out in this pass; lastRow and onLayoutChildren depend on it.
        visibleRows = rowCount

        // loop over all recycled views and scrap the ones that remained
        // so they can be reused when scrolling in the other direction
        for (i in 0 until reusableChildren.size()) {
            val remainingView = reusableChildren.valueAt(i)
            if (remainingView != null) {
                recycler.recycleView(remainingView)
            }
        }
    }

    enum class Direction {
        NONE, START, END, UP, DOWN
    }

    /**
     * Only shifts attached children; no views are added or removed here.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        var amountToScroll = dx
        // keep reference to leftmost and rightmost views
        var leftView: View? = null
        var rightView: View? = null
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view != null) {
                if (leftView == null || getDecoratedLeft(view) < getDecoratedLeft(leftView)) {
                    leftView = view
                }
                if (rightView == null || getDecoratedRight(view) > getDecoratedRight(rightView)) {
                    rightView = view
                }
            }
        }
        if (leftView == null || rightView == null) {
            return 0
        }
        // When the widest extent fits the padded width, content snaps back to paddingLeft and no
        // scroll is consumed.
        if (getDecoratedRight(rightView) - getDecoratedLeft(leftView) <= horizontalSpace) {
            // The entire grid fits on the screen; nowhere to scroll
            // Don't need to fill anything since all views are already
            // laid out and on screen
            // Scroll back to zero relative to paddingLeft
            val scrollBack = paddingLeft - getDecoratedLeft(leftView)
            offsetChildrenHorizontal(scrollBack)
            return 0
        }

        // don't scroll past the left or right edge of the content
        if (dx > 0) {
            val desiredLeftOffset = horizontalSpace - getDecoratedRight(rightView)
            amountToScroll = (-dx).toDouble().coerceAtLeast((desiredLeftOffset + paddingRight).toDouble()).toInt()
        } else {
            val desiredRightOffset = -getDecoratedLeft(leftView)
            amountToScroll = (-dx).toDouble().coerceAtMost((desiredRightOffset + paddingLeft).toDouble()).toInt()
        }

        offsetChildrenHorizontal(amountToScroll)

        // Returns dx when the full amount was applied, otherwise the clamped amount in the
        // direction of dx.
        return if (abs(amountToScroll) == abs(dx)) {
            dx
        } else -amountToScroll
    }

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {
        return width
    }

    /**
     * Measured from the first child's left edge, against a range equal to the widest child's
     * width.
     */
    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        if (childCount > 0) {
            val child = getChildAt(0)
            if (child != null) {
                return -getDecoratedLeft(child)
            }
        }
        return 0
    }

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {
        var range = 0
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view != null) {
                val width = getDecoratedMeasuredWidth(view)
                if (width > range) {
                    range = width
                }
            }
        }
        return range
    }

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        return height
    }

    /**
     * Example: items 0..2 are estimated at 500 each, firstPosition is 3 and the first view's top
     * is -120, giving 1620. Range uses the same estimates, so the scrollbar stays proportional.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        val listener = itemDimensionListener ?: return 0
        // offset of the first laid out view plus the estimated heights of all items above it
        var offset = 0
        if (childCount > 0) {
            val child = getChildAt(0)
            if (child != null) {
                offset = -getDecoratedTop(child)
            }
        }
        for (i in 0 until firstPosition) {
            offset += listener.getEstimatedHeightForItem(i)
        }
        return offset
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        val listener = itemDimensionListener ?: return 0
        var range = 0
        for (i in 0 until itemCount) {
            range += listener.getEstimatedHeightForItem(i)
        }
        return range
    }

    override fun scrollToPosition(position: Int) {
        scrollToPositionWithOffset(position, 0, 0)
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State,
        position: Int
    ) {
        val scroller: LinearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            public override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return if (childCount == 0) {
                    null
                } else {
                    // Only a vertical direction is given; targets before firstPosition scroll up,
                    // all others scroll down.
                    val direction =
                        if (targetPosition < firstPosition) -1 else 1
                    PointF(0f, direction.toFloat())
                }
            }

            // Snap to start aligns the target view with the top and left edges.
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        var amountToScroll: Int = dy
        // Child 0 is the top view and the last child is the bottom view, because fill attaches
        // rows top to bottom.
        val topView: View? = getChildAt(0)
        val bottomView: View? = getChildAt(childCount - 1)
        if (topView == null || bottomView == null) {
            return 0
        }
        val ableToScrollVertically: Boolean = (getDecoratedBottom(bottomView)
                - getDecoratedTop(topView))
            .compareTo(verticalSpace) > 0
        val totalRows: Int = totalRows
        val isFirstRowAligned: Boolean = firstPosition == 0
        // True once the last laid out row reaches itemCount, meaning the last item is attached.
        // Only then is a downward scroll clamped.
        val isLastRowAligned: Boolean = lastRow >= totalRows
        val canScrollUp = !isFirstRowAligned
        if (ableToScrollVertically) {
            // don't scroll past the top or bottom of the content
            if (dy > 0) {
                if (isLastRowAligned) {
                    // Clamps so the bottom view stops at the bottom padding.
                    val desiredTopOffset: Int = verticalSpace - getDecoratedBottom(bottomView)
                    amountToScroll = (-dy).toDouble()
                        .coerceAtLeast((desiredTopOffset + paddingTop).toDouble()).toInt()
                    offsetChildrenVertical(amountToScroll)
                } else {
                    amountToScroll = -dy
                    offsetChildrenVertical(amountToScroll)
                }
            } else if (isFirstRowAligned) {
                // At position 0, clamps so the first view does not move below the top padding.
                val desiredBottomOffset: Int = -getDecoratedTop(topView)
                amountToScroll = (-dy).toDouble()
                    .coerceAtMost((desiredBottomOffset + paddingTop).toDouble()).toInt()
                offsetChildrenVertical(amountToScroll)
            } else {
                amountToScroll = -dy
                offsetChildrenVertical(amountToScroll)
            }
        } else {
            // If we are here then everything fits in the window, there is no need to scroll more.
            // Right way to handle it is to scroll to the top of the screen, so rows are aligned with
            // the top.
            // take top measurements from the top-most child
            offsetChildrenVertical(-getDecoratedTop(topView) + paddingTop)
            return 0
        }
        if (dy > 0) {
            // fill the gap that is created as we scroll down
            if (getDecoratedBottom(topView) < 0 && !isLastRowAligned) {
                fill(Direction.DOWN, recycler)
            } else {
                fill(Direction.NONE, recycler)
            }
        } else {
            // fill row gap created as we scroll up
            // scrolling off top row, bring in a prepend row from above
            if (getDecoratedBottom(topView) > 0 && canScrollUp) {
                fill(Direction.UP, recycler)
            } else {
                fill(Direction.NONE, recycler)
            }
        }

        return if (abs(amountToScroll) == abs(dy)) {
            dy
        } else -amountToScroll
    }

    /**
     * Returns the data position of the child view at the layout position.
     * It basically maps the position to an index in the Adapter.
     * @param position of the childView
     * @return index in the Adapter
     */
    private fun dataPositionOfChildViewAt(position: Int): Int {
        // the firstPosition tells us where the top-left view starts
        // it does not change until we scroll and fill a row added to the top
        return firstPosition + position
    }

    /**
     * Returns the position just past the last laid out row.
     */
    private val lastRow: Int
        get() = firstPosition + visibleRows
    /**
     * One row per item.
     */
    private val totalRows: Int
        get() = itemCount

    /**
     * Uses the recycler kept by the last onLayoutChildren; does nothing before the first layout
     * pass.
     */
    fun forceRefill() {
        val recycler = recycler
        if (recycler != null) {
            fill(Direction.NONE, recycler)
        }
    }

    /**
     * Width and height inside the padding; fill and the scroll clamps measure against these.
     */
    private val horizontalSpace: Int
        private get() = width - paddingRight - paddingLeft
    private val verticalSpace: Int
        private get() = height - paddingBottom - paddingTop

    companion object {
        val TAG = "TwoWayLayoutManager"
    }
}
