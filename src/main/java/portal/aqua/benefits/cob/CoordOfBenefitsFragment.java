/*
 * Shows the coordination-of-benefits records read-only, with a covered-dependents button on each
 * row and a footer built from the shared cache. It uses the same PersistenceHelper.cobList and
 * pharmacy flag as the editable screen. onResume fetches them on an AsyncTask when the cache is
 * null and otherwise only rebuilds the footer. While its view exists it publishes a static
 * plan-holder tooltip that CoordOfBenefitsRecyclerViewAdapter attaches to each row. It also tells
 * MainActivity to show the edit button from resume until stop.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.COB;
import portal.aqua.entities.COBResponse;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.Constants;
import portal.aqua.utils.dictionary.Loc;

public class CoordOfBenefitsFragment extends Fragment
{
    private RecyclerView mRecyclerView;
    private CoordOfBenefitsRecyclerViewAdapter mAdapter;
    
    private TextView mTitleTx;
    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    private TextView mFooterText;
    
    /**
     * Created in onCreateView and cleared in onDestroyView, so planHolderToolTip returns null
     * whenever no view of this fragment exists.
     */
    private static ToolTipHelper sPlanHolderToolTip = null;
    public static ToolTipHelper planHolderToolTip() { return sPlanHolderToolTip; }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);
        
        // Built before the adapter is attached, because binding a row reads the tooltip through
        // planHolderToolTip.
        sPlanHolderToolTip = new ToolTipHelper(Loc.get("planHolderTooltip"), getActivity());
    
        mTitleTx = view.findViewById(R.id.titleTx);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mNewButtonLayout = view.findViewById(R.id.newButtonLayout);
        mNewText = view.findViewById(R.id.newText);
        mFooterText = view.findViewById(R.id.footerText);
        
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        
        mAdapter = new CoordOfBenefitsRecyclerViewAdapter(view.getContext(), PersistenceHelper.cobList);
        mAdapter.isEditable = false;
        mRecyclerView.setAdapter(mAdapter);
        
        mNewButtonLayout.setVisibility(View.GONE);
        mTitleTx.setText(Loc.get("myCOBs"));
        
        return view;
    }
    
    @Override
    public void onResume()
    {
        if(PersistenceHelper.cobList == null)
        {
            LongOperation op = new LongOperation();
            op.execute();
        }
        else
        {
            displayFooter();
        }
        // Runs on every resume, whether the records come from the cache or the network. onStop
        // reverses it with false.
        MainActivity.setEditButtonImage(true, Constants.FRAGMENT_COB);
        
        super.onResume();
    }
    
    private void displayFooter()
    {
        // Made visible here because onPreExecute hides the footer while a fetch runs.
        mFooterText.setVisibility(View.VISIBLE);
        
        String l = Loc.getWithContact("cobBlurb");
       
        String footerTxt = "";
        // The null check matters after a failed fetch, when this runs with no cache and only the
        // disclaimer and blurb can appear. Example: an empty list with the flag true gives
        // noCOBFound, a blank line, the disclaimer, a blank line, then the blurb, at text size 17.
        if(PersistenceHelper.cobList != null && PersistenceHelper.cobList.isEmpty())
        {
            mFooterText.setTextSize(17);
            footerTxt = Loc.get("noCOBFound") + "\n\n";
        }
       
        if(PersistenceHelper.showPharmacyDisclaimer != null && PersistenceHelper.showPharmacyDisclaimer)
        {
            footerTxt += Loc.get("cobPharmacyDisclaimer") + "\n\n" + Loc.getWithContact("cobBlurb");
        }
        else
        {
            footerTxt += Loc.getWithContact("cobBlurb");
        }
        
        mFooterText.setText(footerTxt);
    
    }
    
    @Override
    public void onStop()
    {
        MainActivity.setEditButtonImage(false, Constants.FRAGMENT_COB);
        super.onStop();
    }
    
    @Override
    public void onDestroyView()
    {
        // Drops the tooltip, which was built with this fragment's activity, when the view goes
        // away.
        sPlanHolderToolTip = null;
        super.onDestroyView();
    }
    
    class LongOperation extends AsyncTask<String, Void, COBResponse>
    {
        @Override
        protected COBResponse doInBackground( String... params )
        {
        
            COBResponse response = null;
            try
            {
                ContentManager cm = new ContentManager();
                // Same request as the editable screen. An exception, including absent user info,
                // is printed and leaves the result null.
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
            Utils.addLoadingScreen(getActivity(), true);

            mFooterText.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(COBResponse result)
        {
            Utils.addLoadingScreen(getActivity(), false);

            // A failed fetch leaves the cache null so a later resume fetches again.
            if(result == null)
            {
                // The footer hidden in onPreExecute is shown again even on failure. It has no
                // noCOBFound line, since the cache is still null.
                displayFooter();
                return;
            }

            // An empty fetch still leaves a non-null empty list. The footer then shows
            // noCOBFound and later resumes do not refetch.
            PersistenceHelper.cobList = new ArrayList<COB>();
            // Reset so that the flag from an earlier response does not survive a response that
            // omits it.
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
        
            displayFooter();
            // setData only swaps the reference, so the notify call is what makes the list redraw.
            mAdapter.setData(PersistenceHelper.cobList);
            mAdapter.notifyDataSetChanged();
    
        }
    }
}
