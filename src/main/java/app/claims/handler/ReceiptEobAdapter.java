/*
 * Backs a RecyclerView in two modes chosen by kind. Kind 0 lists receipt Assets from items: upload
 * date, name, a "view" label, and a pdf or image icon that opens a preview. Other kinds show an
 * explanation-of-benefits list flattened from items (benefit groups holding patients holding
 * rows). Here data gives the view type of each position and the row count. To bind a position, the
 * adapter walks the groups with a counter to find the header, patient or row behind it. The
 * constructor sets only kind, so host, inflater, items, grouped and data must be assigned before
 * the adapter is attached.
 */
package app.claims.handler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.FontCache;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.claims.ClaimEobClickListener;
import app.claims.ClaimEobFragment;
import app.claims.ClaimEobRowFragment;
import app.claims.ClaimEobViewHolder;
import app.strings.Strings;
import portal.aqua.portal.R;
import portal.aqua.entities.Asset;
import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBPatient;
import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.entities.ClaimEOBRow;
import portal.aqua.portal.App;

// Kind 0 lists uploaded receipt assets; any other kind lists the rows of an explanation of benefits.
public final class ReceiptEobAdapter extends RecyclerView.Adapter {

    public FragmentActivity host;
    public LayoutInflater inflater;
    /**
     * Kind 0: a list of Asset. Other kinds: a list of ClaimEOBBenefitGroup.
     */
    public List items;
    /**
     * In the EOB list, true means group and patient headers take no positions; in the receipts
     * list, it picks the layout with an extra icon.
     */
    public boolean grouped;
    // For the EOB list: the view type of each position
    public Serializable data;
    public final int kind;

    public ReceiptEobAdapter(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Reads the note list and payee from static fields of ClaimEobFragment, so that fragment must
     * have set them first; with no payee, estimate keeps the new fragment's default. All four
     * values also go in the fragment's arguments, which it reads back when the framework rebuilds it.
     */
    public void showEobDetail(ClaimEOBBenefitGroup eobBenefitGroup, ClaimEOBRow eobRow) {
        ClaimEobRowFragment fragment = new ClaimEobRowFragment();
        fragment.benefitGroup = eobBenefitGroup;
        fragment.claimRow = eobRow;
        fragment.noteMessages = ClaimEobFragment.payeeList;
        ClaimEOBPayee payee = ClaimEobFragment.payee;
        if (payee != null) {
            fragment.estimate = payee.isEstimate();
        }
        Bundle args = new Bundle();
        args.putString("benefitGroup", new Gson().toJson(eobBenefitGroup));
        args.putString("claimRow", new Gson().toJson(eobRow));
        args.putString("noteMessages", new Gson().toJson(fragment.noteMessages));
        args.putBoolean("estimate", fragment.estimate);
        fragment.setArguments(args);

        // The detail fragment replaces the main content and goes on the back stack as "eob", so
        // Back returns to this list.
        FragmentManager fm = host.getSupportFragmentManager();
        fm.getClass();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack("eob");
        ft.commit();
    }

    @Override
    public final int getItemCount() {
        switch (kind) {
            case 0:
                // For EOB kinds the count comes from the view-type list, not from items, so that
                // list must hold exactly one entry per position the walks below produce.
                return items.size();
            default:
                ArrayList list = (ArrayList) data;
                return list.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Kind 0 uses the receipt branch; every other kind falls into the EOB branch.
        switch (kind) {
            default:
            case 1: {
                ClaimEobViewHolder claimRowViewHolder = (ClaimEobViewHolder) holder;
                ReceiptEobAdapter adapter = ReceiptEobAdapter.this;
                Context appContext = host;
                boolean isGrouped = grouped;
                List payeeList = items;

                // 0 is a benefit group header, 1 a patient header, and any other value a claim
                // row.
                final int viewType = getItemViewType(position);
                switch (viewType) {
                    case 0: {
                        claimRowViewHolder.titleView.setTextColor(Color.BLACK);
                        String text = "";

                        // Without grouping, each group takes one position, then each patient one
                        // position followed by its rows. Example: group G with patients P1 (2
                        // rows) and P2 (1 row) gives G at 0, P1 at 1, its rows at 2 and 3, P2 at
                        // 4, its row at 5, and the next group at 6.
                        if (payeeList != null) {
                            int counter = 0;
                            for (ClaimEOBBenefitGroup ebg : (List<ClaimEOBBenefitGroup>) payeeList) {
                                // A header matches only where the counter stands at the start of a
                                // group; if no group matches, the title stays empty.
                                if (counter == position) {
                                    text = ebg.getBenefitName();
                                    break;
                                }

                                if (!isGrouped) {
                                    ++counter;
                                }

                                for (ClaimEOBPatient ebp : ebg.getPatients()) {
                                    if (!isGrouped) {
                                        ++counter;
                                    }

                                    int rowCount = ebp.getRows().size();
                                    counter += rowCount;
                                }
                            }
                        }

                        claimRowViewHolder.titleView.setText(text);
                        break;
                    }
                    case 1: {
                        claimRowViewHolder.titleView.setTextColor(Color.BLACK);
                        String name = Strings.get("patient") + ": ";
                        String text = "";
                        if (payeeList != null) {
                            int counter = 0;
                            findPatient:
                            for (ClaimEOBBenefitGroup ebg : (List<ClaimEOBBenefitGroup>) payeeList) {
                                if (!isGrouped) {
                                    ++counter;
                                }

                                for (ClaimEOBPatient ebp : ebg.getPatients()) {
                                    // Checked before the patient's own increment, so in the
                                    // example above position 1 yields P1 and 4 yields P2.
                                    if (counter == position) {
                                        text = ebp.getName();
                                        break findPatient;
                                    }

                                    if (!isGrouped) {
                                        ++counter;
                                    }

                                    int rowCount = ebp.getRows().size();
                                    counter += rowCount;
                                }
                            }
                        }

                        name = name + text;
                        claimRowViewHolder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        claimRowViewHolder.titleView.setText(name);
                        break;
                    }
                    default: {
                        ClaimEOBRow ebr;
                        // The labelled block exits with ebr set to the matching row; the fallback
                        // empty row below is reached only when the walk finds none, e.g. when
                        // items is null.
                        findRow:
                        {
                            if (payeeList != null) {
                                int counter = 0;
                                for (ClaimEOBBenefitGroup ebg : (List<ClaimEOBBenefitGroup>) payeeList) {
                                    if (!isGrouped) {
                                        ++counter;
                                    }

                                    for (ClaimEOBPatient ebp : ebg.getPatients()) {
                                        if (!isGrouped) {
                                            ++counter;
                                        }

                                        for (ClaimEOBRow row : ebp.getRows()) {
                                            ebr = row;
                                            if (counter == position) {
                                                // In the example, position 3 is P1's second row: the
                                                // counter reaches 2 at P1's first row and 3 at the
                                                // next.
                                                break findRow;
                                            }

                                            ++counter;
                                        }
                                    }
                                }
                            }
                            ebr = new ClaimEOBRow();
                        }

                        String proc = ebr.getSubmittedProcedureCode();
                        String procCode = "";
                        // A submitted procedure code is shown with the dental code label; with
                        // none, the benefit name is shown instead.
                        if (proc != null && !proc.isEmpty()) {
                            procCode = Strings.get("dentalCode") + " " + proc;
                        } else {
                            procCode = ebr.getBenefit();
                        }

                        // The holder's field names do not match what this row type shows:
                        // amountView holds the service date, dateView the code, and titleView the
                        // "submitted" label.
                        TextView serviceDateView = claimRowViewHolder.amountView;
                        TextView submittedView = claimRowViewHolder.subtitleView;
                        TextView submittedLabel = claimRowViewHolder.titleView;
                        TextView codeView = claimRowViewHolder.dateView;
                        TextView arrowView = claimRowViewHolder.detailView;
                        serviceDateView.setText(ebr.getServiceDate());
                        codeView.setText(procCode);
                        submittedLabel.setText(Strings.get("submitted"));
                        submittedView.setText(ebr.getSubmitted());
                        FontCache.setTypeface(arrowView, appContext, "fonts/fontawesome.ttf");
                        String fa = appContext.getResources().getString(R.string.fa_angle_right);
                        arrowView.setText(fa);

                        // finally find the benefit group
                        ClaimEOBBenefitGroup ebg;
                        findGroup:
                        {
                            if (payeeList != null) {
                                int counter = 0;
                                for (ClaimEOBBenefitGroup cur : (List<ClaimEOBBenefitGroup>) payeeList) {
                                    if (!isGrouped) {
                                        ++counter;
                                    }

                                    for (ClaimEOBPatient ebp : cur.getPatients()) {
                                        if (!isGrouped) {
                                            ++counter;
                                        }

                                        // Finds the group by whether position falls in the
                                        // patient's row range, e.g. 2 to 3 for P1 above. A
                                        // position outside every range falls back to an empty
                                        // group.
                                        if (position >= counter && position < counter + ebp.getRows().size()) {
                                            ebg = cur;
                                            break findGroup;
                                        }

                                        int rowCount = ebp.getRows().size();
                                        counter += rowCount;
                                    }
                                }
                            }
                            ebg = new ClaimEOBBenefitGroup();
                        }

                        // Each of the five views gets its own listener with the same group and row
                        // and a distinct index from 0 to 4.
                        submittedLabel.setOnClickListener(new ClaimEobClickListener(adapter, ebg, ebr, 0));
                        submittedView.setOnClickListener(new ClaimEobClickListener(adapter, ebg, ebr, 1));
                        claimRowViewHolder.amountView.setOnClickListener(new ClaimEobClickListener(adapter, ebg, ebr, 2));
                        codeView.setOnClickListener(new ClaimEobClickListener(adapter, ebg, ebr, 3));
                        arrowView.setOnClickListener(new ClaimEobClickListener(adapter, ebg, ebr, 4));
                    }
                }
                break;
            }
            case 0: {
                ClaimRowViewHolder claimRowViewHolder = (ClaimRowViewHolder) holder;
                final TextView titleText = claimRowViewHolder.titleText;
                TextView amountText = claimRowViewHolder.amountText;
                final TextView statusText = claimRowViewHolder.statusText;

                final List rows = items;
                // The asset list is read by position, so items must have at least getItemCount
                // entries.
                titleText.setText(((Asset) rows.get(position)).getUploadDate());
                claimRowViewHolder.subtitleText.setText(((Asset) rows.get(position)).getName());
                final TextView dateText = claimRowViewHolder.dateText;
                dateText.setText(Strings.get("view"));
                String fa;
                // PDF is checked before image. A MIME type matching neither leaves the icon and
                // preview listeners unset, and a null MIME type throws.
                if (((Asset) rows.get(position)).getMimeType().contains("pdf")) {
                    FontCache.setTypeface(statusText, App.context, "fonts/fontawesome.ttf");
                    fa = App.context.getString(R.string.claims_string_01ae);
                    statusText.setText(fa);
                    Asset pdfAsset = (Asset) rows.get(position);
                    dateText.setOnClickListener(new PhotoPreviewClickListener(ReceiptEobAdapter.this, true, pdfAsset));
                    Asset pdfAsset2 = (Asset) rows.get(position);
                    statusText.setOnClickListener(new PhotoPreviewClickListener(ReceiptEobAdapter.this, true, pdfAsset2));
                } else if (((Asset) rows.get(position)).getMimeType().contains("image")) {
                    FontCache.setTypeface(statusText, App.context, "fonts/fontawesome.ttf");
                    fa = App.context.getString(R.string.claims_string_01a5);
                    statusText.setText(fa);
                    Asset imageAsset = (Asset) rows.get(position);
                    dateText.setOnClickListener(new PhotoPreviewClickListener(ReceiptEobAdapter.this, false, imageAsset));
                    Asset imageAsset2 = (Asset) rows.get(position);
                    statusText.setOnClickListener(new PhotoPreviewClickListener(ReceiptEobAdapter.this, false, imageAsset2));
                }

                // amountText is looked up only for the grouped layout, so it is touched only under
                // the same condition.
                if (grouped) {
                    FontCache.setTypeface(amountText, App.context, "fonts/fontawesome.ttf");
                    fa = App.context.getString(R.string.claims_string_02d7);
                    amountText.setText(fa);
                    // The listener keeps the position as it was at bind time.
                    amountText.setOnClickListener(new ViewHolderClickListener(ReceiptEobAdapter.this, position, 0));
                }
                break;
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        switch (kind) {
            case 0:
                // Every receipt position is its own view type, so holders are only reused for the
                // same position.
                return position;
            default:
                ArrayList viewTypes = (ArrayList) data;
                int viewType = 2;
                // Positions past the end of the view-type list default to a claim row.
                if (position < viewTypes.size()) {
                    viewType = ((Integer) viewTypes.get(position)).intValue();
                }
                return viewType;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        switch (kind) {
            default:
            case 1: {
                View view;
                // Both header types use the same layout; only claim rows use the other one.
                if (viewType == 0) {
                    view = inflater.inflate(R.layout.claims_layout_00c7, parent, false);
                } else if (viewType == 1) {
                    view = inflater.inflate(R.layout.claims_layout_00c7, parent, false);
                } else {
                    view = inflater.inflate(R.layout.claims_layout_00c4, parent, false);
                }
                ClaimEobViewHolder vh = new ClaimEobViewHolder(view);
                vh.titleView = (TextView) view.findViewById(R.id.key);
                vh.subtitleView = (TextView) view.findViewById(R.id.value);
                vh.amountView = (TextView) view.findViewById(R.id.claims_id_05d7);
                vh.dateView = (TextView) view.findViewById(R.id.claims_id_059d);
                vh.detailView = (TextView) view.findViewById(R.id.claims_id_0302);
                return vh;
            }
            case 0: {
                View itemView;
                if (grouped) {
                    itemView = inflater.inflate(R.layout.claims_layout_0134, parent, false);
                } else {
                    itemView = inflater.inflate(R.layout.claims_layout_0133, parent, false);
                }
                ClaimRowViewHolder vh = new ClaimRowViewHolder(itemView);
                vh.titleText = (TextView) itemView.findViewById(R.id.claims_id_02b4);
                vh.subtitleText = (TextView) itemView.findViewById(R.id.claims_id_052b);
                vh.dateText = (TextView) itemView.findViewById(R.id.claims_id_065c);
                vh.statusText = (TextView) itemView.findViewById(R.id.claims_id_0659);
                if (grouped) {
                    vh.amountText = (TextView) itemView.findViewById(R.id.claims_id_01c4);
                }
                return vh;
            }
        }
    }
}
