/*
 * Shows the full details of one benefit. onCreateView binds every view and resolves the benefit
 * from the arguments set by BenefitClickListener. It then fills the labels that always show, and
 * shows or hides each optional field and the list of covered people depending on what the benefit
 * holds. Dependents or beneficiaries appear in a RecyclerView through a PortalListAdapter that is
 * also kept in a static field, and onDestroyView detaches it from the list.
 */
package portal.aqua.benefits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.state.AppSession;
import app.strings.Strings;
import dependents.PortalListAdapter;
import hsa.ui.InfoClickListener;
import portal.aqua.entities.Beneficiary;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.Dependent;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class BenefitDetailFragment extends Fragment {
    /**
     * Shared by all instances: it holds whichever adapter the most recently built detail view
     * installed, and stays null until a benefit with dependents or beneficiaries is shown.
     */
    public static RecyclerView.Adapter adapter;
    public TextView additionalCoverageIcon;
    public LinearLayout additionalCoverageLayout;
    public TextView additionalCoverageLabel;
    public TextView additionalCoverageView;
    public TextView beneficiariesIcon;
    public LinearLayout beneficiariesLayout;
    public TextView beneficiariesLabel;
    /**
     * Stays null when the fragment has no arguments, and then every benefit-dependent view is left
     * as the layout defines it.
     */
    public Benefit benefit = null;
    public TextView carrierView;
    public TextView coverageAmountView;
    public TextView coverageLabel;
    public TextView coveredByLabel;
    public TextView effectiveDateLabel;
    public TextView effectiveDateView;
    public RecyclerView recyclerView;

    public TextView notesView;
    public TextView notesLabel;
    public TextView policyNumberLabel;
    public TextView policyNumberView;
    public TextView nameView;
    public TextView titleView;

    /**
     * The views must be found before any text or visibility is set, and the benefit must be
     * resolved before the null check that guards all benefit-dependent parts. The method returns
     * early when there are no dependents or beneficiaries, or right after installing the
     * dependents list.
     */
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        boolean isFuture;
        View rootView = layoutInflater.inflate(R.layout.fragment_benefit_detail, viewGroup, false);
        this.titleView = (TextView) rootView.findViewById(R.id.heading);
        this.beneficiariesLayout = (LinearLayout) rootView.findViewById(R.id.beneficiariesLayout);
        this.beneficiariesLabel = (TextView) rootView.findViewById(R.id.beneficiariesLabel);
        this.beneficiariesIcon = (TextView) rootView.findViewById(R.id.beneficiariesIcon);
        this.nameView = (TextView) rootView.findViewById(R.id.benefitName);
        this.coverageLabel = (TextView) rootView.findViewById(R.id.coverageAmountLabel);
        this.coverageAmountView = (TextView) rootView.findViewById(R.id.coverageAmount);
        this.effectiveDateLabel = (TextView) rootView.findViewById(R.id.benefitEffectiveDateLabel);
        this.effectiveDateView = (TextView) rootView.findViewById(R.id.benefitEffectiveDate);
        this.coveredByLabel = (TextView) rootView.findViewById(R.id.carrierLabel);
        this.carrierView = (TextView) rootView.findViewById(R.id.carrier);
        this.policyNumberLabel = (TextView) rootView.findViewById(R.id.policyNumberLabel);
        this.policyNumberView = (TextView) rootView.findViewById(R.id.policyNumber);
        this.additionalCoverageLabel = (TextView) rootView.findViewById(R.id.additionalCoverageLabel);
        this.additionalCoverageLayout = (LinearLayout) rootView.findViewById(R.id.additionalCoverageLayout);
        this.additionalCoverageView = (TextView) rootView.findViewById(R.id.additionalCoverage);
        this.additionalCoverageIcon = (TextView) rootView.findViewById(R.id.additionalCoverageIcon);
        this.notesLabel = (TextView) rootView.findViewById(R.id.benefitNotesLabel);
        this.notesView = (TextView) rootView.findViewById(R.id.benefitNotes);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_beneficiaries);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys read as 0 and false, so arguments without them select the first current
            // benefit. The index must lie inside the chosen list, which is read from AppSession at
            // this moment rather than carried in the arguments.
            int index = arguments.getInt("BenefitIndex");
            isFuture = arguments.getBoolean("BenefitIsFuture");
            if (isFuture) {
                this.benefit = AppSession.futureBenefitsCoverage.get(index);
            } else {
                this.benefit = AppSession.benefitsCoverage.get(index);
            }
        } else {
            // This only gives isFuture a value; without arguments the benefit stays null, so the
            // code that reads the flag is never reached.
            isFuture = false;
        }
        // These three texts are set whether or not a benefit was found, so an empty screen still
        // has its heading and labels.
        this.titleView.setText(Strings.get("benefits"));
        this.coverageLabel.setText(Strings.get("coverage"));
        this.coveredByLabel.setText(Strings.get("coveredBy"));
        if (this.benefit != null) {
            this.nameView.setText(this.benefit.getName());
            this.coverageAmountView.setText(this.benefit.getCoverageAmount());
            this.carrierView.setText(this.benefit.getCarrier());
            String effectiveDate = this.benefit.getEffectiveDate();
            // Each optional field follows the same rule: null or empty hides both its label and
            // its value, and the value is shown only when it has text.
            if (effectiveDate == null || effectiveDate.length() <= 0) {
                this.effectiveDateLabel.setVisibility(View.GONE);
                this.effectiveDateView.setVisibility(View.GONE);
            } else {
                this.effectiveDateLabel.setText(Strings.get("effectiveDate"));
                this.effectiveDateView.setText(effectiveDate);
            }
            String policyNumber = this.benefit.getPolicyNumber();
            if (policyNumber == null || policyNumber.length() <= 0) {
                this.policyNumberLabel.setVisibility(View.GONE);
                this.policyNumberView.setVisibility(View.GONE);
            } else {
                this.policyNumberLabel.setText(Strings.get("policyNumber"));
                this.policyNumberView.setText(policyNumber);
            }
            String additionalCoverage = this.benefit.getAdditionalCoverage();
            if (additionalCoverage == null || additionalCoverage.length() <= 0) {
                this.additionalCoverageLabel.setVisibility(View.GONE);
                this.additionalCoverageLayout.setVisibility(View.GONE);
            } else {
                this.additionalCoverageLabel.setText(Strings.get("additionalCoverageAvailable"));
                this.additionalCoverageView.setText(additionalCoverage);
                // The info icon is a glyph drawn with the bundled icon font; tapping anywhere in
                // the row shows the tooltip text through InfoClickListener.
                com.bumptech.glide.FontCache.setTypeface(this.additionalCoverageIcon, App.instance, "fonts/fontawesome.ttf");
                this.additionalCoverageIcon.setText(App.instance.getString(R.string.fa_info_circle));
                this.additionalCoverageLayout.setOnClickListener(new InfoClickListener(getActivity(), Strings.get("additionalCoverageAvailableTooltip")));
            }
            String notes = this.benefit.getNotes();
            if (notes == null || notes.length() <= 0) {
                this.notesLabel.setVisibility(View.GONE);
                this.notesView.setVisibility(View.GONE);
            } else {
                this.notesLabel.setText(Strings.get("notes"));
                this.notesView.setText(notes);
            }
            // A null list and an empty list count the same; when neither kind of person is present
            // the whole section is hidden and the view is returned at once.
            boolean hasDependents = this.benefit.getDependents() != null && !this.benefit.getDependents().isEmpty();
            boolean hasBeneficiaries = this.benefit.getBeneficiaries() != null && !this.benefit.getBeneficiaries().isEmpty();
            if (!hasDependents && !hasBeneficiaries) {
                this.beneficiariesLayout.setVisibility(View.GONE);
                return rootView;
            }
            // The label has three cases: isWEBS benefits get the beneficiaries wording plus a
            // tappable info icon, and the others get the future or the current dependents blurb by
            // the flag from the arguments. For example, a non-WEBS benefit opened with the future
            // flag shows benefitDependentsFutureBlurb.
            if (this.benefit.isWEBS()) {
                this.beneficiariesLabel.setText(Strings.get("beneficiariesForBenefit"));
                com.bumptech.glide.FontCache.setTypeface(this.beneficiariesIcon, App.instance, "fonts/fontawesome.ttf");
                this.beneficiariesIcon.setText(App.instance.getString(R.string.fa_info_circle));
                this.beneficiariesLayout.setOnClickListener(new InfoClickListener(getActivity(), Strings.get("beneficiariesBenefitTooltip")));
            } else if (isFuture) {
                this.beneficiariesLabel.setText(Strings.get("benefitDependentsFutureBlurb"));
            } else {
                this.beneficiariesLabel.setText(Strings.get("benefitDependentsBlurb"));
            }
            // Dependents win: if a benefit has both, only the dependents are listed, because the
            // method returns before the beneficiaries branch.
            if (hasDependents) {
                ArrayList<Dependent> dependents = this.benefit.getDependents();
                // The inflater and data are assigned straight onto the adapter's fields, and the
                // adapter is stored in the static field before notifyDataSetChanged redraws the
                // rows.
                PortalListAdapter dependentsAdapter = new PortalListAdapter(5);
                dependentsAdapter.source = LayoutInflater.from(App.instance);
                dependentsAdapter.data = dependents;
                adapter = dependentsAdapter;
                this.recyclerView.setAdapter(dependentsAdapter);
                adapter.notifyDataSetChanged();
                return rootView;
            }
            if (hasBeneficiaries) {
                ArrayList<Beneficiary> beneficiaries = this.benefit.getBeneficiaries();
                // Same setup as the dependents list, but the adapter is built with 4 instead of 5.
                PortalListAdapter beneficiariesAdapter = new PortalListAdapter(4);
                beneficiariesAdapter.source = LayoutInflater.from(App.instance);
                beneficiariesAdapter.data = beneficiaries;
                adapter = beneficiariesAdapter;
                this.recyclerView.setAdapter(beneficiariesAdapter);
                adapter.notifyDataSetChanged();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }
}
