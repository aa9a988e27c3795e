package com.dalvoza.androidsdk.core.dsmodels

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.dalvoza.androidsdk.core.util.Generated

@Generated
class DSAppearance private constructor(
  var actionBarColor: ColorDrawable?,
  var statusBarColor: ColorDrawable?,
  var actionBarLogo: Drawable?,
  var actionBarTitleTextColor: ColorDrawable?,
  var bottomToolbarAppearance: DSBottomToolbarAppearance?,
  var buttonColor: ColorDrawable?,
  var buttonTextColor: ColorDrawable?
) {

  @Generated
  class Builder() {

    private var actionBarColor: ColorDrawable? = null
    private var statusBarColor: ColorDrawable? = null
    private var actionBarLogo: Drawable? = null
    private var actionBarTitleTextColor: ColorDrawable? = null
    private var bottomToolbarColor: ColorDrawable? = null
    private var buttonColor: ColorDrawable? = null
    private var buttonTextColor: ColorDrawable? = null
    private var bottomToolbarButtonColor: ColorDrawable? = null
    private var bottomToolbarButtonTextColor: ColorDrawable? = null
    private var bottomToolbarDocuSignImageVisibility: Boolean = true

    fun setActionBarColor(actionBarColor: ColorDrawable?) = apply { this.actionBarColor = actionBarColor }
    fun setStatusBarColor(statusBarColor: ColorDrawable?) = apply { this.statusBarColor = statusBarColor }
    fun setActionBarLogo(actionBarLogo: Drawable?) = apply { this.actionBarLogo = actionBarLogo }
    fun setActionBarTitleTextColor(actionBarTitleTextColor: ColorDrawable?) = apply { this.actionBarTitleTextColor = actionBarTitleTextColor }
    fun setBottomToolbarColor(bottomToolbarColor: ColorDrawable?) = apply { this.bottomToolbarColor = bottomToolbarColor }
    fun setButtonColor(buttonColor: ColorDrawable?) = apply { this.buttonColor = buttonColor }
    fun setButtonTextColor(buttonTextColor: ColorDrawable?) = apply { this.buttonTextColor = buttonTextColor }
    fun setBottomToolbarButtonColor(bottomToolbarButtonColor: ColorDrawable?) = apply { this.bottomToolbarButtonColor = bottomToolbarButtonColor }
    fun setBottomToolbarButtonTextColor(bottomToolbarButtonTextColor: ColorDrawable?) = apply { this.bottomToolbarButtonTextColor = bottomToolbarButtonTextColor }
    fun setBottomToolbarDocuSignImageVisibility(bottomToolbarDocuSignImageVisibility: Boolean) = apply { this.bottomToolbarDocuSignImageVisibility = bottomToolbarDocuSignImageVisibility }

    fun build(): DSAppearance {
      val bottomToolbarAppearance = DSBottomToolbarAppearance(
        bottomToolbarColor, bottomToolbarButtonColor, bottomToolbarButtonTextColor,
        bottomToolbarDocuSignImageVisibility
      )
      return DSAppearance(
        actionBarColor, statusBarColor, actionBarLogo, actionBarTitleTextColor,
        bottomToolbarAppearance, buttonColor, buttonTextColor
      )
    }
  }
}
