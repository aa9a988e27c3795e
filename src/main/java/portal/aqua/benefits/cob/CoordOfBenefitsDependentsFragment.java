/*
 * Shows the names of the dependents of one coordination-of-benefits record as a single-text list.
 * The record is handed in through instanceWithCOB before the fragment is shown. onCreateView
 * builds a list of strings from it, hides the layout's bottom button and passes the list to
 * GenericOneRecyclerViewAdapter.
 */
package portal.aqua.benefits.cob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.benefits.GenericOneRecyclerViewAdapter;
import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;
import portal.aqua.utils.dictionary.Loc;

public class CoordOfBenefitsDependentsFragment extends Fragment
{
    private RecyclerView mRecyclerView;
    GenericOneRecyclerViewAdapter mAdapter;
    private TextView mTitleTx;
    
    /**
     * Set only by instanceWithCOB. When it stays null, onCreateView shows the single emptyList
     * entry instead of names.
     */
    COB mCOB = null;
    
    public CoordOfBenefitsDependentsFragment() { }
    
    public static CoordOfBenefitsDependentsFragment instanceWithCOB(COB c)
    {
        CoordOfBenefitsDependentsFragment f = new CoordOfBenefitsDependentsFragment();
        f.mCOB = c;
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
    
        mTitleTx = view.findViewById(R.id.titleTx);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);

        Button bottomButton = view.findViewById(R.id.preferencesButton);
        bottomButton.setVisibility(View.GONE);
        
        mTitleTx.setTextSize(18);
        mTitleTx.setText(Loc.get("coveredDependentsBlurb"));
    
        ArrayList<String> data = new ArrayList<>();
        
        // Only dependents with at least one benefit are listed. If the record exists but none of
        // its dependents qualifies, the list stays empty. The emptyList text appears only when the
        // record or its dependent list is null.
        if(mCOB != null && mCOB.getDependents() != null)
        {
            for (COBDependent d : mCOB.getDependents())
            {
                if( d.hasAnyBenefit() )
                    data.add(d.getDependentFullName());
            
            }
        }
        else
        {
            data.add(Loc.get("emptyList"));
        }
    
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    
        mAdapter = new GenericOneRecyclerViewAdapter(view.getContext(), data);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }
}
