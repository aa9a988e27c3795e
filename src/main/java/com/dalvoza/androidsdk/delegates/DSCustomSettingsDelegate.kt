package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.dsmodels.DSCustomSettings

/** Holds the custom settings the host app sets (e.g. whether the template recipients screen shows). */
class DSCustomSettingsDelegate : DSBaseDelegate() {
    var customSettings: DSCustomSettings? = null
}
