/*
 * Builds the detail screen for one claim row. It picks title and header text from the estimate
 * flag and the benefit group, then fills a list of label/value pairs whose fields depend on
 * whether the group is medical, dental, RX or other. When the row has notes, it fills a second
 * list with the note messages whose ids occur in those notes. All data comes from public fields,
 * either assigned by the caller or rebuilt from JSON strings in the arguments. buildDentalPairs
 * reads the same estimate field.
 */
package app.claims;

import portal.aqua.portal.R;
import app.providers.PairListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

import app.strings.Strings;
import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBRow;
import portal.aqua.entities.NoteMessage;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;

/**
 * Shows one claim or estimate row as label/value pairs, plus the note messages that row refers to.
 * claimRow, estimate, benefitGroup and noteMessages are read in onCreateView, so they must be set
 * before the view is created. The creating path also keeps them in the arguments, and onCreateView
 * reads them back from there when the framework rebuilt this fragment with the no-arg constructor.
 */
public class ClaimEobRowFragment extends Fragment {
    public TextView headerView;
    public TextView titleView;
    public RecyclerView resultsList;
    public TextView notesView;
    public RecyclerView notesList;
    /**
     * Row whose fields fill both lists; when null, onCreateView still sets the title and header
     * but attaches no adapter to either list.
     */
    public ClaimEOBRow claimRow = null;
    /**
     * Unboxed in onCreateView and buildDentalPairs, so it must not be null; true switches the
     * title, header and pair layout to the estimate form.
     */
    public Boolean estimate = false;
    /**
     * Must be non-null whenever the view is built, except for an estimate with no row, because its
     * isMedical/isDental/isRX checks run unguarded; a null value here is also what makes
     * onCreateView read the arguments.
     */
    public ClaimEOBBenefitGroup benefitGroup;
    public PairListAdapter adapter = null;
    public PairListAdapter notesAdapter = null;
    /**
     * Raw list; every element must be a NoteMessage with a non-null id, because onCreateView casts
     * each one and calls isEmpty on its id.
     */
    public ArrayList noteMessages;

    public ClaimEobRowFragment() { }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment host, not
        // here.
        View view = inflater.inflate(R.layout.claims_layout_00a6, container, false);
        Bundle args = getArguments();
        // Arguments are read only when benefitGroup was not assigned directly, so fields set by
        // the caller win over any stored copy; a missing key gives null from getString, which Gson
        // turns into a null field, and estimate falls back to false.
        if (benefitGroup == null && args != null) {
            benefitGroup = new Gson().fromJson(args.getString("benefitGroup"), ClaimEOBBenefitGroup.class);
            claimRow = new Gson().fromJson(args.getString("claimRow"), ClaimEOBRow.class);
            // The TypeToken keeps the element type so Gson builds NoteMessage objects; without it
            // the elements would be generic maps and the cast in the notes loop would fail.
            noteMessages = new Gson().fromJson(args.getString("noteMessages"), new TypeToken<ArrayList<NoteMessage>>() { }.getType());
            estimate = args.getBoolean("estimate");
        }

        titleView = (TextView) view.findViewById(R.id.claim_eob_row_title);
        headerView = (TextView) view.findViewById(R.id.claim_eob_row_header);
        // The header, the results list and the notes caption are always shown; the notes list is
        // made visible further down, and only when the row has notes.
        headerView.setVisibility(View.VISIBLE);

        resultsList = (RecyclerView) view.findViewById(R.id.row_claim_results);
        resultsList.setLayoutManager(new LinearLayoutManager(App.instance));
        resultsList.setVisibility(View.VISIBLE);

        notesView = (TextView) view.findViewById(R.id.claim_eob_row_notes);
        notesView.setVisibility(View.VISIBLE);
        notesList = (RecyclerView) view.findViewById(R.id.claim_eob_row_notes_list);
        notesList.setLayoutManager(new LinearLayoutManager(App.instance));

        // Estimate mode ignores the benefit group for the title and header. Otherwise the checks
        // run medical, dental, RX in that order, so a group answering true to more than one takes
        // the first, and any other group gets the generic header.
        if (estimate){
            titleView.setText(Strings.text("claimEstimate"));
            headerView.setText(Strings.text("eobRowHeaderEstimate"));
        } else {
            titleView.setText(Strings.text("claimResults"));
            if(benefitGroup.isMedical()){
                headerView.setText(Strings.text("eobRowHeaderMedical"));
            } else if(benefitGroup.isDental()){
                headerView.setText(Strings.text("eobRowHeaderDental"));
            } else if(benefitGroup.isRX()){
                headerView.setText(Strings.text("eobRowHeaderRx"));
            } else {
                headerView.setText(Strings.text("eobRowHeaderOther"));
            }
        }

        // With no row, both lists keep no adapter and the notes list keeps its layout visibility.
        if (claimRow != null){
            ArrayList pairs = null;
            if (estimate){
                // Dental estimates reuse the shared dental builder, which adds the pay-at and
                // approved lines because estimate is true; other estimates get a fixed five lines.
                if(benefitGroup.isDental()) {
                    pairs = buildDentalPairs(claimRow);
                } else {
                    pairs = new ArrayList();
                    pairs.add(new Pair(Strings.text("service"), claimRow.getBenefit()));
                    pairs.add(new Pair(Strings.text("submitted"), claimRow.getSubmitted()));
                    pairs.add(new Pair(Strings.text("payAt"), claimRow.getPayAt()));
                    pairs.add(new Pair(Strings.text("approvedAmount"), claimRow.getPaid()));
                    pairs.add(new Pair(Strings.text("notes"), claimRow.getNotes(), null, Strings.text("eobTooltipForCodes")));
                }
            } else {
                if(benefitGroup.isMedical()) {
                    pairs = new ArrayList();
                    pairs.add(new Pair(Strings.text("serviceDate"), claimRow.getServiceDate()));
                    pairs.add(new Pair(Strings.text("benefit"), claimRow.getBenefit()));
                    pairs.add(new Pair(Strings.text("submitted"), claimRow.getSubmitted()));
                    pairs.add(new Pair(Strings.text("deductible"), claimRow.getDeductible()));
                    pairs.add(new Pair(Strings.text("payAt"), claimRow.getPayAt()));
                    pairs.add(new Pair(Strings.text("cob"), claimRow.getCob()));
                    pairs.add(new Pair(Strings.text("paid"), claimRow.getPaid()));
                    pairs.add(new Pair(Strings.text("notes"), claimRow.getNotes(), null, Strings.text("eobTooltipForCodes")));
                } else if(benefitGroup.isDental()) {
                    pairs = buildDentalPairs(claimRow);
                } else if(benefitGroup.isRX()) {
                    // Each RX label is looked up with two keys, a group key (service, submitted or
                    // eligible) and a field key, and the RX row gets twelve lines in all.
                    String dinLabel = Strings.nestedText("service", "din");
                    String quantityLabel = Strings.nestedText("service", "qty");
                    String submittedClaimLabel = Strings.nestedText("submitted", "claim");
                    String submittedFeeLabel = Strings.nestedText("submitted", "dispFee");
                    String eligibleClaimLabel = Strings.nestedText("eligible", "claim");
                    String eligibleFeeLabel = Strings.nestedText("eligible", "dispFee");
                    String eligibleTotalLabel = Strings.nestedText("eligible", "total");
                    pairs = new ArrayList();
                    pairs.add(new Pair(Strings.text("serviceDate"), claimRow.getServiceDate()));
                    pairs.add(new Pair(dinLabel, claimRow.getRxDin()));
                    pairs.add(new Pair(quantityLabel, claimRow.getRxDispensedQuantity()));
                    pairs.add(new Pair(submittedClaimLabel, claimRow.getSubmitted()));
                    pairs.add(new Pair(submittedFeeLabel, claimRow.getRxDispensingFeeAmount()));
                    pairs.add(new Pair(eligibleClaimLabel, claimRow.getEligible()));
                    pairs.add(new Pair(eligibleFeeLabel, claimRow.getRxPaidDispensingFeeAmount()));
                    pairs.add(new Pair(eligibleTotalLabel, claimRow.getTotalEligible()));
                    pairs.add(new Pair(Strings.text("deductible"), claimRow.getDeductible()));
                    pairs.add(new Pair(Strings.text("payAt"), claimRow.getPayAt()));
                    pairs.add(new Pair(Strings.text("cob"), claimRow.getCob()));
                    pairs.add(new Pair(Strings.text("notes"), claimRow.getNotes(), null, Strings.text("eobTooltipForCodes")));
                } else {
                    // Any group that is neither medical, dental nor RX gets five lines: date,
                    // benefit, submitted, paid and notes.
                    pairs = new ArrayList();
                    pairs.add(new Pair(Strings.text("serviceDate"), claimRow.getServiceDate()));
                    pairs.add(new Pair(Strings.text("benefit"), claimRow.getBenefit()));
                    pairs.add(new Pair(Strings.text("submitted"), claimRow.getSubmitted()));
                    pairs.add(new Pair(Strings.text("paid"), claimRow.getPaid()));
                    pairs.add(new Pair(Strings.text("notes"), claimRow.getNotes(), null, Strings.text("eobTooltipForCodes")));
                }
            }
            adapter = new PairListAdapter(view.getContext(), pairs, 1);
            resultsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The notes section is filled only for a non-empty notes string, and its caption
            // wording differs between estimates and claims.
            if (claimRow.getNotes() != null && !claimRow.getNotes().isEmpty()) {
                notesList.setVisibility(View.VISIBLE);
                if(estimate) {
                    notesView.setText(Strings.text("notes") + ": " + Strings.text("claimCodesEstimate"));
                } else {
                    notesView.setText(Strings.text("notes") + ": " + Strings.text("claimCodesBlurb"));
                }
                Context context = view.getContext();
                String code = claimRow.getNotes();
                // This stays empty when noteMessages is null, which gives an empty notes list.
                ArrayList notePairs = new ArrayList();
                if (noteMessages != null) {
                    // Show only the messages whose ids occur in the row's notes
                    Iterator it = noteMessages.iterator();
                    while (it.hasNext()) {
                        NoteMessage msg = (NoteMessage) it.next();
                        String messageId = msg.getMessageId();
                        // An empty id is skipped, because its pattern would match at any spot that
                        // does not touch a letter or digit, such as the start of the notes or
                        // beside a comma.
                        if (!messageId.isEmpty()) {
                            // Matching looks for the whole id in the notes text (no letter or
                            // digit beside it), so one notes string can select several messages.
                            if (java.util.regex.Pattern.compile("(?<![A-Za-z0-9])" + java.util.regex.Pattern.quote(messageId) + "(?![A-Za-z0-9])").matcher(code).find()) {
                                // Example: notes "A1, B22" select the message with id A1, because
                                // a comma follows it, but not one with id B2, because a digit
                                // follows it. Pattern.quote makes ids that contain regex
                                // characters match literally. Each line shows the id, a space and
                                // the message, with an empty label.
                                Pair p = new Pair("", msg.getMessageId() + " " + msg.getMessage());
                                notePairs.add(p);
                            }

                        }
                    }
                    // Reference text comes after the matched messages and, like them, is added
                    // only when noteMessages is non-null.
                    if (claimRow.getReferenceText() != null && !claimRow.getReferenceText().equals("")) {
                        Pair p = new Pair("", claimRow.getReferenceText());
                        notePairs.add(p);
                    }
                }

                // The notes adapter is set even when no message matched, which leaves the visible
                // notes list empty.
                notesAdapter = new PairListAdapter(context, notePairs, 1);
                notesList.setAdapter(notesAdapter);
                notesAdapter.notifyDataSetChanged();
            }
        }

        return view;
    }

    /**
     * Builds the dental lines for the given row and reads the fragment's estimate field to choose
     * the middle lines: ten lines for an estimate, twelve for a claim. A null row yields an empty
     * list, and the nested labels are looked up before that check in both cases.
     */
    public final ArrayList buildDentalPairs(ClaimEOBRow row) {
        String submittedFeeLabel = Strings.nestedText("submitted", "fee");
        String submittedLabLabel = Strings.nestedText("submitted", "lab");
        String eligibleFeeLabel = Strings.nestedText("eligible", "fee");
        String eligibleLabLabel = Strings.nestedText("eligible", "lab");
        ArrayList pairs = new ArrayList();
        if (row == null) {
            return pairs;
        }
        pairs.add(new Pair(Strings.text("serviceDate"), row.getServiceDate()));
        pairs.add(new Pair(Strings.text("dentalCode"), row.getSubmittedProcedureCode()));
        pairs.add(new Pair(Strings.text("toothService"), row.toothService()));
        pairs.add(new Pair(submittedFeeLabel, row.getSubmitted()));
        pairs.add(new Pair(submittedLabLabel, row.getLabSubmittedAmount()));
        pairs.add(new Pair(eligibleFeeLabel, row.getEligible()));
        pairs.add(new Pair(eligibleLabLabel, row.getLabFeeAmount()));
        if (estimate) {
            pairs.add(new Pair(Strings.text("payAt"), row.getPayAt()));
            pairs.add(new Pair(Strings.text("approvedAmount"), row.getPaid()));
        } else {
            pairs.add(new Pair(Strings.text("deductible"), row.getDeductible()));
            pairs.add(new Pair(Strings.text("payAt"), row.getPayAt()));
            pairs.add(new Pair(Strings.text("cob"), row.getCob()));
            pairs.add(new Pair(Strings.text("paid"), row.getPaid()));
        }
        pairs.add(new Pair(Strings.text("notes"), row.getNotes(), null, Strings.text("eobTooltipForCodes")));
        return pairs;
    }

}
