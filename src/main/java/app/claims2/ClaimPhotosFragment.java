/*
 * Shows the photos of one claim as a vertical list. The view is built from the static claim entry
 * and the shared photos list, both of which must be set before the fragment is shown. Each resume
 * does four things: it looks up the claim's properties to decide whether the claim is editable,
 * updates the main menu to match, empties the photo list and starts a background task for this
 * fragment. Stopping the fragment turns the same menu state off again.
 */
package app.claims2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import app.assets.PortalAsyncTask;
import app.state.AppSession;
import app.strings.Strings;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.entities.ClaimProperties;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public final class ClaimPhotosFragment extends Fragment {

    /**
     * Must be assigned before the view is built or resumed. The same list object goes to the
     * adapter and is cleared on every resume, so a null here throws.
     */
    public ArrayList photos;
    public TextView emptyView;
    public View rootView;
    public RecyclerView recyclerView;
    public PhotoClaimAdapter adapter;
    public FragmentActivity listener;
    /**
     * Static, so it is shared by every instance. Its id is read in both onCreateView and onResume.
     */
    public static ClaimHistoryEntry claimEntry;
    /**
     * Recomputed on each resume, and false whenever the properties lookup fails or returns null.
     */
    public boolean claimEditable;
    public TextView viewPhotosLabel;

    public ClaimPhotosFragment() {
        // Required empty public constructor
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

         rootView = inflater.inflate(R.layout.fragment_claim_photos, container, false);
         // The quick-claim and quick-add controls in this layout are hidden on this screen.
         Button buttonQuickClaim = rootView.findViewById(R.id.buttonQuickClaim);
         LinearLayout buttonQuickAdd = rootView.findViewById(R.id.buttonQuickAdd_t);
         buttonQuickClaim.setVisibility(View.GONE);
         buttonQuickAdd.setVisibility(View.GONE);

         emptyView = (TextView) rootView.findViewById(R.id.empty_view);

         emptyView.setText(Strings.get("emptyList"));
         // Starts hidden, and nothing in this class shows it again.
         emptyView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.claimsList);
        viewPhotosLabel = (TextView) rootView.findViewById(R.id.cliamPhotosLabel);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PhotoClaimAdapter(getContext(), photos, listener, claimEntry.getId(),false);

        recyclerView.setAdapter(adapter);
        return rootView;
    }


    @Override
    public final void onResume() {
        super.onResume();

        MainActivity.titleView.setVisibility(View.INVISIBLE);

        ClaimProperties cp = null;

        try {
            // Any IOException leaves cp null, so a failed lookup shows the claim read-only.
            cp = ContentManager.getInstance().getClaimProperties(AppSession.userInfo.getEeClId(), claimEntry.getId());
        } catch (IOException e) {
            cp = null;
        }

        if(cp != null) {

            claimEditable = cp.getClaimEditable();
            cp.getClaimDeletable();
        } else {
            claimEditable = false;
        }

        // Pushes the editable state into the menu under code 301; onStop passes false under the
        // same code.
        MainActivity.updateMenu(301, claimEditable);
        // Empties the list before the task starts, so photos from an earlier resume are not kept.
        photos.clear();
        new PortalAsyncTask(this).execute(new String[0]);

        viewPhotosLabel.setText(Strings.get("viewPhotos"));

    }

    @Override
    public final void onStop() {
        // Clears the menu state before the superclass stops, so the menu does not stay enabled
        // after this screen closes.
        MainActivity.updateMenu(301, false);
        super.onStop();
    }
}
