/*
 * Android fragment that shows a wellness bank summary from a WellnessRecord, with a list of
 * balance rows, a second list, and an optional disclaimer dialog. onCreateView finds the views and
 * gives two PairAdapters the carryForwardItems and historyItems lists held at that time, and keeps
 * the scroll view hidden. onResume then either starts BackgroundTask(3, this) when no record is
 * loaded yet, or builds the balance rows and calls showBankSummary, which reveals the layout. The
 * showDisclaimer and disclaimerPending flags make the dialog appear once per view creation, while
 * a button for reopening it stays visible.
 */
package wellness;

import app.dispatch.GenericDialogClickListener;

import hsa.ui.PairAdapter;

import android.app.AlertDialog;
import android.content.Context;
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

import listeners.ClickActionListener;

import portal.aqua.entities.Pair;
import portal.aqua.entities.UserInfo;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

import app.state.AppSession;

import app.util2.AppUtils;

import app.strings.Strings;

import hsa.ui.BackgroundTask;

public class WellnessBankFragment extends Fragment {
    public LinearLayout balanceLayout;
    public TextView blurbView;
    public Button disclaimerButton;
    public AlertDialog.Builder disclaimerDialog;
    public TextView disclaimerView;
    public LinearLayout messageContainer;
    public LinearLayout planLayout;
    public ScrollView scrollView;
    public RecyclerView secondaryList;
    public WellnessRecord wellnessRecord;
    public TextView titleView = null;
    public TextView firstLabelView = null;
    public TextView secondLabelView = null;
    public RecyclerView primaryList = null;
    public PairAdapter carryForwardAdapter = null;
    public PairAdapter historyAdapter = null;
    public TextView claimPaidView = null;
    /**
     * Rows for the primary list. buildCarryForwardItems clears and refills this same list object,
     * so the adapter created in onCreateView keeps pointing at it.
     */
    public LinkedList carryForwardItems;
    /**
     * Rows for the secondary list; this class only replaces it through setHistoryItems and never
     * fills it.
     */
    public LinkedList historyItems;
    /**
     * When true, showBankSummary shows the reopen button, and also the dialog if disclaimerPending
     * is set.
     */
    public boolean showDisclaimer;
    /**
     * Boxed flag that showDisclaimerDialog unboxes to choose the trustee wording for the first
     * disclaimer paragraph.
     */
    public Boolean trusted;
    /**
     * Set in onCreateView when showDisclaimer is on and cleared once the dialog has been shown.
     */
    public boolean disclaimerPending;

    public void setCarryForwardItems(LinkedList items) { this.carryForwardItems = items; }

    public void setHistoryItems(LinkedList items) { this.historyItems = items; }

    public void setTrusted(boolean trusted) { this.trusted = trusted; }

    public void setDisclaimerPending(boolean pending) { this.disclaimerPending = pending; }

    public void setShowDisclaimer(boolean show) { this.showDisclaimer = show; }

    /**
     * Starts with empty lists and all flags off, so onCreateView has non-null lists to hand to the
     * adapters.
     */
    public WellnessBankFragment() {
        this.carryForwardItems = new LinkedList();
        this.historyItems = new LinkedList();
        this.showDisclaimer = false;
        this.trusted = false;
        this.disclaimerPending = false;
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.wellnesslayout, viewGroup, false);
        this.scrollView = (ScrollView) inflate.findViewById(R.id.wellnessscroll);
        // Hidden until showBankSummary makes it visible, so no half-filled layout is shown.
        this.scrollView.setVisibility(View.GONE);
        this.messageContainer = (LinearLayout) inflate.findViewById(R.id.wellnessmessage);
        this.balanceLayout = (LinearLayout) inflate.findViewById(R.id.carryforwardlayout);
        this.planLayout = (LinearLayout) inflate.findViewById(R.id.historylayout);
        this.titleView = (TextView) inflate.findViewById(R.id.wellnesstitle);
        this.firstLabelView = (TextView) inflate.findViewById(R.id.carryforwardlabel);
        this.secondLabelView = (TextView) inflate.findViewById(R.id.historylabel);
        this.blurbView = (TextView) inflate.findViewById(R.id.wellnessblurb);
        this.claimPaidView = (TextView) inflate.findViewById(R.id.wellnesshistorynote);
        this.disclaimerView = (TextView) inflate.findViewById(R.id.disclaimerdetails);
        this.primaryList = (RecyclerView) inflate.findViewById(R.id.carryforwardlist);
        this.secondaryList = (RecyclerView) inflate.findViewById(R.id.historylist);
        Button button = (Button) inflate.findViewById(R.id.showDisclaimerAgainBtn);
        this.disclaimerButton = button;
        button.setText(Strings.get("showDisclaimerAgain"));
        this.disclaimerButton.setOnClickListener(new ClickActionListener(4, this));
        this.primaryList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.secondaryList.setLayoutManager(new LinearLayoutManager(getContext()));
        Context context = getContext();
        LinkedList linkedList = this.carryForwardItems;
        App app = App.instance;
        this.carryForwardAdapter = new PairAdapter(context, linkedList, 1);
        this.historyAdapter = new PairAdapter(getContext(), this.historyItems, 1);
        this.primaryList.setAdapter(this.carryForwardAdapter);
        this.secondaryList.setAdapter(this.historyAdapter);
        UserInfo userInfo = AppSession.userInfo;
        // Trustee status from the session can only switch trusted on; nothing here sets it back to
        // false.
        if (userInfo != null && userInfo.isTrusteed()) {
            this.trusted = true;
        }
        // Arms the dialog again on every view creation; showBankSummary shows it at most once and
        // then disarms it.
        if (this.showDisclaimer) {
            this.disclaimerPending = true;
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        if (this.wellnessRecord == null) {
            // With no record loaded, the work goes to BackgroundTask with this fragment. Otherwise
            // the record already loaded is reused on each resume.
            new BackgroundTask(3, this).execute(new String[0]);
        } else {
            // Rows are built only when both period dates exist; showBankSummary repeats this check
            // to choose between the blurb and the not-available message.
            if (this.wellnessRecord.getPeriodStartDate() != null && this.wellnessRecord.getPeriodEndDate() != null) {
                buildCarryForwardItems();
            }
            showBankSummary();
        }
    }

    /**
     * Rebuilds the balance rows in place: a deposits header, a forfeit row if a grace period end
     * date exists, a previous-year row for BALANCE with carry-forward years, then at most one
     * current-year row chosen by the carry-forward id. It also shows the claim-order note and sets
     * up the disclaimer text.
     */
    public final void buildCarryForwardItems() {
        LinkedList linkedList = this.carryForwardItems;
        // A record with no coverage returns before the clear, so earlier rows and the claim note
        // stay as they were.
        if (this.wellnessRecord.getNoCoverage()) {
            return;
        }
        linkedList.clear();
        // Compared case-insensitively below; ids other than BALANCE, NO-CARRY-FWD and EXPENSE get
        // no balance row apart from the header and the optional forfeit row.
        String id = this.wellnessRecord.getCarryForward().getId();
        linkedList.add(new Pair(Strings.get("wellnessDepositsTitle"), ""));
        if (this.wellnessRecord.getGracePeriodEndDate() != null) {
            // Replacing "[placeholder]" first cannot touch "[placeholder1]", because the closing
            // bracket comes at a different place. The description spans the previous plan year.
            linkedList.add(new Pair(Strings.get("hsaUnusedBalanceTitle").replace("[placeholder]", this.wellnessRecord.getGracePeriodEndDate()), AppUtils.getAmountFormatted("forfeit", this.wellnessRecord), null, Strings.get("hsaUnusedBalanceDesc").replace("[placeholder]", this.wellnessRecord.getPrevPlanYearStartDate()).replace("[placeholder1]", this.wellnessRecord.getPrevPlanYearEndDate())));
        }
        // Example: an id of "balance" with 2 carry-forward years adds this row; with 0 years the
        // row is skipped.
        if (id.equalsIgnoreCase("BALANCE") && this.wellnessRecord.getCarryForwardYears() > 0) {
            linkedList.add(new Pair(Strings.get("hsaPrevYearUnusedBalanceTitle"), AppUtils.getAmountFormatted("carryover", this.wellnessRecord), null, Strings.get("hsaPrevYearUnusedBalanceDesc").replace("[placeholder]", this.wellnessRecord.getPeriodStartDate()).replace("[placeholder1]", this.wellnessRecord.getPeriodEndDate())));
        }
        // BALANCE and NO-CARRY-FWD use the current period dates. EXPENSE uses them only with 0
        // carry-forward years; with 1 year the range starts at the previous plan year start.
        // EXPENSE with 2 or more years adds no current-year row.
        if (id.equalsIgnoreCase("NO-CARRY-FWD") || id.equalsIgnoreCase("BALANCE")) {
            linkedList.add(new Pair(Strings.get("hsaCurrentYearBalanceTitle"), AppUtils.getAmountFormatted("totalYear", this.wellnessRecord), null, Strings.get("hsaCurrentyearbalanceDesc").replace("[placeholder]", this.wellnessRecord.getPeriodStartDate()).replace("[placeholder1]", this.wellnessRecord.getPeriodEndDate())));
        } else if (id.equalsIgnoreCase("EXPENSE") && this.wellnessRecord.getCarryForwardYears() == 0) {
            linkedList.add(new Pair(Strings.get("hsaCurrentYearBalanceTitle"), AppUtils.getAmountFormatted("totalYear", this.wellnessRecord), null, Strings.get("hsaCurrentyearbalanceDesc").replace("[placeholder]", this.wellnessRecord.getPeriodStartDate()).replace("[placeholder1]", this.wellnessRecord.getPeriodEndDate())));
        } else if (id.equalsIgnoreCase("EXPENSE") && this.wellnessRecord.getCarryForwardYears() == 1) {
            linkedList.add(new Pair(Strings.get("hsaCurrentYearBalanceTitle"), AppUtils.getAmountFormatted("totalYear", this.wellnessRecord), null, Strings.get("hsaCurrentyearbalanceDesc").replace("[placeholder]", this.wellnessRecord.getPrevPlanYearStartDate()).replace("[placeholder1]", this.wellnessRecord.getPeriodEndDate())));
        }
        this.claimPaidView.setText(Strings.get("hsaClaimPaidOrderDesc"));
        this.claimPaidView.setVisibility(View.VISIBLE);
        // Hands the disclaimer view to the record, together with the primary colour resolved
        // against the activity's theme.
        this.wellnessRecord.setupDisclaimer(this.disclaimerView, getResources().getColor(R.color.primary, getActivity().getTheme()));
    }

    /**
     * Sets the title, hides both section labels and reveals the scroll view whichever branch runs,
     * then decides whether the disclaimer dialog and button appear.
     */
    public final void showBankSummary() {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(Strings.get("wellnessBankTitle"));
        this.firstLabelView.setVisibility(View.GONE);
        this.secondLabelView.setVisibility(View.GONE);
        // A missing record or a missing period date hides both sections and adds a not-available
        // label to the message container instead of the blurb.
        if (this.wellnessRecord == null || this.wellnessRecord.getPeriodStartDate() == null || this.wellnessRecord.getPeriodEndDate() == null) {
            this.balanceLayout.setVisibility(View.GONE);
            this.planLayout.setVisibility(View.GONE);
            AppUtils.addLabel(Strings.get("wellnessNotAvailable"), this.messageContainer, true, 75, 10, true);
        } else {
            // Example: period dates A and B turn the blurb's [placeholder] into A and
            // [placeholder1] into B.
            this.blurbView.setText(Strings.get("wellnessPlanYearBlurb").replace("[placeholder]", this.wellnessRecord.getPeriodStartDate()).replace("[placeholder1]", this.wellnessRecord.getPeriodEndDate()));
        }
        this.scrollView.setVisibility(View.VISIBLE);
        if (this.showDisclaimer) {
            if (this.disclaimerPending) {
                showDisclaimerDialog();
                // Cleared after showing, so later resumes show only the button and not the dialog
                // again.
                this.disclaimerPending = false;
            }
            this.disclaimerButton.setVisibility(View.VISIBLE);
            return;
        }
        this.disclaimerButton.setVisibility(View.GONE);
    }

    /**
     * Wraps two paragraphs in HTML, the first in trustee or standard wording depending on trusted,
     * and shows them in an AlertDialog. Any exception is printed, and no dialog is shown.
     */
    public final void showDisclaimerDialog() {
        try {
            this.disclaimerDialog = new AlertDialog.Builder(getContext());
            this.disclaimerDialog.setTitle(Strings.get("disclaimer"));
            StringBuilder sb = new StringBuilder();
            sb.append("<p>");
            if (this.trusted.booleanValue()) {
                sb.append(Strings.get("coverageDisclaimerP1Trusteed"));
            } else {
                sb.append(Strings.get("coverageDisclaimerP1"));
            }
            sb.append("</p><p>");
            sb.append(Strings.get("coverageDisclaimerP2"));
            sb.append("</p>");
            // Flag 63 is Html.FROM_HTML_MODE_COMPACT, which separates block elements with single
            // line breaks.
            this.disclaimerDialog.setMessage(Html.fromHtml(sb.toString(), 63));
            this.disclaimerDialog.setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(4));
            this.disclaimerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Leaves all fields at their defaults; the no-argument constructor sets up the initial state.
    public WellnessBankFragment(int i) {
    }
}
