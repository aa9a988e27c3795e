package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.delegates.DSMBaseDelegate

/** Base of the SDK's public delegates (authentication, envelope, template, signing). */
abstract class DSBaseDelegate : DSMBaseDelegate()
