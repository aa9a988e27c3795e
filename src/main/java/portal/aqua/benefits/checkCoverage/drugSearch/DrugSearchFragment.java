/*
 * Runs a drug search screen. The user types a drug name or DIN and taps the search icon, and
 * matching drugs fill a RecyclerView with single-choice rows. DrugSearchLongOperation clears the
 * list before the call, replaces the data reference in the background, and hands the new list to
 * the adapter on the main thread. The chosen drug lives in the adapter's static currentSelection.
 * The OK footer is a static field so the adapter can dim or brighten it; OK passes the chosen drug
 * to the CheckCoverageFragment delegate and pops this fragment off the back stack.
 */
package portal.aqua.benefits.checkCoverage.drugSearch;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.benefits.checkCoverage.CheckCoverageFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Drug;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class DrugSearchFragment extends Fragment {
    /**
     * The adapter gets this same list at creation, but the search task later points this field at
     * a new list, so results reach the adapter through giveNewData.
     */
    ArrayList<Drug> data = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    DrugSearchRecyclerViewAdapter mAdapter;
    private NestedScrollView mNestedScrollView;

    private TextView titleTx;

    private TextView mEmptyListText;
    private LinearLayout mOkButtonLayout;
    /**
     * Static so the adapter can reach it. It is null while no view exists, and the adapter
     * dereferences it during binding and row clicks.
     */
    public static LinearLayout sFooterLinearLayout;

    public DrugSearchFragment() {
    }
    
    private TextView mOkText;

    private TextView mGlassMagnifier;
    private EditText mSearchText;

    private CheckCoverageFragment mDelegate;
    
    /**
     * The delegate receives the chosen drug; with the no-argument constructor it stays null, and
     * OK then only closes the screen.
     */
    public DrugSearchFragment(CheckCoverageFragment vDelegate) {
        mDelegate = vDelegate;
    }

    private void setLocalization() {
        titleTx.setText(Loc.get("chooseDrug"));
        mOkText.setText(Loc.get("ok"));
    }
    
    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static footer reference so it does not outlive this view.
        sFooterLinearLayout = null;
    }

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drug_search, container, false);
        
        titleTx = view.findViewById(R.id.titleTx);
        
        // set up the RecyclerView
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLayoutManager = new LinearLayoutManager(getContext());
        mNestedScrollView = view.findViewById(R.id.nestedScrollView);

        mGlassMagnifier = view.findViewById(R.id.img_search);
        
        mSearchText = view.findViewById(R.id.searchText);
        mSearchText.setHint(Loc.get("drugOrDin"));
        
        mOkText = view.findViewById(R.id.ok_text);
        
        
        // Footer stays dimmed until a drug is selected
        sFooterLinearLayout = view.findViewById(R.id.footer_panel);
        sFooterLinearLayout.setAlpha(0.2f);

        mEmptyListText = view.findViewById(R.id.emptyListText);
        mEmptyListText.setText(Loc.get("emptyList"));
        mEmptyListText.setVisibility(View.GONE);
        
        // On first creation with no results yet, the list is hidden; the empty message stays
        // hidden until a search returns nothing.
        if (data != null && data.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
        }

        mOkButtonLayout = view.findViewById(R.id.ok_button_layout);
        mOkButtonLayout.setOnClickListener((View vClickView) -> {
            // OK does nothing until a row is selected; the selection is read from the adapter's
            // static field.
            if (DrugSearchRecyclerViewAdapter.currentSelection != null) {
                if (mDelegate != null) {
                    mDelegate.drugSelected(DrugSearchRecyclerViewAdapter.currentSelection);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Search functionality text

        FontManager.setAwesomeIcons(mGlassMagnifier, mGlassMagnifier.getContext(),
                                    "fonts/fontawesome.ttf");

        mGlassMagnifier.setText(App.getContext().getString(R.string.fa_search));

        // The icon starts dimmed to match an empty field; the text watcher brightens it once at
        // least 3 characters are typed.
        mGlassMagnifier.setAlpha(0.20f);

        if (mGlassMagnifier != null) {
            mGlassMagnifier.setOnClickListener((View vClickView) -> {
                android.util.Log.v("DEBUG", "------- SEARCH CLICKED -------");

                // Searches need at least 3 characters: "asp" runs a search, "as" is ignored.
                if (mSearchText == null || mSearchText.getText() == null
                    || mSearchText.getText().toString().length() < 3) {
                    return;
                }

                // Hides the keyboard before the loading overlay appears.
                Utils.hideSoftKeyboard(getActivity());

                new DrugSearchLongOperation().execute(mSearchText.getText().toString());
            });
        }

        mSearchText.addTextChangedListener(new TextWatcher() {@Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the icon's alpha changes here; typing never starts a search by itself.
                if (mSearchText == null || mSearchText.getText() == null
                    || mSearchText.getText().toString().length() < 3) {
                    mGlassMagnifier.setAlpha(0.20f);
                    return;
                } else {
                    mGlassMagnifier.setAlpha(1.0f);
                }
            }
        });

        // Created after the footer is assigned above, because binding rows reads
        // sFooterLinearLayout.
        mAdapter = new DrugSearchRecyclerViewAdapter(view.getContext(), data);
        mRecyclerView.setAdapter(mAdapter);
        setLocalization();
        return view;
    }

    /**
     * Shows the list and refreshes the adapter.
     */
    public void addData() {
        // Logs the list, then shows the scroll view and list even when the data is empty.
        android.util.Log.v("DEBUG", "------- addData() data:-------" + data.toString());

        mNestedScrollView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    class DrugSearchLongOperation extends AsyncTask<String, Void, String> 
    {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request: shows the loading overlay and empties
            // the list so old results disappear at once.
            Utils.addLoadingScreen(getActivity(), true);
            //Clean the list
            data.clear();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                ContentManager cm = new ContentManager();

                // Replaces the list reference. If the call throws, data stays the list cleared
                // in onPreExecute, and the empty message shows.
                data = cm.getDrugSearch(PersistenceHelper.userInfo.getEeClId(), strings[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned string carries nothing; the results travel through the data field.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.addLoadingScreen(getActivity(), false);
            
            // Empty results show the message and hide the list; a null list leaves visibility as
            // it was.
            if (data != null && data.isEmpty()) {
                mEmptyListText.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                
                // Show list
            } else if (data != null && !data.isEmpty()) {
                mEmptyListText.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            
            // The adapter drops its selection and switches to the new list before redrawing.
            mAdapter.giveNewData(data);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    public interface DrugSelectedInterface {
        public void drugSelected(Drug vDrug);
    }
}
