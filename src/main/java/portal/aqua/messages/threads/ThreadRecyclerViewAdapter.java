/*
 * Fills a RecyclerView with the rows of one message thread from a list shared by reference with
 * the caller. Each bind picks one of three layouts: an "EMPTY" row, a header row with the type
 * icon, critical and reply markers, or an indented message row that opens a detail fragment on
 * click. The click handler treats index 0 as the header and rows 1 onward as messages. It reads
 * mData when the click happens, not when the row was bound. Because row views are recycled, each
 * branch sets or resets every marker it uses.
 */
package portal.aqua.messages.threads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.entities.Message;
import portal.aqua.portal.App;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Message}.
 */
public class ThreadRecyclerViewAdapter extends RecyclerView.Adapter<ThreadRecyclerViewAdapter.ViewHolder> {

    /**
     * The constructor replaces this default with the caller's list reference, so the adapter reads
     * whatever that list holds at bind and click time.
     */
    private List<Message> mData = Collections.<Message>emptyList();
    private LayoutInflater mInflater;

    // data is passed into the constructor
    public ThreadRecyclerViewAdapter(Context context, List<Message> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.thread_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Out-of-range positions leave the holder as it was rather than throwing from get.
        if (position >= this.mData.size()) {
            return;
        }

        Message message = mData.get(position);

        Utils.setHtmlTextForTextView(message.getSubject(), holder.subjectTx);

        // Only the type, critical and date views are hidden here, and the method returns before
        // the click, padding and typeface steps.
        if (message.getMessageTypeId().equals("EMPTY")) {
            holder.iconTx.setVisibility(View.GONE);
            holder.criticalIconTx.setVisibility(View.GONE);
            holder.dateTx.setVisibility(View.GONE);

            return;
        }

        // Header row: it gets no padding and no click action, and it shows thread-level markers
        // instead of sender and attachment details.
        if (message.getRowTypeId().equals("HEADER-MULTI-DETAIL")) {
            holder.fullCardView.setPadding(0, 0, 0,0);
            // A recycled view may still carry a listener from a message row, so it is cleared
            // here.
            holder.messageItemLayout.setOnClickListener(null);

            // Replaces the HTML subject set above with plain text plus a count of all other rows;
            // with 4 rows in mData this shows "Subject (3)".
            holder.subjectTx.setText(message.getSubject() + " (" +(this.mData.size() - 1) + ")");
            holder.toTx.setVisibility(View.GONE);
            holder.documentIconTx.setVisibility(View.GONE);

            // The icon font is applied before setText so the glyph string from iconForTypeId
            // renders as an icon.
            FontManager.setAwesomeIcons(holder.iconTx, App.getContext(), "fonts/portal_icons.ttf");
            holder.iconTx.setVisibility(View.VISIBLE);
            holder.iconTx.setText(iconForTypeId(message.getMessageTypeId()));

            Context c = App.getContext();
            if (message.getCritical()) {
                FontManager.setAwesomeIcons(holder.criticalIconTx, App.getContext(), "fonts/fontawesome.ttf");
                holder.criticalIconTx.setVisibility(View.VISIBLE);

                holder.iconTx.setBackgroundColor(c.getResources().getColor(R.color.red, c.getTheme()));
                holder.iconTx.setTextColor(c.getResources().getColor(R.color.white, c.getTheme()));

            } else {
                holder.criticalIconTx.setVisibility(View.GONE);
                holder.iconTx.setBackgroundColor(Color.TRANSPARENT);
                holder.iconTx.setTextColor(c.getResources().getColor(R.color.black, c.getTheme()));
            }

            if (message.getCanReply()) {
                FontManager.setAwesomeIcons(holder.replyIconTx, App.getContext(), "fonts/fontawesome.ttf");

                if (message.getCritical()) {
                    holder.replyIconTx.setTextColor(c.getResources().getColor(R.color.red, c.getTheme()));
                } else {
                    holder.replyIconTx.setTextColor(c.getResources().getColor(R.color.black, c.getTheme()));
                }
                holder.replyIconTx.setVisibility(View.VISIBLE);

            } else {
                holder.replyIconTx.setVisibility(View.GONE);
            }

        } else {
            Context c = App.getContext();
            // Converts 40 dp to pixels, rounding to nearest; at density 2.0 this gives 80.5,
            // truncated to 80. The result is used as left padding to indent message rows under the
            // header.
            int righMargin = (int) (40 * c.getResources().getDisplayMetrics().density + 0.5f);
            holder.fullCardView.setPadding(righMargin, 0, 0,0);

            holder.toTx.setVisibility(View.VISIBLE);
            holder.toTx.setText(message.fromTo);

            if (message.hasFiles) {
                holder.documentIconTx.setVisibility(View.VISIBLE);
                FontManager.setAwesomeIcons(holder.documentIconTx, App.getContext(), "fonts/fontawesome.ttf");
                holder.documentIconTx.setText(App.getContext().getString(R.string.fa_file_o));
            } else {
                holder.documentIconTx.setVisibility(View.GONE);
            }

            // These markers belong only to the header, so they are hidden in case this view last
            // showed one.
            holder.criticalIconTx.setVisibility(View.GONE);
            holder.replyIconTx.setVisibility(View.GONE);
            holder.iconTx.setVisibility(View.GONE);

            // The adapter position is captured now and used later to locate the message among the
            // thread's message rows.
            addClickToDetailScreenTo(holder.messageItemLayout, message.getId(), position);
        }

        holder.dateTx.setVisibility(View.VISIBLE);
        // Member replies show "sent" plus the date; other messages fill the date into the
        // "[placeholder]" slot of the localized "received" text.
        if (message.isMemberReply) {
            holder.dateTx.setText(Loc.get("sent") + " " + message.receivedDate);
        } else {
            holder.dateTx.setText(Loc.get("received").replace("[placeholder]", message.receivedDate));
        }

        // Unread messages are bold on subject, date and sender, and read ones are set back to
        // normal because views are reused.
        if (message.getRead()) {
            holder.subjectTx.setTypeface(null, Typeface.NORMAL);
            holder.dateTx.setTypeface(null, Typeface.NORMAL);
            holder.toTx.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.subjectTx.setTypeface(null, Typeface.BOLD);
            holder.dateTx.setTypeface(null, Typeface.BOLD);
            holder.toTx.setTypeface(null, Typeface.BOLD);
        }
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView iconTx;
        public TextView criticalIconTx;
        public TextView replyIconTx;
        public TextView subjectTx;
        public TextView dateTx;
        public LinearLayout messageItemLayout;
        public TextView toTx;
        public TextView documentIconTx;
        public LinearLayout fullCardView;


        public ViewHolder(View itemView) {
            super(itemView);

            this.iconTx = itemView.findViewById(R.id.iconTx);
            this.criticalIconTx = itemView.findViewById(R.id.criticalIconTx);
            this.replyIconTx = itemView.findViewById(R.id.replyIconTx);
            this.subjectTx = itemView.findViewById(R.id.subjectTx);
            this.dateTx = itemView.findViewById(R.id.dateTx);
            this.messageItemLayout = itemView.findViewById(R.id.messageItemLayout);
            // The sender or recipient view uses the toFromTx id, not toTx.
            this.toTx = (TextView) itemView.findViewById(R.id.toFromTx);
            this.documentIconTx = itemView.findViewById(R.id.documentIcon);
            this.fullCardView = itemView.findViewById(R.id.fullCardView);
        }
    }

    public void addClickToDetailScreenTo(View row, String messageId, int pos) {

        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The id list is built at click time from the current mData, skipping index 0,
                // which is taken to be the header.
                ArrayList<String> messageRowIds = new ArrayList<String>();

                // At least a header and one message are needed, and the clicked row must be a
                // message row. Otherwise it logs and still opens the fragment with an empty id
                // list.
                if (mData.size() >= 2 && pos < mData.size() && pos >= 1) {
                    for (int i = 1; i < mData.size(); i++) {
                        messageRowIds.add(mData.get(i).getId());
                    }
                } else {
                    Log.e(getClass().getName(), "Error in creating fragment: wrong number of rows or clicked on invalid row");
                }

                // pos - 1 is the clicked message's index within messageRowIds; with 4 rows,
                // clicking position 2 passes the ids of rows 1 to 3 and index 1.
                ThreadMessageDetailFragment detailFragment = new ThreadMessageDetailFragment(messageRowIds, pos - 1, mData);

                // The row's context is cast to FragmentActivity to reach its fragment manager. The
                // transaction is added to the back stack so Back returns to the thread list.
                FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, detailFragment);
                transaction.addToBackStack(Constants.MESSAGE_FRAGMENT_NAME);
                transaction.commit();

            }
        });
    }

    /**
     * Maps a message type id to a string resource that is rendered with the icon font. Ids must
     * match exactly, except that any id starting with "MARKETING" gives "X" and unknown ids give
     * an empty string. typeId must not be null, because equals is called on it.
     */
    public static String iconForTypeId(String typeId) {

        Context context = App.getContext();

        if (typeId.equals("CLAIMS")) {
            return context.getResources().getString(R.string.msg_claim);
        } else if (typeId.equals("PENSION")) {
            return context.getResources().getString(R.string.msg_pension);
        } else if (typeId.equals("PROFILE")) {
            return context.getResources().getString(R.string.msg_profile);
        } else if (typeId.equals("GENERAL")) {
            return context.getResources().getString(R.string.msg_info);
        } else if (typeId.equals("PAYMENT")) {
            return context.getResources().getString(R.string.msg_payment);
        } else if (typeId.equals("COVERAGE")) {
            return context.getResources().getString(R.string.msg_coverage);
        } else if (typeId.startsWith("MARKETING")) {
            return "X";
        } else {
            return "";
        }
    }

}
