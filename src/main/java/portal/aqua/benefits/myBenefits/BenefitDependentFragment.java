/*
 * Shows the detail screen for one benefit. onCreateView reads an index and a future flag from the
 * arguments, picks the benefit from PersistenceHelper's futureBenefitsCoverage or benefitsCoverage
 * list, fills the labelled fields and hides any pair whose text is null or empty. It then lists
 * the benefit's dependents, or failing those its beneficiaries, through one of the two row
 * adapters in this package. BenefitsRecyclerViewAdapter supplies the argument keys, and
 * onDestroyView detaches the list adapter.
 */
package portal.aqua.benefits.myBenefits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Benefit;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class BenefitDependentFragment extends Fragment {

    /**
     * Stays null when the fragment has no arguments; onCreateView then sets only the title and the
     * two fixed labels.
     */
    private Benefit mBenefit = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    TextView titleTx;

    LinearLayout dependentTitleLayout;
    TextView dependentTitleTx;
    TextView dependentTitleTooltip;

    TextView benefitNameTx;
    TextView coverageLabelTx;
    TextView coverageTx;
    TextView effectiveDateLabelTx;
    TextView effectiveDateTx;
    TextView coveredByLabelTx;
    TextView coveredByTx;
    TextView policyNumberLabelTx;
    TextView policyNumberTx;
    TextView additionalCoverageLabelTx;
    LinearLayout additionalCoverageLayout;
    TextView additionalCoverageTx;
    TextView additionalCoverageTooltip;
    TextView notesLabelTx;
    TextView notesTx;

    RecyclerView recyclerView;

    /**
     * Static, so it is shared by every instance of this fragment and holds whichever list adapter
     * was built last.
     */
    public static RecyclerView.Adapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mybenefits_dependent_screen, container, false);

        titleTx = view.findViewById(R.id.titleTx);

        dependentTitleLayout = view.findViewById(R.id.dependentTitleLayout);
        dependentTitleTx = view.findViewById(R.id.dependentTitleTx);
        dependentTitleTooltip = view.findViewById(R.id.dependentTitleTooltip);

        benefitNameTx = view.findViewById(R.id.benefitNameTx);

        coverageLabelTx = view.findViewById(R.id.coverageLabelTx);
        coverageTx = view.findViewById(R.id.coverageTx);
        effectiveDateLabelTx = view.findViewById(R.id.effectiveDateLabelTx);
        effectiveDateTx = view.findViewById(R.id.effectiveDateTx);
        coveredByLabelTx = view.findViewById(R.id.coveredByLabelTx);
        coveredByTx = view.findViewById(R.id.coveredByTx);
        policyNumberLabelTx = view.findViewById(R.id.policyNumberLabelTx);
        policyNumberTx = view.findViewById(R.id.policyNumberTx);
        additionalCoverageLabelTx = view.findViewById(R.id.additionalCoverageLabelTx);
        additionalCoverageLayout = view.findViewById(R.id.additionalCoverageLayout);
        additionalCoverageTx = view.findViewById(R.id.additionalCoverageTx);
        additionalCoverageTooltip = view.findViewById(R.id.additionalCoverageTooltip);
        notesLabelTx = view.findViewById(R.id.notesLabelTx);
        notesTx = view.findViewById(R.id.notesTx);


        recyclerView = view.findViewById(R.id.dependentRecycler);

        // A LinearLayoutManager built this way lays the rows out vertically.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(App.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The bundle will tell us which benefit object was sent to display.
        boolean isFuture = false;
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt yields 0 when the key is missing; the index must be valid for the list
            // chosen by the future flag, or the lookup fails.
            int index = args.getInt("BenefitIndex");
            isFuture = args.getBoolean("BenefitIsFuture");
            if (isFuture) {
                mBenefit = PersistenceHelper.futureBenefitsCoverage.get(index);
            }
            else {
                mBenefit = PersistenceHelper.benefitsCoverage.get(index);
            }
        }

        // Title text.
        titleTx.setText(Loc.get("benefits"));

        // Benefit write-up.
        coverageLabelTx.setText(Loc.get("coverage"));
        coveredByLabelTx.setText(Loc.get("coveredBy"));

        // Without a benefit the remaining fields keep what the layout defines and the list is left
        // empty.
        if (mBenefit == null) {
            return view;
        }

        benefitNameTx.setText(mBenefit.getName());

        coverageTx.setText(mBenefit.getCoverageAmount());
        coveredByTx.setText(mBenefit.getCarrier());

        String ed = mBenefit.getEffectiveDate();
        // For example, an effective date of "" removes both the label and the value view, since
        // both are set to GONE together.
        if (ed != null && ed.length() > 0) {
            effectiveDateLabelTx.setText(Loc.get("effectiveDate"));
            effectiveDateTx.setText(ed);
        }
        else {
            effectiveDateLabelTx.setVisibility(View.GONE);
            effectiveDateTx.setVisibility(View.GONE);
        }

        String pn = mBenefit.getPolicyNumber();
        if (pn != null && pn.length() > 0) {
            policyNumberLabelTx.setText(Loc.get("policyNumber"));
            policyNumberTx.setText(pn);
        }
        else {
            policyNumberLabelTx.setVisibility(View.GONE);
            policyNumberTx.setVisibility(View.GONE);
        }

        String ac = mBenefit.getAdditionalCoverage();
        if (ac != null && ac.length() > 0) {
            additionalCoverageLabelTx.setText(Loc.get("additionalCoverageAvailable"));
            additionalCoverageTx.setText(ac);

            // The icon font makes the info-circle string render as an icon; tapping anywhere in
            // the layout shows the tooltip text.
            FontManager.setAwesomeIcons(additionalCoverageTooltip, App.getContext(), "fonts/fontawesome.ttf");
            additionalCoverageTooltip.setText(App.getContext().getString(R.string.fa_info_circle));

            ToolTipHelper tth = new ToolTipHelper(Loc.get("additionalCoverageAvailableTooltip"), getActivity());
            additionalCoverageLayout.setOnClickListener(tth);
        }
        else {
            additionalCoverageLabelTx.setVisibility(View.GONE);
            additionalCoverageLayout.setVisibility(View.GONE);
        }

        String notes = mBenefit.getNotes();
        if (notes != null && notes.length() > 0) {
            notesLabelTx.setText(Loc.get("notes"));
            notesTx.setText(notes);
        }
        else {
            notesLabelTx.setVisibility(View.GONE);
            notesTx.setVisibility(View.GONE);
        }


        // Hide the list section when there is nobody to show.
        Boolean hasDependents = (mBenefit.getDependents() == null || mBenefit.getDependents().isEmpty()) ? false : true;
        Boolean hasBeneficiaries = (mBenefit.getBeneficiaries() == null || mBenefit.getBeneficiaries().isEmpty()) ? false : true;
        // Null and empty lists both count as none; with neither list present the whole section
        // title is hidden and no adapter is set.
        if (hasDependents == false && hasBeneficiaries == false) {
            dependentTitleLayout.setVisibility(View.GONE);
            return view;
        }

        // The title depends only on the WEBS and future flags, while the list below depends on
        // which collection is non-empty.
        if (mBenefit.isWEBS()) {
            // This is actually a list of beneficiaries.
            dependentTitleTx.setText(Loc.get("beneficiariesForBenefit"));

            FontManager.setAwesomeIcons(dependentTitleTooltip, App.getContext(), "fonts/fontawesome.ttf");
            dependentTitleTooltip.setText(App.getContext().getString(R.string.fa_info_circle));

            ToolTipHelper tth = new ToolTipHelper(Loc.get("beneficiariesBenefitTooltip"), getActivity());
            dependentTitleLayout.setOnClickListener(tth);
        }
        else if (isFuture) {
            dependentTitleTx.setText(Loc.get("benefitDependentsFutureBlurb"));
        }
        else {
            dependentTitleTx.setText(Loc.get("benefitDependentsBlurb"));
        }



        // Dependents win: beneficiaries are listed only when the dependents list is null or empty,
        // even for a WEBS benefit.
        if (hasDependents == true) {
            adapter = new DependentInfoRecyclerViewAdapter(App.getContext(), mBenefit.getDependents());

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else if (hasBeneficiaries == true) {
            adapter = new BeneficiaryInfoRecycleViewAdapter(App.getContext(), mBenefit.getBeneficiaries());

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // Detaching the adapter lets the RecyclerView recycle its view holders before the
            // fragment's view is torn down.
            recyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

}
