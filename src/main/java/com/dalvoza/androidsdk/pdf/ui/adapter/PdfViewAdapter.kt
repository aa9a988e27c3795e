package com.dalvoza.androidsdk.pdf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.core.extensions.Extensions.dpToPx
import com.dalvoza.androidsdk.pdf.R
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.domain.utils.Utils
import com.dalvoza.androidsdk.pdf.ui.common.TwoWayLayoutManager
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.TilingPageImageView
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget

/**
 * Recycler view adapter for the list of pages, this renders the pages and
 * their widgets.
 */
internal class PdfViewAdapter(
    private val context: Context,
    private val fragment: DSMPdfViewerFragment,
    private val pageList: List<DSMPDFPage>,
    private val pdfViewerSettings: DSMPDFViewerSettings?,
    // Notified once a bound page has been rendered
    internal val renderListener: DSMPDFRenderListener?
) : RecyclerView.Adapter<PdfViewAdapter.PdfViewHolder>(), TwoWayLayoutManager.ItemDimensionListener {
    // Whether a page was tapped; text widgets are still rendered
    // while a text widget has focus
    private var tapped = false

    // Signals whether the adapter is undergoing a zoom gesture,
    // passed on to the widgets when they render
    private var zoomInProgress = false

    // Last zoom factor passed to [applyZoomChanges]
    private var zoomScaleFactor = 0f
    private val TAG = "PdfViewAdapter"

    // Current zoom scale, starts at the scale that fits the widest page
    // and is multiplied by each zoom factor applied
    internal var zoomScale: Float

    private val uiUtils = UIUtils()

    // Minimum zoom scale, set to the scale that fits the widest page
    private var minZoomScale = 0.1f


    // Zoom scale that fits the widest page to the width
    private var initialZoomScale = DEFAULT_MAX_ZOOM_SCALE

    private var maxZoomScale: Float

    init {
        zoomScale =
            uiUtils.getScaleForFittingLargestPageToWidth(context, pageList, pdfViewerSettings)
        minZoomScale = zoomScale
        initialZoomScale = zoomScale
        // The maximum is never below the fit-to-width scale, so the allowed range is never empty.
        // If fitting needs 1.5, both min and max are 1.5.
        maxZoomScale = Math.max(DEFAULT_MAX_ZOOM_SCALE, minZoomScale)
    }

    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        val page = pageList[position]
        // Page sizes at the current scale are truncated to whole pixels.
        holder.bind(
            page,
            position,
            uiUtils.getWidthOfPageAtCurrentScale(context, page, zoomScale).toInt(),
            uiUtils.getHeightOfPageAtCurrentScale(context, page, zoomScale).toInt()
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pdf_item_view, parent, false)
        return PdfViewHolder(view)
    }

    override fun onViewRecycled(holder: PdfViewHolder) {
        super.onViewRecycled(holder)
        // Clear any widgets if they are showing up on a recycled view
        holder.itemView.findViewById<ViewGroup>(R.id.widget_container).removeAllViews()
        holder.itemView.findViewById<TilingPageImageView>(R.id.pdf_page_tiling_image_view)
            .clearViews()
        // Resetting this makes the next bind treat the widgets as a first render again.
        holder.previousPosition = RecyclerView.NO_POSITION
    }

    /**
     * View holder for a single page and its widgets.
     */
    inner class PdfViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val pageImageContainer: ViewGroup = view.findViewById(R.id.pdf_page_image_container)
        private val pageTilingView: TilingPageImageView =
            view.findViewById(R.id.pdf_page_tiling_image_view)
        private val widgetContainer: ViewGroup = view.findViewById(R.id.widget_container)

        // Last position whose widgets were rendered for the first time,
        // reset when the view is recycled
        var previousPosition = RecyclerView.NO_POSITION
        fun bind(page: DSMPDFPage?, position: Int, width: Int, height: Int) {
            if (null != pdfViewerSettings) {
                pdfViewerSettings.backgroundColor?.let {
                    pageImageContainer.setBackgroundColor(
                        it.color
                    )
                }
                pdfViewerSettings.pageSpacing?.let {
                    pageImageContainer.setPadding(
                        it.left.dpToPx(context),
                        it.top.dpToPx(context),
                        it.right.dpToPx(context),
                        it.bottom.dpToPx(context)
                    )
                }
            }
            pageTilingView.setLayoutParams(FrameLayout.LayoutParams(width, height))
            widgetContainer.setLayoutParams(FrameLayout.LayoutParams(width, height))
            if (null != page) {
                pageTilingView.setImage(page.uri.toString(), width, height)
                // This is true only on the first bind at a new position that has widgets.
                // Rebinding the same position, e.g. after a zoom refresh, passes false.
                val pageRender = previousPosition != adapterPosition && page.widgets.isNotEmpty()
                if (pageRender) {
                    previousPosition = adapterPosition
                }

                val widgets: List<DSMPDFWidget> = page.widgets
                val focusedWidgets: MutableList<DSMPDFWidget> = ArrayList()
                // Text widgets whose view holds focus are collected to decide which widgets render
                // below.
                for (widget in widgets) {
                    val textWidget = widget as? DSMPDFTextWidget
                    if (textWidget?.textWidgetView?.isFocused == true) {
                        focusedWidgets.add(widget)
                    }
                }
                for (widget in page.widgets) {
                    // Only widgets whose page index equals this adapter position are drawn. While
                    // any text widget has focus, only text widgets are rendered, and only if a
                    // page was tapped.
                    if ((widget.page.pageIndex == adapterPosition)
                        && (focusedWidgets.isEmpty() || widget.type == DSMPDFWidgetType.TEXT && tapped)
                    ) {
                        widget.renderWidget(
                            fragment,
                            widgetContainer,
                            pageRender,
                            zoomScale,
                            zoomInProgress
                        )
                    }
                }

                // The listener fires after a fixed 100 ms delay, not from any completion signal of
                // setImage.
                pageTilingView.postDelayed(
                    {
                        renderListener?.onRendered(page)
                    }, 100
                )
            }
        }

    }

    companion object {
        const val DEFAULT_MAX_ZOOM_SCALE = 1f
        const val DEFAULT_DPI = 72
    }

    /**
     * Multiplies the current zoom scale by the given factor, keeps it within the
     * allowed range and refreshes the affected pages.
     * @return The new zoom scale
     */
    fun applyZoomChanges(
        zoomScaleFactor: Float,
        pdfPage: DSMPDFPage?,
        @Suppress("UNUSED_PARAMETER")
        userZoomScale: Int
    ): Float {
        this.zoomScaleFactor = zoomScaleFactor
        val targetZoomScale = zoomScale * zoomScaleFactor
        // Zooming out while already at the minimum returns the minimum without changing zoomScale or
        // refreshing. Example: scale 0.5, min 0.5, factor 0.8 gives 0.4, and 0.5 is returned.
        if (zoomScaleFactor > 0f && zoomScale <= minZoomScale && targetZoomScale <= minZoomScale) {
            return minZoomScale
        }

        zoomScale = Utils().getMinWithinRange(minZoomScale, targetZoomScale, maxZoomScale)
        if (null == pdfPage) {
            // Forcefully update all pages and tabs and dropdown views
            // to ensure the co-ordinates move to the required spot.
            notifyDataSetChanged()
        } else {
            // Only refresh the given page and its neighbours.
            resetRequiredPages(pdfPage)
        }
        return zoomScale
    }

    /**
     * Refreshes the given page and the pages next to it.
     */
    private fun resetRequiredPages(pdfPage: DSMPDFPage) {
        if (itemCount != 0) {
            val pagePosition = getPagePosition(pdfPage)
            // Only the page and its direct neighbours are refreshed. A page not found (-1) gives
            // -2 here and matches no branch, so nothing is refreshed.
            val pagePositionAtStart = pagePosition - 1
            // The first page refreshes itself and the next page, or only itself if it is the only
            // page.
            if (pagePosition == 0) {
                if (1 == itemCount) {
                    notifyItemChanged(pagePosition)
                } else if (itemCount > 1) {
                    notifyItemRangeChanged(pagePosition, 2)
                }
            } else if (pagePosition == itemCount - 1) {
                if (pagePositionAtStart >= 0 && itemCount > 1) {
                    notifyItemRangeChanged(pagePositionAtStart, 2)
                }
            } else if (pagePositionAtStart >= 0 && itemCount > 2) {
                notifyItemRangeChanged(pagePositionAtStart, 3)
            }
        }
    }

    private fun getWidthOfLargestPage(pages: List<DSMPDFPage>): Int {
        var largestWidth = 0
        for (page in pages) {
            if (page.pageWidth > largestWidth) {
                largestWidth = page.pageWidth
            }
        }
        // An empty list gives 0.
        return largestWidth
    }

    override fun getEstimatedHeightForItem(relativePosition: Int): Int {
        val pdfPage = getPage(relativePosition)
        return if (pdfPage != null) {
            (uiUtils.getHeightOfPageAtCurrentScale(
                context,
                pdfPage,
                zoomScale
            ).toInt() + pdfViewerSettings?.pageSpacing?.pageHeightOffset.dpToPx(context))
        } else 0
    }

    override fun getEstimatedWidthForItem(relativePosition: Int): Int {
        val pdfPage = getPage(relativePosition)
        return if (pdfPage != null) {
            (uiUtils.getWidthOfPageAtCurrentScale(
                context,
                pdfPage,
                zoomScale
            ).toInt() + pdfViewerSettings?.pageSpacing?.pageWidthOffset.dpToPx(context))
        } else 0
    }

    override fun getItemCount(): Int {
        return pageList.size
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the page's own index, not its position in the list.
        return pageList[position].pageIndex.toLong()
    }

    /**
     * Returns the page at the position specified.
     *
     * @param position Position of the page required
     * @return DSMPDFPage, or null if the position is out of range.
     */
    fun getPage(position: Int): DSMPDFPage? {
        return if (isValidPosition(position)) {
            pageList[position]
        } else null
    }

    /**
     * Fetches any page's current position.
     *
     * @param pdfPage Instance for which the page position has to be fetched
     * @return -1 if not found, or value >= 0
     */
    fun getPagePosition(pdfPage: DSMPDFPage): Int {
        return pageList.indexOf(pdfPage)
    }

    fun getPageSpacing(context: Context): Int {
        return pdfViewerSettings?.pageSpacing?.top.dpToPx(context)
    }

    /**
     * Verifies if the position passed is valid.
     *
     * @param position to be verified
     * @return true if valid, else false
     */
    private fun isValidPosition(position: Int): Boolean {
        return pageList.isNotEmpty() && 0 <= position && position < pageList.size
    }

    fun getZoomScale(): Float {
        return zoomScale
    }

    fun setTapped(tapped: Boolean) {
        this.tapped = tapped
    }

    fun setZoomInProgress(zoomInProgress: Boolean) {
        this.zoomInProgress = zoomInProgress
    }
}
