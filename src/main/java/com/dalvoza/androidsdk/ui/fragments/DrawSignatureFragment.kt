/*
 * Shows a dialog where the user draws a signature or initials, then crops the drawing to its
 * marked area, checks its size, and returns it. On Adopt, generateSignatureBitmap crops the view's
 * bitmap and validateBitmap checks its minimum size. The result goes to the DSMDomain draw
 * listener and to a DrawSignatureActivity host, if either is present. Cancel and crop errors take
 * the same two routes. The drawn bitmap survives recreation in the ViewModel, while crop corners
 * and pen color go in the saved-state Bundle. The activity's requested orientation is recorded in
 * onCreate and put back on every exit.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.DrawSignatureActivity
import com.dalvoza.androidsdk.ui.util.UIUtils
import com.dalvoza.androidsdk.ui.viewmodels.DrawSignatureFragmentViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import com.dalvoza.androidsdk.ui.views.DrawSignatureInitalsView
import com.dalvoza.androidsdk.ui.views.Point

/**
 * Dialog/Fragment that displays a view to allow user to create their signature/initial.
 * Resides on top of current fragment/activity and allows to clear, adopt or cancel.
 * Uses [DSDrawListener] to notify listeners(if any) of state changes.
 */

open class DrawSignatureFragment : DSMIDialogFragment() {

    /**
     * The private saved-state keys are prefixed with TAG. PARAM_TYPE is the argument key that
     * onCreate reads back.
     */
    companion object {
        val TAG = "DrawSignatureFragment"
        const val PARAM_TYPE = "type"
        private val STATE_CROP_TOP_LEFT = "$TAG.cropTopLeft"
        private val STATE_CROP_BOT_RIGHT = "$TAG.cropBotRight"
        private val STATE_COLOR = "$TAG.color"

        /**
         * @param signatureType type of the drawing (signature or initials)
         * @return [DrawSignatureFragment]
         */
        fun newInstance(signatureType: DSSignatureType): DrawSignatureFragment {
            // The type is stored as a Serializable under PARAM_TYPE, and onCreate reads it back
            // from the arguments.
            val drawSignatureFragment = DrawSignatureFragment()
            val args = Bundle().apply {
                putSerializable(PARAM_TYPE, signatureType)
            }
            drawSignatureFragment.arguments = args
            return drawSignatureFragment
        }
    }

    private lateinit var drawSignatureInitalsView: DrawSignatureInitalsView
    private lateinit var adoptSignatureView: View
    private lateinit var cancelSignatureView: View
    private lateinit var adoptDisclosure: TextView
    /**
     * Holds the pen color last applied to the drawing view. It is written to the Bundle under
     * STATE_COLOR and restored in onCreateView.
     */
    private var selectedColor: Int = 0
    /**
     * Stays SIGNATURE unless onCreate finds a type. It picks the menu title, the disclosure text
     * and the size limits used in validateBitmap.
     */
    private var signatureType: DSSignatureType = DSSignatureType.SIGNATURE

    private lateinit var viewModel: DrawSignatureFragmentViewModel

    /**
     * Taken from the DSMDomain singleton in onCreate. It may be null, so every call on it is
     * null-safe.
     */
    private var drawListener: DSDrawListener? = null
    /**
     * The activity's requested orientation from before this fragment changes it. It is restored on
     * adopt, cancel, error and in onDestroy.
     */
    private var screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /**
     * interface which is triggered when a signature/initial is saved, canceled, or an error occurs.
     */
    interface IDrawSignatureFragment : DSMIDialogFragment.IDSMIDialogFragment {
        fun onDrawCanceled()

        fun onFinishedDrawing(bitmap: Bitmap?, type: DSSignatureType?)

        fun onError(message: String?)
    }

    override fun initialize() {
        // No-op
    }

    /**
     * Gets signatureView's Bitmap data cropped to the drawn area.
     */
    private fun generateSignatureBitmap(): Bitmap {
        // A null bitmap throws here, outside the try, so it is not logged. The adopt handler still
        // turns it into an onError call.
        val mDrawnBitmap = drawSignatureInitalsView.getBitmap() ?: throw DSSigningException("Unable to get Bitmap")
        var leftPadding = 0
        var topPadding = 0
        var rightPadding = 0
        var bottomPadding = 0

        try {

                // The crop corners are rounded to whole pixels. For example, top-left (10.4, 20.6)
                // and bottom-right (110.5, 80.2) give left 10, top 21, right 111 and bottom 80.
                // That yields a 101 by 59 crop.
                leftPadding =
                    Math.round(drawSignatureInitalsView.getCropTopLeft().x)
                rightPadding =
                    Math.round(drawSignatureInitalsView.getCropBottomRight().x)
                topPadding =
                    Math.round(drawSignatureInitalsView.getCropTopLeft().y)
                bottomPadding =
                    Math.round(drawSignatureInitalsView.getCropBottomRight().y)
                val finalWidth = rightPadding - leftPadding
                val finalHeight = bottomPadding - topPadding

                // A width or height below 1 is raised to 1 only when both edges are above zero.
                // For example, left = right = 40 gives width 0, which becomes a one-pixel column.
                // Otherwise the computed size is passed on unchanged.
                return Bitmap.createBitmap(
                    mDrawnBitmap,
                    leftPadding,
                    topPadding,
                    if (rightPadding > 0 && leftPadding > 0 && finalWidth < 1) 1 else finalWidth,
                    if (bottomPadding > 0 && topPadding > 0 && finalHeight < 1) 1 else finalHeight
                )

        } catch (e: Exception) {
            // Any failure while cropping, such as bounds that Bitmap.createBitmap rejects, is
            // logged. It is then rethrown as a DSSigningException carrying the same message.
            DSMLog.e(TAG, "Error generating bitmap", e)
            throw DSSigningException(e.message)
        }
    }

    /**
     * Check whether resulting bitmap bounds matches default signature/initial size requirements.
     */
    private fun validateBitmap(bitmap: Bitmap?): Boolean {
        // A null bitmap is never valid.
        bitmap?.let {
            // A signature needs at least 52 by 35 pixels, and initials need at least 35 by 38. So
            // initials need more height than a signature. The 101 by 59 crop from the example
            // above passes both.
            if (signatureType == DSSignatureType.SIGNATURE) {
                // check against default sizes
                return bitmap.width >= 52 && bitmap.height >= 35
            }
            val minWidthPx = 35.0f
            val minHeightPx = 38.0f
            // The Int width and height are widened to Float for these comparisons.
            return bitmap.width >= minWidthPx && bitmap.height >= minHeightPx

        }
        return false
    }

    // invoked when orientation changes
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This applies the same maximum width and height as onStart, so the dialog is resized
        // against the new screen configuration. Nothing happens without a dialog and an attached
        // activity.
        dialog?.let { dialog ->
            if (activity != null) {
                // sets max height/width dimensions
                UIUtils.setDialogDimensions(
                    requireActivity(),
                    dialog,
                    resources.getDimensionPixelSize(R.dimen.draw_dialog_max_width),
                    resources.getDimensionPixelSize(R.dimen.draw_dialog_max_height)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = ViewModelFactory()
        // The ViewModel is scoped to this fragment's own viewModelStore. It keeps the drawn Bitmap
        // that onSaveInstanceState stores outside the Bundle.
        viewModel = ViewModelProvider(viewModelStore, factory).get(DrawSignatureFragmentViewModel::class.java)

        // This records the orientation before any change, so the value can be restored later.
        activity?.let {
            screenOrientation = it.requestedOrientation
        }

        // In full-screen mode the fragment uses the large theme and forces sensor landscape. The
        // orientation is re-read just before it is overridden, so the restore value is the one
        // from before landscape was set.
        if (resources.getBoolean(R.bool.draw_fullscreen)) {
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_Dialog_Large_NoActionBar)
            activity?.let {
                screenOrientation = it.requestedOrientation
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        } else {
            setStyle(STYLE_NO_TITLE, theme)
        }

        // This is needed so that onCreateOptionsMenu runs and sets the title.
        this.setHasOptionsMenu(true)

        drawListener = DSMDomain.getInstance().drawListener

        // A missing or non-DSSignatureType argument falls back to SIGNATURE. Inside
        // DrawSignatureActivity's layout the type comes from the activity's intent.
        (arguments ?: activity?.intent?.extras)?.let { args ->
            signatureType = (args.getSerializable(PARAM_TYPE) as? DSSignatureType)
                ?: DSSignatureType.SIGNATURE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Any type other than SIGNATURE gets the initials title.
        val dialogTitle = when (signatureType) {
            DSSignatureType.SIGNATURE -> {
                resources.getString(R.string.ds_draw_signature)
            }
            else -> {
                resources.getString(R.string.ds_draw_initials)
            }
        }

        // The title is set only when the hosting activity implements IDrawSignatureFragment.
        if (activity is IDrawSignatureFragment) {
            (activity as IDrawSignatureFragment).setTitle(dialogTitle)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view is inflated with attachToRoot false, and the returned view is handed back to
        // the dialog fragment.
        val draw = inflater.inflate(R.layout.ds_draw_signature_fragment, container, false)


        drawSignatureInitalsView = draw.findViewById(R.id.draw_signature_view)
        adoptSignatureView = draw.findViewById(R.id.adopt_signature_view)
        cancelSignatureView = draw.findViewById(R.id.cancel_signature_view)
        val clearSignatureView: View = draw.findViewById(R.id.clear_signature_btn)
        adoptDisclosure = draw.findViewById(R.id.adopt_signature_disclosure)
        adoptDisclosure.text =
            if (signatureType == DSSignatureType.SIGNATURE)
                getString(R.string.ds_adopt_signature_disclosure_statement)
            else
                getString(R.string.ds_adopt_initials_disclosure_statement)
        val redButton: ImageView = draw.findViewById(R.id.red_button)
        val blueButton: ImageView = draw.findViewById(R.id.blue_button)
        val blackButton: ImageView = draw.findViewById(R.id.black_button)

        // adopt disabled until valid signature is created
        adoptSignatureView.isEnabled = false
        // Adopt clicked. Get signature bitmap and return it back in [DSDrawListener].
        adoptSignatureView.setOnClickListener {
            // On success, the orientation is restored first, then both possible receivers are
            // notified, then the dialog closes. Either receiver may be absent.
            try {
                val bitmap: Bitmap = generateSignatureBitmap()
                if (validateBitmap(bitmap)) {
                    activity?.requestedOrientation = screenOrientation
                    drawListener?.onFinishedDrawing(bitmap, signatureType)
                    (activity as? DrawSignatureActivity)?.onFinishedDrawing(
                        bitmap,
                        signatureType
                    )
                    // Using dismissAllowingStateLoss means closing does not fail when called after
                    // the host's state is saved.
                    dismissAllowingStateLoss()
                } else {
                    val message =
                        resources.getText(R.string.ds_offline_signing_invalid_signature)
                    Toast.makeText(context, message, Toast.LENGTH_LONG)
                        .show()
                    // Adopt stays disabled until the drawing view's change listener fires again on
                    // the next stroke.
                    adoptSignatureView.isEnabled = false
                }
            } catch (dsSigningException: DSSigningException) {
                // A crop failure follows the same order as success, but reports onError with the
                // exception message instead of a bitmap.
                activity?.requestedOrientation = screenOrientation
                drawListener?.onError(dsSigningException.message)
                (activity as? DrawSignatureActivity)?.onError(dsSigningException.message)
                dismissAllowingStateLoss()
            }
        }
        // Cancel clicked. Notify any listeners & dismiss dialog.
        cancelSignatureView.setOnClickListener {
            // Cancel restores the orientation, tells both possible receivers and closes the
            // dialog. The drawing is not returned.
            activity?.requestedOrientation = screenOrientation
            drawListener?.onDrawCanceled()
            (activity as? DrawSignatureActivity)?.onDrawCanceled()
            dismissAllowingStateLoss()
        }
        // Clear signatureView. Adopt button is disabled unless signatureView is non-empty.
        clearSignatureView.setOnClickListener {
            // Adopt is switched off together with the clear, and only a later drawing change turns
            // it back on.
            drawSignatureInitalsView.clear()
            adoptSignatureView.isEnabled = false
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener. The
        // color changes only on ACTION_UP, and other actions return false. Each color button
        // selects itself and deselects the other two.
        redButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when {
                    event?.action == MotionEvent.ACTION_DOWN -> {
                        return true
                    }
                    event?.action == MotionEvent.ACTION_UP -> {
                        selectedColor = Color.RED
                        drawSignatureInitalsView.setColor(selectedColor)
                        redButton.isSelected = true
                        blackButton.isSelected = false
                        blueButton.isSelected = false
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
        })
        blueButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when {
                    event?.action == MotionEvent.ACTION_DOWN -> {
                        return true
                    }
                    event?.action == MotionEvent.ACTION_UP -> {
                        selectedColor = Color.BLUE
                        drawSignatureInitalsView.setColor(selectedColor)
                        blueButton.isSelected = true
                        redButton.isSelected = false
                        blackButton.isSelected = false
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
        })
        blackButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when {
                    event?.action == MotionEvent.ACTION_DOWN -> {
                        return true
                    }
                    event?.action == MotionEvent.ACTION_UP -> {
                        selectedColor = Color.BLACK
                        drawSignatureInitalsView.setColor(selectedColor)
                        blueButton.isSelected = false
                        redButton.isSelected = false
                        blackButton.isSelected = true
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
        })
        // Black is the default pen and selection, which a restored state may replace below.
        selectedColor = Color.BLACK
        blackButton.isSelected = true
        drawSignatureInitalsView.setColor(selectedColor)
        // The bitmap comes from the ViewModel and the crop corners from the Bundle. A missing
        // float array falls back to (0, 0). Adopt is enabled because the restored drawing is not
        // empty.
        if (savedInstanceState != null) {
            viewModel.signatureBitmap?.let {
                drawSignatureInitalsView.setBitmap(it)
                val cropTopLeftPoint =
                    savedInstanceState.getFloatArray(
                        STATE_CROP_TOP_LEFT
                    )
                val cropBottomRightPoint =
                    savedInstanceState.getFloatArray(
                        STATE_CROP_BOT_RIGHT
                    )
                drawSignatureInitalsView.setCropTopLeft(Point(cropTopLeftPoint?.get(0) ?: 0f, cropTopLeftPoint?.get(1) ?: 0f))
                drawSignatureInitalsView.setCropBottomRight(Point(cropBottomRightPoint?.get(0) ?: 0f, cropBottomRightPoint?.get(1) ?: 0f))
                adoptSignatureView.isEnabled = true
            }
            selectedColor = savedInstanceState.getInt(STATE_COLOR, Color.BLACK)
            // The default black selection is cleared before marking the restored color. A saved
            // color other than black, blue or red leaves no button selected.
            blackButton.isSelected = false
            when (selectedColor) {
                Color.BLACK -> {
                    blackButton.isSelected = true
                }
                Color.BLUE -> {
                    blueButton.isSelected = true
                }
                Color.RED -> {
                    redButton.isSelected = true
                }
            }
            drawSignatureInitalsView.setColor(selectedColor)
        }
        drawSignatureInitalsView.addChangeListener {
            // not empty. user has signed something
            adoptSignatureView.isEnabled = true
        }
        return draw
    }

    /**
     * set orientation back to original one
     */
    override fun onDestroy() {
        // The orientation recorded in onCreate is put back even when the dialog is left without
        // adopt or cancel.
        activity?.requestedOrientation = screenOrientation
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a non-empty drawing is kept. Its bitmap goes to the ViewModel, and its crop corners
        // go to the Bundle as [x, y] arrays that onCreateView reads back.
        if (!drawSignatureInitalsView.isEmpty()) {
            viewModel.signatureBitmap = drawSignatureInitalsView.getBitmap()
            val cropTopLeft = drawSignatureInitalsView.getCropTopLeft()
            val cropBottomRight =
                drawSignatureInitalsView.getCropBottomRight()

            outState.putFloatArray(
                STATE_CROP_TOP_LEFT,
                floatArrayOf(
                    cropTopLeft.x,
                    cropTopLeft.y
                )
            )
            outState.putFloatArray(
                STATE_CROP_BOT_RIGHT,
                floatArrayOf(
                    cropBottomRight.x,
                    cropBottomRight.y
                )
            )

        } else {
            // The ViewModel bitmap is cleared so that an earlier drawing is not restored into an
            // empty view.
            viewModel.signatureBitmap = null
        }
        // The pen color is saved whether or not anything was drawn.
        outState.putInt(STATE_COLOR, selectedColor)

        super.onSaveInstanceState(outState)
    }

    // sets max height/width on configured dialog
    override fun onStart() {
        // This limits the dialog to the maximum width and height from resources once it is shown.
        // It is skipped when there is no dialog or no activity.
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            if (activity != null) {
                UIUtils.setDialogDimensions(
                    requireActivity(),
                    dialog,
                    resources.getDimensionPixelSize(R.dimen.draw_dialog_max_width),
                    resources.getDimensionPixelSize(R.dimen.draw_dialog_max_height)
                )
            }
        }
    }
}
