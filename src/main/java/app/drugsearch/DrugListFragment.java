/*
 * Builds the drug picker screen: a search field with an icon, a RecyclerView of drugs, an
 * empty-list label and an OK bar. The drugs list has to be given through setDrugs before
 * onCreateView, because that is when the adapter takes it. The host is only read when OK is
 * tapped, so it can be set later. Taps on the OK bar and the search icon go to DrugClickListener
 * in modes 0 and 1, and text edits go to FieldTextWatcher.
 */
package app.drugsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import portal.aqua.entities.Drug;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

import app.benefits.CheckCoverageFragment;

import app.enrollment.ui.FieldTextWatcher;

import app.strings.Strings;

import dependents.PortalListAdapter;

public final class DrugListFragment extends Fragment
{
    /**
     * Target that receives the chosen drug from DrugClickListener mode 0; if it is null, the
     * choice is not passed on.
     */
    public CheckCoverageFragment                host;
    public TextView                             titleLabel, iconView, okButton, emptyLabel;
    public EditText                             searchInput;
    public RecyclerView                         drugList;
    public PortalListAdapter                    adapter;
    public ArrayList<Drug>                      drugs;

    /**
     * Only replaces the field; onCreateView has already copied the old reference into
     * adapter.data, so calling this afterwards does not change what the list shows.
     */
    public void setDrugs(ArrayList<Drug> drugs) { this.drugs = drugs; }

    public void setHost(CheckCoverageFragment host) { this.host = host; }
    /**
     * Static, so each onCreateView overwrites it and it refers to the dimmed layout of the most
     * recently created view.
     */
    public static LinearLayout                  dimmedLayout;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_drug_list, container, false);

        titleLabel = view.findViewById(R.id.title);

        drugList = view.findViewById(R.id.drugs);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // it can skip relayout when items change.
        drugList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        drugList.setLayoutManager(llm);
        llm = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        NestedScrollView scroll = view.findViewById(R.id.drugs_title_scroll);
        // search input
        iconView = view.findViewById(R.id.searchIcon);
        searchInput = view.findViewById(R.id.searchText);
        searchInput.setHint(Strings.get("drugOrDin"));
        // return button
        okButton = view.findViewById(R.id.btnOk);
        dimmedLayout = view.findViewById(R.id.drugsDimmed);
        dimmedLayout.setAlpha(0.2f);
        // empty list indication
        emptyLabel = view.findViewById(R.id.emptyLabel);
        emptyLabel.setText(Strings.get("emptyList"));
        emptyLabel.setVisibility(View.GONE);
        // Only a non-null empty list hides the RecyclerView; a null list leaves it visible, and
        // emptyLabel stays hidden in both cases.
        if (drugs != null && drugs.isEmpty()) drugList.setVisibility(View.GONE);
        // return button
        LinearLayout okBar = view.findViewById(R.id.okBar);
        // The whole OK bar is clickable, not just the button text inside it.
        okBar.setOnClickListener(new DrugClickListener(this, 0));
        // setup the search input
        com.bumptech.glide.FontCache.setTypeface(iconView, iconView.getContext(), "fonts/fontawesome.ttf");
        iconView.setText(App.instance.getString(R.string.iconSearch));
        iconView.setAlpha(0.2f);
        if (iconView != null) iconView.setOnClickListener(new DrugClickListener(this, 1));
        searchInput.addTextChangedListener(new FieldTextWatcher(5, this));
        // adapter for the list
        this.adapter = new PortalListAdapter(3);
        this.adapter.source = LayoutInflater.from(view.getContext());
        // The adapter shares the same list object as this fragment, so a null drugs list reaches
        // the adapter as null.
        this.adapter.data = drugs;
        drugList.setAdapter(adapter);
        // set the title and back button
        titleLabel.setText(Strings.get("chooseDrug"));
        okButton.setText(Strings.get("ok"));

        return view;
    }
}
