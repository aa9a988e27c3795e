/*
 * Shows, read-only, the names of a COB's dependents that have at least one benefit, using a shared
 * list layout whose button it hides. The caller sets cob before the view is created.
 */
package app.cob;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.strings.Strings;

import dependents.PortalListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import portal.aqua.portal.R;
import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;

public class CoveredDependentsFragment extends Fragment {
    public TextView titleText;

    public RecyclerView dependentsList;

    public COB cob = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        this.titleText = (TextView)view.findViewById(R.id.titleTx);
        this.dependentsList = (RecyclerView)view.findViewById(R.id.my_recycler_view);
        Button saveButton = (Button)view.findViewById(R.id.preferencesButton);
        saveButton.setVisibility(View.GONE);
        this.titleText.setTextSize(18.0F);
        this.titleText.setText(Strings.get("coveredDependentsBlurb"));
        ArrayList<String> nameList = new ArrayList();
        // If cob or its dependent list is null, a single emptyList placeholder is shown instead. A
        // non-null list where no dependent has a benefit gives an empty list with no placeholder;
        // for example, three dependents with none having a benefit show nothing.
        if (this.cob != null && this.cob.getDependents() != null) {
            Iterator<COBDependent> iterator = this.cob.getDependents().iterator();
            while (iterator.hasNext()) {
                COBDependent dep = iterator.next();
                if (dep.hasAnyBenefit())
                    nameList.add(dep.getDependentFullName());
            }
        } else {
            nameList.add(Strings.get("emptyList"));
        }
        this.dependentsList.setHasFixedSize(true);
        this.dependentsList.setLayoutManager(new LinearLayoutManager(getContext()));
        Context context = view.getContext();
        // The adapter gets the inflater and the plain name strings, which are built once here and
        // not updated later in this fragment.
        PortalListAdapter adapter = new PortalListAdapter(2);
        adapter.source = LayoutInflater.from(context);
        adapter.data = nameList;
        this.dependentsList.setAdapter(adapter);
        return view;
    }
}
