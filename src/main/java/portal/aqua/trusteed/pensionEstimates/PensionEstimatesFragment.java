/*
 * Loads the signed-in user's pension estimates in the background, then adds a header card and an
 * estimates table to the screen and shows a disclaimer dialog. LongOperation is started from
 * onCreateView, shows a loading screen, and stores the server response in
 * mPensionEstimatesResponse. Back on the main thread, it builds the cards only if that response is
 * non-null. Pressing OK in the disclaimer reports acceptance to the server, and the button reopens
 * the same dialog from the stored response.
 */
package portal.aqua.trusteed.pensionEstimates;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.benefits.myBenefits.GenericRecyclerViewAdapter;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Pair;
import portal.aqua.rest.ContentManager;
import portal.aqua.trusteed.pensionEstimates.entities.PensionEstimatesResponse;
import portal.aqua.trusteed.pensionEstimates.entities.PensionEstimatesRow;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class PensionEstimatesFragment extends Fragment implements View.OnClickListener {

    /**
     * Card margins passed to setMargins, which takes pixels; the estimates table uses MARGIN_SIDE,
     * while the header card uses 28 on its sides.
     */
    public static final int MARGIN_SIDE = 20;
    public static final int MARGIN_TOP = 35;
    public static final int MARGIN_BOTTOM = 21;
    public static final float ELEVATION = 10;

    private TextView mTitleTx;
    public LinearLayoutManager mLayoutManager;
    private LinearLayout mLinearLayout;
    private Button mModalButton;
    /**
     * Written by LongOperation on its worker thread and read on the main thread by onPostExecute
     * and showDisclaimer; it stays null until a load succeeds.
     */
    private PensionEstimatesResponse mPensionEstimatesResponse;

    private void setLocalization() {
        mTitleTx.setText(Loc.get("pensionEstimates"));
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pension_estimates, container, false);

        mTitleTx = view.findViewById(R.id.titleTx);
        mLinearLayout = view.findViewById(R.id.linearLayout);
        mModalButton = (Button) view.findViewById(R.id.modalButton);
        mModalButton.setText(Loc.get("showDisclaimerAgain"));
        mModalButton.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(getContext());

        setLocalization();

        new LongOperation().execute();

        return view;
    }

    /**
     * Only mModalButton registers this listener, so any click reopens the disclaimer.
     */
    @Override
    public void onClick(View view) {
        // Show modal
        showDisclaimer();
    }

    private void addHeaderCardToLayout(){
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundResource(R.drawable.border_card);

        // set up the RecyclerView
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Create a list of lists for the adapter...
        ArrayList<Pair[]> listOfLists = new ArrayList<>();
        // The header card data holds two groups of pairs for GenericRecyclerViewAdapter: first two
        // empty pairs, then plan name, beneficiaries and estimate date, each with its localized
        // label.
        listOfLists.add(new Pair[] {new Pair("",""), new Pair("","")} );
        listOfLists.add(new Pair[] {
                new Pair(Loc.get("planName"), mPensionEstimatesResponse.getClientPensionPlanName()),
                new Pair(Loc.get("beneficiaries"), mPensionEstimatesResponse.getBeneficiaries()),
                new Pair(Loc.get("estimateAsOf"), mPensionEstimatesResponse.getEstimateAsOfDate())
        } );

        // add margins to the card view
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(28, MARGIN_TOP, 28, MARGIN_BOTTOM);
        recyclerView.setElevation(ELEVATION);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(true);

        GenericRecyclerViewAdapter adapter = new GenericRecyclerViewAdapter(getContext(), listOfLists, null);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.setNestedScrollingEnabled(false);

        // add view to linear layout
        mLinearLayout.addView(recyclerView);
    }

    private void addEstimatesToLayout(ArrayList<PensionEstimatesRow> rows){
        RecyclerView recyclerView = new RecyclerView(getContext());
        // set up the RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // add margins to the card view
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(MARGIN_SIDE, MARGIN_TOP, MARGIN_SIDE, MARGIN_BOTTOM);
        recyclerView.setElevation(ELEVATION);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(true);

        int showWhichColumns = PensionEstimateRecyclerViewAdapter.SHOW_COLUMNS_ALL;

        // Despite their names, allEmployer and allEmployee mean that every employer, or every
        // employee, value is empty by isEmptyString; a single non-empty value in any row clears
        // the flag.
        boolean allEmployer = true;
        boolean allEmployee = true;

        for(PensionEstimatesRow row : rows){
            if(!isEmptyString(row.getEmployerValue())){
                allEmployer = false;
            }

            if(!isEmptyString(row.getEmployeeValue())){
                allEmployee = false;
            }
        }

        // hide the column whose values are all empty
        if(allEmployee){
            // Employee is checked first, so if both columns are empty, or rows is empty and both
            // flags stay true, only the employer column shows. Example: employer values
            // "$1,200.00" and "$300.00" with employee values "$0.00" and "" give the employer-only
            // mode, while any non-empty value in both columns keeps all three slots.
            showWhichColumns = PensionEstimateRecyclerViewAdapter.SHOW_COLUMNS_EMPLOYER;
        } else if(allEmployer){
            showWhichColumns = PensionEstimateRecyclerViewAdapter.SHOW_COLUMNS_EMPLOYEE;
        }

        PensionEstimateRecyclerViewAdapter adapter = new PensionEstimateRecyclerViewAdapter(getContext(), rows, showWhichColumns);
        recyclerView.setAdapter(adapter);

        recyclerView.setNestedScrollingEnabled(false);

        // add view to linear layout
        mLinearLayout.addView(recyclerView);
    }

    /**
     * Treats null, "", and any value whose trimmed text begins with "$0.00" or "0,00" as empty.
     * Example: " $0.00 " and "0,00 $" count as empty, but "$10.00" and "0.00" do not, since only
     * these two prefixes are checked.
     */
    private boolean isEmptyString(String s){
        if(s == null) {return true;}
        if(s.equals("")) {return true;}
        if(s.trim().startsWith("$0.00")) {return true;}
        if(s.trim().startsWith("0,00")) {return true;}

        return false;
    }

    private void showDisclaimer(){
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
            builder1.setTitle(Loc.get("disclaimer"));

            // If the response is still null, because loading has not finished or has failed, this
            // throws and the catch below prints it, so no dialog opens.
            String htmlString = this.mPensionEstimatesResponse.getDisclaimerText();
            builder1.setMessage(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT));
            // With cancelling off, the dialog closes only through OK, which is the path that sends
            // the acceptance.
            builder1.setCancelable(false);

            builder1.setPositiveButton(Loc.get("ok"),
                    (dialog, id) -> {
                        // accept disclaimer
                        ContentManager contentManager = new ContentManager();
                        // Acceptance goes out for the same user id the estimates were loaded with;
                        // a failure is only printed and the dialog still closes.
                        String guid = PersistenceHelper.userInfo.getEeClId();

                        try {
                            contentManager.pensionEstimatesAcceptDisclaimer(guid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            ContentManager contentManager = new ContentManager();
            String guid = PersistenceHelper.userInfo.getEeClId();

            try
            {
                // On an exception the field keeps its previous value, which is null on a first
                // load, and onPostExecute then adds nothing.
                mPensionEstimatesResponse = contentManager.getPensionEstimates(guid);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Removed before the isAdded check so the overlay from onPreExecute goes away on every
            // path.
            Utils.addLoadingScreen(getActivity(), false);
            // The screen was left while loading; the view made on return loads again.
            if (!isAdded()) return;

            if(mPensionEstimatesResponse != null){

                addHeaderCardToLayout();

                addEstimatesToLayout(mPensionEstimatesResponse.getTableRows());

                // Opened automatically after the cards are added, on each successful load.
                showDisclaimer();
            }
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
