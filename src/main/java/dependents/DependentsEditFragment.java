/*
 * Shows the dependents that can be edited, using the shared portal list layout with a
 * DependentsEditAdapter and an add button. onCreateView hides the loading spinner, gives the add
 * button a user-plus icon and hands its taps to NavClickListener kind 9. The rows come from
 * AppSession through the adapter, not from this fragment. onResume starts a BackgroundTask of kind
 * 15 every time the fragment resumes, including when the user comes back from the form.
 */
package dependents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.providers.NavClickListener;
import app.strings.Strings;

import hsa.ui.BackgroundTask;

import java.util.ArrayList;

import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class DependentsEditFragment extends Fragment {
    public RecyclerView recyclerView;
    public DependentsEditAdapter adapter;
    public TextView titleView;
    public LinearLayout listContainer;
    public NestedScrollView scrollView;
    public LinearLayout addButton;
    public TextView addButtonLabel;
    public final ArrayList items = new ArrayList();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portal_list, container, false);
        this.titleView = (TextView) view.findViewById(R.id.textview_portal_list_title_label);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_portal_list_recycler_view);
        this.recyclerView = recyclerView;
        // Declares the RecyclerView's own size independent of adapter changes, letting it skip
        // full layout passes on updates.
        recyclerView.setHasFixedSize(true);
        view.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        getContext();
        new LinearLayoutManager(getContext());
        this.listContainer = (LinearLayout) view.findViewById(R.id.portal_list_wrapper);
        this.scrollView = (NestedScrollView) view.findViewById(R.id.loading_spinner_scroll_view);
        ((TextView) view.findViewById(R.id.loading_spinner)).setVisibility(View.GONE);
        // The spinner is hidden and the scroll view shown at once, so the list area is visible
        // before any data arrives.
        this.scrollView.setVisibility(View.VISIBLE);
        this.addButton = (LinearLayout) view.findViewById(R.id.button_portal_list_new_item_button);
        this.addButtonLabel = (TextView) view.findViewById(R.id.textview_portal_list_new_item_button_label);
        TextView textView = (TextView) view.findViewById(R.id.textview_portal_list_new_item_button_icon);
        portal.aqua.utils.FontManager.setAwesomeIcons(textView, App.context, "fonts/fontawesome.ttf");
        textView.setText(App.context.getString(R.string.user_plus));
        textView.setElevation(6.0f);
        this.addButtonLabel.setText(Strings.get("addDependent"));
        this.addButton.setOnClickListener(new NavClickListener(9));
        Context context = view.getContext();
        DependentsEditAdapter dependentsEditAdapter = new DependentsEditAdapter();
        // The adapter inflates rows with this inflater and takes its context for the icon font, so
        // it is set before the adapter is attached.
        dependentsEditAdapter.inflater = LayoutInflater.from(context);
        this.adapter = dependentsEditAdapter;
        this.recyclerView.setAdapter(dependentsEditAdapter);
        this.titleView.setText(Strings.get("updateDependents"));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        new BackgroundTask(15, this).execute(new String[0]);
    }
}
