package com.dalvoza.androidsdk.util

import com.dalvoza.androidsdk.core.util.Generated

/**
 * These enum constants define the display types for e-Signing an agreement.
 */
@Generated
enum class Display(public val display: String) {
    /**
     * This value can be used to instruct the SDK to use "inline" type display for e-Signing an agreement.
     */
    INLINE("inline"),
    /**
     * This value can be used to instruct the SDK to use "modal" type display for e-Signing an agreement.
     */
    MODAL("modal"); @Generated companion object {  val values: Array<Display> = Display.values()

        fun getDisplay(display: String?): Display? {
            return Display.values().filter { it.display == display }.firstOrNull()
        } }
}
