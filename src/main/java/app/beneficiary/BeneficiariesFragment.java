/*
 * Shows the editable list of welfare beneficiaries. onCreateView inflates the shared beneficiaries
 * layout, hides the pension button and binds a BeneficiaryAdapter in edit mode to the fragment's
 * own beneficiaries list. Each onResume shows a loading dialog and runs a BeneficiaryLoadTask with
 * action 0 on a fresh single-thread executor. That task fetches rows off the main thread and posts
 * them back through a main-looper Handler, which fills the list. The static hasUnsavedChanges flag
 * is cleared by that task on the first load; when it is set, onResume reveals the pending-changes
 * banner and onBackPressed asks for confirmation before leaving.
 */
package app.beneficiary;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adjudication.BackPressListener;
import app.biometric.BiometricUtils;
import app.providers.NavClickListener;
import app.strings.Strings;
import app.util2.AppUtils;
import listeners.ClickActionListener;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class BeneficiariesFragment extends Fragment implements BackPressListener {
    /**
     * Static so that posted load tasks can reach it; each onCreateView replaces it and
     * onDestroyView clears it.
     */
    public static BeneficiaryAdapter adapter;
    public LinearLayout addButtonContainer;
    public TextView addLabel;
    public RecyclerView beneficiaryList;
    public LinearLayout changesBanner;
    public TextView changesMessage;
    public Button doneButton;
    public LinearLayout pensionContainer;
    public TextView titleView;
    /**
     * The adapter keeps this same list object, so the load task refills it in place and then
     * notifies the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    public final ArrayList beneficiaries = new ArrayList();
    /**
     * Set by the load task once the working table has been populated, so later resumes of this
     * instance only re-read the working rows instead of populating the table again.
     */
    public boolean loaded = false;
    public TextView emptyMessage;
    /**
     * Static, so it outlives any single fragment instance and is read by every instance's onResume
     * and back handling.
     */
    public static boolean hasUnsavedChanges;

    @Override
    public final void onBackPressed() {
        // With pending edits, back is intercepted and the stack is not popped here; what happens
        // next is left to the callback built with this fragment and handed to the confirm dialog.
        if (hasUnsavedChanges) {
            BiometricUtils.showConfirmDialog(getActivity(), Strings.get("beneficiaryCancelConfirmation"), null, Strings.get("discard"), Strings.get("return"), new com.google.android.datatransport.runtime.scheduling.jobscheduling.PayCheckAndConfirmCallback(7, this));
            return;
        }
        hasUnsavedChanges = false;
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_beneficiaries, viewGroup, false);
        this.titleView = (TextView) view.findViewById(R.id.titleView);
        this.beneficiaryList = (RecyclerView) view.findViewById(R.id.beneficiaryList);
        this.addButtonContainer = (LinearLayout) view.findViewById(R.id.addBeneficiaryToWelfare);
        this.addLabel = (TextView) view.findViewById(R.id.addBenLabel2);
        this.pensionContainer = (LinearLayout) view.findViewById(R.id.addBeneficiaryToPension);
        TextView pensionLabel = (TextView) view.findViewById(R.id.addBenLabel);
        this.emptyMessage = (TextView) view.findViewById(R.id.emptyMessage);
        this.changesBanner = (LinearLayout) view.findViewById(R.id.changesPendingBanner);
        this.changesMessage = (TextView) view.findViewById(R.id.myTextView);
        this.doneButton = (Button) view.findViewById(R.id.doneButton);
        this.pensionContainer.setVisibility(View.VISIBLE);
        getContext();
        this.beneficiaryList.setLayoutManager(new LinearLayoutManager(getContext()));
        Context context = view.getContext();
        // Rows are built with pensionMode left false, so each card leads with the beneficiary's
        // name.
        BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(context, this.beneficiaries, "WELFARE");
        // Published before setAdapter so that a load task posted by this resume can find and
        // notify it.
        adapter = beneficiaryAdapter;
        beneficiaryAdapter.showEditActions = true;
        beneficiaryAdapter.compact = false;
        this.beneficiaryList.setAdapter(beneficiaryAdapter);
        TextView addIcon = (TextView) view.findViewById(R.id.addBenIcon2);
        portal.aqua.utils.FontManager.setAwesomeIcons(addIcon, App.application, "fonts/fontawesome.ttf");
        addIcon.setText(App.application.getString(R.string.fa_plus));
        addIcon.setElevation(6.0f);
        this.addLabel.setText(Strings.get("addLifeBeneficiary"));
        this.addButtonContainer.setOnClickListener(new NavClickListener(5));
        // The layout is shared with the pension summary screen, and this screen offers only the
        // welfare add button, so the pension one is hidden.
        this.pensionContainer.setVisibility(View.GONE);
        this.titleView.setText(Strings.get("welfareBeneficaries"));
        this.emptyMessage.setVisibility(View.GONE);
        // The banner starts hidden on every new view; onResume shows it only while
        // hasUnsavedChanges is set.
        this.changesBanner.setVisibility(View.GONE);
        this.changesMessage.setText(Strings.get("beneficiaryChangesHaveBeenMade"));
        this.doneButton.setText(Strings.get("done"));
        this.doneButton.setOnClickListener(new ClickActionListener(24, this));
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Clears the static field only if it still points at this view's adapter, so a newer
        // view's adapter is left in place.
        if (this.beneficiaryList != null && adapter == this.beneficiaryList.getAdapter()) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (hasUnsavedChanges) {
            this.changesBanner.setVisibility(View.VISIBLE);
        }
        // A new executor is made on each resume; calling shutdown right after execute lets the one
        // queued task finish and then releases the thread.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // The task posts a CompletionMessage to the main thread whether the load succeeds or
        // fails.
        AppUtils.showLoadingDialog(getActivity(), true);
        newSingleThreadExecutor.execute(new BeneficiaryLoadTask(this, handler, 0));
        newSingleThreadExecutor.shutdown();
    }
}
