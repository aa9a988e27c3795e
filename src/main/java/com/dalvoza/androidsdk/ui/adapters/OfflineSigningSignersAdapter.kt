/*
 * Lists offline-signing recipients from an ordered map whose Boolean value marks the recipient as
 * current. The base list is built from the map's keys, so rows follow the map's insertion order.
 * Current recipients get a blue circle and accent text, while the others get a gray circle and
 * dark grey text. Only a current row pushes its recipient to the inherited clickEvent subject.
 */
package com.dalvoza.androidsdk.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.ui.R as UiResourceIds
import io.reactivex.subjects.PublishSubject

class OfflineSigningSignersAdapter(private var recipientMap: LinkedHashMap<DSRecipient, Boolean>) : TemplateRecipientListAdapter(recipientMap.keys.toList()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DSTemplateRecipientListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DSOfflineSigningSignersListViewHolder(inflater, parent, clickEvent)
    }

    inner class DSOfflineSigningSignersListViewHolder(inflater: LayoutInflater,
                                                      private val parent: ViewGroup,
                                                      clickSubject: PublishSubject<Any>)
        : DSTemplateRecipientListViewHolder(inflater, parent, clickSubject) {
        override fun bind(recipient: DSRecipient) {
            // getValue throws if the recipient is missing from the map, so the list and the map
            // must hold the same keys; setData keeps them matched by building the list from the
            // map.
            val current = recipientMap.getValue(recipient)
            routingOrderTextView?.background = parent.context.resources.getDrawable(if (current) UiResourceIds.drawable.bg_blue_circle else UiResourceIds.drawable.bg_gray_circle)
            val colorId = parent.context.resources.getColor(if (current) UiResourceIds.color.colorDocuSignAccent else UiResourceIds.color.colorMoreDarkerGrey)
            recipientNameTextView?.setTextColor(colorId)
            recipientEmailTextView?.setTextColor(colorId)
            recipientSignerTypeTextView?.setTextColor(colorId)
            routingOrderTextView?.text = recipient.routingOrder?.toString()
            // In-person signers show their host where other recipients show an email. With an
            // empty hostName only the hosted-by label appears; otherwise the label is followed by
            // a space and the name.
            if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                recipientNameTextView?.text = if (recipient.signerName.isNullOrEmpty()) parent.context.getString(UiResourceIds.string.ds_use_template_name) else recipient.signerName
                recipientEmailTextView?.text = if (recipient.hostName.isNullOrEmpty()) parent.context.getString(UiResourceIds.string.ds_use_template_hosted_by) else parent.context.getString(UiResourceIds.string.ds_use_template_hosted_by) + " " + recipient.hostName
                recipientSignerTypeTextView?.text = parent.context.getString(UiResourceIds.string.ds_offline_signing_ips)
            } else {
                recipientNameTextView?.text = if (recipient.signerName.isNullOrEmpty()) parent.context.getString(UiResourceIds.string.ds_use_template_name) else recipient.signerName
                recipientEmailTextView?.text = if (recipient.email.isNullOrEmpty()) parent.context.getString(UiResourceIds.string.ds_use_template_email) else recipient.email
                recipientSignerTypeTextView?.text = parent.context.getString(UiResourceIds.string.ds_offline_signing_rs)
            }
            // The click listener is set again on every bind, so a recycled row acts on its current
            // recipient and current flag.
            recipientItemLayout?.setOnClickListener {
                if (current) clickEvent.onNext(recipient)
            }
        }
    }

    /**
     * This replaces the map and the list but does not refresh the rows itself.
     */
    fun setData(signersMap: LinkedHashMap<DSRecipient, Boolean>) {
        this@OfflineSigningSignersAdapter.recipientMap = signersMap
        recipientList = signersMap.keys.toList()
    }
}
