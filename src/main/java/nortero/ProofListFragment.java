/*
 * Shows the proof list screen: a RecyclerView fed by ProofAdapter, an add-file button and an
 * empty-list message. The adapter starts on whatever AppSession.proofs holds; onResume starts a
 * ProofLoadTask only when that cache is null, which happens before the first fetch, after a failed
 * fetch and after a successful upload. Deletes requested from rows come back through
 * onDeleteRequested and are confirmed in a dialog before anything is sent.
 */
package nortero;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.biometric.BiometricUtils;
import app.providers.NavClickListener;
import app.state.AppSession;
import app.strings.Strings;

import dispatch.TaskDispatcher;

import portal.aqua.portal.App;
import portal.aqua.portal.R;

/**
 * Lists the user's proofs from AppSession.proofs and loads them only when that cache is null.
 */
public class ProofListFragment extends Fragment implements ProofListener {

    public TextView titleText;
    public RecyclerView recyclerView;
    public LinearLayout addFileButton;
    public TextView addFileLabel;
    public TextView submitLabel;
    public TextView emptyText;
    public ProofAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.proof_list, container, false);

        titleText = (TextView) view.findViewById(R.id.chooseFileLabel);
        recyclerView = (RecyclerView) view.findViewById(R.id.proof_recycler_view);
        addFileButton = (LinearLayout) view.findViewById(R.id.addFileButton);
        addFileLabel = (TextView) view.findViewById(R.id.addFileLabel);
        submitLabel = (TextView) view.findViewById(R.id.submitBig);
        emptyText = (TextView) view.findViewById(R.id.disclaimerText);

        getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        FragmentActivity activity = this.getActivity();
        // May be null before the first load; ProofAdapter treats null as empty.
        ArrayList proofs = AppSession.proofs;
        adapter = new ProofAdapter(activity, proofs, this);
        recyclerView.setAdapter(adapter);
        // Hidden until onResume or ProofLoadTask finds the list empty.
        emptyText.setVisibility(View.GONE);
        titleText.setText(Strings.get("submitDocuments"));

        portal.aqua.utils.FontManager.setAwesomeIcons(submitLabel, App.context, "fonts/fontawesome.ttf");
        submitLabel.setText(App.context.getString(R.string.arrowRight));
        submitLabel.setElevation(6.0F);
        addFileLabel.setText(Strings.get("addFile"));
        addFileButton.setOnClickListener(new NavClickListener(16));
        return view;
    }

    @Override
    public final void onResume() {
        // A null cache triggers a fetch in mode 1, which shows the empty text itself if needed; a
        // non-empty cache is shown as is without refetching.
        if (AppSession.proofs == null) {
            new ProofLoadTask(this, 1).execute(new String[0]);
        } else if (AppSession.proofs.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setTextSize(17.0F);
            emptyText.setText(Strings.get("emptyList"));
        }

        super.onResume();
    }

    @Override
    public final void onDeleteRequested(String proofId) {
        // Show an AlertDialog confirming the user is sure about the deletion
        BiometricUtils.showYesNoDialog(this.getActivity(), Strings.get("deleteConfirmation"), new TaskDispatcher(this, proofId, 14));
    }
}
