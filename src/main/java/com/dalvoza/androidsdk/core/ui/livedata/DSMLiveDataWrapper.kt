package com.dalvoza.androidsdk.core.ui.livedata

/** A value posted on LiveData: its status, the data on success and the exception on error. */
class DSMLiveDataWrapper<out T, out W>(
    val status: ResourceStatus,
    val data: T?,
    val exception: W?
)
