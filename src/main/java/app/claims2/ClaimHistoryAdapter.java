/*
 * Binds a list of claim-history entries into RecyclerView rows. Each row has a header, one sub-row
 * per service and a column of action rows. The entry list and three per-position flag lists are
 * static, so every adapter instance shares them. The constructor replaces the list and
 * refreshFlags rebuilds the flags, and onBindViewHolder runs refreshFlags again before reading
 * them. Binding fills the header, rebuilds the service and action containers, and calls
 * addActionButton with a row kind. That method styles the row and attaches a listener whose code
 * picks the screen a tap opens. openClaimFragment is the shared way into the receipts screen.
 */
package app.claims2;

import app.claims.handler.ReceiptsFragment;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.providers.CompositeClickListener;
import app.strings.Strings;
import portal.aqua.entities.Claim;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.entities.PhotoClaimHistoryPhoto;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public final class ClaimHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Kept index-aligned with entries by refreshFlags; an entry's document flag is true when that
     * entry reports having documents.
     */
    public static final LinkedList documentFlags = new LinkedList();
    public Context context;
    /**
     * Colors are resolved once in the constructor. Neutral is the default icon background,
     * required marks rows that need action, text colors labels and arrows, and highlight colors
     * the photos icon.
     */
    public Integer colorNeutral;
    public Integer colorHighlight;
    public Integer colorRequired;
    public Integer colorText;
    /**
     * When true, binding never adds the delete row; the constructor sets it false.
     */
    public boolean readOnly;
    /**
     * Because this is static, constructing a new adapter replaces the list seen by every instance.
     * It starts as an immutable empty list, which gives zero rows.
     */
    public static List entries = Collections.EMPTY_LIST;
    public ClaimHistoryListener listener;
    /**
     * Passed to the photos screen as its listener when the photos row is tapped.
     */
    public FragmentActivity activity;
    public LayoutInflater inflater;
    /**
     * An entry's receipt flag is true when any of its services requires receipts; it turns the
     * header icon red during binding.
     */
    public final static LinkedList receiptFlags = new LinkedList();
    public final static LinkedList referralFlags = new LinkedList();

    /**
     * Entries must be assigned before refreshFlags runs, because that method sizes the flag lists
     * from them.
     */
    public ClaimHistoryAdapter(Context context, AbstractList claimHistoryEntries, FragmentActivity activity, ClaimsHistoryFragment claimsFragment) {
        Context appContext = App.context;
        this.readOnly = false;
        this.colorRequired = appContext.getColor(R.color.red);
        this.colorText = appContext.getColor(R.color.text);
        this.colorNeutral = appContext.getColor(R.color.neutral);
        this.colorHighlight = appContext.getColor(R.color.highlight);
        this.inflater = LayoutInflater.from(context);
        ClaimHistoryAdapter.entries = claimHistoryEntries;
        this.context = context;
        this.activity = activity;
        this.listener = claimsFragment;
        ClaimHistoryAdapter.refreshFlags();
    }

    /**
     * Sets no fields: context, inflater and colors stay null, and the static entries keep whatever
     * list was last assigned.
     */
    public ClaimHistoryAdapter() {
    }

    /**
     * claimId, referralMode and submitted are static fields of ReceiptsFragment, so they are set
     * here before the commit and apply to whichever ReceiptsFragment reads them. readOnly and
     * claimEditable belong to this new instance.
     */
    public static void openClaimFragment(Context context, String claimId, boolean readOnly, boolean referralMode, boolean submitted) {
        ReceiptsFragment beneficiaryPage = new ReceiptsFragment(0);
        beneficiaryPage.claimEditable = false;
        ReceiptsFragment.claimId = claimId;
        beneficiaryPage.readOnly = readOnly;
        ReceiptsFragment.referralMode = referralMode;
        ReceiptsFragment.submitted = submitted;
        // The cast throws ClassCastException unless the context is a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, beneficiaryPage);
        // Putting the screen on the back stack makes Back return to the history list.
        fragmentTransaction.addToBackStack("x");
        fragmentTransaction.commit();
    }

    /**
     * Clearing the lists and then adding one FALSE per entry keeps all three the same length as
     * entries, so the set calls in the second loop stay in range. For example, three entries give
     * three lists of [false, false, false] before the true values are applied.
     */
    public static void refreshFlags() {
        documentFlags.clear();
        receiptFlags.clear();
        referralFlags.clear();

        for (int n = 0; n < entries.size(); n++) {
            documentFlags.add(Boolean.FALSE);
            receiptFlags.add(Boolean.FALSE);
            referralFlags.add(Boolean.FALSE);
        }
        for (int n = 0; n < entries.size(); n++) {
            if (((ClaimHistoryEntry)entries.get(n)).isHasDocuments()) {
                documentFlags.set(n, Boolean.TRUE);
            }
            // An entry with no services list keeps its receipt flag false.
            if (((ClaimHistoryEntry)entries.get(n)).getServices() == null) continue;
            // The flag turns true as soon as any service needs receipts, and later services never
            // set it back to false.
            for (int i = 0; i < ((ClaimHistoryEntry)entries.get(n)).getServices().size(); ++i) {
                if (!((Claim)((ClaimHistoryEntry)entries.get(n)).getServices().get(i)).isReceiptsRequired()) continue;
                receiptFlags.set(n, Boolean.TRUE);
            }
        }
    }

    // Adds one action row of the given kind to the entry's actions container
    public final void addActionButton(ClaimHistoryViewHolder holder, ClaimHistoryEntry entry, int actionType) {
        // Row kinds map to taps as follows: 2 opens results (listener code 0), 0 is receipts
        // required (1), 5 is referral and receipts required (2), 1 is view receipts (3), 6 is view
        // referral and receipts (4), 3 is photos (5), and 7 is delete through
        // CompositeClickListener. Kind 4 adds a hidden row with no listener, and any other kind
        // adds an unstyled row with no listener.
        Integer colorRequired = this.colorRequired;
        Integer colorNeutral = this.colorNeutral;
        Integer colorText = this.colorText;
        LinearLayout actionsContainer = holder.actionsContainer;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        // The row is inflated with a null parent, so its weight-1 layout params are set by hand;
        // it joins the container only at the end.
        View view = ((LayoutInflater)App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subview_claim_history_action, null);
        view.setLayoutParams(params);
        view.setClickable(true);
        view.setFocusable(true);
        TypedValue typedValue = new TypedValue();
        // Resolving the theme's selectable background gives the tappable row the platform's touch
        // feedback.
        App.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
        TextView iconView = (TextView)view.findViewById(R.id.icon);
        TextView textView = (TextView)view.findViewById(R.id.text);
        TextView arrowView = (TextView)view.findViewById(R.id.arrowRight);
        Context context = this.context;
        // The arrow font is set for every kind before the branch, including the hidden kind 4.
        com.bumptech.glide.FontCache.setTypeface(arrowView, context, "fonts/fontawesome.ttf");
        if (actionType == 4) {
            // The row still reaches addView below, as a GONE child that takes no space and has no
            // listener.
            view.setVisibility(View.GONE);
        } else if (actionType == 2) {
            iconView.setTypeface(com.bumptech.glide.FontCache.getTypeface(context, "fonts/fontawesome.ttf"));
            iconView.setText(context.getResources().getString(R.string.fa_list));
            iconView.setBackgroundColor(colorNeutral);
            arrowView.setText(context.getResources().getString(R.string.fa_angle_right));
            arrowView.setTextColor(colorText.intValue());
            textView.setText(Strings.get("viewResults"));
            textView.setTextColor(colorText.intValue());
            view.setOnClickListener(new ClaimActionListener(this, entry, 0));
        } else if (actionType == 7) {
            view.setTag(Integer.valueOf(7));
            iconView.setTypeface(com.bumptech.glide.FontCache.getTypeface(context, "fonts/fontawesome.ttf"));
            iconView.setText(context.getResources().getString(R.string.fa_trash));
            iconView.setBackgroundColor(colorNeutral);
            arrowView.setText(context.getResources().getString(R.string.fa_angle_right));
            arrowView.setTextColor(colorText.intValue());
            textView.setText(Strings.get("delete"));
            textView.setTextColor(colorText.intValue());
            view.setOnClickListener(new CompositeClickListener(this, entry, holder, 3));
        } else if (actionType == 0) {
            iconView.setTypeface(com.bumptech.glide.FontCache.getTypeface(context, "fonts/portal_icons.ttf"));
            iconView.setText(context.getResources().getString(R.string.portal_receipt));
            // Kinds 0 and 5 paint the icon background and arrow in the required color and keep the
            // layout's default label color.
            iconView.setBackgroundColor(colorRequired);
            arrowView.setText(context.getResources().getString(R.string.fa_angle_right));
            arrowView.setTextColor(colorRequired.intValue());
            textView.setText(Strings.get("receiptsRequired"));
            view.setOnClickListener(new ClaimActionListener(this, entry, 1));
        } else if (actionType == 5) {
            iconView.setTypeface(com.bumptech.glide.FontCache.getTypeface(context, "fonts/portal_icons.ttf"));
            iconView.setText(context.getResources().getString(R.string.claims_string_03d8));
            iconView.setBackgroundColor(colorRequired);
            arrowView.setText(context.getResources().getString(R.string.fa_angle_right));
            arrowView.setTextColor(colorRequired.intValue());
            textView.setText(Strings.get("referralAndReceiptsRequired"));
            view.setOnClickListener(new ClaimActionListener(this, entry, 2));
        } else if (actionType == 1) {
            iconView.setTypeface(com.bumptech.glide.FontCache.getTypeface(context, "fonts/portal_icons.ttf"));
            iconView.setText(context.getResources().getString(R.string.portal_receipt));
            iconView.setBackgroundColor(colorNeutral);
            arrowView.setText(context.getResources().getString(R.string.fa_angle_right));
            arrowView.setTextColor(colorText.intValue());
            textView.setText(Strings.get("viewReceipts"));
            textView.setTextColor(colorText.intValue());
            view.setOnClickListener(new ClaimActionListener(this, entry, 3));
        } else if (actionType == 6) {
            iconView.setTypeface(com.bumptech.glide.FontCache.getTypeface(context, "fonts/portal_icons.ttf"));
            iconView.setText(context.getResources().getString(R.string.claims_string_03d8));
            iconView.setBackgroundColor(colorNeutral);
            arrowView.setText(context.getResources().getString(R.string.fa_angle_right));
            arrowView.setTextColor(colorText.intValue());
            textView.setText(Strings.get("viewReferralAndReceipts"));
            textView.setTextColor(colorText.intValue());
            view.setOnClickListener(new ClaimActionListener(this, entry, 4));
        } else if (actionType == 3) {
            iconView.setTypeface(com.bumptech.glide.FontCache.getTypeface(context, "fonts/fontawesome.ttf"));
            // Only the first photo claim's MIME type is checked. String.matches must match the
            // whole type, so a type with extra parameters falls back to the photo icon.
            String photoIcon = context.getString(R.string.claims_string_01a5);
            // A PDF upload shows the document icon instead of the photo icon
            iconView.setText(entry.getPhotoClaims() != null && entry.getPhotoClaims().size() > 0
                    && ((PhotoClaimHistoryPhoto)entry.getPhotoClaims().get(0)).getPhotoClaim().getMimeType()
                    .matches("application/pdf") ? context.getString(R.string.fa_list) : photoIcon);
            iconView.setBackgroundColor(colorNeutral);
            iconView.setTextColor(this.colorHighlight.intValue());
            textView.setText(Strings.get("viewPhotos"));
            arrowView.setText(context.getResources().getString(R.string.fa_angle_right));
            arrowView.setTextColor(colorText.intValue());
            textView.setTextColor(colorText.intValue());
            view.setOnClickListener(new ClaimActionListener(this, entry, 5));
        }
        actionsContainer.addView(view);
    }

    @Override
    public final int getItemCount() {
        return ClaimHistoryAdapter.entries.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id comes from the entry's hashCode rather than from its position.
        return ((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position)).hashCode();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only reuses a holder for that
        // same position. onCreateViewHolder ignores the type and always inflates one layout.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        boolean readOnly = this.readOnly;
        ClaimHistoryViewHolder claimHistoryViewHolder = (ClaimHistoryViewHolder) viewHolder;
        Integer colorRequired = this.colorRequired;
        Integer colorNeutral = this.colorNeutral;
        // Flags are rebuilt on every bind so receiptFlags matches the shared list; position must
        // lie inside it for the lookups below.
        ClaimHistoryAdapter.refreshFlags();
        TextView iconView = claimHistoryViewHolder.iconView;
        LinearLayout actionsContainer = claimHistoryViewHolder.actionsContainer;
        LinearLayout servicesContainer = claimHistoryViewHolder.servicesContainer;
        TextView statusView = claimHistoryViewHolder.statusView;
        TextView dateView = claimHistoryViewHolder.dateView;
        Context context = this.context;
        com.bumptech.glide.FontCache.setTypeface(iconView, context, "fonts/portal_icons.ttf");
        String basicIcon = context.getResources().getString(R.string.portal_basic);
        claimHistoryViewHolder.iconView.setText(basicIcon);
        claimHistoryViewHolder.typeView.setText(((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position)).getType());

        String receivedDate = ((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position)).getReceivedDate();
        if (receivedDate != null) {
            // The date replaces the [placeholder] token in the localized "received" text. With no
            // date, the view keeps whatever text it already had.
            dateView.setText(Strings.get("received").replace("[placeholder]", receivedDate));
        }
        // The header icon is red when any service needs receipts; the action logic further down
        // may repaint it.
        if (!(Boolean)receiptFlags.get(position)) {
            iconView.setBackgroundColor(colorNeutral);
        } else {
            iconView.setBackgroundColor(colorRequired);
        }
        ClaimHistoryEntry claimHistoryEntry = (ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position);
        boolean hasPaymentStatus = claimHistoryEntry.getClaimPaymentStatusId() != null;
        String paymentStatusId = claimHistoryEntry.getClaimPaymentStatusId();
        // For a declined-images entry (compared case-insensitively), the services area is hidden
        // and the date uses the "uploaded" label. Service rows are still built into the hidden
        // container.
        if (paymentStatusId != null && claimHistoryEntry.getClaimPaymentStatusId().equalsIgnoreCase("IMAGES-DECLINED")) {
            servicesContainer.setVisibility(View.GONE);
            if (receivedDate != null) dateView.setText(Strings.get("uploaded").replace("[placeholder]", receivedDate));
            statusView.setText(((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position)).getClaimPaymentStatus());
        } else {
            if (((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position)).getClaimPaymentStatus() != null) {
                statusView.setText(((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position)).getClaimPaymentStatus());
            } else {
                // An empty status clears text left in the view from a previous bind.
                statusView.setText("");
            }
        }
        // Both containers are emptied before refilling, because a holder keeps the rows added on
        // its previous bind.
        actionsContainer.removeAllViews();
        servicesContainer.removeAllViews();
        if (claimHistoryEntry.getServices() != null) {
            for (int i = 0; i < ((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position)).getServices().size(); ++i) {
                Claim claim = (Claim) claimHistoryEntry.getServices().get(i);
                boolean docsRequired = claimHistoryEntry.isDocumentsRequired();
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                View view = ((LayoutInflater)App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subview_claim_history_service, null);
                view.setLayoutParams(cardParams);
                TextView iconDocument = view.findViewById(R.id.iconDocument);
                TextView iconReferral = view.findViewById(R.id.iconReferral);
                TextView codeView = view.findViewById(R.id.textCode);
                TextView claimantView = view.findViewById(R.id.textClaimant);
                TextView serviceDateView = view.findViewById(R.id.textDate);
                TextView submittedView = view.findViewById(R.id.textSubmitted);
                TextView paidView = view.findViewById(R.id.textPaid);
                TextView submittedLabel = view.findViewById(R.id.labelSubmitted);
                TextView paidLabel = view.findViewById(R.id.labelPaid);
                Typeface documentTypeface = com.bumptech.glide.FontCache.getTypeface(context, "fonts/portal_icons.ttf");
                iconDocument.setTypeface(documentTypeface);
                Typeface referralTypeface = com.bumptech.glide.FontCache.getTypeface(context, "fonts/portal_icons.ttf");
                iconReferral.setTypeface(referralTypeface);
                submittedLabel.setText(Strings.get("submitted"));
                paidLabel.setText(Strings.get("paid"));
                codeView.setText(claim.getCoverageCode());
                claimantView.setText(claim.getClaimant());
                serviceDateView.setText(claim.getServiceDate());
                submittedView.setText(claim.getSubmitted());
                // The paid amount shows only when the entry has a payment status id. INVISIBLE
                // rather than GONE keeps the column's space so the rows line up.
                if (hasPaymentStatus) {
                    paidView.setText(claim.getPaid());
                    paidView.setVisibility(View.VISIBLE);
                } else {
                    paidView.setVisibility(View.INVISIBLE);
                }
                iconDocument.setBackgroundColor(colorNeutral);
                iconReferral.setBackgroundColor(colorNeutral);
                // Statuses are compared case-insensitively, in order. DOC-REQUIRED, or an entry
                // that needs documents, paints both icons red and shows an exclamation.
                // DOC-RECEIVED shows the exclamation on neutral, DOC-APPROVED shows a tick and
                // DOC-REJ-MISSING shows the delete icon. A null or other status leaves the
                // layout's icon text.
                if ((claim.getDocumentStatusId() != null && claim.getDocumentStatusId().equalsIgnoreCase("DOC-REQUIRED")) || docsRequired) {
                    int requiredColor = this.colorRequired;
                    iconDocument.setBackgroundColor(requiredColor);
                    iconReferral.setBackgroundColor(requiredColor);
                    iconDocument.setText(this.context.getResources().getString(R.string.portal_exclamation));
                } else if (claim.getDocumentStatusId() != null && claim.getDocumentStatusId().equalsIgnoreCase("DOC-RECEIVED")) {
                    iconDocument.setText(this.context.getResources().getString(R.string.portal_exclamation));
                } else if (claim.getDocumentStatusId() != null && claim.getDocumentStatusId().equalsIgnoreCase("DOC-APPROVED")) {
                    iconDocument.setText(this.context.getResources().getString(R.string.portal_tick));
                } else if (claim.getDocumentStatusId() != null && claim.getDocumentStatusId().equalsIgnoreCase("DOC-REJ-MISSING")) {
                    iconDocument.setText(this.context.getResources().getString(R.string.portal_delete));
                }
                if (claim.isReferralRequired()) {
                    iconReferral.setText(this.context.getResources().getString(R.string.portal_referral));
                }
                // This runs last, so a service that needs no receipts shows no document icon
                // whatever status set it above; any red background remains.
                if (!claim.isReceiptsRequired()) {
                    iconDocument.setText("");
                }
                servicesContainer.addView(view);
            }
        }

        // An adjustment gets a notice row at the top of the actions. It has touch feedback but no
        // listener, its arrow is hidden, and its icon is red when the entry needs documents.
        if (claimHistoryEntry.isAdjustment()) {
            String adjustmentBlurb = Strings.get("claimIsAdjustmentBlurb");
            boolean docsRequired = claimHistoryEntry.isDocumentsRequired();
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            View view = ((LayoutInflater)App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subview_claim_history_action, null);
            view.setLayoutParams(cardParams);
            TypedValue typedValue = new TypedValue();
            App.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            TextView iconView2 = view.findViewById(R.id.icon);
            iconView2.setText("");
            if (docsRequired) {
                iconView2.setBackgroundColor(colorRequired);
            } else {
                iconView2.setBackgroundColor(colorNeutral);
            }
            TextView blurbView = view.findViewById(R.id.text);
            blurbView.setText(adjustmentBlurb);
            blurbView.setTextColor(colorRequired);
            ((TextView)view.findViewById(R.id.arrowRight)).setVisibility(View.GONE);
            actionsContainer.addView(view);
        }

        List<PhotoClaimHistoryPhoto> photoClaims = claimHistoryEntry.getPhotoClaims();
        // A non-null photo-claims list switches the header to the first photo's source icon,
        // description, upload date and status. An empty list leaves all of these as empty strings,
        // so the header shows blank text and the "received" label with no date.
        if (photoClaims != null) {
            Boolean claimSourcePhoto = Boolean.FALSE;
            String iconForClaimSource = "";
            String claimSourceDescription = "";
            String uploadDate = "";
            String claimPaymentStatus = "";

            if (photoClaims.isEmpty() == false) {
                PhotoClaimHistoryPhoto photoClaim = (PhotoClaimHistoryPhoto) claimHistoryEntry.getPhotoClaims().get(0);
                iconForClaimSource = photoClaim.iconForClaimSource(context);
                claimSourceDescription = photoClaim.getClaimSourceDescription();
                uploadDate = photoClaim.getUploadDate();
                claimPaymentStatus = photoClaim.getClaimPaymentStatus();
                claimSourcePhoto = photoClaim.isClaimSourcePhoto();
            }
            if (claimSourcePhoto) {
                dateView.setText(Strings.get("uploaded").replace("[placeholder]", uploadDate));
            }
            else {
                dateView.setText(Strings.get("received").replace("[placeholder]", uploadDate));
            }

            iconView.setText(iconForClaimSource);
            claimHistoryViewHolder.typeView.setText(claimSourceDescription);
            statusView.setText(claimPaymentStatus);
            // A photos row is added only when the claim came from a photo.
            if (claimSourcePhoto) {
                addActionButton(claimHistoryViewHolder, (ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(position), 3);
            }
        }
        else {
            // Exactly one branch matches each combination of documents required, referral required
            // and has documents. For example, not required, referral required and with documents
            // gives kind 6, while no documents needed and none held gives the hidden kind 4.
            if (claimHistoryEntry.isDocumentsRequired() && claimHistoryEntry.isReferralRequired() == false) {
                iconView.setBackgroundColor(colorRequired);
                addActionButton(claimHistoryViewHolder, claimHistoryEntry, 0);
            } else if (claimHistoryEntry.isDocumentsRequired() && claimHistoryEntry.isReferralRequired()) {
                iconView.setBackgroundColor(colorRequired);
                addActionButton(claimHistoryViewHolder, claimHistoryEntry, 5);
            } else if (!claimHistoryEntry.isDocumentsRequired() && !claimHistoryEntry.isReferralRequired() && claimHistoryEntry.isHasDocuments()) {
                iconView.setBackgroundColor(colorNeutral);
                addActionButton(claimHistoryViewHolder, claimHistoryEntry, 1);
            }
            else if (!claimHistoryEntry.isDocumentsRequired() && claimHistoryEntry.isReferralRequired() && claimHistoryEntry.isHasDocuments()) {
                iconView.setBackgroundColor(colorNeutral);
                addActionButton(claimHistoryViewHolder, claimHistoryEntry, 6);
            }
            else if (!claimHistoryEntry.isDocumentsRequired() && !claimHistoryEntry.isHasDocuments()) {
                iconView.setBackgroundColor(colorNeutral);
                addActionButton(claimHistoryViewHolder, claimHistoryEntry, 4);
            }

            // The photos row follows the documents row, so both can appear together.
            if (claimHistoryEntry.hasPhotos()) {
                addActionButton(claimHistoryViewHolder, claimHistoryEntry, 3);
            }
        }
        // The cheque row is added for photo claims and regular claims alike, after their other
        // actions.
        if (claimHistoryEntry.isHasCheque()) {
            addActionButton(claimHistoryViewHolder, claimHistoryEntry, 2);
        }
        // The delete row comes last and never appears in read-only mode. For photo claims, only
        // the first photo decides whether the claim can be deleted, and an empty list gives no
        // delete row.
        if (photoClaims != null) {
            if ((photoClaims.isEmpty() == false) && (((PhotoClaimHistoryPhoto) claimHistoryEntry.getPhotoClaims().get(0)).isClaimDeletable()) && (!readOnly)) {
                addActionButton(claimHistoryViewHolder, claimHistoryEntry, 7);
            }
        }
        else if (claimHistoryEntry.isClaimDeletable() && !readOnly) {
            addActionButton(claimHistoryViewHolder, claimHistoryEntry, 7);
        }
        return;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId = R.layout.subview_claim_history_entry;
        // The view is inflated against the parent without attaching it, since RecyclerView adds it
        // itself. The holder's fields are looked up once here and reused on every bind.
        View view = this.inflater.inflate(layoutId, viewGroup, false);
        ClaimHistoryViewHolder claimHistoryViewHolder = new ClaimHistoryViewHolder(view);
        claimHistoryViewHolder.iconView = view.findViewById(R.id.icon);
        claimHistoryViewHolder.typeView = view.findViewById(R.id.type);
        claimHistoryViewHolder.dateView = view.findViewById(R.id.date);
        claimHistoryViewHolder.statusView = view.findViewById(R.id.status);
        claimHistoryViewHolder.servicesContainer = view.findViewById(R.id.servicesContainer);
        claimHistoryViewHolder.actionsContainer = view.findViewById(R.id.actionsContainer);

        return claimHistoryViewHolder;
    }
}
