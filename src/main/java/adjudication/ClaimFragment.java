/*
 * Shows one claim, identified by the "claimId" argument, in a vertical RecyclerView with a status
 * heading and a done button. onCreate reads the id and onCreateView wires the views and listeners.
 * Each onResume starts a PortalAsyncTask in mode 4 with the value of
 * AppSession.userInfo.getEeClId() and the claim id.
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
import app.assets.PortalAsyncTask;
import app.state.AppSession;
import app.strings.Strings;
import listeners.ClickActionListener;
import portal.aqua.portal.R;

public class ClaimFragment extends Fragment {

    public ArrayList items;
    public RecyclerView recyclerView;
    public TextView statusText;
    public TextView doneButton;

    public String claimId;

    public ClaimFragment() {
        new PortalAsyncTask(this, 4);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation, or getArguments returns null and this line
        // throws; without the key, getString yields null and the task later receives a null claim
        // id.
        claimId = this.getArguments().getString("claimId");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.claims_layout_007a, container, false);
        recyclerView = rootView.findViewById(R.id.claims_id_0149);
        statusText = rootView.findViewById(R.id.claims_id_05e5);
        doneButton = rootView.findViewById(R.id.claims_id_01fc);
        ((LinearLayout)rootView.findViewById(R.id.claims_id_02ff)).setVisibility(View.GONE);
        TextView headerText = (TextView)rootView.findViewById(R.id.claims_id_02fe);
        this.statusText.setText(Strings.get("claimStatus"));
        this.doneButton.setText(Strings.get("done"));
        this.getContext();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(manager);
        this.doneButton.setOnClickListener(new ClickActionListener(28, this));
        // A view receives key events only while it has focus, so focus in touch mode plus
        // requestFocus let BackKeyListener mode 6 see the Back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this, 6));
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the claim. THREAD_POOL_EXECUTOR
        // lets it run alongside other tasks instead of queueing on AsyncTask's default serial
        // executor.
        new PortalAsyncTask(this, 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{AppSession.userInfo.getEeClId(), this.claimId});
    }
}
