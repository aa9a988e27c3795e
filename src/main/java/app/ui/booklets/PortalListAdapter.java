/*
 * Fills a RecyclerView with one of several portal list screens, chosen by the fixed mode in
 * viewType: pair lists with headers (modes 0, 4, 5, 6), a message inbox (1), a message thread (2),
 * pension applications (3) and work-history cards (any other mode). getItemViewType marks each
 * position as a header (0) or a row (1), or in mode 7 gives each position its own type.
 * onCreateViewHolder inflates and wires a holder for the mode and that type. onBindViewHolder then
 * casts the holder and the item to the mode's types and fills the views. The one items list feeds
 * all three, so its element type must match the mode.
 */
package app.ui.booklets;

import app.claims.handler.ViewHolderClickListener;

import app.messages.MessageViewHolder;

import app.messages3.FieldAssistListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.MultiClickHandler;

import app.pension.ui.PensionViewHolder;

import app.contact.ui.ContactViewHolder;

import banking.ui.BankingViewHolder;

import app.preferences.PreferenceViewHolder;

import app.workhistory.WorkHistoryViewHolder;

import app.strings.Strings;

import app.util2.AppUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.entities.CategoryInfo;
import portal.aqua.entities.HoursInfo;
import portal.aqua.entities.IncomeInfo;
import portal.aqua.entities.Message;
import portal.aqua.entities.Pair;
import portal.aqua.entities.ThreadMessage;
import portal.aqua.entities.WorkHistoryRecord;
import portal.aqua.pension.pensionApplication.entities.PensionApplication;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public final class PortalListAdapter extends RecyclerView.Adapter {
    /**
     * The mode is final, and onCreateViewHolder and onBindViewHolder branch on the same value, so
     * the holder class created for a mode is the one the bind branch casts to. Changing a mode's
     * holder class in one method but not the other makes the bind throw a ClassCastException.
     */
    public final int viewType;
    /**
     * Raw list whose elements must match the mode: Pair for modes 0, 4, 5 and 6, Message for 1 and
     * 2, PensionApplication for 3 and WorkHistoryRecord otherwise. getItemCount reports its size,
     * so it must not be null while the list is shown.
     */
    public List items;
    public LayoutInflater inflater;

    /**
     * Fixes the mode at 5, so lists built this way bind contact pairs: position 0 is the header
     * and each later Pair is a key/value row. The empty-list assignment is overwritten at once by
     * entries. That list is held by reference, so later changes to it show once the RecyclerView
     * is notified.
     */
    public PortalListAdapter(Context context, ArrayList entries) {
        this.viewType = 5;
        this.items = Collections.EMPTY_LIST;
        this.inflater = LayoutInflater.from(context);
        this.items = entries;
    }

    /**
     * Rebuilds layout's children from one detail list of record. Section 0 uses the hours list
     * (description and hours), 1 the income list (type and formatted amount) and 2 the category
     * list (category and formatted amount). Each entry adds a divider followed by a label/value
     * row, so a record with two income entries gives the income layout four children: divider,
     * row, divider, row. The chosen list must be non-null because its size is read; the callers in
     * onBindViewHolder check that first.
     */
    public static void addDetailRows(LinearLayout layout, WorkHistoryRecord record, int section) {
        // Holders are recycled, so without clearing, rows from the card's earlier record would
        // stay above the new ones and pile up on every bind.
        layout.removeAllViews();
        // Any other section gives -1, so the loop does not run and the layout is only emptied.
        int count = section == 0 ? record.getHoursWorked().size() : section == 1 ? record.getIncomeInfo().size() : section == 2 ? record.getCategoryInfo().size() : -1;
        for (int index = 0; index < count; index++) {
            LinearLayout row = new LinearLayout(App.appContext);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // MATCH_PARENT row with two zero-width children of weight 1.0 each, so label and
            // value split the width 50/50.
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView labelView = new TextView(App.appContext);
            TextView valueView = new TextView(App.appContext);
            // Label and value read the same index of the same list, so both columns of a row
            // describe one entry.
            if (section == 0) {
                labelView.setText(((HoursInfo) record.getHoursWorked().get(index)).getDescription());
                valueView.setText(((HoursInfo) record.getHoursWorked().get(index)).getHours());
            } else if (section == 1) {
                labelView.setText(((IncomeInfo) record.getIncomeInfo().get(index)).getType());
                valueView.setText(((IncomeInfo) record.getIncomeInfo().get(index)).getAmountFormatted());
            } else if (section == 2) {
                labelView.setText(((CategoryInfo) record.getCategoryInfo().get(index)).getCategory());
                valueView.setText(((CategoryInfo) record.getCategoryInfo().get(index)).getAmountFormatted());
            }
            labelView.setTextAppearance(App.appContext, R.style.UserTypography);
            valueView.setTextAppearance(App.appContext, R.style.UserTypography);
            // Values line up at the end edge while labels stay at
            // the start.
            valueView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            row.setLayoutParams(rowParams);
            labelView.setLayoutParams(labelParams);
            valueView.setLayoutParams(valueParams);
            // The divider goes in before its row, so the first row has one above it and the last
            // row has none below.
            LinearLayout divider = new LinearLayout(App.appContext);
            // LayoutParams sizes are in pixels, so the divider is 5 pixels tall on every screen
            // density.
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
            divider.setBackgroundColor(Color.parseColor("#E8E8E8"));
            layout.addView(divider);
            row.addView(labelView);
            row.addView(valueView);
            layout.addView(row);
        }
    }

    /**
     * Maps a message type id to the text for the type icon view, which the caller renders in the
     * portal_icons font. Each of the six known ids reads a string resource. An id starting with
     * "MARKETING" gives "X", and any other id gives an empty string, leaving the icon blank. type
     * must be non-null, as equals is called on it. The thread branch of onBindViewHolder repeats
     * this mapping inline, so a new type has to be added in both places.
     */
    public static String getMessageTypeLabel(String type) {
        Context context = App.appContext;
        if (type.equals("CLAIMS")) {
            return context.getResources().getString(R.string.LBL_CLAIMS_MESSAGE);
        }
        if (type.equals("PENSION")) {
            return context.getResources().getString(R.string.LBL_PENSION_MESSAGE);
        }
        if (type.equals("PROFILE")) {
            return context.getResources().getString(R.string.LBL_PROFILE_MESSAGE);
        }
        if (type.equals("GENERAL")) {
            return context.getResources().getString(R.string.LBL_GENERAL_MESSAGE);
        }
        if (type.equals("PAYMENT")) {
            return context.getResources().getString(R.string.LBL_PAYMENT_MESSAGE);
        }
        if (type.equals("COVERAGE")) {
            return context.getResources().getString(R.string.LBL_COVERAGE_MESSAGE);
        }
        return type.startsWith("MARKETING") ? "X" : "";
    }

    /**
     * Every branch returns the size of items, so the count is the same in all modes.
     */
    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 4:
                return this.items.size();
            case 5:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    /**
     * Only mode 7 uses the position as its id; other modes get RecyclerView's default, NO_ID.
     */
    @Override
    public long getItemId(int position) {
        switch (this.viewType) {
            case 7:
                return position;
            default:
                return super.getItemId(position);
        }
    }

    /**
     * Modes 0 and 6 take the type from the Pair's value, so headers can appear anywhere: items
     * ("Documents","HEADER"), ("a","x") give types 0 then 1. Modes 4 and 5 treat only position 0
     * as a header. Mode 6 also counts a null element as a row. Mode 7 returns the position itself,
     * so no two positions share a type and holders are never reused between positions. Other modes
     * return the default type, 0.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.viewType) {
            case 0:
                return !((Pair) this.items.get(position)).getValue().equals("HEADER") ? 1 : 0;
            case 4:
                return position == 0 ? 0 : 1;
            case 5:
                return position == 0 ? 0 : 1;
            case 6:
                Pair pair = (Pair) this.items.get(position);
                return pair != null && pair.getValue().equals("HEADER") ? 0 : 1;
            case 7:
                return position;
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * Each case returns after binding except mode 0. That case breaks out to the Pair binding
     * after the switch. The default branch covers mode 7 and every unlisted mode.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0:
                break;
            case 1:
                MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
                List messages = this.items;
                // A position past the end of the list leaves the holder unchanged instead of
                // throwing.
                if (position < messages.size()) {
                    Message message = (Message) messages.get(position);
                    // A message with a non-empty thread shows the thread size after the subject,
                    // so subject "Claim" with 3 thread messages reads "Claim (3)". A null or empty
                    // thread shows the bare subject.
                    ArrayList<ThreadMessage> thread = message.thread;
                    if (thread != null) {
                        int size = thread.size();
                        if (size > 0) {
                            messageViewHolder.actionView.setText(message.getSubject() + " (" + size + ")");
                        } else {
                            messageViewHolder.actionView.setText(message.getSubject());
                        }
                    } else {
                        messageViewHolder.actionView.setText(message.getSubject());
                    }
                    // An "EMPTY" message keeps only its subject line, in actionView. The badge,
                    // critical, reply and date views are hidden.
                    if (message.getMessageTypeId().equals("EMPTY")) {
                        messageViewHolder.subjectView.setVisibility(View.GONE);
                        messageViewHolder.receivedView.setVisibility(View.GONE);
                        messageViewHolder.expiryView.setVisibility(View.GONE);
                        messageViewHolder.secondActionView.setVisibility(View.GONE);
                        // A recycled holder keeps the tap of the message it showed before.
                        messageViewHolder.container.setOnClickListener(null);
                    } else {
                        // The holder's field names do not match their roles in this layout. These
                        // locals name what each view shows here, and they depend on the id wiring
                        // in onCreateViewHolder.
                        TextView iconView = messageViewHolder.subjectView;
                        TextView titleView = messageViewHolder.actionView;
                        TextView criticalView = messageViewHolder.receivedView;
                        TextView dateView = messageViewHolder.secondActionView;
                        TextView replyView = messageViewHolder.expiryView;
                        iconView.setVisibility(View.VISIBLE);
                        dateView.setVisibility(View.VISIBLE);
                        com.bumptech.glide.FontCache.setTypeface(iconView, App.appContext, "fonts/portal_icons.ttf");
                        iconView.setText(getMessageTypeLabel(message.getMessageTypeId()));
                        // The localized "received" text carries a "[placeholder]" token, which is
                        // replaced with the message's date.
                        dateView.setText(Strings.get("received").replace("[placeholder]", message.receivedDate));
                        Context appContext = App.appContext;
                        // Critical messages show the critical icon and paint the type icon with
                        // the critical background and text colors. The else branch resets both
                        // colors, because a recycled holder may still carry a critical message's
                        // colors.
                        if (message.getCritical()) {
                            com.bumptech.glide.FontCache.setTypeface(criticalView, App.appContext, "fonts/fontawesome.ttf");
                            criticalView.setVisibility(View.VISIBLE);
                            iconView.setBackgroundColor(appContext.getResources().getColor(R.color.PortalCriticalBg));
                            iconView.setTextColor(appContext.getResources().getColor(R.color.PortalCriticalText));
                        } else {
                            criticalView.setVisibility(View.GONE);
                            // Color 0 is fully transparent, which clears any background left by a
                            // critical message.
                            iconView.setBackgroundColor(0);
                            iconView.setTextColor(appContext.getResources().getColor(R.color.PortalTextColor));
                        }
                        if (message.getCanReply()) {
                            com.bumptech.glide.FontCache.setTypeface(replyView, App.appContext, "fonts/fontawesome.ttf");
                            // On critical messages the reply icon takes the critical background
                            // color, matching the type icon; otherwise it takes the normal text
                            // color.
                            if (message.getCritical()) {
                                replyView.setTextColor(appContext.getResources().getColor(R.color.PortalCriticalBg, appContext.getTheme()));
                            } else {
                                replyView.setTextColor(appContext.getResources().getColor(R.color.PortalTextColor, appContext.getTheme()));
                            }
                            replyView.setVisibility(View.VISIBLE);
                        } else {
                            replyView.setVisibility(View.GONE);
                        }
                        // Unread messages get a bold title and date; read ones return to
                        // normal.
                        if (message.getRead()) {
                            titleView.setTypeface(null, Typeface.NORMAL);
                            dateView.setTypeface(null, Typeface.NORMAL);
                        } else {
                            titleView.setTypeface(null, Typeface.BOLD);
                            dateView.setTypeface(null, Typeface.BOLD);
                        }
                        // Every non-empty bind installs a new handler tied to this message,
                        // replacing the one left from the holder's earlier message.
                        messageViewHolder.container.setOnClickListener(new MultiClickHandler(2, message));
                    }
                }
                return;
            case 2:
                FieldAssistListener fieldAssistListener = (FieldAssistListener) holder;
                List threadMessages = this.items;
                // Same guard as the inbox branch: positions past the end leave the holder as it
                // was.
                if (position < threadMessages.size()) {
                    Message rowMessage = (Message) threadMessages.get(position);
                    String subject = rowMessage.getSubject();
                    TextView subjectText = fieldAssistListener.subjectView;
                    View contentLayout = fieldAssistListener.contentLayout;
                    TextView attachmentText = fieldAssistListener.attachmentIconView;
                    TextView fromToText = fieldAssistListener.fromToView;
                    TextView dateText = fieldAssistListener.dateView;
                    TextView criticalText = fieldAssistListener.criticalIconView;
                    TextView replyText = fieldAssistListener.replyIconView;
                    TextView iconText = fieldAssistListener.typeIconView;
                    // The subject is first set as HTML for every row; the multi header then
                    // overwrites it with plain text plus a count.
                    AppUtils.setHtmlText(subjectText, subject);
                    if (!rowMessage.getMessageTypeId().equals("EMPTY")) {
                        // A "HEADER-MULTI-DETAIL" row heads the thread and is styled like an inbox
                        // row. Every other non-empty row is a detail message of the thread,
                        // indented and showing its sender line.
                        boolean isMultiHeader = rowMessage.getRowTypeId().equals("HEADER-MULTI-DETAIL");
                        if (isMultiHeader) {
                            contentLayout.setPadding(0, 0, 0, 0);
                            // The count leaves out the header row itself, which is part of items:
                            // with four items the header reads "Subject (3)".
                            subjectText.setText(rowMessage.getSubject() + " (" + (threadMessages.size() - 1) + ")");
                            fromToText.setVisibility(View.GONE);
                            attachmentText.setVisibility(View.GONE);
                            com.bumptech.glide.FontCache.setTypeface(iconText, App.appContext, "fonts/portal_icons.ttf");
                            iconText.setVisibility(View.VISIBLE);
                            String messageTypeId = rowMessage.getMessageTypeId();
                            Context labelContext = App.appContext;
                            // Same mapping as getMessageTypeLabel, written inline; keep the two in
                            // step.
                            iconText.setText(messageTypeId.equals("CLAIMS") ? labelContext.getResources().getString(R.string.LBL_CLAIMS_MESSAGE) : messageTypeId.equals("PENSION") ? labelContext.getResources().getString(R.string.LBL_PENSION_MESSAGE) : messageTypeId.equals("PROFILE") ? labelContext.getResources().getString(R.string.LBL_PROFILE_MESSAGE) : messageTypeId.equals("GENERAL") ? labelContext.getResources().getString(R.string.LBL_GENERAL_MESSAGE) : messageTypeId.equals("PAYMENT") ? labelContext.getResources().getString(R.string.LBL_PAYMENT_MESSAGE) : messageTypeId.equals("COVERAGE") ? labelContext.getResources().getString(R.string.LBL_COVERAGE_MESSAGE) : messageTypeId.startsWith("MARKETING") ? "X" : "");
                            Context colorContext = App.appContext;
                            if (rowMessage.getCritical()) {
                                com.bumptech.glide.FontCache.setTypeface(criticalText, App.appContext, "fonts/fontawesome.ttf");
                                criticalText.setVisibility(View.VISIBLE);
                                iconText.setBackgroundColor(colorContext.getResources().getColor(R.color.PortalCriticalBg, colorContext.getTheme()));
                                iconText.setTextColor(colorContext.getResources().getColor(R.color.PortalCriticalText, colorContext.getTheme()));
                            } else {
                                criticalText.setVisibility(View.GONE);
                                iconText.setBackgroundColor(0);
                                iconText.setTextColor(colorContext.getResources().getColor(R.color.PortalTextColor, colorContext.getTheme()));
                            }
                            if (rowMessage.getCanReply()) {
                                com.bumptech.glide.FontCache.setTypeface(replyText, App.appContext, "fonts/fontawesome.ttf");
                                if (rowMessage.getCritical()) {
                                    replyText.setTextColor(colorContext.getResources().getColor(R.color.PortalCriticalBg, colorContext.getTheme()));
                                } else {
                                    replyText.setTextColor(colorContext.getResources().getColor(R.color.PortalTextColor, colorContext.getTheme()));
                                }
                                replyText.setVisibility(View.VISIBLE);
                            } else {
                                replyText.setVisibility(View.GONE);
                            }
                        } else {
                            // Detail rows are indented 40dp, converted to pixels with rounding. At
                            // density 2.0 this is 80 + 0.5 = 80.5, cast down to 80 pixels; at
                            // 2.625 it is 105.5, giving 105. The header branch sets the padding
                            // back to 0, which matters for recycled holders.
                            contentLayout.setPadding((int) ((App.appContext.getResources().getDisplayMetrics().density * 40.0f) + 0.5f), 0, 0, 0);
                            fromToText.setVisibility(View.VISIBLE);
                            fromToText.setText(rowMessage.fromTo);
                            // The clip icon shows only on messages that have files; otherwise it
                            // is hidden, so a recycled holder does not keep it.
                            if (rowMessage.hasFiles) {
                                attachmentText.setVisibility(View.VISIBLE);
                                com.bumptech.glide.FontCache.setTypeface(attachmentText, App.appContext, "fonts/fontawesome.ttf");
                                attachmentText.setText(App.appContext.getString(R.string.MD_CLIP));
                            } else {
                                attachmentText.setVisibility(View.GONE);
                            }
                            // Detail rows hide the type, critical and reply icons, because only
                            // the header row uses them.
                            criticalText.setVisibility(View.GONE);
                            replyText.setVisibility(View.GONE);
                            iconText.setVisibility(View.GONE);
                            View container = fieldAssistListener.container;
                            rowMessage.getId();
                            // Only detail rows get a click listener here, built from this adapter,
                            // the row's position and the code 1.
                            container.setOnClickListener(new ViewHolderClickListener(this, position, 1));
                        }
                        dateText.setVisibility(View.VISIBLE);
                        // Replies sent by the member show "sent" and the date. Other rows use the
                        // "received" template with its placeholder replaced.
                        if (rowMessage.isMemberReply) {
                            dateText.setText(Strings.get("sent") + " " + rowMessage.receivedDate);
                        } else {
                            dateText.setText(Strings.get("received").replace("[placeholder]", rowMessage.receivedDate));
                        }
                        // Unread rows put the subject, date and sender line in bold. Read rows set
                        // all three back to normal, so a reused holder does not stay bold.
                        if (rowMessage.getRead()) {
                            subjectText.setTypeface(null, Typeface.NORMAL);
                            dateText.setTypeface(null, Typeface.NORMAL);
                            fromToText.setTypeface(null, Typeface.NORMAL);
                        } else {
                            subjectText.setTypeface(null, Typeface.BOLD);
                            dateText.setTypeface(null, Typeface.BOLD);
                            fromToText.setTypeface(null, Typeface.BOLD);
                        }
                    } else {
                        // An "EMPTY" row keeps only its HTML subject; the icon, critical marker
                        // and date are hidden.
                        iconText.setVisibility(View.GONE);
                        criticalText.setVisibility(View.GONE);
                        dateText.setVisibility(View.GONE);
                    }
                }
                return;
            case 3:
                PensionViewHolder pensionViewHolder = (PensionViewHolder) holder;
                List applications = this.items;
                // Out-of-range positions are skipped, as in the message branches.
                if (position < applications.size()) {
                    PensionApplication pensionApplication = (PensionApplication) applications.get(position);
                    // Only "RETIREMENT" and "TERMINATION" set the title, each with a separate
                    // estimate label when isQuote is true. Other benefit ids clear firstText, as a
                    // recycled card may still show another application's title.
                    if (pensionApplication.getPensionBenefitId().equals("RETIREMENT")) {
                        if (pensionApplication.isQuote()) {
                            pensionViewHolder.firstText.setText(Strings.get("placeholderRetirementEstimate"));
                        } else {
                            pensionViewHolder.firstText.setText(Strings.get("retirement"));
                        }
                    } else if (pensionApplication.getPensionBenefitId().equals("TERMINATION")) {
                        if (pensionApplication.isQuote()) {
                            pensionViewHolder.firstText.setText(Strings.get("placeholderTerminationEstimate"));
                        } else {
                            pensionViewHolder.firstText.setText(Strings.get("termination"));
                        }
                    } else {
                        pensionViewHolder.firstText.setText("");
                    }
                    // The date and status label/value pairs are filled only when non-empty;
                    // otherwise those views are cleared, as the layout leaves them. Both getters
                    // must return non-null.
                    if (!pensionApplication.getBenefitEffectiveDate().isEmpty()) {
                        pensionViewHolder.secondText.setText(Strings.get("effectiveDate"));
                        pensionViewHolder.thirdText.setText(pensionApplication.getBenefitEffectiveDate());
                    } else {
                        pensionViewHolder.secondText.setText("");
                        pensionViewHolder.thirdText.setText("");
                    }
                    if (!pensionApplication.getPensionApplicationStatus().isEmpty()) {
                        pensionViewHolder.fourthText.setText(Strings.get("status"));
                        pensionViewHolder.fifthText.setText(pensionApplication.getPensionApplicationStatus());
                    } else {
                        pensionViewHolder.fourthText.setText("");
                        pensionViewHolder.fifthText.setText("");
                    }
                }
                return;
            case 4:
                BankingViewHolder bankingViewHolder = (BankingViewHolder) holder;
                List bankingPairs = this.items;
                // Position 0 is the header, matching getItemViewType for this mode. Its key is
                // set, but titleView is then hidden, so the key does not appear. Later rows show
                // key and value.
                if (position == 0) {
                    bankingViewHolder.titleView.setText(((Pair) bankingPairs.get(position)).getKey());
                    bankingViewHolder.titleView.setVisibility(View.GONE);
                } else {
                    bankingViewHolder.titleView.setText(((Pair) bankingPairs.get(position)).getKey());
                    bankingViewHolder.valueView.setText(((Pair) bankingPairs.get(position)).getValue());
                }
                return;
            case 5:
                ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                List contactPairs = this.items;
                // Position 0 is the header row and shows only the key; every later row shows key
                // and value.
                if (position == 0) {
                    contactViewHolder.nameView.setText(((Pair) contactPairs.get(position)).getKey());
                } else {
                    contactViewHolder.nameView.setText(((Pair) contactPairs.get(position)).getKey());
                    contactViewHolder.valueView.setText(((Pair) contactPairs.get(position)).getValue());
                }
                return;
            case 6:
                PreferenceViewHolder preferenceViewHolder = (PreferenceViewHolder) holder;
                List preferencePairs = this.items;
                // Headers here come from getItemViewType, not from the position, so a "HEADER"
                // pair anywhere in the list is bound with its title only.
                if (getItemViewType(position) == 0) {
                    preferenceViewHolder.titleView.setText(((Pair) preferencePairs.get(position)).getKey());
                } else {
                    preferenceViewHolder.titleView.setText(((Pair) preferencePairs.get(position)).getKey());
                    preferenceViewHolder.valueView.setText(((Pair) preferencePairs.get(position)).getValue());
                }
                return;
            default:
                WorkHistoryViewHolder workHistoryViewHolder = (WorkHistoryViewHolder) holder;
                WorkHistoryRecord workHistoryRecord = (WorkHistoryRecord) this.items.get(position);
                // A footer record reuses the hours and income heading views for its two footer
                // texts and hides every other view of the card. When the second footer is null,
                // the income heading is hidden instead of filled.
                if (workHistoryRecord.isFooterViewModel()) {
                    TextView footer1View = workHistoryViewHolder.hoursHeadingView;
                    TextView footer2View = workHistoryViewHolder.incomeHeadingView;
                    footer1View.setText(workHistoryRecord.getFooter1());
                    if (workHistoryRecord.getFooter2() != null) {
                        footer2View.setText(workHistoryRecord.getFooter2());
                    } else {
                        footer2View.setVisibility(View.GONE);
                    }
                    workHistoryViewHolder.workMonthView.setVisibility(View.GONE);
                    workHistoryViewHolder.employerView.setVisibility(View.GONE);
                    workHistoryViewHolder.typeLabelView.setVisibility(View.GONE);
                    workHistoryViewHolder.statusLabelView.setVisibility(View.GONE);
                    workHistoryViewHolder.remitView.setVisibility(View.GONE);
                    workHistoryViewHolder.statusView.setVisibility(View.GONE);
                    workHistoryViewHolder.hoursLayout.setVisibility(View.GONE);
                    workHistoryViewHolder.incomeLayout.setVisibility(View.GONE);
                    workHistoryViewHolder.categoryHeadingView.setVisibility(View.GONE);
                    workHistoryViewHolder.categoryLayout.setVisibility(View.GONE);
                    return;
                }
                // A normal record makes all header views visible again, since a recycled holder
                // may last have shown a footer that hid them.
                TextView workMonthView = workHistoryViewHolder.workMonthView;
                LinearLayout categoryLayout = workHistoryViewHolder.categoryLayout;
                TextView categoryHeading = workHistoryViewHolder.categoryHeadingView;
                LinearLayout incomeLayout = workHistoryViewHolder.incomeLayout;
                TextView incomeHeading = workHistoryViewHolder.incomeHeadingView;
                LinearLayout hoursLayout = workHistoryViewHolder.hoursLayout;
                TextView hoursHeading = workHistoryViewHolder.hoursHeadingView;
                workMonthView.setText(workHistoryRecord.getWorkMonth());
                workHistoryViewHolder.employerView.setText(workHistoryRecord.getEmployer());
                workHistoryViewHolder.typeLabelView.setText(Strings.get("type"));
                workHistoryViewHolder.statusLabelView.setText(Strings.get("status"));
                // Remit and status are objects whose getValue supplies the displayed text, so both
                // must be non-null.
                workHistoryViewHolder.remitView.setText(workHistoryRecord.getRemit().getValue());
                workHistoryViewHolder.statusView.setText(workHistoryRecord.getStatus().getValue());
                workMonthView.setVisibility(View.VISIBLE);
                workHistoryViewHolder.employerView.setVisibility(View.VISIBLE);
                workHistoryViewHolder.typeLabelView.setVisibility(View.VISIBLE);
                workHistoryViewHolder.statusLabelView.setVisibility(View.VISIBLE);
                workHistoryViewHolder.remitView.setVisibility(View.VISIBLE);
                workHistoryViewHolder.statusView.setVisibility(View.VISIBLE);
                // Each detail section shows its heading and rows only when its list has at least
                // one entry; a null or empty list hides both. For each section shown,
                // addDetailRows rebuilds the rows.
                if (workHistoryRecord.getHoursWorked() == null || workHistoryRecord.getHoursWorked().size() < 1) {
                    hoursHeading.setVisibility(View.GONE);
                    hoursLayout.setVisibility(View.GONE);
                } else {
                    hoursHeading.setText(Strings.get("hours"));
                    hoursHeading.setVisibility(View.VISIBLE);
                    hoursLayout.setVisibility(View.VISIBLE);
                    addDetailRows(hoursLayout, workHistoryRecord, 0);
                }
                if (workHistoryRecord.getIncomeInfo() == null || workHistoryRecord.getIncomeInfo().size() < 1) {
                    incomeHeading.setVisibility(View.GONE);
                    incomeLayout.setVisibility(View.GONE);
                } else {
                    incomeHeading.setText(Strings.get("incomeInfo"));
                    incomeHeading.setVisibility(View.VISIBLE);
                    incomeLayout.setVisibility(View.VISIBLE);
                    addDetailRows(incomeLayout, workHistoryRecord, 1);
                }
                if (workHistoryRecord.getCategoryInfo() == null || workHistoryRecord.getCategoryInfo().size() < 1) {
                    categoryHeading.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.GONE);
                    return;
                } else {
                    categoryHeading.setText(Strings.get("categoryInformation"));
                    categoryHeading.setVisibility(View.VISIBLE);
                    categoryLayout.setVisibility(View.VISIBLE);
                    addDetailRows(categoryLayout, workHistoryRecord, 2);
                    return;
                }
        }
        // Only mode 0 reaches here. A "HEADER" pair shows only its key, as a title.
        PairViewHolder pairViewHolder = (PairViewHolder) holder;
        List pairs = this.items;
        if (((Pair) pairs.get(position)).getValue().equals("HEADER")) {
            pairViewHolder.nameView.setText(((Pair) pairs.get(position)).getKey());
            return;
        }
        // A row whose key contains the localized "emptyList" text, ignoring case, is the
        // empty-list marker. It shows that text and hides the other views with INVISIBLE, which
        // keeps their space in the layout.
        if (((Pair) pairs.get(position)).getKey().toLowerCase().contains(Strings.get("emptyList").toLowerCase())) {
            pairViewHolder.nameView.setText(Strings.get("emptyList"));
            pairViewHolder.subtitleView.setVisibility(View.INVISIBLE);
            pairViewHolder.dateView.setVisibility(View.INVISIBLE);
            pairViewHolder.statusView.setVisibility(View.INVISIBLE);
            return;
        }
        TextView nameView = pairViewHolder.nameView;
        TextView viewLink = pairViewHolder.dateView;
        TextView arrowView = pairViewHolder.statusView;
        // Normal rows make these views visible again, undoing an empty-list marker bound earlier
        // to a recycled holder.
        pairViewHolder.subtitleView.setVisibility(View.VISIBLE);
        viewLink.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        nameView.setText(((Pair) pairs.get(position)).getKey());
        // The subtitle text comes from the pair's getFont value.
        pairViewHolder.subtitleView.setText(((Pair) pairs.get(position)).getFont());
        viewLink.setText(Strings.get("view"));
        com.bumptech.glide.FontCache.setTypeface(arrowView, App.appContext, "fonts/fontawesome.ttf");
        viewLink.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorPrimary));
        arrowView.setTextColor(ContextCompat.getColor(App.appContext, R.color.colorPrimary));
        arrowView.setText(App.appContext.getString(R.string.MD_BTN_RIGHT));
        // The arrow and the "view" link both get a PairClickListener for this holder; the codes 0
        // and 1 tell them apart.
        arrowView.setOnClickListener(new PairClickListener(this, pairViewHolder, 0));
        viewLink.setOnClickListener(new PairClickListener(this, pairViewHolder, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        // The view type passed in here comes from getItemViewType. For viewTypes 0, 4, 5 and 6
        // that is only ever 0 (header) or 1 (row), so the null returns below are not reached
        // through it. The default branch ignores itemViewType, so the per-position types of viewType 7 all
        // get a work-history card.
        switch (this.viewType) {
            // Header cards use the shared document_portlet layout with a ripple background, 8
            // units of elevation and a 30-pixel top margin. Rows use document_log_portlet with the
            // same background and elevation but no margin.
            case 0:
                LayoutInflater layoutInflater = this.inflater;
                if (itemViewType == 0) {
                    View headerView = layoutInflater.inflate(R.layout.document_portlet, viewGroup, false);
                    headerView.setBackground(ContextCompat.getDrawable(App.appContext, R.drawable.ripple_portal_card));
                    headerView.setElevation(8.0f);
                    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    headerParams.setMargins(0, 30, 0, 0);
                    headerView.setLayoutParams(headerParams);
                    return new PairViewHolder(headerView);
                }
                if (itemViewType == 1) {
                    View rowView = layoutInflater.inflate(R.layout.document_log_portlet, viewGroup, false);
                    rowView.setBackground(ContextCompat.getDrawable(App.appContext, R.drawable.ripple_portal_card));
                    rowView.setElevation(8.0f);
                    return new PairViewHolder(rowView);
                }
                return null;
            case 1:
                // The holder's fields are wired to layout ids whose names differ from the fields,
                // and the inbox branch of onBindViewHolder relies on exactly this wiring.
                View messageView = this.inflater.inflate(R.layout.rich_message_card, viewGroup, false);
                MessageViewHolder messageViewHolder = new MessageViewHolder(messageView);
                messageViewHolder.subjectView = (TextView) messageView.findViewById(R.id.txtRowView);
                messageViewHolder.receivedView = (TextView) messageView.findViewById(R.id.txtAction2);
                messageViewHolder.expiryView = (TextView) messageView.findViewById(R.id.txtAction3);
                messageViewHolder.actionView = (TextView) messageView.findViewById(R.id.txtPrimaryData);
                messageViewHolder.secondActionView = (TextView) messageView.findViewById(R.id.txtSecondary);
                messageViewHolder.container = (LinearLayout) messageView.findViewById(R.id.qrCodeContainer);
                return messageViewHolder;
            case 2:
                // Uses the same ids as the inbox card, plus the sender, attachment and content
                // views that only the thread branch uses.
                View expandingView = this.inflater.inflate(R.layout.rich_message_card_expanding, viewGroup, false);
                FieldAssistListener fieldAssistListener = new FieldAssistListener(expandingView);
                fieldAssistListener.typeIconView = (TextView) expandingView.findViewById(R.id.txtRowView);
                fieldAssistListener.criticalIconView = (TextView) expandingView.findViewById(R.id.txtAction2);
                fieldAssistListener.replyIconView = (TextView) expandingView.findViewById(R.id.txtAction3);
                fieldAssistListener.subjectView = (TextView) expandingView.findViewById(R.id.txtPrimaryData);
                fieldAssistListener.dateView = (TextView) expandingView.findViewById(R.id.txtSecondary);
                fieldAssistListener.container = (LinearLayout) expandingView.findViewById(R.id.qrCodeContainer);
                fieldAssistListener.fromToView = (TextView) expandingView.findViewById(R.id.txtGroup);
                fieldAssistListener.attachmentIconView = (TextView) expandingView.findViewById(R.id.txtHeader);
                fieldAssistListener.contentLayout = (LinearLayout) expandingView.findViewById(R.id.fixedTermsLayout);
                return fieldAssistListener;
            case 3:
                // Wires five text views, one for the title and two for each label/value pair, then
                // sets the weights of the detail block and the action text.
                View pensionView = this.inflater.inflate(R.layout.pension_list_card, viewGroup, false);
                PensionViewHolder pensionViewHolder = new PensionViewHolder(pensionView);
                LinearLayout fixedDetails = (LinearLayout) pensionView.findViewById(R.id.fixedDetails);
                pensionViewHolder.firstText = (TextView) pensionView.findViewById(R.id.txtVariableTop);
                pensionViewHolder.secondText = (TextView) pensionView.findViewById(R.id.txtfixedAction1);
                pensionViewHolder.thirdText = (TextView) pensionView.findViewById(R.id.txtVariable1);
                pensionViewHolder.fourthText = (TextView) pensionView.findViewById(R.id.txtfixedAction2);
                pensionViewHolder.fifthText = (TextView) pensionView.findViewById(R.id.txtVariable2);
                TextView actionText = (TextView) pensionView.findViewById(R.id.txtAction);
                View detailView = (LinearLayout) pensionView.findViewById(R.id.detailView);
                LinearLayout actionCard = (LinearLayout) pensionView.findViewById(R.id.actionCard);
                // The casts require both views to sit directly in a LinearLayout. The detail block
                // gets weight 0.8 and the action text 0.1 of the space their row shares out by
                // weight.
                LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams) detailView.getLayoutParams();
                detailParams.weight = 0.8f;
                detailView.setLayoutParams(detailParams);
                LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) actionText.getLayoutParams();
                actionParams.weight = 0.1f;
                actionText.setLayoutParams(actionParams);
                return pensionViewHolder;
            case 4:
                LayoutInflater bankingInflater = this.inflater;
                // Header and row use different layouts but the same holder class, which is what
                // the banking bind branch casts to.
                if (itemViewType == 0) {
                    return new BankingViewHolder(bankingInflater.inflate(R.layout.document_portlet, viewGroup, false));
                }
                return itemViewType == 1 ? new BankingViewHolder(bankingInflater.inflate(R.layout.blank_card, viewGroup, false)) : null;
            case 5:
                LayoutInflater contactInflater = this.inflater;
                if (itemViewType == 0) {
                    return new ContactViewHolder(contactInflater.inflate(R.layout.document_portlet, viewGroup, false));
                }
                return itemViewType == 1 ? new ContactViewHolder(contactInflater.inflate(R.layout.contact_card, viewGroup, false)) : null;
            case 6:
                LayoutInflater preferenceInflater = this.inflater;
                if (itemViewType == 0) {
                    return new PreferenceViewHolder(preferenceInflater.inflate(R.layout.document_portlet, viewGroup, false));
                }
                return itemViewType == 1 ? new PreferenceViewHolder(preferenceInflater.inflate(R.layout.blank_card, viewGroup, false)) : null;
            default:
                // Wires the work-history card. The income heading view also carries a footer
                // record's second footer text in onBindViewHolder.
                View workHistoryView = this.inflater.inflate(R.layout.work_history_list_card, viewGroup, false);
                WorkHistoryViewHolder workHistoryViewHolder = new WorkHistoryViewHolder(workHistoryView);
                workHistoryViewHolder.hoursHeadingView = (TextView) workHistoryView.findViewById(R.id.footerSectionHeading);
                workHistoryViewHolder.workMonthView = (TextView) workHistoryView.findViewById(R.id.workMonth);
                workHistoryViewHolder.employerView = (TextView) workHistoryView.findViewById(R.id.employerName);
                workHistoryViewHolder.typeLabelView = (TextView) workHistoryView.findViewById(R.id.txtfixedAction1);
                workHistoryViewHolder.statusLabelView = (TextView) workHistoryView.findViewById(R.id.statusLabel);
                workHistoryViewHolder.remitView = (TextView) workHistoryView.findViewById(R.id.txtfixedAction2);
                workHistoryViewHolder.statusView = (TextView) workHistoryView.findViewById(R.id.txtVariable3);
                workHistoryViewHolder.hoursHeadingView = (TextView) workHistoryView.findViewById(R.id.footerSectionHeading);
                workHistoryViewHolder.hoursLayout = (LinearLayout) workHistoryView.findViewById(R.id.hoursLayout);
                workHistoryViewHolder.incomeHeadingView = (TextView) workHistoryView.findViewById(R.id.category2Heading);
                workHistoryViewHolder.incomeLayout = (LinearLayout) workHistoryView.findViewById(R.id.incomeLayout);
                workHistoryViewHolder.categoryHeadingView = (TextView) workHistoryView.findViewById(R.id.category3Heading);
                workHistoryViewHolder.categoryLayout = (LinearLayout) workHistoryView.findViewById(R.id.categoryLayout);
                return workHistoryViewHolder;
        }
    }

    /**
     * Sets only the mode.
     */
    public PortalListAdapter(int viewType) {
        this.viewType = viewType;
    }
}
