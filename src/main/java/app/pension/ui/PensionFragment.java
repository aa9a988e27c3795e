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
 * Lists pension plans and opens the application screen. y_btn is only enabled after selectPlan
 * gets a non-200 existence result.
 */
public class PensionFragment extends Fragment {
    public TextView applicationIcon;
    public TextView blurbView;
    public LinearLayout button;
    public AlertDialog dialog;
    public AlertDialog.Builder dialogBuilder;
    public TextView hiddenView;
    public TextView icon;
    public PortalListAdapter adapter;
    public TextView label;
    public RecyclerView list;
    public TextView title;
    public LinearLayout y_btn;
    public TextView z_lyt;
    public final ArrayList plans = new ArrayList();
    public String selectedPlanId = null;
    public boolean applicationExists = false;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_authorized_contacts, viewGroup, false);
        this.title = (TextView) inflate.findViewById(R.id.titleTx);
        this.list = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        this.button = (LinearLayout) inflate.findViewById(R.id.newButtonLayout);
        this.label = (TextView) inflate.findViewById(R.id.newText);
        this.y_btn = (LinearLayout) inflate.findViewById(R.id.newBButtonLayout);
        this.z_lyt = (TextView) inflate.findViewById(R.id.newBText);
        this.hiddenView = (TextView) inflate.findViewById(R.id.footerText);
        this.icon = (TextView) inflate.findViewById(R.id.newIcon);
        this.applicationIcon = (TextView) inflate.findViewById(R.id.newBIcon);
        this.blurbView = (TextView) inflate.findViewById(R.id.hoursText);
        getContext();
        this.list.setLayoutManager(new LinearLayoutManager(getContext()));
        Context context = inflate.getContext();
        PortalListAdapter portalListAdapter = new PortalListAdapter(3);
        portalListAdapter.items = Collections.EMPTY_LIST;
        portalListAdapter.inflater = LayoutInflater.from(context);
        // The adapter shares the plans list itself, so clearing it in onResume also empties the
        // adapter's data.
        portalListAdapter.items = this.plans;
        this.adapter = portalListAdapter;
        this.list.setAdapter(portalListAdapter);
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.y_btn.setVisibility(View.VISIBLE);
        this.label.setText(Strings.get("addEstimate"));
        this.z_lyt.setText(Strings.get("addApplication"));
        this.blurbView.setText(Strings.get("pensionApplicationBlurb") + "\n\n" + Strings.get("pensionApplicationSecondBlurb"));
        this.blurbView.setVisibility(View.VISIBLE);
        TextView textView = this.icon;
        com.bumptech.glide.FontCache.setTypeface(textView, getContext(), "fonts/fontawesome.ttf");
        this.icon.setText(App.context.getString(R.string.fa_plus));
        this.icon.setElevation(6.0f);
        TextView textView2 = this.applicationIcon;
        com.bumptech.glide.FontCache.setTypeface(textView2, getContext(), "fonts/fontawesome.ttf");
        this.applicationIcon.setText(App.context.getString(R.string.fa_plus));
        this.applicationIcon.setElevation(6.0f);
        // button is enabled at once, so it can be tapped before a plan is chosen, while
        // selectedPlanId is still null.
        this.button.setOnClickListener(new FragmentOpenListener(this, 0));
        this.y_btn.setOnClickListener(new FragmentOpenListener(this, 1));
        this.button.setEnabled(true);
        this.button.setAlpha(1.0f);
        // y_btn starts disabled at half alpha; selectPlan changes it.
        this.y_btn.setEnabled(false);
        this.y_btn.setAlpha(0.5f);
        this.title.setText(Strings.get("pensionApplications"));
        this.hiddenView.setVisibility(View.GONE);
        return inflate;
    }

    @Override
    public final void onResume() {
        // plans is only cleared in this class.
        this.plans.clear();
        ArrayList arrayList = AppSession.pendingList;
        // The plan list is cached in AppSession and fetched only when null or empty. A failed
        // fetch is printed and leaves the list unchanged.
        if (arrayList == null || arrayList.isEmpty()) {
            try {
                AppSession.pendingList = ContentManager.getInstance().getPensionPlans(AppSession.userInfo.getEeClId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList arrayList2 = AppSession.pendingList;
        // More than one plan shows a chooser dialog on every resume. Exactly one plan is selected
        // directly, and none selects nothing.
        if (arrayList2 != null && arrayList2.size() > 1) {
            View inflate = getLayoutInflater().inflate(R.layout.pension_plan_dialog, null);
            TextView textView = (TextView) inflate.findViewById(R.id.pen_dialog_title);
            TextView textView2 = (TextView) inflate.findViewById(R.id.pen_dialog_subtitle);
            textView.setText(Strings.get("selectPlan"));
            textView2.setVisibility(View.GONE);
            ListView listView = (ListView) inflate.findViewById(R.id.pen_dialog_list);
            Context context = getContext();
            ArrayList arrayList3 = AppSession.pendingList;
            SelectionAdapter selectionAdapter = new SelectionAdapter(1);
            selectionAdapter.items = new ArrayList();
            selectionAdapter.items = arrayList3;
            selectionAdapter.context = context;
            listView.setAdapter(selectionAdapter);
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialogBuilder = null;
            this.dialog = null;
            this.dialogBuilder = new AlertDialog.Builder(getContext());
            listView.setOnItemClickListener(new ItemClickHandler(1, this));
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            this.dialogBuilder = builder;
            // Not cancelable, so back and outside taps do not close it.
            builder.setCancelable(false);
            this.dialogBuilder.setView(inflate);
            this.dialog = this.dialogBuilder.show();
        } else {
            ArrayList arrayList4 = AppSession.pendingList;
            if (arrayList4 != null && arrayList4.size() == 1) {
                selectPlan(((PensionPlan) AppSession.pendingList.get(0)).getPensionPlanId());
            }
        }
        super.onResume();
    }

    public final void selectPlan(String str) {
        // Stored before the existence check, which reads it.
        this.selectedPlanId = str;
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
        if (this.applicationExists) {
            this.y_btn.setEnabled(true);
            this.y_btn.setAlpha(1.0f);
            return;
        }
        this.y_btn.setEnabled(false);
        this.y_btn.setAlpha(0.5f);
    }
}
