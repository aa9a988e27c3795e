/*
 * Runs the pension plan screen: onCreateView builds the views, wires both buttons to
 * FragmentOpenListener and starts the application button disabled. On each resume the plan list is
 * fetched into the shared AppSession.pensionPlans cache when that cache is null or empty. Several
 * plans bring up a non-cancelable picker dialog, and a single plan is chosen at once through
 * selectPlan. selectPlan stores the plan id that FragmentOpenListener later reads, starts a
 * BackgroundTask and sets the application button from the server's existence check.
 */
package app.pension.ui;

import portal.aqua.portal.R;
import app.ui.booklets.PortalListAdapter;
import app.session.ItemClickHandler;
import app.session.SelectionAdapter;
import app.state.AppSession;
import app.strings.Strings;
import hsa.ui.BackgroundTask;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import portal.aqua.pension.pensionApplication.entities.PensionPlan;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;

/**
 * Lists pension plans and opens the application screen. applicationButton is only enabled after selectPlan
 * gets a non-200 existence result.
 */
public class PensionFragment extends Fragment {
    public TextView applicationIcon;
    public TextView blurbView;
    public LinearLayout estimateButton;
    public AlertDialog dialog;
    public AlertDialog.Builder dialogBuilder;
    public TextView emptyText;
    public TextView estimateIcon;
    public PortalListAdapter adapter;
    public TextView estimateLabel;
    public RecyclerView list;
    public TextView title;
    public LinearLayout applicationButton;
    public TextView applicationLabel;
    /**
     * The adapter receives this same list instance as its items, so clearing it also empties what
     * the RecyclerView shows.
     */
    public final ArrayList plans = new ArrayList();
    /**
     * Null until selectPlan runs; FragmentOpenListener reads it on each tap.
     */
    public String selectedPlanId = null;
    /**
     * Set only by selectPlan, and decides whether applicationButton is enabled.
     */
    public boolean applicationExists = false;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_authorized_contacts, viewGroup, false);
        this.title = (TextView) inflate.findViewById(R.id.titleTx);
        this.list = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        this.estimateButton = (LinearLayout) inflate.findViewById(R.id.newButtonLayout);
        this.estimateLabel = (TextView) inflate.findViewById(R.id.newText);
        this.applicationButton = (LinearLayout) inflate.findViewById(R.id.newBButtonLayout);
        this.applicationLabel = (TextView) inflate.findViewById(R.id.newBText);
        this.emptyText = (TextView) inflate.findViewById(R.id.footerText);
        this.estimateIcon = (TextView) inflate.findViewById(R.id.newIcon);
        this.applicationIcon = (TextView) inflate.findViewById(R.id.newBIcon);
        this.blurbView = (TextView) inflate.findViewById(R.id.hoursText);
        this.list.setLayoutManager(new LinearLayoutManager(getContext()));
        Context context = inflate.getContext();
        PortalListAdapter portalListAdapter = new PortalListAdapter(3);
        // The empty list is replaced two lines later by plans, which is the list the adapter
        // keeps.
        portalListAdapter.items = Collections.EMPTY_LIST;
        portalListAdapter.inflater = LayoutInflater.from(context);
        portalListAdapter.items = this.plans;
        this.adapter = portalListAdapter;
        this.list.setAdapter(portalListAdapter);
        this.applicationButton.setVisibility(View.VISIBLE);
        this.estimateLabel.setText(Strings.get("addEstimate"));
        this.applicationLabel.setText(Strings.get("addApplication"));
        // Both blurb strings are joined with one blank line between them.
        this.blurbView.setText(Strings.get("pensionApplicationBlurb") + "\n\n" + Strings.get("pensionApplicationSecondBlurb"));
        this.blurbView.setVisibility(View.VISIBLE);
        com.bumptech.glide.FontCache.setTypeface(this.estimateIcon, getContext(), "fonts/fontawesome.ttf");
        this.estimateIcon.setText(App.context.getString(R.string.fa_plus));
        this.estimateIcon.setElevation(6.0f);
        com.bumptech.glide.FontCache.setTypeface(this.applicationIcon, getContext(), "fonts/fontawesome.ttf");
        this.applicationIcon.setText(App.context.getString(R.string.fa_plus));
        this.applicationIcon.setElevation(6.0f);
        // estimateButton is enabled at once, so it can be tapped before a plan is chosen, while
        // selectedPlanId is still null.
        this.estimateButton.setOnClickListener(new FragmentOpenListener(this, 0));
        this.applicationButton.setOnClickListener(new FragmentOpenListener(this, 1));
        this.estimateButton.setEnabled(true);
        this.estimateButton.setAlpha(1.0f);
        // applicationButton starts disabled at half alpha; selectPlan changes it.
        this.applicationButton.setEnabled(false);
        this.applicationButton.setAlpha(0.5f);
        this.title.setText(Strings.get("pensionApplications"));
        this.emptyText.setVisibility(View.GONE);
        return inflate;
    }

    @Override
    public final void onResume() {
        // Cleared on every resume, so returning from the application screen starts from an empty
        // list.
        this.plans.clear();
        // The server is asked only when the cache is missing or empty; a failure is printed and
        // leaves the cache as it was, so neither branch below runs while it stays null or empty.
        if (AppSession.pensionPlans == null || AppSession.pensionPlans.isEmpty()) {
            try {
                AppSession.pensionPlans = ContentManager.getInstance().getPensionPlans(AppSession.userInfo.getEeClId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Two or more plans need the user to choose; exactly one is selected without asking; none
        // leaves applicationButton disabled.
        if (AppSession.pensionPlans != null && AppSession.pensionPlans.size() > 1) {
            View inflate = getLayoutInflater().inflate(R.layout.pension_plan_dialog, null);
            TextView titleView = (TextView) inflate.findViewById(R.id.pen_dialog_title);
            TextView subtitleView = (TextView) inflate.findViewById(R.id.pen_dialog_subtitle);
            titleView.setText(Strings.get("selectPlan"));
            subtitleView.setVisibility(View.GONE);
            ListView listView = (ListView) inflate.findViewById(R.id.pen_dialog_list);
            Context context = getContext();
            SelectionAdapter selectionAdapter = new SelectionAdapter(1);
            selectionAdapter.items = new ArrayList();
            // The fresh list is replaced at once by the shared cache, so the dialog lists the same
            // PensionPlan objects as AppSession.
            selectionAdapter.items = AppSession.pensionPlans;
            selectionAdapter.context = context;
            listView.setAdapter(selectionAdapter);
            // An earlier picker still on screen is closed first, so repeated resumes do not stack
            // dialogs.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialogBuilder = null;
            this.dialog = null;
            this.dialogBuilder = new AlertDialog.Builder(getContext());
            listView.setOnItemClickListener(new ItemClickHandler(1, this));
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            this.dialogBuilder = builder;
            // The dialog cannot be closed with Back or an outside tap, so it stays until a list
            // item tap, which ItemClickHandler(1, this) handles.
            builder.setCancelable(false);
            this.dialogBuilder.setView(inflate);
            this.dialog = this.dialogBuilder.show();
        } else {
            if (AppSession.pensionPlans != null && AppSession.pensionPlans.size() == 1) {
                // The single plan's id goes straight to selectPlan, which also sets
                // applicationButton.
                selectPlan(((PensionPlan) AppSession.pensionPlans.get(0)).getPensionPlanId());
            }
        }
        super.onResume();
    }

    /**
     * Must run after onCreateView, since it writes applicationButton.
     */
    public final void selectPlan(String planId) {
        this.selectedPlanId = planId;
        // The BackgroundTask is started first; the existence check below then runs inside this
        // method on the caller's thread.
        new BackgroundTask(9, this).execute(new String[0]);
        try {
            // A result of 200 sets applicationExists false, and any other result sets it true. An
            // exception sets it false.
            if (ContentManager.getInstance().getPenAppExists(AppSession.userInfo.getEeClId(), this.selectedPlanId) == 200) {
                this.applicationExists = false;
            } else {
                this.applicationExists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.applicationExists = false;
        }
        // Selecting another plan repeats the check, so the button can switch from enabled back to
        // disabled.
        if (this.applicationExists) {
            this.applicationButton.setEnabled(true);
            this.applicationButton.setAlpha(1.0f);
            return;
        }
        this.applicationButton.setEnabled(false);
        this.applicationButton.setAlpha(0.5f);
    }
}
