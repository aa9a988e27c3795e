/*
 * Shows template recipients as rows with routing order, name, role label and a contact line, and
 * forwards row taps as the tapped DSRecipient. onCreateViewHolder inflates a row, stores it in
 * templateRecipientListViewHolder and gives it the adapter's clickSubject. onBindViewHolder passes
 * the recipient at that position to bind. bind picks placeholder strings from resources whenever
 * recipient fields are missing. Signers and carbon copies show an email, and every other type
 * shows host information instead.
 */
package com.dalvoza.androidsdk.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.ui.R as UiResourceIds
import io.reactivex.subjects.PublishSubject

open class TemplateRecipientListAdapter(var recipientList: List<DSRecipient>) :
    RecyclerView.Adapter<TemplateRecipientListAdapter.DSTemplateRecipientListViewHolder>() {
    /**
     * Holds only the most recently created holder, because each onCreateViewHolder call overwrites
     * it. Reading it before the first row is created throws UninitializedPropertyAccessException.
     */
    internal lateinit var templateRecipientListViewHolder: DSTemplateRecipientListViewHolder
    internal val clickSubject = PublishSubject.create<Any>()
    /**
     * The getter returns the same subject each time, typed as PublishSubject rather than
     * Observable.
     */
    val clickEvent: PublishSubject<Any>
        get() = clickSubject
    override fun onBindViewHolder(holder: DSTemplateRecipientListViewHolder, position: Int) {
        // Positions index recipientList as it is at bind time. getItemCount reads the same list,
        // so RecyclerView only asks for indexes below its size.
        val recipientItem: DSRecipient = recipientList[position]
        holder.bind(recipientItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DSTemplateRecipientListViewHolder {
        val inflater = LayoutInflater.from(parent.context);
        templateRecipientListViewHolder =
            DSTemplateRecipientListViewHolder(inflater, parent, clickSubject)
        return templateRecipientListViewHolder
    }

    override fun getItemCount(): Int {
        return recipientList.size;
    }

    /**
     * parent is kept only for its context, which bind uses to load placeholder and format strings.
     */
    open class DSTemplateRecipientListViewHolder(
        inflater: LayoutInflater,
        private val parent: ViewGroup,
        private val clickSubject: PublishSubject<Any>,
    ) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                UiResourceIds.layout.ds_use_template_recipient_item, parent, false
            )
        ) {
        internal var recipientItemLayout: LinearLayout? =
            itemView?.findViewById(UiResourceIds.id.ds_template_recipient_item_layout)
        internal var routingOrderTextView: TextView? =
            itemView?.findViewById(UiResourceIds.id.ds_template_recipient_routing_order_text_view)
        internal var recipientNameTextView: TextView? =
            itemView?.findViewById(UiResourceIds.id.ds_template_recipient_name_text_view)
        internal var recipientEmailTextView: TextView? =
            itemView?.findViewById(UiResourceIds.id.ds_template_recipient_email_text_view)
        internal var recipientSignerTypeTextView: TextView? =
            itemView?.findViewById(UiResourceIds.id.ds_template_recipient_signer_type_text_view)

        open fun bind(recipientItem: DSRecipient) {
            // A null routingOrder makes the text null, which leaves the field empty.
            routingOrderTextView?.text = recipientItem.routingOrder?.toString()

            if (recipientItem.type == DSRecipientType.SIGNER || recipientItem.type == DSRecipientType.CARBON_COPY) {
                recipientNameTextView?.text =
                    if (recipientItem.signerName.isNullOrEmpty()) parent.context.getString(
                        UiResourceIds.string.ds_use_template_name
                    ) else recipientItem.signerName
                // Only a null roleName falls back to the placeholder. An empty roleName is shown
                // as is, unlike the name and email, which use isNullOrEmpty.
                recipientSignerTypeTextView?.text =
                    recipientItem.roleName ?: parent.context.getString(UiResourceIds.string.ds_use_template_rs)
                recipientEmailTextView?.text =
                    if (recipientItem.email.isNullOrEmpty()) parent.context.getString(
                        UiResourceIds.string.ds_use_template_email
                    ) else recipientItem.email
            } else {
                // The name uses the same fallback as in the signer branch. Only the role
                // placeholder and the contact line differ here.
                recipientNameTextView?.text =
                    if (recipientItem.signerName.isNullOrEmpty()) parent.context.getString(
                        UiResourceIds.string.ds_use_template_name
                    ) else recipientItem.signerName
                recipientSignerTypeTextView?.text =
                    recipientItem.roleName ?: parent.context.getString(UiResourceIds.string.ds_use_template_ips)
                // A non-empty hostName is passed as the format argument. For example, hostName "X"
                // fills the hosted-by-name string with "X", and a null or empty hostName shows the
                // generic hosted-by text.
                recipientEmailTextView?.text =
                    if (recipientItem.hostName.isNullOrEmpty()) parent.context.getString(
                        UiResourceIds.string.ds_use_template_hosted_by
                    ) else parent.context.getString(
                        UiResourceIds.string.ds_use_template_hosted_by_name, recipientItem.hostName
                    )
            }

            // Every tap emits, including repeated taps on the same row, because there is no
            // selection filter here.
            recipientItemLayout?.setOnClickListener {
                clickSubject.onNext(recipientItem)
            }
        }
    }
}
