/*
 * Lists the accounts in the given UserInfo, one row per account, marks the row whose account_id
 * equals selectedAccountId, and reports taps on unselected rows. onCreateViewHolder inflates a row
 * and hands it the adapter's shared clickSubject, and onBindViewHolder fills it from the account
 * at that position. Each row's click listener pushes its Account into that one subject, so a
 * subscriber to clickEvent gets taps from every row on a single stream.
 */
package com.dalvoza.androidsdk.ui.adapters

import io.reactivex.Observable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.ui.R as UiResourceIds
import io.reactivex.subjects.PublishSubject

/**
 * RecyclerView adapter for rendering the accounts a user belongs to.
 * Clicking an account other than the selected one emits it on [clickEvent].
 */
internal class SwitchAccountAdapter(private val userInfo: UserInfo, private val selectedAccountId: String?) :
    RecyclerView.Adapter<SwitchAccountAdapter.DSSwitchAccountViewHolder>() {
    /**
     * The adapter emits through this subject; clickEvent hands the same instance to callers typed
     * as Observable.
     */
    internal val clickSubject: PublishSubject<Any> = PublishSubject.create()
    val clickEvent: Observable<Any> = clickSubject

    override fun onBindViewHolder(holder: DSSwitchAccountViewHolder, position: Int) {
        val account: Account = userInfo.accounts[position]
        // The check mark is chosen per row by comparing this account's account_id with
        // selectedAccountId, so at most the matching account or accounts show it.
        holder.bind(account, userInfo.name, account.account_id == selectedAccountId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DSSwitchAccountViewHolder {
        val inflater = LayoutInflater.from(parent.context);
        // Every holder gets the same subject instance, which is why one subscription covers all
        // rows.
        return DSSwitchAccountViewHolder(inflater, parent, selectedAccountId, clickSubject)
    }

    override fun getItemCount(): Int {
        return userInfo.accounts.size;
    }

    class DSSwitchAccountViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private val selectedAccountId: String?,
        private val clickSubject: PublishSubject<Any>
    ) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                UiResourceIds.layout.ds_switch_account_item,
                parent, false
            )
        ) {
        /**
         * The views are looked up once when the holder is built. If a lookup finds nothing, the
         * field stays null and the safe calls in bind skip that view.
         */
        internal var usernameTextView: TextView? =
            itemView?.findViewById(UiResourceIds.id.ds_switch_account_item_name_text_view)
        internal var accountNameTextView: TextView? =
            itemView?.findViewById(UiResourceIds.id.ds_switch_account_item_account_name_text_view)
        internal var selectedImageView: ImageView? =
            itemView?.findViewById(UiResourceIds.id.ds_switch_account_selected_image_view)
        internal var itemRow: LinearLayout? =
            itemView?.findViewById(UiResourceIds.id.ds_switch_account_item_row)

        fun bind(
            account: Account,
            username: String,
            isSelected: Boolean
        ) {
            usernameTextView?.text = username
            accountNameTextView?.text = account.account_name
            // Both branches are set on every bind because holders are recycled. A row that was
            // once selected would otherwise keep its check mark.
            selectedImageView?.visibility = if (isSelected) View.VISIBLE else View.GONE
            // The listener is replaced on each bind so that the captured account always matches
            // the row's current position.
            itemRow?.setOnClickListener {
                // contentEquals on nullable strings treats two nulls as equal, so tapping the
                // already selected account emits nothing.
                if (!selectedAccountId.contentEquals(account.account_id)) {
                    clickSubject.onNext(account)
                }
            }
        }
    }
}
