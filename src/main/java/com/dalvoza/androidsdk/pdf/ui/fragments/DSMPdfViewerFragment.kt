package com.dalvoza.androidsdk.pdf.ui.fragments

import androidx.lifecycle.ViewModelProvider
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.core.extensions.Extensions.dpToPx
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.pdf.R
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.utils.Extensions.getTopDisplayedView
import com.dalvoza.androidsdk.pdf.domain.utils.Extensions.getViewWithMostPercentageShowing
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.GlideApp
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.common.DocumentDragAutoScrollHelper
import com.dalvoza.androidsdk.pdf.ui.common.TwoWayLayoutManager
import com.dalvoza.androidsdk.pdf.ui.controllers.GestureController
import com.dalvoza.androidsdk.pdf.ui.controllers.PinchZoomController
import com.dalvoza.androidsdk.pdf.ui.viewmodel.PdfViewModelFactory
import com.dalvoza.androidsdk.pdf.ui.viewmodel.PdfViewerFragmentViewModel
import com.dalvoza.androidsdk.pdf.ui.views.TilingPageImageView
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget
import kotlin.math.abs

/**
 * This class provides a recyclerview view based [DSMIFragment] to display a DSMPDFDoc.
 */
class DSMPdfViewerFragment : DSMIFragment(),
    PinchZoomController.IPinchZoomController, GestureController.IGestureController,
    View.OnTouchListener {

    private var pdfViewerInterface: IPdfViewerFragment? = null

    private var pdfViewerSettings: DSMPDFViewerSettings? = null

    private var disallowIntercept: Boolean = false

    private var pdfViewAdapter: PdfViewAdapter? = null

    private var prevTextWidget: DSMPDFTextWidget? = null

    private var viewModel: PdfViewerFragmentViewModel? = null

    private var recyclerView: RecyclerView? = null

    private var pagesDifferentHeight: Boolean = false

    private lateinit var progressBar: ProgressBar

    var currentPage: Int = 0

    private var pinchZoomController: PinchZoomController? = null

    private var gestureController: GestureController? = null

    private var isZoomInProgress = false

    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var scrollState = 0

    private var widthInLandscape: Int = 0

    private var widthInPortrait: Int = 0

    private var dragContainer: FrameLayout? = null

    private var autoScrollerHelper: DocumentDragAutoScrollHelper? = null

    companion object {
        val TAG: String = "DSMPdfViewerFragment"
        val MAX_PAGES_TO_SCROLL = 5

        /** The delayed step of scrollToPage, as PdfViewerTaskRunnable (type 0) runs it. */
        @JvmStatic
        fun forwardScrollToRect(fragment: DSMPdfViewerFragment, page: DSMPDFPage, widget: DSMPDFWidget, position: Int) {
            fragment.scrollToRect(page, widget, position, position)
            fragment.callTextEntryVisibility(widget)
        }

        /** The delayed step of toggleTextEntryVisibility, as FragmentPostRunnable (type 0) runs it. */
        @JvmStatic
        fun forwardToggleTextEntryVisibility(fragment: DSMPdfViewerFragment, visible: Boolean, widget: DSMPDFTextWidget) {
            fragment.pdfViewerInterface?.toggleTextEntryVisibility(visible, widget)
        }
    }

    /**
     * This is the abstraction of communication between views
     * and their surfaces.
     */
    interface IPdfViewerFragment : DSMIFragment.IDSMIFragment {

        /**
         * Displays the input in the EditText view of the widget
         *
         * @param visible A boolean value true for making the view visible else false.
         * @param widget The text widget to be enable for edit
         */
        fun toggleTextEntryVisibility(visible: Boolean, widget: DSMPDFTextWidget)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment that does not implement IPdfViewerFragment leaves this null, and text
        // entry toggles then do nothing.
        pdfViewerInterface = parentFragment as? IPdfViewerFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            PdfViewModelFactory()
        ).get(PdfViewerFragmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.pdf_view_fragment, container, false)

        progressBar = view.findViewById(R.id.ds_pdf_progress_bar)

        recyclerView = view.findViewById(R.id.ds_pdf_recycler_view)

        dragContainer = view.findViewById(R.id.ds_pdf_image_document_drag)

        // Margins are applied only if setDSMPDFViewerSettings was called before the view was
        // created. Settings given later affect only adapters and controllers built afterwards.
        pdfViewerSettings?.let {
            val pdfViewerMargin = it.pdfViewerMargin
            recyclerView?.let { rV ->
                val margin = pdfViewerMargin.dpToPx(requireContext())
                val params = rV.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(margin, margin, margin, margin)
            }
        }

        createRecyclerViewScrollListener()

        // Only the width for the current orientation is recorded. The other one stays 0 until a
        // configuration change records it.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                widthInPortrait = DSMUtils.getDeviceWidth(requireContext())
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                widthInLandscape = DSMUtils.getDeviceWidth(requireContext())
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView?.let { rV ->
            rV.layoutManager = TwoWayLayoutManager()
            scrollListener?.let {
                rV.addOnScrollListener(it)
            }
            rV.itemAnimator = null
            //Initiate DocumentDragAutoScroller
            autoScrollerHelper = DocumentDragAutoScrollHelper(rV)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The scale is the landscape width divided by the portrait width, for example 2340 / 1080
        // ≈ 2.17. It falls back to 1f when no portrait width has been recorded yet, such as when
        // the fragment was first created in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthInLandscape = DSMUtils.getDeviceWidth(requireContext())

            val scale = if (widthInPortrait > 0) {
                widthInLandscape.toFloat() / widthInPortrait
            } else {
                1f
            }

            pinchZoomController?.performZoom(PointF(0f, 0f), scale, 0)
        } else {
            widthInPortrait = DSMUtils.getDeviceWidth(requireContext())

            // Going back to portrait zooms by the inverse of the landscape scale.
            val scale = if (widthInLandscape > 0) {
                widthInPortrait.toFloat() / widthInLandscape
            } else {
                1f
            }

            pinchZoomController?.performZoom(PointF(0f, 0f), scale, 0)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event?.let { motionEvent ->
            pinchZoomController ?: return true
            // The controllers and the auto-scroller see every event, even during a zoom. Only
            // forwarding to the RecyclerView is skipped while a zoom runs.
            pinchZoomController?.recordOnTouchEvent(motionEvent)
            gestureController?.recordOnTouchEvent(motionEvent)
            autoScrollerHelper?.onTouch(recyclerView, motionEvent)

            if (isZoomInProgress) return true

            val point = PointF(motionEvent.x, motionEvent.y)

            recyclerView?.dispatchTouchEvent(motionEvent)


            // A down event while the list is idle or settling records the pinch anchor and is
            // consumed. Other events fall through and return false after being dispatched.
            if (scrollState == RecyclerView.SCROLL_STATE_SETTLING || scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    pinchZoomController?.updatePoint(point)
                    return true
                }
            }
        }
        return false
    }

    override fun onDestroyView() {
        scrollListener?.let { sL ->
            recyclerView?.removeOnScrollListener(sL)
        }

        super.onDestroyView()
    }

    override fun onDestroy() {
        destroy()
        super.onDestroy()
    }

    /**
     * Renders the DSMPDFDoc in the recyclerview
     *
     * @property pdfDoc DSMPDFDoc - A document which is to be displayed
     * @property renderListener DSMPDFRenderListener - A callback to be notified whe the rendering is completed.
     */
    fun render(pdfDoc: DSMPDFDoc, renderListener: DSMPDFRenderListener? = null) {
        renderPdfDoc(pdfDoc, renderListener)
    }

    /**
     * Sets the [DSMPDFDoc] and refreshes the page at the specified index.
     *
     * @property pdfDoc The [DSMPDFDoc]
     * @property page The page's index
     * @property renderListener A callback for rendering updates.
     */
    fun render(pdfDoc: DSMPDFDoc, page: Int, renderListener: DSMPDFRenderListener? = null) {
        viewModel?.pdfDoc = pdfDoc
        viewModel?.renderListener = renderListener

        val pageDoc = viewModel?.pdfDoc ?: return
        // The adapter is not rebuilt here. Only the given page is refreshed, and only when its
        // index is below the page count.
        pageDoc.pages?.let {
            if (page < it.size) {
                pdfViewAdapter?.notifyItemChanged(page)
            }
        }
    }

    /**
     * Renders the respective widget in its page.
     *
     * @property widget The DSMPDFWidget
     * @property pageNo The page number in which the widget is present
     * @property skipMeasure A flag passed on to the widget's rendering
     */
    fun render(widget: DSMPDFWidget, pageNo: Int, skipMeasure: Boolean = false) {
        recyclerView?.let { rV ->
            val pdf = rV.findViewHolderForAdapterPosition(pageNo) as? PdfViewAdapter.PdfViewHolder

            pdf?.itemView?.findViewById<ViewGroup>(R.id.widget_container)?.let { container ->
                widget.renderWidget(this, container, skipMeasure, pdfViewAdapter?.zoomScale ?: 1f, isZoomInProgress)
            }
        }
    }

    /**
     * Scrolls vertically to the given rect at the current zoom
     *
     * @property rect The rect to scroll to
     */
    private fun scrollToRect(rect: Rect) {
        try {
            val displayLocation = Rect()
            UIUtils().getRect(
                requireContext(), rect, displayLocation, pdfViewAdapter?.zoomScale ?: 1f
            )

            val actionBarHeight = pdfViewerSettings?.actionbarHeight ?: 0
            val bottomBarHeight = pdfViewerSettings?.bottomToolbarHeight ?: 0

            // The scroll amount is the widget's top at the current zoom plus the action bar
            // height.
            val moveY = displayLocation.top + actionBarHeight
            recyclerView?.smoothScrollBy(0, moveY)
        } catch (e: Exception) {
            DSMLog.d(TAG, "Error while scrolling")
        }
    }

    /**
     * Scrolls to the widget on the page which it belongs to
     *
     * @property page Page where the widget is present
     * @property widget the widget to which the view of the PDF needs to scroll to
     * @property toPosition The position of the that represents the page where it need to scroll to
     * @property fromPosition This is the position of the current page
     */
    private fun scrollToRect(
        page: DSMPDFPage, widget: DSMPDFWidget, toPosition: Int, fromPosition: Int
    ) {
        try {
            viewModel?.currentPage = page

            //get the rect of the widget by the current zoom
            val displayLocation = Rect()
            UIUtils().getRect(
                requireContext(), widget.rect, displayLocation, pdfViewAdapter?.zoomScale ?: 1f
            )

            val actionBarHeight = pdfViewerSettings?.actionbarHeight ?: 0
            val bottomBarHeight = pdfViewerSettings?.bottomToolbarHeight ?: 0

            recyclerView?.let { rV ->
                val pageWidth: Int = rV.width

                val pageSpacing = pdfViewAdapter?.getPageSpacing(requireContext()) ?: 0

                val view = rV.getTopDisplayedView(pageSpacing).second

                view?.let {
                    // The hidden part of the top view is measured in pixels. A top of -400 gives
                    // topY = 400, and any positive top (view fully on screen) gives 0.
                    val topY = if (it.top > 0) 0 else abs(it.top)
                    // 0 means that the view is fully within the screen area. Else we take
                    //the absolute value of the top to get the hidden part of the view.
                    val startX = if (it.left > 0) 0 else abs(it.left)

                    val uiUtils = UIUtils()

                    //get the width & height of the page. Note this is for the scaled page.
                    val pageRectWidth =
                        uiUtils.getWidthOfPageAtCurrentScale(
                            requireContext(),
                            page,
                            pdfViewAdapter?.zoomScale ?: 1f
                        )
                    val pageRectHeight =
                        uiUtils.getHeightOfPageAtCurrentScale(
                            requireContext(),
                            page,
                            pdfViewAdapter?.zoomScale ?: 1f
                        )

                    //get the widget width at the screen level.
                    val widgetDisplayWidth = uiUtils.getValueAtCurrentScale(
                        requireContext(),
                        widget.rect.width(),
                        pdfViewAdapter?.zoomScale ?: 1f
                    )

                    val pageEffectiveRect = Rect(0, 0, pageRectWidth.toInt(), pageRectHeight.toInt())

                    val pageSpacingInPx = pdfViewAdapter?.getPageSpacing(requireContext()) ?: 0
                    val display = rV.display

                    display?.height?.let { displayHeight ->
                        val screenHeight = displayHeight - actionBarHeight - bottomBarHeight - pageSpacingInPx
                        val screenWidth = rV.width
                        // The widget is offset by half its displayed width only when its
                        // displayed width is narrower than the RecyclerView. Otherwise the
                        // horizontal offset is 0.
                        val centerX =
                            if (widgetDisplayWidth < pageWidth) (widgetDisplayWidth / 2).toInt() else 0
                        val screenCenterPointX = screenWidth / 2 - centerX + startX
                        // The target point sits at one sixth of the usable height, shifted by the
                        // hidden top part. With 1740 usable, topY 400 and an action bar of 150,
                        // that is 290 + 250 = 540.
                        val screenCenterPointY =
                            screenHeight.toFloat() / 3 / 2 + (topY - actionBarHeight)
                        val screenPoint = PointF(
                            (screenCenterPointX + pageSpacingInPx).toFloat(),
                            screenCenterPointY + pageSpacingInPx
                        )

                        val realTextFieldPoint = uiUtils.getViewPointFromModelPoint(
                            page, pageEffectiveRect, PointF(
                                widget.rect.left.toFloat(), widget.rect.top.toFloat()
                            )
                        )

                        realTextFieldPoint.set(
                            realTextFieldPoint.x + pageSpacingInPx, realTextFieldPoint.y + pageSpacingInPx
                        )

                        var moveX = realTextFieldPoint.x - screenPoint.x
                        var moveY = realTextFieldPoint.y - screenPoint.y

                        // The widget point is relative to its own page, so a forward move adds the
                        // full scaled height plus one gap for every page from fromPosition up to,
                        // but not including, toPosition. From 2 to 4 adds pages 2 and 3. When both
                        // positions are equal, as scrollToPage passes them, nothing is added.
                        if (fromPosition < toPosition) {
                            var heightOfPages = 0f
                            val pages: List<DSMPDFPage> = viewModel?.pdfDoc?.pages ?: ArrayList()

                            if ((toPosition - fromPosition) >= 1) {
                                for (pos in fromPosition until toPosition) {
                                    // A position outside the page list, including an empty list
                                    // when there is no document, throws here. The catch below only
                                    // logs it, and no scroll happens.
                                    val highPage = pages[pos]
                                    val pageH =
                                        uiUtils.getHeightOfPageAtCurrentScale(
                                            requireContext(),
                                            highPage,
                                            pdfViewAdapter?.zoomScale ?: 1f
                                        )
                                    heightOfPages += (pageH + pageSpacingInPx).toFloat()
                                }
                            }

                            moveY += heightOfPages
                        }

                        //Scroll to the point moveX, moveY
                        rV.smoothScrollBy(moveX.toInt(), moveY.toInt())
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            DSMLog.d(TAG, "Error while scrolling")
        }
    }

    /**
     * A scroll listener to detect if the recyclerview is in scroll position and if not in scroll position
     * notify the corresponding items.
     */
    private fun createRecyclerViewScrollListener() {
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The state is stored so onTouch can tell whether a fling is still in progress.
                scrollState = newState
                val adapter = recyclerView.adapter
                (adapter as? PdfViewAdapter)?.let { pdfViewAdapter ->
                    if (pdfViewAdapter.itemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {

                        val mostVisiblePage = getMostVisiblePage()

                        val topPage = getTopDisplayedPage()

                        val mostVisiblePosition: Int = if (mostVisiblePage != null) {
                            pdfViewAdapter.getPagePosition(mostVisiblePage)
                        } else {
                            -1
                        }

                        val topPosition: Int = if (topPage != null) {
                            pdfViewAdapter.getPagePosition(topPage)
                        } else {
                            -1
                        }

                        if (mostVisiblePosition != -1 && mostVisiblePosition == topPosition) {
                            pdfViewAdapter.notifyItemChanged(mostVisiblePosition)
                        } else {
                            if (mostVisiblePosition != -1) {
                                pdfViewAdapter.notifyItemChanged(mostVisiblePosition)
                            }
                            if (topPosition != -1) {
                                pdfViewAdapter.notifyItemChanged(topPosition)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the view which is in the touched point
     *
     * @property x The X coordinate
     * @property y The Y coordinate
     */
    private fun getPageIndex(x: Float, y: Float): Int {
        val view = recyclerView?.findChildViewUnder(x, y)
        return if (view != null && recyclerView != null) {
            recyclerView!!.getChildAdapterPosition(view)
        } else {
            -1
        }
    }

    /**
     * Renders the PDF document
     *
     * @property pdfDoc The DSMPDFDoc
     * @property renderListener This provides callbacks to communicate the rendering events
     */
    private fun renderPdfDoc(pdfDoc: DSMPDFDoc, renderListener: DSMPDFRenderListener? = null) {
        viewModel?.pdfDoc = pdfDoc
        viewModel?.renderListener = renderListener

        val docPages = viewModel?.pdfDoc ?: return
        // Nothing is set up when the document has no pages or the view has not been created yet.
        // Only the view model keeps the document and listener.
        docPages.pages?.let { pages ->
            recyclerView?.let {
                // Each render builds a new adapter and new zoom and gesture controllers. The state
                // of the previous ones is not carried over.
                val adapter =
                    PdfViewAdapter(requireContext(), this, pages, pdfViewerSettings, renderListener).apply {
                        setHasStableIds(true)
                    }
                pdfViewAdapter = adapter
                it.adapter = adapter

                it.itemAnimator = null

                pinchZoomController =
                    PinchZoomController(
                        requireContext(), it, autoScrollerHelper, this, pdfViewerSettings
                    )
                gestureController =
                    GestureController(
                        requireContext(), it, autoScrollerHelper, this, this, pdfViewerSettings
                    )

                (it.layoutManager as? TwoWayLayoutManager)?.let { layoutManager ->
                    layoutManager.setVisibleChildListener(object : TwoWayLayoutManager.VisibleChildListener {
                        override fun itemVisibilityChanged(child: TwoWayLayoutManager.VisibleChild) {
                            adapter.let {
                                updateTilingImage(child)
                                // The progress bar is hidden as soon as any page becomes visible.
                                progressBar.visibility = View.GONE
                            }
                        }
                    })
                    layoutManager.setItemDimensionListener(adapter)
                }

                it.setNestedScrollingEnabled(false)
                it.setHasFixedSize(true)
            }

            dragContainer?.setOnTouchListener(this)

            updateDragContainerLayout()
        }
    }

    /**
     * Scrolls to the passed page
     *
     * @property page The page where to scroll to
     * @property position The position of the page
     * @property widget The widget present in the page.
     */
    private fun scrollToPage(page: DSMPDFPage, position: Int, widget: DSMPDFWidget) {
        // The page top is reached first, and the widget offset is computed 50 ms later. This gives
        // the layout pass a chance to run, so the top displayed view read in scrollToRect is the
        // target page.
        scrollToTop(page)
        Handler(Looper.getMainLooper()).postDelayed(
            {
                scrollToRect(page, widget, position, position)
                callTextEntryVisibility(widget)
            }, 50
        )

    }

    /**
     * Scrolls to the widget from the top displayed page to the dropped page
     *
     * @property displayedPage The page being displayed
     * @property mostVisiblePage The page that is covering most of the display area in the view port.
     * @property dropPage The Page to where the widget is dropped
     * @property widget The widget that is dropped
     */
    private fun scrollToPageFrom(
        displayedPage: DSMPDFPage,
        mostVisiblePage: DSMPDFPage?,
        dropPage: DSMPDFPage,
        widget: DSMPDFWidget
    ) {

        // Both branches of realPage yield a page with the same index as displayedPage, so
        // previousPosition always comes from the top displayed page's index.
        val currentPage = mostVisiblePage ?: displayedPage

        val realPage = if (displayedPage.pageIndex == currentPage.pageIndex) {
            currentPage
        } else {
            displayedPage
        }
        pdfViewAdapter?.let { pdfViewAdapter ->
            val previousPosition = pdfViewAdapter.getPagePosition(realPage)
            val position = pdfViewAdapter.getPagePosition(dropPage)

            // There are three ways to reach the drop page. When pages differ in height, any page
            // change jumps to the page top first. A forward move of at most MAX_PAGES_TO_SCROLL
            // pages is done in one relative scroll using the summed page heights. A backward move
            // or a longer forward move also jumps first.
            if (pagesDifferentHeight && (previousPosition != position)) {
                scrollToPage(dropPage, position, widget)
            } else if ((previousPosition <= position) &&
                ((position - previousPosition) <= MAX_PAGES_TO_SCROLL)
            ) {
                scrollToRect(dropPage, widget, position, previousPosition)
                // The text entry is toggled 50 ms after the scroll. toggleTextEntryVisibility then
                // posts a further 100 ms delay.
                Handler(Looper.getMainLooper()).postDelayed(
                    { callTextEntryVisibility(widget) },
                    50
                )
            } else {
                scrollToPage(dropPage, position, widget)
            }
        }
    }

    /**
     * Scrolls to the top of the page specified.
     * @property position the page's index
     */
    private fun scrollToPageIndex(position: Int) {
        viewModel?.currentPage = pdfViewAdapter?.getPage(position)
        recyclerView?.layoutManager?.scrollToPosition(position)
    }

    /**
     * Scrolls to the top of the provided page.
     *
     * @property page The page where it need to scroll to
     */
    private fun scrollToTop(page: DSMPDFPage) {
        pdfViewAdapter?.let {
            viewModel?.currentPage = page
            recyclerView?.layoutManager?.scrollToPosition(it.getPagePosition(page))
        }
    }

    /**
     * Toggles the visibility of the EditText View of the [DSMPDFTextWidget]
     *
     * @property widget The text widget
     * @property visible A boolean value true for making the view visible else false.
     */
    private fun toggleTextEntryVisibility(widget: DSMPDFTextWidget, visible: Boolean = false) {
        // Read-only widgets never get a text entry toggle, whether to show or to hide.
        if (!widget.readOnly) {
            Handler(
                Looper.getMainLooper()
            ).postDelayed(
                {
                    pdfViewerInterface?.toggleTextEntryVisibility(visible, widget)
                }, 100
            )
        }
    }

    /**
     * Recompute the main drop container view's layout
     */
    private fun updateDragContainerLayout() {
        // The layout change is posted so it runs after the current layout pass. It only applies
        // once a PdfViewAdapter is installed.
        dragContainer?.post {
            if (recyclerView?.adapter is PdfViewAdapter) {
                dragContainer?.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /**
     * Manages the EditText view present in the widget
     *
     * @param widget The widget in which the EditText is present
     */
    fun callTextEntryVisibility(widget: DSMPDFWidget) {
        // Only an editable text widget opens a text entry and is remembered. Any other widget
        // hides the previously remembered entry and clears it.
        if (widget is DSMPDFTextWidget) {
            if (!widget.readOnly) {
                toggleTextEntryVisibility(widget, true)
                prevTextWidget = widget
                return
            }
        }

        prevTextWidget?.let {
            toggleTextEntryVisibility(it)
        }
        prevTextWidget = null
    }

    /**
     * Deselects and widget focusable by iterating through the page and widgets.
     */
    fun deselectAllWidgets() {
        viewModel?.pdfDoc?.pages?.let {
            for (page in it) {
                // requireActivity throws if the fragment is not attached, so this must run while
                // attached.
                page.widgets.forEach { widget ->
                    widget.deselect(requireActivity().currentFocus)
                }
            }
        }

    }

    /**
     * Frees up the held resources, cleans the cache.
     */
    fun destroy() {
        // After destroy the adapter and RecyclerView references are null, so scrolling, widget
        // lookup and rendering calls become no-ops.
        pdfViewAdapter = null

        viewModel?.clearDiskCache()

        val context = getActivity()
        if (context != null) {
            // The application context is used so the memory cache is cleared even while the
            // activity is going away.
            GlideApp.get(context.applicationContext).clearMemory()
        }

        viewModel?.clearTileFiles()

        recyclerView = null
    }

    /**
     * Locks the [DSMPDFDoc] hence preventing the document content from being modified.
     */
    fun docLock() {
        viewModel?.pdfDoc?.lock()
    }

    /**
     * Unlocks the [DSMPDFDoc] hence allowing the document content to be modified.
     */
    fun docUnlock() {
        viewModel?.pdfDoc?.unlock()
    }

    /**
     * Always returns null.
     *
     * @property screenX The x coordinate of the screen
     * @property screenY The y coordinate of the screen
     */
    fun getPageFromScreenPoint(screenX: Int, screenY: Int): DSMPDFPage? {
        return null
    }

    /**
     * Returns the [DSMPDFDoc] that has been given for rendering.
     */
    fun getDoc(): DSMPDFDoc? {
        return viewModel?.pdfDoc
    }

    /**
     * Returns the [DSMPDFPage] which is occupying most of the screen in the view port.
     */
    fun getMostVisiblePage(): DSMPDFPage? {
        try {
            val view = recyclerView?.getViewWithMostPercentageShowing()

            view?.let {
                return pdfViewAdapter?.getPage(recyclerView!!.getChildAdapterPosition(it))
            }

        } catch (e: Exception) {
            DSMLog.d(TAG, "Error while retrieving the most visible Page")
        }
        return null
    }

    /**
     * Returns the [DSMPDFPage] displayed at the top left corner of the screen.
     */
    fun getTopDisplayedPage(): DSMPDFPage? {
        try {
            recyclerView?.let {
                val gapBetweenPages =
                    pdfViewAdapter?.getPageSpacing(
                        requireContext()
                    ) ?: 0

                val view = it.getTopDisplayedView(gapBetweenPages).second

                view?.let { justView ->
                    return pdfViewAdapter?.getPage(it.getChildAdapterPosition(justView))
                }
            }

        } catch (e: Exception) {
            DSMLog.d(TAG, "Error while retrieving the top displayed Page")
        }

        return null
    }

    /**
     * Returns the [RecyclerView]
     */
    fun getPDFViewer(): RecyclerView? {
        return recyclerView
    }

    /**
     * Returns the [ViewGroup] where the [DSMPDFWidget]s are drawn.
     */
    fun getParentContainer(page: Int): ViewGroup? {
        return (recyclerView?.findViewHolderForAdapterPosition(page) as? PdfViewAdapter.PdfViewHolder)
            ?.itemView?.findViewById(R.id.widget_container)
    }

    /**
     * Returns the [DSMPDFWidget] which is located at the point specified.
     *
     * @param x on the screen
     * @param y on the screen
     */
    fun getWidgetAt(x: Float, y: Float): DSMPDFWidget? {
        val context = getContext()

        context?.let {
            // The y coordinate is used only to pick the page. Within that page, a widget matches
            // on its horizontal range in unscaled coordinates, and only a focused text widget is
            // returned.
            val pageIndex = getPageIndex(x, y)

            val actualX = UIUtils().getActualValue(
                it, x, pdfViewAdapter?.zoomScale ?: 1f
            )

            viewModel?.pdfDoc?.pages?.let { pages ->
                if (pageIndex in 0 until pages.size) {
                    val page = pages[pageIndex]
                    for (widget in page.widgets) {
                        if (widget.rect.left <= actualX
                            && widget.rect.right >= actualX
                        ) {

                            (widget as? DSMPDFTextWidget)?.textWidgetView?.let { view ->
                                if (view.isFocused) {
                                    return widget
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Hides the [DSMPDFWidget]
     *
     * @param widget The widget to be hidden
     */
    fun hideWidget(widget: DSMPDFWidget) {
        widget.visible(false)
    }

    override fun onDoubleTap(event: MotionEvent) {
        pdfViewerSettings?.tapListener?.onDoubleTap(event)
    }

    override fun onLongPress(event: MotionEvent) {
        pdfViewerSettings?.tapListener?.onLongPress(event)
    }

    override fun onPinchZoom(pointF: PointF) {
        pdfViewerSettings?.tapListener?.onPinchZoom(pointF)
    }

    override fun onSingleTap(event: MotionEvent) {
        pdfViewerSettings?.tapListener?.onSingleTap(event)
    }

    /**
     * Scrolls to the [DSMPDFWidget] from the top displayed page to the page referred by the [index]
     *
     * @param index The index of the page where a widget need to be scrolled to
     * @param widget The widget that is to be scrolled to
     */
    fun scrollTo(index: Int, widget: DSMPDFWidget) {
        recyclerView?.let {
            val topDisplayedPage = getTopDisplayedPage()
            val dropPage = pdfViewAdapter?.getPage(index) ?: return

            // No scroll happens when no page is found at the top of the viewport or the index has
            // no page.
            if (topDisplayedPage != null)  {
                scrollToPageFrom(topDisplayedPage, getMostVisiblePage(), dropPage, widget)
            }
        }
    }

    /**
     * Scrolls at the top of the page in which the [DSMPDFWidget] present.
     *
     * @param widget The widget that is to be scrolled to
     * @property index The index of the page where the widget is present.
     */
    fun scrollToWidget(widget: DSMPDFWidget, index: Int) {
        val topDisplayedPage = getTopDisplayedPage()
        val mostVisiblePage = getMostVisiblePage()
        topDisplayedPage?.let {
            // The page is taken from the widget itself, and index is used only when no top page
            // can be found.
            scrollToPageFrom(it, mostVisiblePage, widget.page, widget)
        } ?: scrollTo(index, widget)
    }

    /**
     * Selects the widget as current in focus
     *
     * @param widget The widget to be selected
     * @param index The index of the page which the widget is present
     */
    fun selectWidget(widget: DSMPDFWidget, index: Int) {
        scrollTo(index, widget)
    }

    /**
     * Prepares the render settings
     *
     * @param pdfViewerSettings The settings to initialize the render
     */
    fun setDSMPDFViewerSettings(pdfViewerSettings: DSMPDFViewerSettings) {
        this.pdfViewerSettings = pdfViewerSettings
    }

    /**
     * Tap happened on the document
     *
     * @param tapped The flag indicating that tap event happened.
     */
    fun setTapped(tapped: Boolean) {
        pdfViewAdapter?.let {
            it.setTapped(tapped)
        }
    }

    /**
     * Sets a flags to denote that the zoom update is in progress
     *
     * @param isZoomInProgress The flag indicating if the zoom update is in progress or not
     */
    override fun setZoomInProgress(isZoomInProgress: Boolean) {
        this.isZoomInProgress = isZoomInProgress
        // The same flag also stops onTouch from forwarding events and is passed to widgets as they
        // render.
        pdfViewAdapter?.let {
            it.setZoomInProgress(isZoomInProgress)
        }
    }

    /**
     * Shows the [DSMPDFWidget]
     *
     * @param widget The widget to be shown
     */
    fun showWidget(widget: DSMPDFWidget) {
        widget.visible(true)
    }

    /**
     * Passes the total and visible rects of the child, relative to the page image container,
     * to the [TilingPageImageView].
     *
     * @property visibleChild Indicates a view model of a child in view port
     */
    fun updateTilingImage(visibleChild: TwoWayLayoutManager.VisibleChild?) {
        visibleChild?.let { vChild ->
            vChild.viewRef?.let {
                (it.get() as? View)?.let { pdfPage ->
                    val tilingPageView =
                        pdfPage.findViewById<TilingPageImageView>(R.id.pdf_page_tiling_image_view)
                    val parentView = pdfPage.findViewById<ViewGroup>(R.id.pdf_page_image_container)

                    //totalRect
                    vChild.totalRect?.let { rect ->
                        rect.top = (rect.top - parentView.top).let { if (it <= 0) 0 else it }
                        rect.left = (rect.left - parentView.left).let { if (it <= 0) 0 else it }
                    }

                    //visibleRect
                    vChild.visibleRect?.let { rect ->
                        rect.top = (rect.top - parentView.top).let { if (it <= 0) 0 else it }
                        rect.left = (rect.left - parentView.left).let { if (it <= 0) 0 else it }
                    }

                    tilingPageView.setVisibleRect(vChild.totalRect, vChild.visibleRect)

                    vChild.viewRef?.enqueue()
                }
            }
        }

    }
}
