/*
 * Data class for a connection snapshot whose link speeds default to -1 and whose type strings
 * default to empty.
 */
package com.dalvoza.androidsdk.core.models

data class Network(
    val type: String = "",
    val subType: String = "",
    val available: Boolean,
    val isFastConnection: Boolean,
    val upStreamLinkSpeedInKbps: Int = -1,
    val downStreamLinkSpeedInKbps: Int = -1,
)
