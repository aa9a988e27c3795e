/*
 * Stores one list option for a tab, keyed by envelope and tab UUID, with its text, value and
 * selection.
 */
package com.dalvoza.androidsdk.domain.db.models

data class DbEnvelopeTabListItem(

    val id: Int = 0,

    var envelopeId: String,

    var tabIdUuid: String,

    var text: String,

    var value: String,

    var selected: Boolean
) {
    companion object {

        const val ENVELOPE_TAB_LIST_TEXT = "text"
    }
}
