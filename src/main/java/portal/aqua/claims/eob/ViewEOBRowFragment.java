/*
 * Shows one line of an explanation of benefits as two lists: the row's labelled values, and the
 * note texts whose codes appear in that row. newInstance copies the benefit group, row, shared
 * notes and estimate flag into fields and into arguments as Gson JSON. onCreateView refills the
 * fields from those arguments when they are empty. It then picks the titles and one of the
 * row-to-pairs builders, first by the estimate flag and then by benefit kind, and hands each list
 * of pairs to a PairRecycleViewAdapter.
 */
package portal.aqua.claims.eob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBRow;
import portal.aqua.entities.NoteMessage;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.utils.PairRecycleViewAdapter;
import portal.aqua.utils.dictionary.Loc;

/**
 * Shows a single row; the benefit group is used only to choose headers and which fields are
 * listed.
 */
public class ViewEOBRowFragment extends Fragment {
    /**
     * Must stay public and take no parameters so the framework can re-create the fragment; callers
     * should use newInstance so the fields and arguments get filled.
     */
    public ViewEOBRowFragment() { }

    /**
     * A null benefit is how onCreateView knows the fields were lost and must be read back from the
     * arguments.
     */
    ClaimEOBBenefitGroup benefit;
    /**
     * When null, onCreateView shows only the titles and leaves both lists without adapters.
     */
    public ClaimEOBRow row = null;
    /**
     * When true it overrides the benefit kind for the headers, and it also changes what the dental
     * builder lists.
     */
    Boolean isEstimate = false;

    private TextView mTitleTx, mTitle1, mTitle2;
    private RecyclerView mRecyclerView1, mRecyclerView2;
    /**
     * Adapters are created only in onCreateView and stay null if the row is null.
     */
    PairRecycleViewAdapter mAdapter = null;
    PairRecycleViewAdapter mNotesAdapter = null;
    /**
     * The list of note messages that notePairsForIds searches by id.
     */
    ArrayList<NoteMessage> notes;

    /**
     * Copies the shared notes and estimate flag from ViewEOBFragment when created, so those
     * statics must be set before this is called. isEstimate stays false when sPayee is null.
     * The benefit, row, notes and estimate flag are also kept in the arguments, so that an
     * instance the framework rebuilds with the no-arg constructor gets them back in onCreateView.
     */
    public static  ViewEOBRowFragment newInstance(ClaimEOBBenefitGroup bg, ClaimEOBRow row) {
        ViewEOBRowFragment fragment = new ViewEOBRowFragment();
        fragment.benefit = bg;
        fragment.row = row;
        fragment.notes = ViewEOBFragment.sNotes;
        if(ViewEOBFragment.sPayee != null) {
            fragment.isEstimate = ViewEOBFragment.sPayee.isEstimate();
        }
        Bundle args = new Bundle();
        args.putString("benefit", new Gson().toJson(bg));
        args.putString("row", new Gson().toJson(row));
        args.putString("notes", new Gson().toJson(fragment.notes));
        args.putBoolean("isEstimate", fragment.isEstimate);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section_rows, container, false);
        Bundle args = getArguments();
        // Restoring only when benefit is null lets an instance made by newInstance skip the Gson
        // parsing.
        if (benefit == null && args != null) {
            benefit = new Gson().fromJson(args.getString("benefit"), ClaimEOBBenefitGroup.class);
            row = new Gson().fromJson(args.getString("row"), ClaimEOBRow.class);
            // The TypeToken keeps the element type, so Gson builds NoteMessage objects rather than
            // generic maps for the list.
            notes = new Gson().fromJson(args.getString("notes"), new TypeToken<ArrayList<NoteMessage>>() { }.getType());
            isEstimate = args.getBoolean("isEstimate");
        }
        mTitleTx = rootView.findViewById(R.id.titleTx);

        mTitle1 = rootView.findViewById(R.id.title1);
        // The first title and list are always shown; the notes list is made visible further down,
        // and only when the row has notes.
        mTitle1.setVisibility(View.VISIBLE);
        mRecyclerView1 = rootView.findViewById(R.id.recyclerView1);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mRecyclerView1.setVisibility(View.VISIBLE);

        mTitle2 = rootView.findViewById(R.id.title2);
        mTitle2.setVisibility(View.VISIBLE);
        mRecyclerView2 = rootView.findViewById(R.id.recyclerView2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(App.getContext()));

        // Header choice checks medical, then dental, then RX. A group that reports both medical
        // and dental gets the medical header, the same order the builder choice below uses.
        if(this.isEstimate) {
            mTitleTx.setText(Loc.get("claimEstimate"));
            mTitle1.setText(Loc.get("eobRowHeaderEstimate"));
        } else {
            mTitleTx.setText(Loc.get("claimResults"));
            if(benefit.isMedical()) {
                mTitle1.setText(Loc.get("eobRowHeaderMedical"));
            } else if (benefit.isDental()) {
                mTitle1.setText(Loc.get("eobRowHeaderDental"));
            } else if (benefit.isRX()) {
                mTitle1.setText(Loc.get("eobRowHeaderRx"));
            } else {
                mTitle1.setText(Loc.get("eobRowHeaderOther"));
            }
        }

        // Returns after the titles are set, so the second title keeps whatever text the layout
        // gives it.
        if (row == null) {
            return rootView;
        }
        
        // This empty list is always replaced by one of the builders below.
        ArrayList<Pair> rowPairs = new ArrayList<>();

        // An estimate goes to the dental builder only when the benefit is dental, and that builder
        // then lists pay-at and approved amount. Any other estimate goes to the short estimate
        // builder.
        if(this.isEstimate) {
            rowPairs = (benefit.isDental()) ? dentalRowToPairs(row) : estimateRowToPairs(row);
        } else if(benefit.isMedical()) {
            rowPairs = medicalRowToPairs(row);
        } else if(benefit.isDental()) {
            rowPairs =  dentalRowToPairs(row);
        } else if(benefit.isRX()) {
            rowPairs = rxRowToPairs(row);
        } else {
            rowPairs =  otherRowToPairs(row);
        }

        mAdapter = new PairRecycleViewAdapter(rootView.getContext(), rowPairs);
        mRecyclerView1.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The notes string is checked for null and empty before being searched, and the second
        // title's blurb depends on whether this is an estimate.
        if(row.getNotes() != null && !row.getNotes().isEmpty()) {
            mRecyclerView2.setVisibility(View.VISIBLE);
            if(isEstimate)
                mTitle2.setText(Loc.get("notes") + ": " + Loc.get("claimCodesEstimate"));
            else
                mTitle2.setText(Loc.get("notes") + ": " + Loc.get("claimCodesBlurb"));
            // Passes the row's raw notes string; notePairsForIds finds which note ids occur in it.
            mNotesAdapter = new PairRecycleViewAdapter(rootView.getContext(), notePairsForIds(row.getNotes()));
            mRecyclerView2.setAdapter(mNotesAdapter);
            mNotesAdapter.notifyDataSetChanged();
        }
        return rootView;
    }

    /**
     * Medical results list eight entries: date, benefit, submitted, deductible, pay-at,
     * coordination, paid and notes.
     */
    private ArrayList<Pair> medicalRowToPairs(ClaimEOBRow row) {
        ArrayList<Pair> pairs = new ArrayList<>();
        // onCreateView returns before calling any builder with a null row, so this guard only
        // matters for other callers.
        if(row == null)
            return pairs;
        pairs.add(new Pair(Loc.get("serviceDate"), row.getServiceDate()));
        pairs.add(new Pair(Loc.get("benefit"), row.getBenefit()));
        pairs.add(new Pair(Loc.get("submitted"), row.getSubmitted()));
        pairs.add(new Pair(Loc.get("deductible"), row.getDeductible()));
        pairs.add(new Pair(Loc.get("payAt"), row.getPayAt()));
        pairs.add(new Pair(Loc.get("cob"), row.getCob()));
        pairs.add(new Pair(Loc.get("paid"), row.getPaid()));
        // The notes entry comes last in every builder. It is the only one built with the
        // four-argument Pair form, passing null and the codes tooltip text.
        pairs.add(new Pair(Loc.get("notes"), row.getNotes(), null, Loc.get("eobTooltipForCodes")));
        return pairs;
    }

    /**
     * The shortest results list, five entries, with no deductible, pay-at or coordination.
     */
    private ArrayList<Pair> otherRowToPairs(ClaimEOBRow row) {
        ArrayList<Pair> pairs = new ArrayList<>();
        if(row == null)
            return pairs;
        pairs.add(new Pair(Loc.get("serviceDate"), row.getServiceDate()));
        pairs.add(new Pair(Loc.get("benefit"), row.getBenefit()));
        pairs.add(new Pair(Loc.get("submitted"), row.getSubmitted()));
        pairs.add(new Pair(Loc.get("paid"), row.getPaid()));
        pairs.add(new Pair(Loc.get("notes"), row.getNotes(), null, Loc.get("eobTooltipForCodes")));
        return pairs;
    }

    /**
     * Labels are built with Loc.with from two keys, so fee and lab amounts get paired submitted
     * and eligible labels. A results row yields twelve entries and an estimate row ten.
     */
    private ArrayList<Pair> dentalRowToPairs(ClaimEOBRow row) {
        String feeSub = Loc.with("submitted", "fee");
        String labSub = Loc.with("submitted", "lab");

        String feeEligible = Loc.with("eligible", "fee");
        String labEligible = Loc.with("eligible", "lab");
        ArrayList<Pair> pairs = new ArrayList<>();
        if(row == null)
            return pairs;
        pairs.add(new Pair(Loc.get("serviceDate"), row.getServiceDate()));
        pairs.add(new Pair(Loc.get("dentalCode"), row.getSubmittedProcedureCode()));
        pairs.add(new Pair(Loc.get("toothService"), row.toothService()));
        pairs.add(new Pair(feeSub, row.getSubmitted()));
        pairs.add(new Pair(labSub, row.getLabSubmittedAmount()));
        pairs.add(new Pair(feeEligible, row.getEligible()));
        pairs.add(new Pair(labEligible, row.getLabFeeAmount()));

        // For an estimate, deductible and coordination are dropped and the paid value is shown
        // under the approved-amount label.
        if(isEstimate) {
            pairs.add(new Pair(Loc.get("payAt"), row.getPayAt()));
            pairs.add(new Pair(Loc.get("approvedAmount"), row.getPaid()));
        } else {
            pairs.add(new Pair(Loc.get("deductible"), row.getDeductible()));
            pairs.add(new Pair(Loc.get("payAt"), row.getPayAt()));
            pairs.add(new Pair(Loc.get("cob"), row.getCob()));
            pairs.add(new Pair(Loc.get("paid"), row.getPaid()));
        }

        pairs.add(new Pair(Loc.get("notes"), row.getNotes(), null, Loc.get("eobTooltipForCodes")));
        return pairs;
    }

    /**
     * Drug rows list the drug number and quantity, claim and dispensing-fee amounts both submitted
     * and eligible, and the total eligible, for thirteen entries in all.
     */
    private ArrayList<Pair> rxRowToPairs(ClaimEOBRow row) {
        String feeDin = Loc.with("service", "din");
        String feeQty = Loc.with("service", "qty");

        String feeSub = Loc.with("submitted", "claim");
        String labSub = Loc.with("submitted", "dispFee");
        String feeEligible = Loc.with("eligible", "claim");
        String labEligible = Loc.with("eligible", "dispFee");
        String eligibleTotal = Loc.with("eligible", "total");
        ArrayList<Pair> pairs = new ArrayList<Pair>();
        if(row == null)
            return pairs;
        pairs.add(new Pair(Loc.get("serviceDate"), row.getServiceDate()));
        pairs.add(new Pair(feeDin, row.getRxDin()));
        pairs.add(new Pair(feeQty, row.getRxDispensedQuantity()));
        pairs.add(new Pair(feeSub, row.getSubmitted()));
        pairs.add(new Pair(labSub, row.getRxDispensingFeeAmount()));
        pairs.add(new Pair(feeEligible, row.getEligible()));
        pairs.add(new Pair(labEligible, row.getRxPaidDispensingFeeAmount()));
        pairs.add(new Pair(eligibleTotal, row.getTotalEligible()));
        pairs.add(new Pair(Loc.get("deductible"), row.getDeductible()));
        pairs.add(new Pair(Loc.get("payAt"), row.getPayAt()));
        pairs.add(new Pair(Loc.get("cob"), row.getCob()));
        pairs.add(new Pair(Loc.get("paid"), row.getPaid()));
        pairs.add(new Pair(Loc.get("notes"), row.getNotes(), null, Loc.get("eobTooltipForCodes")));
        return pairs;
    }

    /**
     * Used for estimates that are not dental. The benefit value appears under the service label
     * and the paid value under the approved-amount label.
     */
    private ArrayList<Pair> estimateRowToPairs(ClaimEOBRow row) {
        ArrayList<Pair> pairs = new ArrayList<>();
        if(row == null)
            return pairs;
        pairs.add(new Pair(Loc.get("service"), row.getBenefit()));
        pairs.add(new Pair(Loc.get("submitted"), row.getSubmitted()));
        pairs.add(new Pair(Loc.get("payAt"), row.getPayAt()));
        pairs.add(new Pair(Loc.get("approvedAmount"), row.getPaid()));
        pairs.add(new Pair(Loc.get("notes"), row.getNotes(), null, Loc.get("eobTooltipForCodes")));
        return pairs;
    }



    /**
     * Returns one unlabelled pair per matching note, followed by the row's reference text.
     */
    private ArrayList<Pair> notePairsForIds(String ids) {
        ArrayList<Pair> pairs = new ArrayList<>();
        // With no notes copied when this was created, the result is empty and the reference text
        // is not added either.
        if(this.notes == null)
            return pairs;
        // Example: for ids "A1,B2" and notes with ids "A1", "A" and "B2", only A1 and B2 match,
        // because in "A1" the "A" is followed by a digit.
        for (NoteMessage messg : this.notes) {
            String mid = messg.getMessageId();
            // Empty ids are skipped, since an empty pattern between the two lookarounds could
            // match beside any separator.
            if(mid.isEmpty())
                continue;
            // Matching is by whole id. An id appears if its text occurs in the row's notes string
            // with no letter or digit directly beside it, and notes come out in the shared list's order.
            if(Pattern.compile("(?<![A-Za-z0-9])" + Pattern.quote(mid) + "(?![A-Za-z0-9])").matcher(ids).find()) {
                // The value shown is the id, a space, then the message text.
                pairs.add(new Pair("", messg.getMessageId() + " " + messg.getMessage()));
            }
        }
        // Reads the reference text from the row field rather than from the ids argument. It is
        // added last, and only when it is non-empty.
        if(row.getReferenceText() != null && !row.getReferenceText().equals("")) {
            pairs.add(new Pair("", row.getReferenceText()));
        }
        return pairs;
    }

}
