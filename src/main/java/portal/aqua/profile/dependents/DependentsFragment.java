/*
 * Shows the member's dependents as a read-only list and fetches them from the server only when no
 * cached copy exists. onResume either runs LongOperation, which stores the result in
 * PersistenceHelper.dependentsResponse, or uses that cached response directly; both paths end in
 * addData. addData rebuilds the data list, which DependentsRecyclerViewAdapter holds by reference,
 * then notifies the adapter or shows a no-dependents message. The button that opens
 * DependentsEditableFragment has a click handler, but the button is hidden.
 */
package portal.aqua.profile.dependents;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class DependentsFragment extends Fragment
{
    ArrayList<Pair> data = new ArrayList<Pair>();
    private TextView titleTx;
    private RecyclerView mRecyclerView;
    DependentsRecyclerViewAdapter mAdapter;
    private LinearLayoutManager  mLayoutManager;

    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    private LinearLayout mLinearLayout;
    private NestedScrollView mNestedScrollView;

    private void setLocalization()
    {
        titleTx.setText(Loc.get("dependentsTitle"));
    }

    class LongOperation extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // The client id comes from PersistenceHelper.userInfo. If userInfo is null, the
                // resulting NullPointerException is caught below like any request failure.
                PersistenceHelper.dependentsResponse= new ContentManager().getDependents(PersistenceHelper.userInfo.getEeClId());
            }
            catch (Exception e)
            {
                // Leaving the cache null on failure means the next onResume tries the fetch again
                // instead of reusing a bad result.
                PersistenceHelper.dependentsResponse = null;
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) // After data is loaded
        {
            // The loader is hidden before addData so that the list or the empty message is visible
            // once it is built.
            Utils.addLoadingScreen(DependentsFragment.this.getActivity(), false);
            addData();
        }

        @Override
        protected void onPreExecute()
        {
            Utils.addLoadingScreen(DependentsFragment.this.getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The cached response is static and outlives this fragment, so after one successful load
        // the list is built without a network call. Nothing in this class clears the cache.
        if(PersistenceHelper.dependentsResponse == null)
        {
            new DependentsFragment.LongOperation().execute();
        }
        else
        {
            // This is logged at error level even though it is the normal cached path.
            Log.e("503", "------- DEPENDENTS ALREADY EXIST, Showing Data");

            // Builds the list from the cached response. onResume runs after onCreateView, so
            // mAdapter already exists here.
            addData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);

        titleTx = (TextView) rootView.findViewById(R.id.titleTx);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        // Set the layout manager
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager = new LinearLayoutManager(getContext());

        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout);
        mNestedScrollView  = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        TextView footerText = (TextView)rootView.findViewById(R.id.footerText);
        footerText.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.VISIBLE);

        mNewButtonLayout = (LinearLayout) rootView.findViewById(R.id.newButtonLayout);
        mNewText = (TextView) rootView.findViewById(R.id.newText);
        TextView newIcon = (TextView) rootView.findViewById(R.id.newIcon);
        FontManager.setAwesomeIcons(newIcon, App.getContext(),"fonts/fontawesome.ttf");
        newIcon.setText(App.getContext().getString(R.string.fa_edit));

        newIcon.setElevation(6);
        mNewText.setText(Loc.get("updateDependents"));
        // Opens the editable list in place of this one, and Back returns here.
        mNewButtonLayout.setOnClickListener((View view) ->
        {
            DependentsEditableFragment nextFrag = new DependentsEditableFragment();
            ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, nextFrag).addToBackStack("dep").commit();
        });
        // The button is hidden right after its listener is set, so the listener cannot fire while
        // the button stays gone.
        mNewButtonLayout.setVisibility(View.GONE);

        // The adapter stores this same data list without copying it. Changes addData makes to it
        // become the adapter's rows once notifyDataSetChanged runs.
        mAdapter = new DependentsRecyclerViewAdapter(rootView.getContext(), data);
        mRecyclerView.setAdapter(mAdapter);

        setLocalization();

        return rootView;
    }

    public void addData()
    {
        if(PersistenceHelper.dependentsResponse != null && PersistenceHelper.dependentsResponse.getCollection().size() != 0)
        {
            // Clearing first prevents duplicate rows: without it, a later resume, such as coming
            // back from a dependent's benefits, would append every row a second time.
            data.clear();

            // Index 0 is a header pair that the adapter hides. Dependent i lands at index i + 1,
            // which matches the position - 1 lookup the adapter does on a tap.
            data.add(new Pair(Loc.get("benefitsToggle"), Loc.get("benefitsToggle")));

            for (Dependent temp : PersistenceHelper.dependentsResponse.getCollection())
            {
                // The rows must follow the collection's order, because a tapped row is mapped back
                // to its dependent by index, not by the text shown.
                data.add(new Pair(temp.getNameAndRelationship(), Loc.get("benefitsToggle")));
            }

            mRecyclerView.setVisibility(View.VISIBLE);

            mAdapter.notifyDataSetChanged();
        }
        else
        {
            // Empty and failed responses both reach this branch. data is left unchanged, but the
            // list is hidden.
            Utils.addMessageToLayout(Loc.get("noDependentsBlurb"), mLinearLayout, true, 75, 75, true);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
