package com.dalvoza.androidsdk.ui.util

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.dalvoza.androidsdk.core.dsmodels.DSAppearance
import com.dalvoza.androidsdk.ui.R

/**
 * Stateless helpers that apply DSAppearance branding to toolbars, windows and buttons. Each call
 * writes SDK defaults first and then overwrites them with whichever appearance fields are
 * non-null.
 */
internal class BrandingUtils {
    companion object {
        private val TAG = BrandingUtils::class.java.simpleName

        /**
         * This method applies SDK branding on the given UI components
         *
         * @param dsAppearance The {@link DSAppearance} object to apply
         * @param windowPointer Pointer to current window object to set the color for status bar
         * @param toolbar to current toolbar object
         * @param logoPointer Pointer to brand logo image object
         * @param toolbarTextPointer Optional Text view to be theme-ed as per the specified toolbar
         * title color
         * @param toolbarSubTextPointer Optional Text view to be theme-ed as per the specified toolbar
         * sub title color
         */
        fun applyCustomAppearance (
            dsAppearance: DSAppearance?,
            windowPointer: Window?,
            toolbar: Toolbar,
            logoPointer: ImageView?,
            toolbarTextPointer: TextView?,
            toolbarSubTextPointer: TextView?
        ){

            // Default color in case appearance isnt set
            toolbar.background = ColorDrawable(
                ResourcesCompat.getColor(
                    toolbar.resources,
                    R.color.ds_toolbar_color,
                    null
                )
            )

            // The default title and subtitle colours are applied only when a window is passed.
            // They go to views looked up by id inside the toolbar, which may differ from
            // toolbarTextPointer. These run before the appearance block, so a non-null
            // actionBarTitleTextColor wins on any view they share.
            windowPointer?.let { window ->
                val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)
                val toolbarTitleColor = ContextCompat.getColor(
                    window.context,
                    R.color.ds_toolbar_title_color
                )
                toolbarTitle?.setTextColor(toolbarTitleColor)
                toolbar.findViewById<TextView>(R.id.toolbar_sub_title)?.setTextColor(toolbarTitleColor)
            }

            // A null appearance, or any null field in it, keeps the defaults set above or leaves
            // the view unchanged.
            dsAppearance?.apply {
                // Set toolbar color
                this.actionBarColor?.let{
                    // This replaces the default ColorDrawable assigned at the start of the method.
                    toolbar.setBackgroundColor(it.color)
                }

                // Set styled color to status bar
                this.statusBarColor?.let{ statusBarColor ->
                    windowPointer?.apply {
                        // The status bar has no default here. It changes only when both a status
                        // bar colour and a window are given.
                        setStatusBarColor(statusBarColor.color)
                    }
                }

                // Set provided logo to action bar logo view
                this.actionBarLogo?.let { actionBarLogo ->
                    logoPointer?.setImageDrawable(actionBarLogo)
                    // The logo view is made visible only when a logo is supplied. Otherwise its
                    // visibility is left as it was.
                    logoPointer?.visibility = View.VISIBLE
                }

                // Set the title color for action bar text
                this.actionBarTitleTextColor?.let{ color ->
                    toolbarTextPointer?.setTextColor(color.color)
                    toolbarSubTextPointer?.setTextColor(color.color)
                }

            }
        }

        /**
         * This method applies SDK branding on the given UI components
         *
         * @param dsAppearance The {@link DSAppearance} object to apply
         * @param windowPointer Pointer to current window object to set the color for status bar
         * @param toolbar to current toolbar object
         * @param logoPointer Pointer to brand logo image object
         * @param toolbarTextPointer Optional Text view to be theme-ed as per the specified toolbar
         * title color
         * @param toolbarButtonText Optional Text view to be theme-ed as per the specified toolbar
         * button style
         */
        fun applyDialogCustomAppearance(
            dsAppearance: DSAppearance?,
            windowPointer: Window?,
            toolbar: Toolbar,
            logoPointer: ImageView?,
            toolbarTextPointer: TextView?,
            toolbarButtonText: Button? = null
        ){
            // Default color in case appearance isnt set
            toolbar.background = ColorDrawable(
                ResourcesCompat.getColor(
                    toolbar.resources,
                    R.color.ds_toolbar_color,
                    null
                )
            )

            // The window only gates this step. The dialog title is looked up as ds_toolbar_title,
            // and its colour is read from the toolbar's resources.
            windowPointer?.let {
                val toolbarTitle = toolbar.findViewById<TextView>(R.id.ds_toolbar_title)
                val toolbarTitleColor = ResourcesCompat.getColor(
                    toolbar.resources,
                    R.color.ds_toolbar_title_color,
                    null
                )
                toolbarTitle?.setTextColor(toolbarTitleColor)
            }

            dsAppearance?.apply {
                // Set toolbar color
                this.actionBarColor?.let{
                    toolbar.setBackgroundColor(it.color)
                }

                // Set styled color to status bar
                this.statusBarColor?.let{ statusBarColor ->
                    windowPointer?.apply {
                        setStatusBarColor(statusBarColor.color)
                    }
                }

                // Set provided logo to action bar logo view
                this.actionBarLogo?.let { actionBarLogo ->
                    logoPointer?.setImageDrawable(actionBarLogo)
                    logoPointer?.visibility = View.VISIBLE
                }

                // Set the title color for action bar text
                this.actionBarTitleTextColor?.let{ color ->
                    toolbarTextPointer?.setTextColor(color.color)
                }

                // Set background color to button
                this.buttonColor?.let {
                    // buttonColor is assigned as the button's background as is, replacing any
                    // existing background.
                    toolbarButtonText?.background = it
                }

                // Set text color to button
                this.buttonTextColor?.let {
                    toolbarButtonText?.setTextColor(it.color)
                }
            }
        }

        /**
         * This method applies SDK branding for button in bottom toolbar
         *
         * @param dsAppearance The {@link DSAppearance} object to apply
         * @param toolBarButton Pointer to the button object to be customized
         * @param bottomToolbar Optional reference to button's bottom toolbar which can also be themed
         */
        fun applyToolBarButtonStyle(
            dsAppearance: DSAppearance?,
            toolBarButton: Button,
            bottomToolbar: ViewGroup? = null
        ){
            // The bottom toolbar is coloured only when it is passed and the appearance defines a
            // bottomToolbarColor.
            bottomToolbar?.let{
                dsAppearance?.bottomToolbarAppearance?.bottomToolbarColor?.let {
                    it.apply {
                        bottomToolbar.setBackgroundColor(this.color)
                    }
                }
            }

            dsAppearance?.bottomToolbarAppearance?.bottomToolbarButtonColor?.let {
                toolBarButton.setBackgroundColor(it.color)
                // The alpha reflects the enabled state at call time and is set only when a button
                // colour is supplied. If isEnabled changes later, call this again to keep the
                // dimming in sync.
                toolBarButton.alpha = if(toolBarButton.isEnabled) 1f else 0.5f
            }

            dsAppearance?.bottomToolbarAppearance?.bottomToolbarButtonTextColor?.let {
                toolBarButton.setTextColor(it.color)
            }
        }
    }
}
