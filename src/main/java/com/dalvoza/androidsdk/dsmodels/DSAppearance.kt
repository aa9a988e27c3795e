package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.core.dsmodels.DSBottomToolbarAppearance
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.dalvoza.androidsdk.core.util.Generated

@Generated
public class DSAppearance private constructor(
    public var actionBarColor: ColorDrawable?,
    public var statusBarColor: ColorDrawable?,
    public var actionBarLogo: Drawable?,
    public var actionBarTitleTextColor: ColorDrawable?,
    public var bottomToolbarAppearance: DSBottomToolbarAppearance?
) {

    @Generated
    public class Builder {
        private var actionBarColor: ColorDrawable? = null
        private var statusBarColor: ColorDrawable? = null
        private var actionBarLogo: Drawable? = null
        private var actionBarTitleTextColor: ColorDrawable? = null
        private var bottomToolbarColor: ColorDrawable? = null
        private var bottomToolbarButtonColor: ColorDrawable? = null
        private var bottomToolbarButtonTextColor: ColorDrawable? = null
        private var bottomToolbarDocuSignImageVisibility: Boolean = true

        public fun setActionBarColor(actionBarColor: ColorDrawable?): Builder {
            this.actionBarColor = actionBarColor
            return this
        }

        public fun setStatusBarColor(statusBarColor: ColorDrawable?): Builder {
            this.statusBarColor = statusBarColor
            return this
        }

        public fun setActionBarLogo(actionBarLogo: Drawable?): Builder {
            this.actionBarLogo = actionBarLogo
            return this
        }

        public fun setActionBarTitleTextColor(actionBarTitleTextColor: ColorDrawable?): Builder {
            this.actionBarTitleTextColor = actionBarTitleTextColor
            return this
        }

        public fun setBottomToolbarColor(bottomToolbarColor: ColorDrawable?): Builder {
            this.bottomToolbarColor = bottomToolbarColor
            return this
        }

        public fun setBottomToolbarButtonColor(bottomToolbarButtonColor: ColorDrawable?): Builder {
            this.bottomToolbarButtonColor = bottomToolbarButtonColor
            return this
        }

        public fun setBottomToolbarButtonTextColor(bottomToolbarButtonTextColor: ColorDrawable?): Builder {
            this.bottomToolbarButtonTextColor = bottomToolbarButtonTextColor
            return this
        }

        public fun setBottomToolbarDocuSignImageVisibility(bottomToolbarDocuSignImageVisibility: Boolean): Builder {
            this.bottomToolbarDocuSignImageVisibility = bottomToolbarDocuSignImageVisibility
            return this
        }

        public fun build(): DSAppearance {
            val bottomToolbarAppearance = DSBottomToolbarAppearance(
                this.bottomToolbarColor,
                this.bottomToolbarButtonColor,
                this.bottomToolbarButtonTextColor,
                this.bottomToolbarDocuSignImageVisibility
            )
            return DSAppearance(
                this.actionBarColor,
                this.statusBarColor,
                this.actionBarLogo,
                this.actionBarTitleTextColor,
                bottomToolbarAppearance
            )
        }
    }
}
