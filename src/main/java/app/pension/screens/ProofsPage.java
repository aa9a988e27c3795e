/*
 * Lists the proof documents gathered for the pension application, lets the user add a file or
 * delete one, and leaves forward and back navigation to ClaimSession. The constructor builds the
 * "please provide" line from ClaimSession's proofRequirement, so that value must be set before the
 * page is created. loadData fetches proofs for the requirement ids into ClaimSession.proofs, which
 * showContent binds to a ProofAdapter that reports delete taps back through onDeleteRequested.
 */
package app.pension.screens;

import app.pages.BasePage;

import app.providers.NavClickListener;

import app.scheduling.ClaimSession;
import app.strings.Strings;
import app.state.AppSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import nortero.ProofListener;
import nortero.ProofAdapter;

import app.biometric.BiometricUtils;
import actions.DeleteAction;

public final class ProofsPage extends BasePage implements ProofListener {

    public View rootView = null;
    public ProofAdapter proofAdapter;
    public final RecyclerView proofList;
    public final TextView emptyText;

    public ProofsPage() {
        super(2);
        LayoutInflater inflater = getInflater();
        this.rootView = inflater.inflate(R.layout.pension_documents_required, null);
        TextView titleText = this.rootView.findViewById(R.id.title);
        this.proofList = this.rootView.findViewById(R.id.grand_total_list);
        LinearLayout addFileContainer = this.rootView.findViewById(R.id.full_drawer_pending_container);
        TextView addFileText = this.rootView.findViewById(R.id.full_drawer_pending_container_text);
        TextView addFileIcon = this.rootView.findViewById(R.id.full_drawer_pending_container_icon);
        this.emptyText = this.rootView.findViewById(R.id.empty_text);
        TextView requiredText = this.rootView.findViewById(R.id.required_text);
        this.proofList.setLayoutManager(new LinearLayoutManager(App.instance, RecyclerView.VERTICAL, false));
        this.emptyText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        requiredText.setVisibility(View.VISIBLE);
        String pleaseProvideString = Strings.get("pleaseProvide");
        // A null proofRequirement makes this call throw in the constructor, before loadData ever
        // runs.
        String requiredProofsString = ClaimSession.getInstance().proofRequirement.getRequiredProofs();
        requiredText.setText(pleaseProvideString + " " + requiredProofsString);
        com.bumptech.glide.FontCache.setTypeface(addFileIcon, App.instance, "fonts/fontawesome.ttf");
        addFileIcon.setText(App.instance.getString(R.string.fa_icon_individual));
        addFileIcon.setElevation(6.0f);
        addFileText.setText(Strings.get("addFile"));
        // Adding a file is handed to NavClickListener with code 3; the page itself only lists what
        // loadData returns.
        addFileContainer.setOnClickListener(new NavClickListener(3));
    }

    @Override
    public final String getTitle() {
        return Strings.get("proofs");
    }

    @Override
    public final View getView() {
        return this.rootView;
    }

    @Override
    public final void onDeleteRequested(String proofId) {
        // Nothing happens when no activity is current; otherwise a yes/no dialog is shown with a
        // DeleteAction built from this page, the activity and the proof id as its action.
        MainActivity activity = MainActivity.currentActivity;
        if (activity != null) {
            BiometricUtils.showYesNoDialog(activity, Strings.get("deleteConfirmation"), new DeleteAction(this, activity, proofId, 2));
        }
    }

    @Override
    public final void showContent(Context context) {
        // Null and empty both show the empty message, but the adapter below is still built with
        // that list.
        if (ClaimSession.getInstance().proofs == null || ClaimSession.getInstance().proofs.isEmpty()) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setTextSize(17.0f);
            this.emptyText.setText(Strings.get("emptyList"));
        } else {
            this.emptyText.setVisibility(View.GONE);
        }
        // The context must be a FragmentActivity or the cast fails, and the layout manager set in
        // the constructor is replaced by one built on this context.
        this.proofAdapter = new ProofAdapter((FragmentActivity) context, ClaimSession.getInstance().proofs, this);
        this.proofList.setLayoutManager(new LinearLayoutManager(context));
        this.proofList.setAdapter(this.proofAdapter);
    }

    @Override
    public final BasePage nextPage() {
        // Which page comes next or before depends on ClaimSession's own state rather than on this
        // page.
        return ClaimSession.getInstance().createNextPage();
    }

    @Override
    public final BasePage previousPage() {
        return ClaimSession.getInstance().createPreviousPage();
    }

    @Override
    public final void loadData() throws IOException {
        ContentManager contentManager = ContentManager.getInstance();
        String eeClId = AppSession.userInfo.getEeClId();
        // Only proofs matching the required ids from ClaimSession.requirement are fetched, so
        // requirement must be set before loadData runs.
        ClaimSession.getInstance().proofs = contentManager.getPenAppProofs(eeClId, ClaimSession.getInstance().requirement.getRequiredProofs());
    }
}
