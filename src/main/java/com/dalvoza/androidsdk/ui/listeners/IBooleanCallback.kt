package com.dalvoza.androidsdk.ui.listeners

/** Answer of a yes/no query (e.g. a signing page method that returns a boolean). */
interface IBooleanCallback {
    fun onTrue()
    fun onFalse()
}
