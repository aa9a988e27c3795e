/*
 * Shows the benefits of one dependent whose JSON arrives under the "dependent" argument.
 * onCreateView first attaches an adapter to an empty backing list. It then parses the argument and
 * calls addData. addData adds a localized blurb above the list and fills that same list with a
 * blank header entry followed by the dependent's benefits.
 */
package portal.aqua.profile.dependents;

import android.graphics.Typeface;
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

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.entities.Benefit;
import portal.aqua.entities.Dependent;
import portal.aqua.utils.dictionary.Loc;

public class DependentBenefitsFragment extends Fragment {

    private RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    private DependentBenefitsRecyclerViewAdapter mAdapter;
    private Dependent mDependent;
    public LinearLayout mLinearLayout;
    private TextView titleTx;


    /**
     * The adapter holds this same list by reference, so entries added in addData are the ones it
     * renders; no new adapter is created.
     */
    List<Benefit> dataToDisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_benefits, container, false);
        titleTx = rootView.findViewById(R.id.titleTx);


        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager = new LinearLayoutManager(getContext());
        dataToDisplay = new ArrayList<>();
        mAdapter = new DependentBenefitsRecyclerViewAdapter(rootView.getContext(),dataToDisplay);
        mRecyclerView.setAdapter(mAdapter);
        mLinearLayout = rootView.findViewById(R.id.linearLayout);


        // Without arguments mDependent stays null, so addData shows only the blurb and the list
        // stays empty.
        Bundle args = getArguments();
        if ( args != null){
            String dependentStr = args.getString("dependent");
            mDependent = new Gson().fromJson(dependentStr , Dependent.class);
        }
        addData();

        return rootView;
    }

    /**
     * add message container
     * @param message the text to be displayed
     */
    private void addTitle(String message) {
        TextView messageText = new TextView(getContext());
        messageText.setText(message);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        messageText.setLayoutParams(params);
        // Text size and the bold typeface are applied after the style, so they override whatever
        // size and typeface the style sets.
        messageText.setTextAppearance(getContext(), R.style.textViewHeader);
        params.setMargins(35,75,30,10);

        messageText.setTextSize(16);
        messageText.setElevation(10);
        messageText.setTypeface(messageText.getTypeface(), Typeface.BOLD);

        mLinearLayout.addView(messageText);
    }

    private void addData() {

        addTitle(Loc.get("dependentBenefitsBlurb"));

        // The blurb is added before this check, so it appears even when no dependent was passed.
        if(mDependent == null) return;
        titleTx.setText(mDependent.getNameAndRelationship());

        dataToDisplay.clear();
        // The blank Benefit at index 0 stands in for the header row, and the adapter never reads
        // its fields. A dependent with three benefits yields four entries.
        dataToDisplay.add(0, new Benefit());//header
        dataToDisplay.addAll(mDependent.getBenefits());
    }
}
