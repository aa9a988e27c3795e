package com.dalvoza.androidsdk.core.ui.livedata

/** State of a LiveData-delivered resource. */
enum class ResourceStatus { LOADING, SUCCESS, ERROR }
