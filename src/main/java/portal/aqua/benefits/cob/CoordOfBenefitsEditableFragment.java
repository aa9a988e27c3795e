/*
 * Lists the user's coordination-of-benefits records in editable mode, where tapping a row opens
 * CoordOfBenefitEditFragment. The records live in the shared PersistenceHelper.cobList cache along
 * with the pharmacy disclaimer flag. onResume either fetches them on a background AsyncTask or,
 * when the cache is already set, renders straight from it. onCreateView must run first, since
 * display and the task callbacks use the views and the adapter it creates. An add entry is shown
 * only when the loaded record list is empty.
 */
package portal.aqua.benefits.cob;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.COBResponse;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class CoordOfBenefitsEditableFragment extends Fragment
{
    private RecyclerView mRecyclerView;
    private CoordOfBenefitsRecyclerViewAdapter mAdapter;
    
    private TextView mTitleTx;
    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    private TextView mNewIcon;
    private TextView mFooterText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);
    
        mTitleTx = view.findViewById(R.id.titleTx);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mNewButtonLayout = view.findViewById(R.id.newButtonLayout);
        mNewText = view.findViewById(R.id.newText);
        mNewIcon = view.findViewById(R.id.newIcon);
        mFooterText = view.findViewById(R.id.footerText);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    
        // The adapter gets the cache reference as it is now, which is null before the first fetch.
        // getItemCount then reports zero rows until display passes the list in through setData.
        mAdapter = new CoordOfBenefitsRecyclerViewAdapter(view.getContext(), PersistenceHelper.cobList);
        // Set before the adapter is attached so every bound row takes the editable branch: a row
        // tap opens the edit screen and the covered-dependents button is hidden.
        mAdapter.isEditable = true;
        mRecyclerView.setAdapter(mAdapter);
    
    
        FontManager.setAwesomeIcons((TextView) view.findViewById(R.id.newIcon), App.getContext(), "fonts/fontawesome.ttf");
        
        // Hidden by default. display reveals it only when the loaded list is empty, and nothing
        // here hides it again until a new view is created.
        mNewButtonLayout.setVisibility(View.GONE);
    
        mTitleTx.setText(Loc.get("myCOBs"));
        return view;
    }
    
    /**
     * Turns on the add entry and wires it to open a blank CoordOfBenefitEditFragment in
     * content_frame. The screen is pushed on the back stack under "cob", so back returns here.
     */
    private void showNewButton()
    {
        mNewButtonLayout.setVisibility(View.VISIBLE);
    
        mNewIcon.setText(App.getContext().getString(R.string.fa_plus));
        mNewIcon.setElevation(6);
        mNewText.setText(Loc.get("add"));
    
        mNewButtonLayout.setOnClickListener((v) -> {
            
            CoordOfBenefitEditFragment f = CoordOfBenefitEditFragment.instanceForNew();
            
            final FragmentManager fragmentManager = ((FragmentActivity) v.getContext()).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, f);
            transaction.addToBackStack("cob");
            transaction.commit();
    
        });
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // A null cache means no fetch has succeeded yet. After a successful fetch it holds a list,
        // possibly empty, so later resumes reuse it without a network call.
        if(PersistenceHelper.cobList == null)
        {
            LongOperation op = new LongOperation();
            op.execute();
        }
        else
        {
            display();
        }
    }
    
    private void display()
    {
        // The list is non-null here because display runs only after the cache has been assigned,
        // either already set in onResume or filled by the task.
        if(PersistenceHelper.cobList.isEmpty())
        {
            showNewButton();
        }
        
        mAdapter.setData(PersistenceHelper.cobList);
        mAdapter.notifyDataSetChanged();
    
        // The flag is a Boolean that may be null, and null and false both take the else branch.
        // With true, the footer shows the disclaimer, a blank line, then the contact blurb.
        if(PersistenceHelper.showPharmacyDisclaimer != null && PersistenceHelper.showPharmacyDisclaimer == true)
        {
            mFooterText.setText(Loc.get("cobPharmacyDisclaimer") + "\n\n" + Loc.getWithContact("cobBlurb"));
        }
        else
        {
            mFooterText.setText(Loc.getWithContact("cobBlurb"));
        }

    }
    
    class LongOperation extends AsyncTask<String, Void, COBResponse>
    {
        @Override
        protected COBResponse doInBackground( String... params )
        {
        
            // Any exception in the request leaves the response null. onPostExecute then leaves
            // the cache unset so a later resume fetches again.
            COBResponse response = null;
            try
            {
                ContentManager cm = new ContentManager();
                // Reads the client id from the cached user info on the background thread. Any
                // failure here, including absent user info, is caught below.
                response = cm.getCoordOfBenefits(PersistenceHelper.userInfo.getEeClId());
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
            }
        
            return response;
        }
    
        @Override
        protected void onPreExecute()
        {
            // Covers the screen while the request runs. onPostExecute removes it whether or not a
            // result arrived.
            Utils.addLoadingScreen(getActivity(), true);
        }
    
        @Override
        protected void onPostExecute(COBResponse result)
        {
            Utils.addLoadingScreen(getActivity(), false);
            
            if(result == null)
            {
                return;
            }
            
            // The cache is replaced on every successful fetch. A null result leaves it unset, so
            // onResume fetches again.
            PersistenceHelper.cobList = new ArrayList<>();
            // Reset so that a response omitting the flag does not keep the value from an earlier
            // fetch.
            PersistenceHelper.showPharmacyDisclaimer = null;
            
            if(result != null)
            {
                if(result.getCollection() != null)
                {
                    PersistenceHelper.cobList.addAll(result.getCollection());
                }

                if(result.getShowPharmacyDisclaimer() != null)
                {
                    PersistenceHelper.showPharmacyDisclaimer = result.getShowPharmacyDisclaimer();
                }
            }
    
            display();
            mAdapter.setData(PersistenceHelper.cobList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
