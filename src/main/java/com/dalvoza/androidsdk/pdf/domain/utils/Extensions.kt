/*
 * RecyclerView extension helpers that pick a child from its on-screen geometry. Each one walks the
 * attached children in layout order and measures, from top, bottom and height, how much of a child
 * lies inside the RecyclerView's height. The returned indices are positions among the attached
 * children, not adapter positions.
 */
package com.dalvoza.androidsdk.pdf.domain.utils

import android.view.View

import androidx.core.view.children
import androidx.core.view.forEachIndexed
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

object Extensions {
    fun RecyclerView.getTopDisplayedView(threshHold: Int = 0): Pair<Int?, View?> {
        val recyclerViewHeight = height
        forEachIndexed { index, view ->
            // Getting the visible part of item.
            val top = if (view.top > 0) 0 else abs(view.top)
            val bottom = if (view.bottom > recyclerViewHeight) view.bottom - recyclerViewHeight else 0
            if ((view.height - (top + bottom)) > threshHold) {
                // The first child whose visible height exceeds threshHold wins, even if a later
                // child shows more.
                return Pair(index, view)
            }
        }
        return Pair(null, null)
    }

    fun RecyclerView.getPageIndexByPoint(
        x: Int,
        y: Int,
        margin: Int = 0
    ): Int? {
        // Pages are laid out with margin above and below each, so the first page ends at margin
        // plus its height; with margin 8 and 100-high pages, y below 108 gives 0 and y below 224
        // gives 1.
        var currentY = margin
        forEachIndexed { index, view ->
            currentY += view.height
            if (currentY > y) {
                return index
            }
            currentY += 2 * margin
        }
        return null
    }

    fun RecyclerView.getViewWithMostPercentageShowing(): View? {
        // Double.MIN_VALUE is the smallest positive double, so a child showing nothing is never
        // picked and an empty list returns null.
        var highestDynamicViewRatio: Pair<Double, View?> = Pair(Double.MIN_VALUE, null)
        val recyclerViewHeight = height

        for (currentView in children) {
            val top = if (currentView.top > 0) 0 else abs(currentView.top)
            val bottom =
                if (currentView.bottom > recyclerViewHeight) currentView.bottom - recyclerViewHeight else 0

            val visibleCurrentRatio: Double = if (currentView.height > 0) {
                (currentView.height - (top + bottom)).toDouble() / currentView.height
            } else {
                0.0
            }

            // The strict comparison keeps the earlier child when two show the same share.
            if (visibleCurrentRatio > highestDynamicViewRatio.first) {
                highestDynamicViewRatio = visibleCurrentRatio to currentView
            }

            if (visibleCurrentRatio == 1.0) {
                // This will be the view that takes up the most space on the RecyclerView
                break
            }
        }

        return highestDynamicViewRatio.second
    }
}
