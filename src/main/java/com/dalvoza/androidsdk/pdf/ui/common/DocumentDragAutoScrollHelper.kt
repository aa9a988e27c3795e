/*
 * Drives drag-triggered auto scrolling for a RecyclerView whose layout manager must be a
 * TwoWayLayoutManager; any other type fails the cast at construction. The AutoScrollHelper base
 * asks whether the target can still scroll in a direction, which is answered from the laid-out
 * children's edges and visible positions. It then calls scrollTargetBy, which re-anchors the first
 * visible item at a shifted offset.
 */
package com.dalvoza.androidsdk.pdf.ui.common

import android.view.View
import androidx.core.widget.AutoScrollHelper
import androidx.recyclerview.widget.RecyclerView

/** [AutoScrollHelper] for auto scrolling when dragging. */
class DocumentDragAutoScrollHelper(
    recyclerView: RecyclerView
) : AutoScrollHelper(recyclerView) {

    private val twoWayLayoutManager = recyclerView.layoutManager as TwoWayLayoutManager

    /**
     * Finds the children with the smallest decorated left and largest decorated right, then allows
     * scrolling while that edge plus padding overflows the view or no child exists; e.g. width
     * 1000, right 990, paddingRight 20 gives 1010 > 1000, so scrolling right stays possible.
     */
    override fun canTargetScrollHorizontally(direction: Int): Boolean {
        var leftMostChild: View? = null
        var rightMostChild: View? = null

        (0 until twoWayLayoutManager.childCount).forEach { index ->
            twoWayLayoutManager.getChildAt(index)?.let { child ->
                if (leftMostChild == null ||
                    twoWayLayoutManager.getDecoratedLeft(child) < twoWayLayoutManager.getDecoratedLeft(leftMostChild!!)
                ) {
                    leftMostChild = child
                }

                if (rightMostChild == null ||
                    twoWayLayoutManager.getDecoratedRight(child) > twoWayLayoutManager.getDecoratedRight(rightMostChild!!)
                ) {
                    rightMostChild = child
                }
            }
        }

        return when {
            direction > 0 -> {
                // right end
                rightMostChild == null || twoWayLayoutManager.getDecoratedRight(rightMostChild!!) +
                    twoWayLayoutManager.paddingRight > twoWayLayoutManager.width
            }

            direction < 0 -> {
                // left end
                leftMostChild == null || twoWayLayoutManager.getDecoratedLeft(leftMostChild!!) +
                    twoWayLayoutManager.paddingLeft < 0
            }

            else -> false
        }
    }

    override fun canTargetScrollVertically(direction: Int): Boolean {
        val itemCount = twoWayLayoutManager.itemCount

        return when {
            direction > 0 -> {
                // bottom end
                val lastVisiblePosition = twoWayLayoutManager.getFirstVisiblePosition() +
                    twoWayLayoutManager.childCount
                // Reaching the item count means the last item is laid out, so scrolling down
                // continues only while its bottom extends past the height; otherwise more items
                // remain below.
                if (lastVisiblePosition >= itemCount) {
                    val lastChild =
                        twoWayLayoutManager.getChildAt(twoWayLayoutManager.childCount - 1)
                    lastChild == null || lastChild.bottom > twoWayLayoutManager.height
                } else {
                    true
                }
            }

            direction < 0 -> {
                // top end
                val firstVisiblePosition = twoWayLayoutManager.getFirstVisiblePosition()
                // At or before position zero, upward scrolling is possible only while the first
                // child sits partly above the top edge.
                if (firstVisiblePosition <= 0) {
                    val firstChild = twoWayLayoutManager.getChildAt(0)
                    firstChild == null || firstChild.top < 0
                } else {
                    true
                }
            }

            else -> false
        }
    }

    override fun scrollTargetBy(dx: Int, dy: Int) {
        with(twoWayLayoutManager) {
            val firstItemPosition = getFirstVisiblePosition()
            // No first visible position means nothing is laid out to anchor on.
            if (firstItemPosition == RecyclerView.NO_POSITION) {
                return
            }

            val topChild = getChildAt(0) ?: return
            // Subtracting the deltas moves the anchor opposite the scroll: top 50 with dy 30
            // becomes 20, shifting content up by 30.
            val top = topChild.top - dy
            val left = topChild.left - dx

            scrollToPositionWithOffset(firstItemPosition, left, top)
        }
    }
}
