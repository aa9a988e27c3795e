/*
 * Shows a read-only summary of beneficiaries and, depending on the session's plan affiliations,
 * buttons to update the welfare or pension designations. It inflates the same layout as the
 * welfare editing screen and binds a BeneficiaryAdapter in pension mode, without edit actions, to
 * its own list. That adapter is kept in a static field that is cleared when its view is destroyed.
 * Each onResume empties the list and starts a BackgroundTask with this fragment. It also starts an
 * EditableTask, which asks the server whether pension beneficiaries may be edited and enables or
 * dims the pension button on the main thread.
 */
package app.beneficiary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import app.providers.NavClickListener;
import app.state.AppSession;
import app.strings.Strings;
import hsa.ui.BackgroundTask;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public class PensionBeneficiariesFragment extends Fragment {
    public static BeneficiaryAdapter adapter;
    public LinearLayout pensionContainer;
    public LinearLayout welfareContainer;
    public RecyclerView beneficiaryList;
    public TextView emptyMessage;
    public TextView pensionLabel;
    public TextView titleView;
    public TextView welfareLabel;
    /**
     * The adapter holds this list by reference, so it must be changed in place and the adapter
     * notified afterwards.
     */
    public final ArrayList beneficiaries = new ArrayList();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_beneficiaries, viewGroup, false);
        this.titleView = (TextView) view.findViewById(R.id.titleView);
        this.beneficiaryList = (RecyclerView) view.findViewById(R.id.beneficiaryList);
        this.welfareContainer = (LinearLayout) view.findViewById(R.id.addBeneficiaryToWelfare);
        this.welfareLabel = (TextView) view.findViewById(R.id.addBenLabel2);
        this.pensionContainer = (LinearLayout) view.findViewById(R.id.addBeneficiaryToPension);
        this.pensionLabel = (TextView) view.findViewById(R.id.addBenLabel);
        this.emptyMessage = (TextView) view.findViewById(R.id.emptyMessage);
        getContext();
        this.beneficiaryList.setLayoutManager(new LinearLayoutManager(getContext()));
        Context context = view.getContext();
        // No section name is given; pensionMode puts the benefit type before the beneficiary's
        // name on each row.
        BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(context, this.beneficiaries, null);
        adapter = beneficiaryAdapter;
        beneficiaryAdapter.showEditActions = false;
        beneficiaryAdapter.pensionMode = true;
        this.beneficiaryList.setAdapter(beneficiaryAdapter);
        this.emptyMessage.setVisibility(View.GONE);
        this.titleView.setText(Strings.get("beneficiaries"));
        // Each update button appears only when the session menu reports that affiliation;
        // otherwise its container is hidden.
        if (AppSession.menu.isPlanAffiliationWelfare()) {
            TextView welfareIcon = (TextView) view.findViewById(R.id.addBenIcon2);
            portal.aqua.utils.FontManager.setAwesomeIcons(welfareIcon, App.application, "fonts/fontawesome.ttf");
            welfareIcon.setText(App.application.getString(R.string.fa_edit));
            welfareIcon.setElevation(6.0f);
            this.welfareLabel.setText(Strings.get("updateWelfare"));
            this.welfareContainer.setOnClickListener(new NavClickListener(6));
        } else {
            this.welfareContainer.setVisibility(View.GONE);
        }
        if (AppSession.menu.isPlanAffiliationPension()) {
            this.pensionContainer.setVisibility(View.VISIBLE);
            TextView pensionIcon = (TextView) view.findViewById(R.id.addBenIcon);
            portal.aqua.utils.FontManager.setAwesomeIcons(pensionIcon, App.application, "fonts/fontawesome.ttf");
            pensionIcon.setText(App.application.getString(R.string.fa_edit));
            pensionIcon.setElevation(6.0f);
            this.pensionLabel.setText(Strings.get("updatePension"));
            this.pensionContainer.setOnClickListener(new NavClickListener(7));
        } else {
            this.pensionContainer.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Clears the static field only while it still refers to this view's adapter, so a newer
        // view's adapter survives.
        if (this.beneficiaryList != null && adapter == this.beneficiaryList.getAdapter()) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        // Emptying and notifying first makes the list show no rows until fresh ones arrive, rather
        // than stale ones.
        this.beneficiaries.clear();
        adapter.notifyDataSetChanged();
        // The task is started with an empty argument array.
        new BackgroundTask(13, this).execute(new String[0]);
        // The editable check runs in EditableTask, off the main thread.
        new EditableTask().execute();
        super.onResume();
    }

    /**
     * An inner, non-static class, so it holds this fragment and reaches pensionContainer directly
     * in onPostExecute.
     */
    class EditableTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return new ContentManager().getPensionBensEditable(AppSession.userInfo.getEeClId());
            } catch (IOException e) {
                // A failed check counts as not editable.
                return false;
            }
        }

        /**
         * AsyncTask runs this on the main thread, where the view changes below are allowed.
         */
        @Override
        protected void onPostExecute(Boolean editable) {
            // If it can't edit, the pension button is disabled and dimmed to half opacity.
            if (editable) {
                pensionContainer.setEnabled(true);
                pensionContainer.setAlpha(1.0f);
            } else {
                pensionContainer.setEnabled(false);
                pensionContainer.setAlpha(0.5f);
            }
        }
    }
}
