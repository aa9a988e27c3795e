/*
 * Shows coverage lookup details for one benefit, reusing the coverage-detail layout. onCreateView
 * keeps the inflater, sets the trusteed flag from the session user and starts a BackgroundTask
 * with this fragment. The setters fill public fields; productType is read here by buildNotes and
 * addSectionView, and trusteed by buildNotes and showDisclaimer. addSectionView inflates one
 * section and fills it through addNoteText, addLabeledRow and addDivider, with footnotes that
 * buildNotes can derive from the section's flags. addDivider, addNoteText, addLabeledRow and
 * addSectionView do nothing while inflater is null, that is, before onCreateView has run.
 */
package app.benefits;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.state.AppSession;
import app.dispatch.GenericDialogClickListener;
import app.strings.Strings;
import hsa.ui.BackgroundTask;
import hsa.ui.InfoClickListener;
import portal.aqua.entities.CoverageLookupSection;
import portal.aqua.entities.UserInfo;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class CoverageLookupFragment extends Fragment implements View.OnClickListener {
    public AlertDialog.Builder dialogBuilder;
    public String coverageType = "";
    public String planCode = "";
    public String benefitName = "";
    public String benefitLabel = "";
    /**
     * Stays false unless onCreateView finds a trusteed session user.
     */
    public Boolean trusteed = false;
    public String limitType = "";
    public String productType = "";
    public String pricingType = "";
    public TextView titleView;
    public TextView subtitleView;
    public TextView amountView;
    public LinearLayout summaryContainer;
    public LinearLayout sectionContainer;
    public LinearLayout footerContainer;
    public Button disclaimerButton;
    /**
     * Set in onCreateView and used by the row builders both to inflate rows and as the sign that
     * the view exists.
     */
    public LayoutInflater inflater;

    public void setProductType(String productType) { this.productType = productType; }

    public void setCoverageType(String coverageType) { this.coverageType = coverageType; }

    public void setPlanCode(String planCode) { this.planCode = planCode; }

    public void setBenefitName(String benefitName) { this.benefitName = benefitName; }

    public void setBenefitLabel(String benefitLabel) { this.benefitLabel = benefitLabel; }

    public void setLimitType(String limitType) { this.limitType = limitType; }

    public void setPricingType(String pricingType) { this.pricingType = pricingType; }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coverage_detail, container, false);

        this.inflater = inflater;

        titleView = (TextView) v.findViewById(R.id.coverage_detail_title);
        subtitleView = (TextView) v.findViewById(R.id.coverage_detail_subtitle);
        amountView = (TextView) v.findViewById(R.id.coverage_detail_amount);
        summaryContainer = (LinearLayout) v.findViewById(R.id.coverage_detail_blurbs);
        sectionContainer = (LinearLayout) v.findViewById(R.id.coverage_detail_details);
        footerContainer = (LinearLayout) v.findViewById(R.id.coverage_detail_links);
        disclaimerButton = (Button) v.findViewById(R.id.coverage_detail_disclaimer_btn);

        // Only the disclaimer button starts hidden here; the subtitle, amount and containers keep
        // their layout visibility.
        disclaimerButton.setVisibility(TextView.GONE);

        disclaimerButton.setText(Strings.text("showDisclaimerAgain"));
        disclaimerButton.setOnClickListener(this);

        UserInfo user = AppSession.userInfo;
        if (null != user && user.isTrusteed()) {
            trusteed = true;
        }

        // A new load starts every time the view is created, for example again after the fragment
        // returns from the back stack.
        new BackgroundTask(22, this).execute(new String[]{});

        return v;
    }

    /**
     * Caption text is size 13, smaller than the 15 used in CoverageDetailFragment; it needs only a
     * context, so it does not check inflater.
     */
    public final void addCaption(String text, LinearLayout container) {
        TextView tv = new TextView(this.getContext());
        tv.setText(text);
        ViewGroup.MarginLayoutParams linkParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        ((LinearLayout.LayoutParams) linkParms).setMargins(5, 15, 5, 15);
        tv.setLayoutParams(linkParms);
        tv.setTextSize(13);
        tv.setTextColor(Color.BLACK);

        container.addView(tv);
    }

    /**
     * Adds a 1 pixel line in the theme divider colour; the 3 pixel top margin and -3 pixel bottom
     * margin cancel out, so the layout grows by 3 + 1 - 3 = 1 pixel and the divider sits 3 pixels
     * lower.
     */
    public final void addDivider(LinearLayout destination) {
        if (inflater == null) {
            return;
        }
        View divider = new View(getContext());
        ViewGroup.MarginLayoutParams dividerParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        dividerParms.height = (1);
        dividerParms.setMargins(0, 3, 0, -3);
        divider.setLayoutParams(dividerParms);
        divider.setBackgroundColor(getResources().getColor(R.color.theme_divider));
        destination.addView(divider);
    }

    /**
     * Each note is preceded by a divider and padded 32 pixels left and right and 24 pixels top and
     * bottom.
     */
    public final void addNoteText(String text, LinearLayout destination) {
        if (inflater == null) {
            return;
        }
        addDivider(destination);
        TextView noteText = new TextView(getContext());
        noteText.setText(text);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        noteText.setLayoutParams(p);
        noteText.setPadding(32, 24, 32, 24);
        noteText.setTextColor(Color.BLACK);
        destination.addView(noteText);
    }

    /**
     * labelKey is looked up through Strings, while value is shown as given, and the currency
     * column is cleared.
     */
    public final void addLabeledRow(String labelKey, String value,
                                 LinearLayout destination) {
        if (inflater == null) {
            return;
        }
        addDivider(destination);
        View row = inflater.inflate(R.layout.layout_coverage_item, destination, false);

        TextView label = (TextView) row.findViewById(R.id.coverage_item_label);
        TextView dollar = (TextView) row.findViewById(R.id.coverage_item_money);
        TextView val = (TextView) row.findViewById(R.id.coverage_item_amount);

        label.setText(Strings.text(labelKey));
        val.setText(value);
        dollar.setText("");

        // Adjust weights
        LinearLayout labelView = (LinearLayout) row.findViewById(R.id.coverage_item_label_container);
        // With zero widths, the weights split the row width, so in a 1000 pixel row the label gets
        // 350 pixels and the value 650; the value is then aligned to the bottom right.
        labelView.setLayoutParams(new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 0.35f));
        val.setLayoutParams(new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 0.65f));
        val.setGravity(Gravity.END | Gravity.BOTTOM);
        val.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

        destination.addView(row);
    }

    // Returns null when none of the section's flags is set, there is no dispense fee limit and no Rx maximum message
    public final String[] buildNotes(CoverageLookupSection section, Boolean hasRule, boolean maximumRxMsg) {
        // All six flags are Boolean objects unboxed by the test below, so each getter must return
        // non-null.
        Boolean s1 = section.getSubjectToMaximums();
        Boolean s2 = section.getOtherApplied();
        Boolean s3 = section.getJustLimits();
        Boolean s4 = section.getCombined();
        Boolean s5 = section.getStandardPrice();
        Boolean s6 = section.getTieredMaximum();
        if (!s1 && !s2 && !s3 && !s4 && !s5 && !s6 && section.getDispenseFeeLimitAmount() == null && !maximumRxMsg) {
           return null;
        }

        List<String> notes = new ArrayList<>();

        if (s1) {
            notes.add(Strings.text("subjectToMaximumsNote"));
        }

        // Only one of these three lines is added. The Rx message wins when productType is "RX", so
        // with "RX", maximumRxMsg true and the other-applied flag set, only the Rx line appears.
        // With all flags false, no dispense fee, maximumRxMsg true and a non-"RX" product, the
        // method returns an empty array rather than null.
        if (productType.equals("RX") && maximumRxMsg) {
            notes.add("* " + Strings.text("maximumRxMessage"));
        } else if (s2) {
            notes.add(Strings.text("otherMaximumsAppliedNote") + " " + Strings.text("subjectToFrequencyAndLimitsNote"));
        } else if (s3) {
            notes.add("* " + Strings.text("subjectToFrequencyAndLimitsNote"));
        }

        if (s4) {
            // The combined-maximum note has a separate trusteed wording.
            if (trusteed)
                notes.add(Strings.text("combinedMaximumTrusteedNote"));
            else
                notes.add(Strings.text("combinedMaximumNote"));
        }
        if (s5) {
            notes.add(Strings.text("frequencyIsStandardNote"));
            // hasRule is read only when the standard-price flag is set, and must then be non-null.
            if (hasRule)
                notes.add(Strings.text("serviceProviderRCRuleNote"));
        }
        if (s6) {
            notes.add(Strings.text("frequencyTieredMaximumNote"));
        }

        // The dispense fee note is always last, so the notes come out in this fixed order whatever
        // the flags.
        if (section.getDispenseFeeLimitAmount() != null) {
            notes.add("* " + Strings.text("dispenseFeeNote"));
        }

        return notes.toArray(new String[0]);
    }

    /**
     * Same disclaimer as CoverageDetailFragment, but the OK button listener is built with 12;
     * exceptions are printed and swallowed.
     */
    public final void showDisclaimer() {
        try {
            this.dialogBuilder = new AlertDialog.Builder(getContext());
            this.dialogBuilder.setTitle(Strings.text("disclaimer"));

            StringBuilder sb = new StringBuilder();

            sb.append("<p>");
            if (trusteed) {
                sb.append(Strings.text("coverageDisclaimerP1Trusteed"));
            } else {
                sb.append(Strings.text("coverageDisclaimerP1"));
            }
            sb.append("</p><p>");
            sb.append(Strings.text("coverageDisclaimerP2"));
            sb.append("</p>");

            this.dialogBuilder.setMessage(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_COMPACT));
            this.dialogBuilder.setPositiveButton(Strings.text("ok"), new GenericDialogClickListener(12));
            this.dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View v) {
        showDisclaimer();
    }

    /**
     * Inflates one section, fills its note container in a fixed order (description texts, dispense
     * fee, period, amounts, next eligible date, then notes), and only then adds the section to
     * destination.
     */
    public final void addSectionView(String type, String header, CoverageLookupSection record,
                               LinearLayout destination, String infoString, String[] notes) {
        if (inflater == null) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_coverage_section, destination, false);

        TextView sectionTitle = (TextView) section.findViewById(R.id.coverageSectionTitle);
        sectionTitle.setText(header);

        // The info icon is set up only for a non-empty infoString; tapping either the icon or the
        // title opens the same description through InfoClickListener.
        if (infoString != null && !infoString.isEmpty()) {
            TextView sectionInfo = (TextView) section.findViewById(R.id.coverageSectionInfo);
            com.bumptech.glide.FontCache.setTypeface(sectionInfo, App.context, "fonts/fontawesome.ttf");
            sectionInfo.setText(App.context.getString(R.string.ic_info_circle));
            sectionInfo.setOnClickListener(
                    new InfoClickListener(getActivity(), Strings.description(infoString)));
            sectionTitle.setOnClickListener(
                    new InfoClickListener(getActivity(), Strings.description(infoString)));
        }

        LinearLayout noteContainer = (LinearLayout) section.findViewById(R.id.coverage_section_notes);

        // In RX maximums sections the description gets " *" to point at the "* " Rx footnote that
        // buildNotes can add for RX products.
        if (record.getDescription() != null)
            if (type.equals("maximums") && productType.equals("RX"))
                addNoteText(record.getDescription()+" *", noteContainer);
            else
                addNoteText(record.getDescription(), noteContainer);

        if (record.getSlidingRateDescription() != null)
            addNoteText(record.getSlidingRateDescription(), noteContainer);
        if (record.getPriceListDescription() != null)
            addNoteText(record.getPriceListDescription(), noteContainer);
        if (record.getSingleTierDescription() != null)
            addNoteText(record.getSingleTierDescription(), noteContainer);
        if (record.getDrugName() != null)
            addNoteText(record.getDrugName(), noteContainer);

        if (record.getDispenseFeeLimitAmount() != null) {
            addLabeledRow("dispenseFeeLimit", record.getDispenseFeeLimitAmount(), noteContainer);
        }

        // These getters must return non-null strings because isEmpty is called on them; an empty
        // string means the row is skipped, and the period row reads "start - end".
        if (!record.getStartDate().isEmpty())
            addLabeledRow("period", record.getStartDate() + " - " + record.getEndDate(), noteContainer);
        if (!record.getAmountCollected().isEmpty())
            addLabeledRow("collected", record.getAmountCollected(), noteContainer);
        if (!record.getAmountBalance().isEmpty())
            addLabeledRow("balance", record.getAmountBalance(), noteContainer);
        if (!record.getAmountRemaining().isEmpty()) {
            String remaining = record.getAmountRemaining();
            // For maximums and frequency sections the remaining amount is passed through
            // TextHelpers.concat with "*", while the next eligible date below always gets "*"
            // appended directly.
            if (type.equals("maximums") || type.equals("frequency"))
                remaining = com.google.android.gms.internal.measurement.TextHelpers.concat(remaining, "*");
            addLabeledRow("remaining", remaining, noteContainer);
        }
        if (!record.getNextEligible().isEmpty())
            addLabeledRow("nextEligible", record.getNextEligible() + "*", noteContainer);

        // A null notes array, which buildNotes returns when nothing applies, adds nothing;
        // otherwise each note follows the rows with its own divider.
        if (null != notes) {
            for(String s : notes) {
                addNoteText(s, noteContainer);
            }
        }
        destination.addView(section);
    }
}
