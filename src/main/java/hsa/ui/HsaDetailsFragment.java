/*
 * Shows deposits and a plan-year summary for the HSARecord held in hsaRecord. onCreateView wires
 * the views and two PairAdapters over depositItems and expenseItems, and keeps the content hidden.
 * On each onResume with no record, a BackgroundTask is started. When a record is set,
 * populateDeposits fills depositItems and updateSummary reveals the content. When showDisclaimer
 * is set, a disclaimer dialog worded by isTrusted appears once per view creation, and its button
 * is shown.
 */
package hsa.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import portal.aqua.entities.HSARecord;
import portal.aqua.entities.Pair;
import portal.aqua.entities.UserInfo;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import app.dispatch.GenericDialogClickListener;
import listeners.ClickActionListener;

public class HsaDetailsFragment extends Fragment {
    /**
     * Rebuilt on each showDisclaimerDialog call; only the latest builder is kept.
     */
    public AlertDialog.Builder dialogBuilder;
    public ScrollView contentScroll;
    public Button disclaimerButton;
    public LinkedList expenseItems;
    public RecyclerView depositList;
    public LinearLayout messageLayout;
    public LinearLayout detailsLayout;
    public LinearLayout footerLayout;
    public LinkedList depositItems;
    public TextView claimPaidView;
    public TextView coverageView;
    public RecyclerView expenseList;
    public TextView firstLabel;
    /**
     * showDisclaimer decides whether the disclaimer button and dialog appear at all.
     * disclaimerNeeded marks that the dialog is still owed and is cleared once it has been shown.
     */
    public boolean showDisclaimer;
    public TextView planYearView;
    public TextView bankTitleView;
    public TextView secondLabel;
    /**
     * Boxed, so showDisclaimerDialog unboxes it. It stays null after the int constructor until
     * setTrusted runs.
     */
    public Boolean isTrusted;
    public PairAdapter depositAdapter;
    public PairAdapter expenseAdapter;
    public boolean disclaimerNeeded;
    /**
     * populateDeposits needs this non-null, while updateSummary treats null as no data available.
     */
    public HSARecord hsaRecord;

    /**
     * Call this before onCreateView. The adapter captures the list object at that point, and a
     * later call replaces only this field, so populateDeposits would then fill a list the adapter
     * does not show.
     */
    public void setDepositItems(LinkedList items) { this.depositItems = items; }

    public void setExpenseItems(LinkedList items) { this.expenseItems = items; }

    public void setTrusted(boolean trusted) { this.isTrusted = trusted; }

    public void setDisclaimerPending(boolean pending) { this.disclaimerNeeded = pending; }

    public void setShowDisclaimer(boolean show) { this.showDisclaimer = show; }

    public HsaDetailsFragment() {
        this.depositItems = new LinkedList();
        this.expenseItems = new LinkedList();
        this.showDisclaimer = false;
        this.isTrusted = Boolean.FALSE;
        this.disclaimerNeeded = false;
    }

    /**
     * Sets none of the defaults, so both lists and isTrusted stay null until their setters run.
     */
    public HsaDetailsFragment(int i) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // populateDeposits dereferences hsaRecord without checking it. With no record yet,
        // BackgroundTask 0 is executed instead, and nothing is populated on this resume.
        if (this.hsaRecord == null) {
            new BackgroundTask(0, this).execute(new String[0]);
        } else {
            // The list is filled before updateSummary makes the content visible.
            populateDeposits();
            updateSummary();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_hsa_details, container, false);
        this.contentScroll = (ScrollView) view.findViewById(R.id.details_content_scroll);
        // Hidden until updateSummary makes it visible, so nothing shows while onResume has no
        // record.
        this.contentScroll.setVisibility(View.GONE);
        this.messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        this.detailsLayout = (LinearLayout) view.findViewById(R.id.details_layout);
        this.footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);
        this.bankTitleView = (TextView) view.findViewById(R.id.bank_title);
        this.firstLabel = (TextView) view.findViewById(R.id.label_first);
        this.secondLabel = (TextView) view.findViewById(R.id.label_second);
        this.planYearView = (TextView) view.findViewById(R.id.hsa_planyearblurb);
        this.coverageView = (TextView) view.findViewById(R.id.hsa_covoragedesc);
        this.claimPaidView = (TextView) view.findViewById(R.id.hsa_claimpaid);
        this.depositList = (RecyclerView) view.findViewById(R.id.list_deposits);
        this.expenseList = (RecyclerView) view.findViewById(R.id.list_expenses);
        this.disclaimerButton = (Button) view.findViewById(R.id.hsa_showDisclaimerTwo);
        this.disclaimerButton.setText(Strings.get("showDisclaimerAgain"));
        this.disclaimerButton.setOnClickListener(new ClickActionListener(1, this));
        LinearLayoutManager depositLayoutManager = new LinearLayoutManager(App.instance, LinearLayoutManager.VERTICAL, false);
        this.depositList.setLayoutManager(depositLayoutManager);
        this.expenseList.setLayoutManager(new LinearLayoutManager(App.instance, LinearLayoutManager.VERTICAL, false));
        // Each adapter keeps a reference to the current list object, so changing that list and
        // calling notifyDataSetChanged updates the rows.
        PairAdapter depositAdapter = new PairAdapter(getContext(), this.depositItems, 0);
        this.depositAdapter = depositAdapter;
        PairAdapter expenseAdapter = new PairAdapter(getContext(), this.expenseItems, 0);
        this.expenseAdapter = expenseAdapter;
        this.depositList.setAdapter(this.depositAdapter);
        this.expenseList.setAdapter(this.expenseAdapter);
        UserInfo userInfo = AppSession.userInfo;
        // This can only raise isTrusted. A signed-in user whose isTrusteed() is true sets it, and
        // a missing user or a false result keeps the earlier value from the constructor or
        // setTrusted.
        if (!(userInfo == null || !userInfo.isTrusteed())) {
            this.isTrusted = true;
        }
        // Arms the dialog for the next updateSummary, so it appears once per view creation.
        if (this.showDisclaimer) {
            this.disclaimerNeeded = true;
        }
        return view;
    }

    /**
     * Rebuilds depositItems from hsaRecord, refreshes the list, then fills the claim-paid note and
     * the coverage disclaimer. With no coverage it returns before clearing, so the list, the
     * adapter and both text views keep what they had.
     */
    public final void populateDeposits() {
        LinkedList list = this.depositItems;
        if (this.hsaRecord.getNoCoverage()) {
            return;
        }
        list.clear();
        // The carry-forward id chooses the rows added below. Matching ignores case, so "balance"
        // counts as BALANCE.
        String carryForwardCode = this.hsaRecord.getCarryForward().getId();
        // Row 0 is the header. PairAdapter shows only its key, so the empty value never appears.
        list.add(new Pair(Strings.get("hsaDepositsTitle"), ""));
        String unusedBalanceTitle = this.hsaRecord.getGracePeriodEndDate();
        if (unusedBalanceTitle != null) {
            // Added only when a grace-period end date exists. That date goes into the title, and
            // the previous plan year's dates go into the description. "[placeholder]" does not
            // occur inside "[placeholder1]", so the first replace leaves the second slot intact.
            list.add(new Pair(Strings.get("hsaUnusedBalanceTitle").replace("[placeholder]", unusedBalanceTitle), AppUtils.getAmountFormatted("forfeit", this.hsaRecord), null, Strings.get("hsaUnusedBalanceDesc").replace("[placeholder]", this.hsaRecord.getPrevPlanYearStartDate()).replace("[placeholder1]", this.hsaRecord.getPrevPlanYearEndDate())));
        }
        // Previous-year row: added only for carry-forward BALANCE with at least one carry-forward
        // year.
        if (carryForwardCode.equalsIgnoreCase("BALANCE") && this.hsaRecord.getCarryForwardYears() > 0) {
            list.add(new Pair(Strings.get("hsaPrevYearUnusedBalanceTitle"), AppUtils.getAmountFormatted("carryover", this.hsaRecord), null, Strings.get("hsaPrevYearUnusedBalanceDesc").replace("[placeholder]", this.hsaRecord.getPeriodStartDate()).replace("[placeholder1]", this.hsaRecord.getPeriodEndDate())));
        }
        // At most one current-year row is added. NO-CARRY-FWD, BALANCE, or EXPENSE with 0 years
        // span the current period, and EXPENSE with 1 year starts at the previous plan year
        // instead. Any other code or year count adds none. Example: BALANCE with 1 year and a
        // grace date gives four rows: header, unused, previous-year and current-year.
        if (carryForwardCode.equalsIgnoreCase("NO-CARRY-FWD") || carryForwardCode.equalsIgnoreCase("BALANCE")) {
            list.add(new Pair(Strings.get("hsaCurrentYearBalanceTitle"), AppUtils.getAmountFormatted("currentBalance", this.hsaRecord), null, Strings.get("hsaCurrentyearbalanceDesc").replace("[placeholder]", this.hsaRecord.getPeriodStartDate()).replace("[placeholder1]", this.hsaRecord.getPeriodEndDate())));
        } else if (carryForwardCode.equalsIgnoreCase("EXPENSE") && this.hsaRecord.getCarryForwardYears() == 0) {
            list.add(new Pair(Strings.get("hsaCurrentYearBalanceTitle"), AppUtils.getAmountFormatted("currentBalance", this.hsaRecord), null, Strings.get("hsaCurrentyearbalanceDesc").replace("[placeholder]", this.hsaRecord.getPeriodStartDate()).replace("[placeholder1]", this.hsaRecord.getPeriodEndDate())));
        } else if (carryForwardCode.equalsIgnoreCase("EXPENSE") && this.hsaRecord.getCarryForwardYears() == 1) {
            list.add(new Pair(Strings.get("hsaCurrentYearBalanceTitle"), AppUtils.getAmountFormatted("currentBalance", this.hsaRecord), null, Strings.get("hsaCurrentyearbalanceDesc").replace("[placeholder]", this.hsaRecord.getPrevPlanYearStartDate()).replace("[placeholder1]", this.hsaRecord.getPeriodEndDate())));
        }
        this.depositAdapter.notifyDataSetChanged();
        this.claimPaidView.setText(Strings.get("hsaClaimPaidOrderDesc"));
        this.claimPaidView.setVisibility(View.VISIBLE);
        // The colour is resolved against the activity theme, so this needs the fragment to be
        // attached to an activity.
        this.hsaRecord.setupDisclaimer(this.coverageView, getResources().getColor(R.color.red_light, getActivity().getTheme()));
    }

    /**
     * Shows the bank title and then either the plan-year blurb or, when there is no record or a
     * period date is missing, a not-available message in place of the details and footer. It then
     * reveals the content and sets the disclaimer button's visibility.
     */
    public final void updateSummary() {
        this.bankTitleView.setVisibility(View.VISIBLE);
        this.bankTitleView.setText(Strings.get("hsaBankTitle"));
        // Both labels are hidden on every path.
        this.firstLabel.setVisibility(View.GONE);
        this.secondLabel.setVisibility(View.GONE);
        HSARecord hsaRecord = this.hsaRecord;
        if (hsaRecord == null || hsaRecord.getPeriodStartDate() == null || this.hsaRecord.getPeriodEndDate() == null) {
            this.detailsLayout.setVisibility(View.GONE);
            this.footerLayout.setVisibility(View.GONE);
            // Cleared first, so repeated resumes leave one message rather than a stack of them.
            this.messageLayout.removeAllViews();
            AppUtils.addLabel(Strings.get("hsaNotAvailable"), this.messageLayout, true, 75, 10, true);
        } else {
            this.planYearView.setText(Strings.get("hsaPlanYearBlurb").replace("[placeholder]", this.hsaRecord.getPeriodStartDate()).replace("[placeholder1]", this.hsaRecord.getPeriodEndDate()));
        }
        this.contentScroll.setVisibility(View.VISIBLE);
        // The dialog is shown only while disclaimerNeeded is set, and the flag is cleared right
        // after, so later resumes show just the button.
        if (this.showDisclaimer) {
            if (this.disclaimerNeeded) {
                showDisclaimerDialog();
                this.disclaimerNeeded = false;
            }
            this.disclaimerButton.setVisibility(View.VISIBLE);
            return;
        }
        this.disclaimerButton.setVisibility(View.GONE);
    }

    /**
     * Builds a two-paragraph HTML message whose first paragraph depends on isTrusted, and shows it
     * with an OK button. Any exception, including one from unboxing a null isTrusted, is printed
     * and no dialog appears.
     */
    public final void showDisclaimerDialog() {
        try {
            this.dialogBuilder = new AlertDialog.Builder(getContext());
            this.dialogBuilder.setTitle(Strings.get("disclaimer"));
            StringBuilder coverageDisclaimerHtml = new StringBuilder("<p>");
            if (this.isTrusted.booleanValue()) {
                coverageDisclaimerHtml.append(Strings.get("coverageDisclaimerP1Trusteed"));
            } else {
                coverageDisclaimerHtml.append(Strings.get("coverageDisclaimerP1"));
            }
            coverageDisclaimerHtml.append("</p>")
                    .append("<p>")
                    .append(Strings.get("coverageDisclaimerP2"))
                    .append("</p>");
            this.dialogBuilder.setMessage(Html.fromHtml(coverageDisclaimerHtml.toString(), Html.FROM_HTML_MODE_COMPACT));
            this.dialogBuilder.setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(1));
            this.dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
