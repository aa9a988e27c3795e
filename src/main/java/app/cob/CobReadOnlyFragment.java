package app.cob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.review.ReviewAdapter;
import app.state.AppSession;
import app.strings.Strings;
import hsa.ui.BackgroundTask;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/**
 * Read-only list of the member's coordination-of-benefits records. The title action (page 201)
 * opens the editable list, CobListFragment. BackgroundTask 25 loads the records.
 */
public class CobReadOnlyFragment extends Fragment {
    public ReviewAdapter adapter;
    public TextView titleText;
    /** The blurb under the list; hidden while loading. */
    public TextView disclaimerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);
        titleText = view.findViewById(R.id.titleTx);
        disclaimerView = view.findViewById(R.id.footerText);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReviewAdapter(view.getContext(), AppSession.cobList);
        list.setAdapter(adapter);
        view.findViewById(R.id.newButtonLayout).setVisibility(View.GONE);
        titleText.setText(Strings.get("myCOBs"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched only while nothing is cached; a COB save clears the cache.
        if (AppSession.cobList == null) {
            new BackgroundTask(25, this).execute(new String[0]);
        } else {
            updateList();
        }
        MainActivity.setEditButtonImage(true, 201);
    }

    @Override
    public void onStop() {
        MainActivity.setEditButtonImage(false, 201);
        super.onStop();
    }

    /** Shows the footer: "no COB found" for an empty list, then the pharmacy disclaimer if the
     *  server asks for it, then the COB blurb. */
    public void updateList() {
        disclaimerView.setVisibility(View.VISIBLE);
        String footer = "";
        if (AppSession.cobList != null && AppSession.cobList.isEmpty()) {
            footer = Strings.get("noCOBFound") + "\n\n";
        }
        Boolean flag = AppSession.showPharmacyDisclaimer;
        if (flag != null && flag) {
            footer += Strings.get("cobPharmacyDisclaimer") + "\n\n";
        }
        disclaimerView.setText(footer + Strings.getText("cobBlurb"));
        adapter.items = AppSession.cobList;
        adapter.notifyDataSetChanged();
    }
}
