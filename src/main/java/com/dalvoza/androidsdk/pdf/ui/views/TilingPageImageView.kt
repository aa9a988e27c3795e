/*
 * Shows a page image as a low-detail full-page picture with a grid of sharper tiles laid over it,
 * and loads only the tiles that intersect the visible region. setImage picks the grid size and
 * rebuilds the views and Tile objects, while setVisibleRect stores the rects, starts a
 * GenerateTilesTask when none exists and refreshes tile visibility. The task first publishes the
 * whole-page image. It then cuts, scales and caches each tile as a PNG beside the source file, in
 * TilePriorityComparator order, and publishes each tile as it is ready. Tile views are found by
 * matching Tile row and column to nested LinearLayout children, and bitmaps dropped from views are
 * recycled.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.utils.Utils
import com.dalvoza.androidsdk.pdf.ui.GlideApp
import com.dalvoza.androidsdk.pdf.ui.common.CoroutinesAsyncTask
import java.io.File
import java.io.FileOutputStream
import java.util.Objects
import java.util.concurrent.PriorityBlockingQueue

class TilingPageImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val logTag = TAG
    private var pageImageView: ImageView? = null
    private var generateTilesTask: GenerateTilesTask? = null
    /**
     * The width a generated tile is scaled to, set by setImage to the screen's shorter side;
     * targetHeight is set to 0 there, which makes tile scaling keep the aspect ratio.
     */
    private var targetWidth = 0
    private var targetHeight = 0
    private var imageUri: String? = null
    private var totalRows = 0
    /**
     * Read by TilePriorityComparator; setImage is the only place that sets rows and columns, and
     * it sets both to the same value.
     */
    internal var totalColumns = 0
    /**
     * Tile rects are derived from only the width and height of this rect, measured from 0,0, and
     * are then intersected with visibleRect.
     */
    var totalRect: Rect? = null
    /**
     * The region of the current object that is actually drawn on the screen.
     */
    var visibleRect: Rect? = null
    private var tileLayout: LinearLayout? = null
    /**
     * Holds the tiles of the current grid; updateAllTiles drops stale tiles, and each generation
     * task copies this set into its queue when it is created.
     */
    private val tiles: MutableSet<Tile> = HashSet()

    /**
     * The tile layout is added after the page image, so the FrameLayout draws the tiles on top of
     * the full-page picture.
     */
    private fun createRootViews() {
        removeAllViews()
        pageImageView =
            ImageView(context).apply {
                layoutParams =
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                    )
                scaleType = ImageView.ScaleType.FIT_XY
                this@TilingPageImageView.addView(this)
            }
        tileLayout =
            LinearLayout(context).apply {
                layoutParams =
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                    )
                orientation = LinearLayout.VERTICAL
                this@TilingPageImageView.addView(this)
            }
    }

    /**
     * Builds totalRows horizontal rows of totalColumns ImageViews, each with weight 1, so every
     * cell gets an equal share of the view; getImageViewForTile relies on this row-then-column
     * child order.
     */
    private fun createRowsAndColumns() {
        tileLayout?.removeAllViews()
        for (r in 0 until totalRows) {
            val rowView =
                LinearLayout(context).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            0,
                            1f,
                        )
                    orientation = LinearLayout.HORIZONTAL
                }
            for (c in 0 until totalColumns) {
                ImageView(context).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            0,
                            LayoutParams.MATCH_PARENT,
                            1f,
                        )
                    scaleType = ImageView.ScaleType.FIT_XY
                    rowView.addView(this)
                }
            }
            tileLayout?.addView(rowView)
        }
    }

    /**
     * Replaces the set with one new Tile per grid cell, and each new Tile starts with a null uri.
     */
    private fun createTiles() {
        tiles.clear()
        for (r in 0 until totalRows) {
            for (c in 0 until totalColumns) {
                tiles.add(Tile(c, r, totalColumns, totalRows))
            }
        }
    }

    /**
     * Returns null when the row or column index lies outside the current child layout, for example
     * before createRowsAndColumns has run for a new grid size.
     */
    private fun getImageViewForTile(tile: Tile): ImageView? {
        if (tileLayout != null && tileLayout?.childCount != null && tileLayout?.childCount ?: 0 > tile.row) {
            tileLayout?.getChildAt(tile.row)?.let { rowView ->
                rowView as LinearLayout
                if (rowView.childCount > tile.column) {
                    return rowView.getChildAt(tile.column) as ImageView
                }
            }
        }
        return null
    }

    /**
     * True when there is no tile layout, when its row count differs from totalRows, or when its
     * first row's cell count differs from totalColumns; only the first row is checked.
     */
    private fun rowOrColumnViewInvalid(): Boolean {
        if (tileLayout != null) {
            tileLayout?.let {
                if (it.childCount == totalRows) {
                    if (it.childCount > 0) {
                        it.getChildAt(0)?.let { view ->
                            view as LinearLayout
                            if (view.childCount != totalColumns) {
                                return true
                            }
                        }
                    }
                } else {
                    return true
                }
            }
        } else {
            return true
        }

        return false
    }

    /**
     * Returns false only for a tile from another grid size, so that updateAllTiles can drop it.
     * Otherwise the tile's image is loaded when the tile intersects the visible region and has a
     * uri, and cleared when it does not.
     */
    private fun showOrHideTile(tile: Tile): Boolean {
        if (tile.rows != totalRows || tile.columns != totalColumns) {
            return false
        }

        getImageViewForTile(tile)?.let { view ->
            if (totalRect != null && visibleRect != null) {
                if (tile.isVisible(totalRect!!, visibleRect!!) && tile.uri != null) {
                    GlideApp.with(context).load(tile.uri).into(view)
                } else {
                    GlideApp.with(context).clear(view)
                    // Recycle the bitmap
                    val drawable = view.drawable
                    val bitmapDrawable = if (drawable is BitmapDrawable) drawable as BitmapDrawable? else null
                    bitmapDrawable?.bitmap?.takeIf { !it.isRecycled }?.recycle()
                    view.setImageDrawable(null)
                    DSMLog.d(logTag, "Cleared tile " + tile.row + tile.column)
                }
            }
        } ?: run {
            DSMLog.e(logTag, "Somehow our tile image view doesn't exist")
        }

        return true
    }

    /**
     * Used for the first published tile, the whole-page image, which fills the page image view
     * under the grid.
     */
    private fun showPageImageTile(tile: Tile) {
        pageImageView?.let {
            GlideApp.with(context).load(tile.uri).dontAnimate().into(it)
        }
    }

    private fun updateAllTiles() {
        if (totalRect == null || visibleRect == null) {
            return
        }
        // When the grid views do not match the current counts, the views are rebuilt and this call
        // returns without showing any tile; a later call fills them.
        if (rowOrColumnViewInvalid()) {
            createRowsAndColumns()
            return
        }
        // Removing through the iterator lets stale tiles leave the set during the loop.
        val it: MutableIterator<Tile> = tiles.iterator()
        while (it.hasNext()) {
            if (!showOrHideTile(it.next())) {
                it.remove()
            }
        }
    }

    /**
     * Releases the images of the page view and of every tile view that currently exists, recycling
     * bitmaps still held by their drawables; the tile set itself is kept.
     */
    fun clearViews() {
        pageImageView?.let {
            GlideApp.with(context).clear(it)
            // Recycle the bitmap
            val drawable = it.drawable
            val bitmapDrawable = if (drawable is BitmapDrawable) drawable as BitmapDrawable? else null
            bitmapDrawable?.bitmap?.takeIf { !it.isRecycled }?.recycle()
            it.setImageDrawable(null)
        }
        val it: MutableIterator<Tile> = tiles.iterator()

        while (it.hasNext()) {
            getImageViewForTile(it.next())?.let {
                GlideApp.with(context).clear(it)
                // Recycle the bitmap
                val drawable = it.drawable
                val bitmapDrawable = if (drawable is BitmapDrawable) drawable as BitmapDrawable? else null
                bitmapDrawable?.bitmap?.takeIf { !it.isRecycled }?.recycle()
                it.setImageDrawable(null)
            }
        }
    }

    fun setImage(
        baseUri: String?,
        imageWidth: Int,
        imageHeight: Int,
    ) {
        // A null or changed URI cancels any running task, resets both rects and rebuilds the root
        // views and tiles; the same URI keeps them.
        if (baseUri == null || baseUri != imageUri) {
            generateTilesTask?.cancel(true)
            generateTilesTask = null

            imageUri = baseUri
            totalRect = null
            visibleRect = null
            createRootViews()
            createTiles()
        }

        context.resources.displayMetrics.apply {
            // The value from Utils().getMinWithinRange for 1, imageWidth / widthPixels and 4
            // becomes both the row and the column count; for example, a 3000-px-wide image on a
            // 1080-px-wide screen passes 2 as the middle argument.
            Utils().getMinWithinRange(1, imageWidth / widthPixels, 4).apply {
                // An unchanged grid size returns here, so a repeat call with the same URI and
                // width keeps the running task and the existing tiles.
                if (this == totalColumns) {
                    return@setImage
                }
                totalRows = this
                totalColumns = this
                createTiles()
                targetWidth = minOf(widthPixels, heightPixels)
                targetHeight = 0
                // Clearing the task lets the next setVisibleRect start a new one for the new grid.
                generateTilesTask?.cancel(true)
                generateTilesTask = null
            }
        }
    }

    fun setVisibleRect(
        totalRect: Rect?,
        visibleRect: Rect?,
    ) {
        // Rect fields and task creation are updated under the view's own lock.
        synchronized(this) {
            this.totalRect = totalRect
            this.visibleRect = visibleRect
            // A task is started only when none exists, and only setImage clears it, so a finished
            // task is not restarted by later calls here.
            if (generateTilesTask == null && imageUri != null) {
                imageUri?.let {
                    generateTilesTask = GenerateTilesTask(it, totalColumns, totalRows, tiles)
                    generateTilesTask?.execute()
                }
            }
            updateAllTiles()
        }
    }

    /**
     * Publishes the whole-page image first and then each tile file through publishProgress;
     * onProgressUpdate sends the first update to the page image view and the rest to their tile
     * views.
     */
    inner class GenerateTilesTask(
        private val baseUri: String,
        totalColumns: Int,
        totalRows: Int,
        tileSet: Set<Tile>?,
    ) : CoroutinesAsyncTask<Void?, Tile?, Void?>(logTag) {
        private val tilePriorityComparator: Comparator<Tile>
        private val tileQueue: PriorityBlockingQueue<Tile>
        /**
         * False until the first progress update, which is the full-page tile published at the
         * start of doInBackground.
         */
        private var imagePublished = false

        override fun doInBackground(vararg v: Void?): Void? {
            run {
                val fullPage = Tile(0, 0, 1, 1)
                fullPage.uri = baseUri
                publishProgress(fullPage)
            }
            // Only this task takes from its queue, so take does not wait while the queue is
            // non-empty; cancellation is checked before each tile.
            while (!tileQueue.isEmpty()) {
                if (isCancelled) {
                    return null
                }
                var tile: Tile? = null
                try {
                    tile = tileQueue.take()
                } catch (ex: InterruptedException) {
                    // Do nothing
                }
                var tileFile: File? = null
                if (tile != null) {
                    // A tile PNG already on disk is reused; otherwise the tile is cut and scaled
                    // now.
                    tileFile = getTileFile(baseUri, tile)
                    if (tileFile == null || !tileFile.exists()) {
                        tileFile =
                            generateTileAt(
                                baseUri,
                                tile,
                                tileFile,
                                targetWidth,
                                targetHeight,
                            )
                    }
                    // Only tiles whose file exists afterwards get a uri and are published, so a
                    // failed tile is skipped.
                    if (tileFile != null && tileFile.exists()) {
                        tile.uri = Uri.fromFile(tileFile).toString()
                        publishProgress(tile)
                    }
                }
            }
            return null
        }

        override fun onPostExecute(v: Void?) {
            // Refreshes all tiles once generation ends, so tiles that finished while their views
            // were being rebuilt are shown.
            updateAllTiles()
        }

        override fun onProgressUpdate(vararg values: Tile?) {
            if (values.isNotEmpty()) {
                values[0]?.let { tile ->
                    if (!imagePublished) {
                        showPageImageTile(tile)
                        imagePublished = true
                    } else {
                        showOrHideTile(tile)
                    }
                }
            }
        }

        /**
         * Crops the tile's share of the source bitmap by integer division, writes it as a PNG,
         * then re-decodes it with a power-of-two sample size and rescales it to the target width
         * before overwriting the file. For example, a 1000x1400 image in a 2x2 grid gives 500x700
         * tiles, and the tile at column 1, row 1 starts at 500,700.
         */
        private fun generateTileAt(
            baseUri: String,
            tile: Tile,
            tileFile: File?,
            requestedWidth: Int,
            requestedHeight: Int,
        ): File? {
            // If the source cannot be decoded, the unchanged tileFile is returned, and
            // doInBackground publishes it only if it already exists.
            val originalBitmap = BitmapFactory.decodeFile(Uri.parse(baseUri).path) ?: return tileFile
            val rows = if (tile.rows == 0) 1 else tile.rows
            val columns = if (tile.columns == 0) 1 else tile.columns
            val rowSize = originalBitmap.height / rows
            val columnSize = originalBitmap.width / columns
            val tilebitmap =
                Bitmap.createBitmap(
                    originalBitmap,
                    columnSize * tile.column,
                    rowSize * tile.row,
                    columnSize,
                    rowSize,
                )
            // The crop's config ordinal sizes the heap check below, falling back to ordinal 1 when
            // the crop or its config is null.
            val config = tilebitmap?.config?.ordinal ?: 1
            // createBitmap may return the source itself, and that bitmap must not be recycled
            // while the crop is still needed.
            if (tilebitmap != originalBitmap) {
                originalBitmap.recycle()
            }
            // With no tile file, because the tiles directory could not be made, nothing is written
            // and null is returned.
            tileFile?.let { tileFile ->
                try {
                    FileOutputStream(tileFile).use { out ->
                        tilebitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }
                } catch (ex: Exception) {
                    // A partly written file is removed so that it is not reused later
                    tilebitmap.recycle()
                    tileFile.delete()
                    return null
                }
                tilebitmap.recycle()
                val bitmapOptions =
                    BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                // Decoding bounds only reads the written PNG's size without allocating pixels.
                BitmapFactory.decodeFile(tileFile.absolutePath, bitmapOptions)
                var width = bitmapOptions.outWidth
                var height = bitmapOptions.outHeight
                var maxWidth = requestedWidth
                var maxHeight = requestedHeight
                // The target width is capped at the tile's own width, so tiles are never enlarged;
                // the height cap applies only when requestedHeight is positive, and setImage sets
                // targetHeight to 0.
                maxWidth.takeIf { it > width }?.let { width }?.let { maxWidth = it }
                if (maxHeight > 0 && maxHeight > height) {
                    height.let { maxHeight = it }
                }

                // Halve the sample size until the tile fits the target width and a small share of the heap
                val scaleFactor = 0.05f
                // Each tile may use 5% of the maximum heap divided by the tile count, for example
                // 1.25% for a 2x2 grid.
                val tileScaleFactor = scaleFactor / (tile.columns * tile.rows)
                var n = 1
                // For example, a 3000-px-wide tile with maxWidth 1080 stops at n = 2 and width
                // 1500, since 750 is not above 1080, unless the heap limit forces more halving.
                while (width / 2 > maxWidth || getByteCountForBitmap(
                        Bitmap.Config.values()[config],
                        bitmapOptions.outWidth,
                        height,
                        n,
                    ) > Runtime.getRuntime().maxMemory() * tileScaleFactor
                ) {
                    n *= 2
                    width /= 2
                    if (maxHeight > 0) {
                        height /= 2
                    }
                }

                // Scales the sampled width to maxWidth, for example 1080 / 1500 = 0.72; without a
                // height target the same ratio is used for the height, keeping the aspect ratio.
                val resizeRatioWidth = maxWidth.toFloat() / width.toFloat()
                val resizeRatioHeight =
                    if (maxHeight <= 0) {
                        resizeRatioWidth
                    } else {
                        maxHeight.toFloat() / height.toFloat()
                    }

                val options =
                    BitmapFactory.Options().apply {
                        inDither = false
                        inSampleSize = n
                        inScaled = false
                        inPreferredConfig = Bitmap.Config.ARGB_8888
                    }
                // If the PNG cannot be re-decoded, the unscaled tile file is kept and returned.
                val bitmap =
                    BitmapFactory.decodeFile(tileFile.absolutePath, options)
                        ?: return tileFile
                val matrix =
                    Matrix().apply {
                        postScale(resizeRatioWidth, resizeRatioHeight)
                    }
                val resizedBitmap =
                    Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true,
                    )
                if (resizedBitmap != bitmap) {
                    bitmap.recycle()
                }
                try {
                    FileOutputStream(tileFile).use { out ->
                        resizedBitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            out,
                        )
                    }
                } catch (ex: Exception) {
                    resizedBitmap.recycle()
                    tileFile.delete()
                    return null
                }
                resizedBitmap.recycle()
            }
            return tileFile
        }

        /**
         * Resolves a file named "low" in the same tiles directory, or null when that directory can
         * neither be made nor already exists.
         */
        private val lowQualityFile: File?
            get() {
                val parent =
                    File(
                        Uri.parse(baseUri).path + "_tiles",
                    )
                if (!parent.mkdirs() && !parent.isDirectory) {
                    return null
                }
                return File(parent, "low")
            }

        /**
         * Tile files live in a directory named after the source path plus "_tiles" and are named
         * by Tile.key, so each grid size keeps its own files; null is returned when the directory
         * can neither be made nor already exists.
         */
        private fun getTileFile(
            baseUri: String,
            tile: Tile,
        ): File? {
            val parent =
                File(
                    Uri.parse(baseUri).path + "_tiles",
                )
            if (!parent.mkdirs() && !parent.isDirectory) {
                return null
            }
            return File(parent, tile.key())
        }

        /**
         * The queue takes a copy of the tile set at task creation, so Tiles created later are not
         * generated by this task; PriorityBlockingQueue needs an initial capacity of at least 1,
         * so the grid must have at least one cell here.
         */
        init {
            tilePriorityComparator = TilePriorityComparator(this@TilingPageImageView)
            tileQueue = PriorityBlockingQueue(totalColumns * totalRows, tilePriorityComparator)
            if (tileSet != null && tileSet.isNotEmpty()) {
                tileQueue.addAll(tileSet)
            }
        }
    }

    /**
     * Identifies one grid cell by its position and grid size; uri is filled in once a file exists
     * for it.
     */
    class Tile(
        val column: Int,
        val row: Int,
        /** The number of tile columns total */
        val columns: Int,
        /** The number of tile rows total */
        val rows: Int,
    ) {
        var uri: String? = null

        /**
         * Equality and hashCode use all four grid fields but not uri, so tiles from different grid
         * sizes never collide in a set.
         */
        override fun equals(o: Any?): Boolean {
            if (o == null || o !is Tile) {
                return false
            }
            val other = o
            return other.rows == rows && other.columns == columns && other.row == row &&
                other.column == column
        }

        /**
         * Get the location of this Tile within a rectangle of certain size
         *
         * @param totalRect The entire rectangle that this is a part of
         * @return The part of the rectangle
         */
        fun getRect(totalRect: Rect?): Rect {
            // Cell bounds come from integer division of totalRect's width and height, measured
            // from 0,0; for example, 1000x1400 in a 2x2 grid gives column 1, row 0 the rect
            // 500,0,1000,700. A null totalRect gives an empty rect at 0,0.
            val rowCount = if (rows <= 0) 1 else rows
            val rowHeight: Int = (totalRect?.height() ?: 0) / rowCount
            val top = row * rowHeight
            val columnCount = if (columns > 0) columns else 1
            val columnWidth: Int = (totalRect?.width() ?: 0) / columnCount
            val left = column * columnWidth
            return Rect(left, top, left + columnWidth, top + rowHeight)
        }

        override fun hashCode(): Int = Objects.hash(column, row, columns, rows)

        fun isVisible(
            totalRect: Rect,
            visibleRect: Rect,
        ): Boolean = Rect.intersects(visibleRect, getRect(totalRect))

        /**
         * For example, the cell at column 1, row 0 of a 2x2 grid becomes "2csx2rs_c1_r0.png".
         */
        fun key(): String = String.format("%dcsx%drs_c%d_r%d.png", columns, rows, column, row)
    }

    companion object {
        val TAG = "TilingPageImageView"

        /**
         * Estimates the bytes of a decode at the given sample size; for example, 2000x1000 in
         * ARGB_8888 at sample size 2 is 1000*500*4 = 2,000,000.
         */
        private fun getByteCountForBitmap(
            config: Bitmap.Config,
            _width: Int,
            _height: Int,
            sampleSize: Int,
        ): Int {
            val width = _width / sampleSize
            val height = _height / sampleSize
            return width * height * getBytesPerPixel(config)
        }

        /**
         * Configs not listed count as 1 byte per pixel.
         */
        private fun getBytesPerPixel(config: Bitmap.Config): Int {
            return when (config) {
                Bitmap.Config.ARGB_4444 -> 2
                Bitmap.Config.ARGB_8888 -> 4
                Bitmap.Config.RGB_565 -> 2
                else -> 1
            }
        }
    }
}
