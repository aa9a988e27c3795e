package portal.aqua.benefits.myBenefits;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.Pair;
import portal.aqua.entities.WaivedBenefit;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class MyBenefitsFragment extends Fragment {
    public static final float ELEVATION = 10;
    public static final int MARGIN_SIDE = 20;
    public static final int MARGIN_BOTTOM = 21;
    public static final int MARGIN_TOP = 35;

    private RecyclerView mBottomRecyclerView;
    private LinearLayout mLinearLayout;
    private TextView mTitleTx;
    public LinearLayoutManager mLayoutManager;

    /**
     * -1 means no request was made (the list was already held). If a fetch throws before this is
     * assigned, it stays HTTP_INTERNAL_ERROR so an unavailable note appears.
     */
    private int mBenefitCoverageResponseCode = -1;
    private int mFutureBenefitResponseCode = -1;

    private void setLocalization(){
        mTitleTx.setText(Loc.get("benefits"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_benefits, container, false);
        mTitleTx = view.findViewById(R.id.titleTx);
        mLinearLayout = view.findViewById(R.id.linearLayout);
        mBottomRecyclerView = view.findViewById(R.id.my_recycler_view);

        // Every card is appended to mLinearLayout inside this scroll view, so the scroll view is
        // shown and the layout's own bottom list is hidden.
        NestedScrollView scrollView = view.findViewById(R.id.nestedScrollView);
        scrollView.setVisibility(View.VISIBLE);
        mBottomRecyclerView.setVisibility(RecyclerView.GONE);
        mLayoutManager = new LinearLayoutManager(getContext());

        setLocalization();
        // Each new view starts a fresh fetch, and onPostExecute appends the results to this view's
        // mLinearLayout.
        new LongOperation().execute();

        return view;
    }

    private void addTitle(String title) {
        TextView titleTx = new TextView(getContext());
        titleTx.setText(title);
        LinearLayout.LayoutParams layoutParamsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTx.setLayoutParams(layoutParamsT);
        titleTx.setTextAppearance(getContext(), R.style.textViewHeader);
        layoutParamsT.setMargins(MARGIN_TOP, 75, 30, MARGIN_BOTTOM/2);
        titleTx.setTextSize(16);
        titleTx.setElevation(ELEVATION);
        titleTx.setTypeface(titleTx.getTypeface(), Typeface.BOLD);
        mLinearLayout.addView(titleTx);
    }

    /**
     * Builds a card whose first row pairs titleText with an empty value, followed by every row of
     * classes. The adapter gets null as its third argument.
     */
    private void addClassToLayout(ArrayList<Pair[]> classes, String titleText){
        if(!classes.isEmpty()) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setBackgroundResource(R.drawable.border_card);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            ArrayList<Pair[]> newClassList = new ArrayList<>();
            newClassList.add(new Pair[]{new Pair(titleText, ""), new Pair(titleText, "")});
            for(Pair[] obj: classes){
                newClassList.add(obj);
            }
            LinearLayout.LayoutParams layoutParamsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if(newClassList.isEmpty()){
                newClassList.add(new Pair[]{new Pair(titleText, ""), new Pair(titleText, "")});
                newClassList.add(new Pair[]{new Pair(titleText, ""), new Pair(Loc.get(Loc.get("emptyList")), "")});
            }
            layoutParamsT.setMargins(MARGIN_BOTTOM+7, MARGIN_TOP, MARGIN_BOTTOM+7, MARGIN_BOTTOM);
            recyclerView.setElevation(ELEVATION);
            recyclerView.setLayoutParams(layoutParamsT);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setHasFixedSize(true);
            GenericRecyclerViewAdapter mAdapter = new GenericRecyclerViewAdapter(getContext(), newClassList, null);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Nested scrolling is off so the outer NestedScrollView handles all scrolling of the
            // stacked cards.
            recyclerView.setNestedScrollingEnabled(false);
            mLinearLayout.addView(recyclerView);
        }
    }

    /**
     * isFutureBenefits is passed to the adapter as is. Current and future lists share the same
     * margins and elevation.
     */
    private void addBenefitsToLayout(ArrayList<Benefit> benefits, boolean isFutureBenefits){
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearLayout.LayoutParams layoutParamsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsT.setMargins(MARGIN_SIDE, MARGIN_TOP,MARGIN_SIDE, MARGIN_BOTTOM);
        recyclerView.setElevation(ELEVATION);
        recyclerView.setLayoutParams(layoutParamsT);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(true);
        BenefitsRecyclerViewAdapter mAdapter = new BenefitsRecyclerViewAdapter(getContext(), benefits, isFutureBenefits);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        mLinearLayout.addView(recyclerView);
    }

    private void addWaivedBenefitsToLayout(ArrayList<WaivedBenefit> waivedBenefits){
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundResource(R.drawable.border_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearLayout.LayoutParams layoutParamsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsT.setMargins(MARGIN_SIDE, MARGIN_TOP, MARGIN_SIDE, MARGIN_BOTTOM);
        recyclerView.setElevation(ELEVATION);

        // The heading is appended before the card. addView keeps insertion order, so the heading
        // shows above the list.
        Utils.addMessageToLayout(Loc.get("waivedBenefits"), mLinearLayout, false, 15, 10, true);
        recyclerView.setLayoutParams(layoutParamsT);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(true);
        WaivedBenefitRecyclerViewAdapter mAdapter = new WaivedBenefitRecyclerViewAdapter(getContext(), waivedBenefits);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        mLinearLayout.addView(recyclerView);
    }

    /**
     * Maps a status code to a note: 200 gives none, 204 means nothing on file, 206 means partial
     * data, and 500 or above means unavailable. Any other code, including -1 and 4xx, also gives
     * none.
     */
    @Nullable
    private String unavailableMessageForCode(int code) {
        if(code == 200){
            return null;
        } else if(code == 204){
            return Loc.get("noBenefitsOnFile");
        }else if(code == 206){
            return Loc.get("someBenefitsUnavailableMessage");
        }else if(code >= 500){
            return Loc.get("benefitsUnavailableMessage");
        }else{
            return null;
        }
    }

    /**
     * Fetches benefit data off the UI thread, then builds every card on the UI thread in
     * onPostExecute. onPostExecute reads the results from PersistenceHelper and the two response
     * code fields.
     */
    class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            ContentManager contentManager = new ContentManager();
            // All four calls use this id, read from PersistenceHelper.userInfo on the background
            // thread.
            String eeClId = PersistenceHelper.userInfo.getEeClId();

            // The calls run in order inside one try. If one throws, the rest are skipped; the
            // current coverage code stays a server error unless its own call returned, and the
            // future code keeps its value.
            try {
                mBenefitCoverageResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                // Get current benefit coverage classes
                contentManager.getBenefitClass(eeClId);

                // Get the specific benefits for this user (health, dental, life, ...) at the
                // current date
                mBenefitCoverageResponseCode = contentManager.getBenefitsCoverage(eeClId);

                // Get the specific benefits for this user (health, dental, life, ...) at
                // a future date
                mFutureBenefitResponseCode = contentManager.getFutureBenefitsCoverage(eeClId);

                // Get the waived benefits list (health, dental, life, ...) for this user
                contentManager.getWaivedBenefitsList(eeClId);

            }catch (Exception e){
                e.printStackTrace();
            }
            // onPostExecute ignores this result string.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Exceptions in doInBackground are caught, so this always runs and the loading screen
            // is always removed. Nothing is built once the fragment has left its activity.
            Utils.addLoadingScreen(getActivity(),false);
            if (getActivity() == null) return;

            // Add one card per list of classes (plans); none are held when their fetch threw
            if (PersistenceHelper.benefitClasses != null)
            for(int i = 0; i < PersistenceHelper.benefitClasses.size(); i++){
                addClassToLayout(PersistenceHelper.benefitClasses.get(i), Loc.get("plan"));
            }

            // Add a RecyclerView of current benefits coverage
            if (PersistenceHelper.benefitsCoverage != null && ! PersistenceHelper.benefitsCoverage.isEmpty()) {
                addBenefitsToLayout(PersistenceHelper.benefitsCoverage, false);
            }

            // Add an explanatory note if the benefit info could not be retrieved
            // or was only partially retrieved
            String meRespUnavailableReason = unavailableMessageForCode(mBenefitCoverageResponseCode);
            if (meRespUnavailableReason != null) {
                Utils.addMessageToLayout(meRespUnavailableReason, mLinearLayout, false,
                        30, 10, false);
            }


            // If we have data on benefits at a future date, add that RecyclerView
            if (PersistenceHelper.futureBenefitsCoverage != null && ! PersistenceHelper.futureBenefitsCoverage.isEmpty()) {
                // Add a blurb explaining that next RecyclerView contains future benefits
                Utils.addMessageToLayout(Loc.get("futureBenefits"), mLinearLayout, false,
                        30, 30, true);
                // Add an explanatory blurb saying we have data on future benefits
                Utils.addMessageToLayout(Loc.get("futureCoverageBlurb"), mLinearLayout, false,
                        30, 80, false);
                // Then add the RecyclerView of future benefits
                addBenefitsToLayout(PersistenceHelper.futureBenefitsCoverage, true);
            }

            // If we have any waived benefits (health/dental/life/...), put them in a RecyclerView
            if (PersistenceHelper.waivedBenefits != null && ! PersistenceHelper.waivedBenefits.isEmpty()) {
                addWaivedBenefitsToLayout(PersistenceHelper.waivedBenefits);
            }

            // Add a short disclaimer about the info above
            Utils.addMessageToLayout(Loc.get("myBenefitsDisclaimer"), mLinearLayout, false,
                    30, 80, false);

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts. onPostExecute hides it
            // again.
            Utils.addLoadingScreen(getActivity(),true);
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
