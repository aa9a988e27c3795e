/*
 * Hosts the draw-signature screen. onCreate inflates the layout, installs its toolbar as the
 * action bar, and applies the DSMCore appearance to the window, toolbar, logo and title texts. The
 * activity is the listener for DrawSignatureFragment. The fragment's error, finished and canceled
 * callbacks all end the activity, and its title requests are written to the toolbar title view.
 * Subtitle requests change nothing.
 */
package com.dalvoza.androidsdk.ui.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.fragments.DrawSignatureFragment
import com.dalvoza.androidsdk.ui.util.BrandingUtils

internal class DrawSignatureActivity: DSIActivity(), DrawSignatureFragment.IDrawSignatureFragment {

    /**
     * Assigned in onCreate after setContentView. Because the property is lateinit, a setTitle call
     * that arrives before that assignment throws.
     */
    private lateinit var toolbarTitleTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_draw_signature_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        this.toolbarTitleTv = findViewById(R.id.toolbar_title)

        // Branding
        BrandingUtils.applyCustomAppearance(
            dsAppearance = DSMCore.instance.appearance
            , windowPointer = window
            , toolbar = toolbar
            , logoPointer = findViewById(R.id.toolbar_logo)
            , toolbarTextPointer = toolbarTitleTv
            , toolbarSubTextPointer = findViewById(R.id.toolbar_sub_title)
        )
    }

    override fun onError(message: String?) {
        finish()
    }

    override fun onFinishedDrawing(signature: Bitmap?, typeDS: DSSignatureType?) {
        finish()
    }

    override fun onDrawCanceled() {
        finish()
    }

    override fun setTitle(title: String) {
        toolbarTitleTv.text = title
    }

    override fun setSubTitle(subTitle: String) {
        // do nothing
    }
}
