/*
 * Claims-history screen, optionally narrowed by a claim id and a cheque id taken from the
 * arguments. onCreate reads whichever ids are present, and onCreateView reuses the claim layout
 * with a history title and a done button. Each onResume starts BackgroundTask 28 with the session
 * value, the claim id and the cheque id, and either id may be null. Back-key handling depends on
 * the focusable flag being set before the view is created.
 */
package adjudication;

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

import java.util.ArrayList;

import app.assets.BackKeyListener;
import app.state.AppSession;
import app.strings.Strings;
import app.claims2.ClaimClickListener;
import hsa.ui.BackgroundTask;
import portal.aqua.portal.R;

public class ClaimsHistoryFragment extends Fragment {

    public ArrayList items;
    public RecyclerView recyclerView;
    public TextView titleText;
    public TextView doneButton;

    public String claimId;
    public String chequeId;
    /**
     * Unboxed in onCreateView, so it must not be null there. With false, the root view gets no
     * focus and no Back-key listener.
     */
    public Boolean focusable = Boolean.TRUE;

    public ClaimsHistoryFragment() {
        // Both ids stay null unless the matching argument key is present.
        this.claimId = null;
        this.chequeId = null;
        new BackgroundTask(28, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null here; either key may be absent.
        Bundle bundle = this.getArguments();
        if (bundle.containsKey("claim_id")) {
            this.claimId = bundle.getString("claim_id");
        }

        if (bundle.containsKey("cheque_id")) {
            this.chequeId = bundle.getString("cheque_id");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.claims_layout_007a, container, false);
        recyclerView = rootView.findViewById(R.id.claims_id_0149);
        titleText = rootView.findViewById(R.id.claims_id_05e5);
        doneButton = rootView.findViewById(R.id.claims_id_01fc);
        ((LinearLayout)rootView.findViewById(R.id.claims_id_02ff)).setVisibility(View.GONE);
        titleText.setText(Strings.get("claimsHistory"));
        doneButton.setText(Strings.get("done"));
        getContext();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        doneButton.setOnClickListener(new ClaimClickListener(this, 1));

        if (this.focusable) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(new BackKeyListener(this, 7));
        }

        return rootView;
    }

    @Override
    public final void onResume() {
        // Reloads the history on every resume. Missing ids are passed to the task as null entries
        // in the argument array.
        super.onResume();
        (new BackgroundTask(28, this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{AppSession.userInfo.getEeClId(), this.claimId, this.chequeId});
    }
}
