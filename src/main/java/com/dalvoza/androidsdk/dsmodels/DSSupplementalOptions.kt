/*
 * Pairs each supplemental option level with the lowercase string held in its option property.
 */
package com.dalvoza.androidsdk.dsmodels

/**
 * [DSSupplementalOptions] supplemental option types
 */
enum class DSSupplementalOptions(var option: String) {
    NONE("no_interaction"),
    VIEW("view"),
    ACCEPT("accept"),
    VIEW_ACCEPT("view_accept")
}
