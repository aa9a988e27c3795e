/*
 * Turns a list of Message objects into rows of the messages list and opens a detail screen when a
 * row is tapped. The list is held by reference, so whoever owns it must notify the adapter after
 * changing it. Binding sets the subject, with a thread count when there is one, a type icon,
 * critical and reply indicators, and bold text for unread messages. A row whose type id is "EMPTY"
 * shows only its subject and has no click action. The static iconForTypeId maps a type id to the
 * text shown as that row's icon.
 */
package portal.aqua.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import portal.aqua.messages.threads.ThreadFragment;
import portal.aqua.messages.threads.ThreadMessageDetailFragment;
import portal.aqua.portal.App;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class MessagesRecyclerViewAdapter extends RecyclerView.Adapter<MessagesRecyclerViewAdapter.ViewHolder> {

    /**
     * The empty default is replaced by the constructor's list, which is stored as given rather
     * than copied.
     */
    private List<Message> mData = Collections.emptyList();
    private LayoutInflater mInflater;

    public MessagesRecyclerViewAdapter(Context context, List<Message> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.messages_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override

    public void onBindViewHolder(ViewHolder holder, int position) {

        // If the list has shrunk before a pending bind runs, the row is left as it is instead of
        // reading past the end of the list.
        if (position >= mData.size())
            return;

        Message currentMessage = mData.get(position);
        // When a thread has entries, their count is appended. For example, subject "Claim" with 3
        // thread messages shows "Claim (3)". A null or empty thread shows the plain subject.
        if (currentMessage.thread != null) {
            int sizeThreadMsg = currentMessage.thread.size();
            if (sizeThreadMsg > 0) {
                String subjectBefore = currentMessage.getSubject();
                String subjectNew = subjectBefore + " (" + sizeThreadMsg + ")";

                holder.subjectTx.setText(subjectNew);
            }
            else{
                holder.subjectTx.setText(currentMessage.getSubject());
            }
        }
        else {
            holder.subjectTx.setText(currentMessage.getSubject());
        }


        // hide the message in case of EMPTY
        if (currentMessage.getMessageTypeId().equals("EMPTY")) {
            holder.iconTx.setVisibility(View.GONE);
            holder.criticalIconTx.setVisibility(View.GONE);
            holder.replyIconTx.setVisibility(View.GONE);

            holder.dateTx.setVisibility(View.GONE);

            // The listener is cleared because a recycled holder would otherwise keep the click
            // action of the message it showed before.
            holder.messageItemLayout.setOnClickListener(null);

            return;
        }

        // a recycled holder may have been hidden for the EMPTY row
        holder.iconTx.setVisibility(View.VISIBLE);
        holder.dateTx.setVisibility(View.VISIBLE);

        // The icon font is applied to the view before the text from iconForTypeId is set on it.
        FontManager.setAwesomeIcons(holder.iconTx, App.getContext(), "fonts/portal_icons.ttf");
        holder.iconTx.setText(iconForTypeId(currentMessage.getMessageTypeId()));




        String receivedString = Loc.get("received");
        // The localized "received" text contains the token "[placeholder]", which is replaced by
        // the message's receivedDate string.
        receivedString = receivedString.replace("[placeholder]", currentMessage.receivedDate);

        holder.dateTx.setText(receivedString);

        final Context context = App.getContext();

        // Each branch sets both the background and the text color, because a recycled holder would
        // otherwise keep the colors of the previous message. Critical rows get white on red; other
        // rows get black on transparent.
        if (currentMessage.getCritical()) {
            FontManager.setAwesomeIcons(holder.criticalIconTx, App.getContext(), "fonts/fontawesome.ttf");
            holder.criticalIconTx.setVisibility(View.VISIBLE);

            holder.iconTx.setBackgroundColor(context.getResources().getColor(R.color.red));
            holder.iconTx.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.criticalIconTx.setVisibility(View.GONE);
            holder.iconTx.setBackgroundColor(Color.TRANSPARENT);
            holder.iconTx.setTextColor(context.getResources().getColor(R.color.black));
        }

        if (currentMessage.getCanReply()) {
            FontManager.setAwesomeIcons(holder.replyIconTx, App.getContext(), "fonts/fontawesome.ttf");
            if (currentMessage.getCritical()) {
                // The reply icon uses the same red-or-black choice as the critical flag, so a
                // critical row is marked red on both icons.
                holder.replyIconTx.setTextColor(context.getResources().getColor(R.color.red, context.getTheme()));
            } else {
                holder.replyIconTx.setTextColor(context.getResources().getColor(R.color.black, context.getTheme()));
            }
            holder.replyIconTx.setVisibility(View.VISIBLE);
        } else {
            holder.replyIconTx.setVisibility(View.GONE);
        }

        // Both typefaces are set in each branch so that a recycled row never stays bold after
        // showing an unread message.
        if (currentMessage.getRead()) {
            holder.subjectTx.setTypeface(null, Typeface.NORMAL);
            holder.dateTx.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.subjectTx.setTypeface(null, Typeface.BOLD);
            holder.dateTx.setTypeface(null, Typeface.BOLD);
        }

        addClickToDetailScreenTo(holder.messageItemLayout, currentMessage);
    }

    // What do we do when our view gets clicked ?
    public void addClickToDetailScreenTo(View view, Message msg) {
        // Each row's listener captures its own Message. The cast below requires the row's context
        // to be a FragmentActivity. Each target screen replaces the content frame and is added to
        // the back stack, so Back returns to the list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "HEADER-MULTI-DETAIL" opens the whole thread, and the ThreadFragment is given
                // the Message itself.
                if (msg.getRowTypeId() != null && msg.getRowTypeId().equals("HEADER-MULTI-DETAIL")) {
                    ThreadFragment someFragment = new ThreadFragment(msg);

                    FragmentActivity myfrag = (FragmentActivity) v.getContext();
                    FragmentTransaction tt = myfrag.getSupportFragmentManager().beginTransaction();
                    tt.replace(R.id.content_frame, someFragment);
                    tt.addToBackStack(Constants.THREAD_FRAGMENT_NAME);
                    tt.commit();
                } else {
                    // "HEADER-ONE-DETAIL" reuses the thread detail screen with a list of one id,
                    // starting at index 0.
                    if (msg.getRowTypeId() != null && msg.getRowTypeId().equals("HEADER-ONE-DETAIL")) {
                        ArrayList<String> arrayOfIds = new ArrayList<String>();
                        arrayOfIds.add(msg.getId());

                        ThreadMessageDetailFragment someFragment = new ThreadMessageDetailFragment(arrayOfIds, 0, null);

                        FragmentActivity myfrag = (FragmentActivity) v.getContext();
                        FragmentTransaction tt = myfrag.getSupportFragmentManager().beginTransaction();
                        tt.replace(R.id.content_frame, someFragment);
                        tt.addToBackStack(Constants.MESSAGE_FRAGMENT_NAME);
                        tt.commit();
                    } else {
                        // Any other row type, including a null one, opens the single-message
                        // screen, which receives the id under the argument key "messageId".
                        MessageDetailFragment messageDetailFragment = new MessageDetailFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", msg.getId());
                        messageDetailFragment.setArguments(bundle);

                        FragmentActivity myfrag = (FragmentActivity) v.getContext();
                        FragmentTransaction tt = myfrag.getSupportFragmentManager().beginTransaction();
                        tt.replace(R.id.content_frame, messageDetailFragment);
                        tt.addToBackStack(Constants.MESSAGE_FRAGMENT_NAME);
                        tt.commit();
                    }
                }
            }
        });
    }

    /**
     * Six type ids are matched exactly, and any id starting with "MARKETING" returns "X". Any
     * other id returns an empty string, so its row shows no icon. typeId must not be null, since
     * equals is called on it.
     */
    public static String iconForTypeId(String typeId) {
        final Context context = App.getContext();

        if (typeId.equals("CLAIMS")) {
            return context.getResources().getString(R.string.msg_claim);
        } else {
            if (typeId.equals("PENSION")) {
                return context.getResources().getString(R.string.msg_pension);
            } else {
                if (typeId.equals("PROFILE")) {
                    return context.getResources().getString(R.string.msg_profile);
                } else {
                    if (typeId.equals("GENERAL")) {
                        return context.getResources().getString(R.string.msg_info);
                    } else {
                        if (typeId.equals("PAYMENT")) {
                            return context.getResources().getString(R.string.msg_payment);
                        } else {
                            if (typeId.equals("COVERAGE")) {
                                return context.getResources().getString(R.string.msg_coverage);
                            } else {
                                if (typeId.startsWith("MARKETING")) {
                                    return "X";
                                } else {
                                    return "";
                                }
                            }
                        }
                    }
                }
            }
        }
    }




    /**
     * Each holder looks up its row's views once when the row is inflated, and onBindViewHolder
     * then reuses them for whichever message it shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView iconTx;
        public TextView criticalIconTx;
        public TextView replyIconTx;
        public TextView subjectTx;
        public TextView dateTx;
        public LinearLayout messageItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            iconTx = (TextView) itemView.findViewById(R.id.iconTx);
            criticalIconTx = (TextView) itemView.findViewById(R.id.criticalIconTx);
            replyIconTx = (TextView) itemView.findViewById(R.id.replyIconTx);
            subjectTx = (TextView) itemView.findViewById(R.id.subjectTx);
            dateTx = (TextView) itemView.findViewById(R.id.dateTx);
            messageItemLayout = (LinearLayout) itemView.findViewById(R.id.messageItemLayout);
        }


    }

}
