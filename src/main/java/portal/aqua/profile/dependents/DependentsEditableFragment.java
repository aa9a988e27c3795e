/*
 * Shows the member's editable list of dependents and reloads it from the server each time the
 * fragment resumes. onCreateView builds the views and attaches a
 * DependentsEditableRecyclerViewAdapter, which reads its rows directly from the shared
 * PersistenceHelper.profileDependentsResponse. On each resume LongOperation runs in three steps:
 * onPreExecute shows the loading screen and detaches the adapter, doInBackground replaces the
 * shared response (null on any failure), and onPostExecute hides the loader, reattaches the
 * adapter and calls addData. addData then shows either the list or a no-dependents message. The
 * add button opens a blank DependentEditFragment, and coming back from it resumes this fragment,
 * which fetches again.
 */
package portal.aqua.profile.dependents;

import android.os.AsyncTask;
import android.os.Bundle;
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

public class DependentsEditableFragment extends Fragment
{
    ArrayList<Pair> data = new ArrayList<Pair>();
    private TextView titleTx;
    private RecyclerView mRecyclerView;
    DependentsEditableRecyclerViewAdapter mAdapter;
    private LinearLayoutManager  mLayoutManager;

    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    private LinearLayout mLinearLayout;
    private NestedScrollView mNestedScrollView;

    private void setLocalization()
    {
        titleTx.setText(Loc.get("updateDependents"));
    }

    /**
     * AsyncTask runs onPreExecute, doInBackground and onPostExecute in that order, so the adapter
     * is detached before the shared response changes and reattached only after the change is
     * complete.
     */
    class LongOperation extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Any exception, including a failed request, leaves the shared response null.
                // addData then treats it the same as an empty list and shows the no-dependents
                // message.
                PersistenceHelper.profileDependentsResponse = ContentManager.getInstance().getProfileDependents();
            }
            catch (Exception e)
            {
                PersistenceHelper.profileDependentsResponse = null;
                e.printStackTrace();
            }
            // onPostExecute ignores this string; only the task's completion triggers the UI
            // update.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) // After data is loaded
        {
            Utils.addLoadingScreen(DependentsEditableFragment.this.getActivity(), false);
            mRecyclerView.setAdapter(mAdapter);
            // Reattaching makes the list read the new response. addData then decides whether the
            // list or the empty-state message is visible.
            addData();
        }

        @Override
        protected void onPreExecute()
        {
            Utils.addLoadingScreen(DependentsEditableFragment.this.getActivity(), true);
            // Detached while the fetch replaces the shared response; onPostExecute attaches it again.
            mRecyclerView.setAdapter(null);
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A new task is created on every resume, including the return from the edit screen, so
        // changes made there are reloaded. An AsyncTask instance can execute only once, which is
        // why a new instance is needed each time.
        new DependentsEditableFragment.LongOperation().execute();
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
        // For this screen the layout's footer is hidden and its scroll container is forced
        // visible.
        footerText.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.VISIBLE);

        mNewButtonLayout = (LinearLayout) rootView.findViewById(R.id.newButtonLayout);
        mNewText = (TextView) rootView.findViewById(R.id.newText);
        TextView newIcon = (TextView) rootView.findViewById(R.id.newIcon);
        FontManager.setAwesomeIcons(newIcon, App.getContext(),"fonts/fontawesome.ttf");
        newIcon.setText(App.getContext().getString(R.string.fa_edit));

        newIcon.setElevation(6);
        mNewText.setText(Loc.get("addDependent"));
        // Opens a blank edit form in place of this fragment. The back-stack entry brings the user
        // back here, which triggers onResume and a reload.
        mNewButtonLayout.setOnClickListener((View view) ->
        {
                DependentEditFragment nextFrag = DependentEditFragment.instanceForNew();
                ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, nextFrag).addToBackStack("depNew").commit();
        });

        // No data list is passed in, because the adapter reads
        // PersistenceHelper.profileDependentsResponse on every count and bind. It shows whatever
        // that response already holds, or nothing while the response is null.
        mAdapter = new DependentsEditableRecyclerViewAdapter(rootView.getContext());
        mRecyclerView.setAdapter(mAdapter);

        setLocalization();

        return rootView;
    }

    public void addData()
    {
        // A null response from a failed fetch and an empty collection both go to the else branch.
        if(PersistenceHelper.profileDependentsResponse != null && PersistenceHelper.profileDependentsResponse.getCollection().size() != 0)
        {
            data.clear();

            // Index 0 of data is a header pair, so dependent i sits at index i + 1. With two
            // dependents, data holds three pairs.
            data.add(new Pair(Loc.get("benefitsToggle"), Loc.get("benefitsToggle")));

            for (Dependent temp :  PersistenceHelper.profileDependentsResponse.getCollection())
            {
                // Each entry pairs the dependent's full name with the localized "edit" label.
                data.add(new Pair(temp.getFirstName() + " " +temp.getLastName(), Loc.get("edit")));
            }

            mRecyclerView.setVisibility(View.VISIBLE);

            mAdapter.notifyDataSetChanged();
        }
        else
        {
            // The message is shown in place of the list, and the RecyclerView is hidden so no
            // earlier rows stay visible.
            Utils.addMessageToLayout(Loc.get("noDependentsBlurb"), mLinearLayout, true, 75, 75, true);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
