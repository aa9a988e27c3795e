/*
 * Shows one dependent's benefits in a RecyclerView backed by a type 0 PortalListAdapter, under a
 * bold blurb added to the main container. The adapter is handed the fragment's own benefits list,
 * so filling that list later in onCreateView is what the adapter shows. The dependent arrives as
 * JSON in the arguments; when it is absent, only the blurb appears.
 */
package dependents;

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

import com.google.gson.Gson;

import java.util.ArrayList;

import app.strings.Strings;
import portal.aqua.R;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.Dependent;

public class DependentBenefitsFragment extends Fragment {

    public RecyclerView recyclerView;
    public TextView nameView;
    public Dependent dependent;
    /**
     * Raw list that the adapter uses directly as its data: index 0 holds a placeholder Benefit for
     * the header row, and the dependent's benefits follow from index 1.
     */
    public ArrayList benefits;
    public LinearLayout benefitsContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dependent_benefits, container, false);

        nameView = view.findViewById(R.id.dependentSummary);

        recyclerView = view.findViewById(R.id.benefitList);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        benefits = new ArrayList();
        // Type 0 expects a LayoutInflater in source and the item list in data, both set here
        // before the adapter is attached.
        PortalListAdapter portalListAdapter = new PortalListAdapter(0);
        portalListAdapter.source = LayoutInflater.from(view.getContext());
        portalListAdapter.data = benefits;
        recyclerView.setAdapter(portalListAdapter);
        benefitsContainer= view.findViewById(R.id.mainContainer);
        final Bundle arguments = getArguments();

        // The dependent is passed as JSON in the arguments
        if (arguments != null) {
            // Gson returns null for a null JSON string, so a missing "dependent" argument leaves
            // dependent null and leads to the early return below.
            final String json = arguments.getString("dependent");
            final Gson gson = new Gson();
            dependent = gson.fromJson(json, Dependent.class);
        }


        final String blurb1= Strings.get("dependentBenefitsBlurb");
        final TextView textView = new TextView(getContext());
        textView.setText(blurb1);
        final LinearLayout.LayoutParams tempBlurb1Params= new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT

        );
        textView.setLayoutParams(tempBlurb1Params);
        textView.setTextAppearance(getContext(), R.style.fontMessage);
        // The margins are set on the same params object after it was attached to the view, leaving
        // 35, 75, 30 and 10 pixels around the blurb.
        tempBlurb1Params.setMargins(35,75,30,10);
        textView.setTextSize(16);
        textView.setElevation(10);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        benefitsContainer.addView(textView);

        // Without a dependent, the screen keeps only the blurb, an unset name and an empty list.
        if (dependent == null) {
            return view;
        }

        // Populate views with dependent data
        nameView.setText(dependent.getNameAndRelationship());

        // The first entry is a placeholder for the header row
        benefits.clear();
        // The adapter maps position 0 to its header view type and never reads this placeholder's
        // fields, so real benefits start at position 1.
        benefits.add(0,new Benefit());

        benefits.addAll(dependent.getBenefits());

        return view;
    }
}
