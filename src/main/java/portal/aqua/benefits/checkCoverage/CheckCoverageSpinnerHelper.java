/*
 * Backs one of four coverage-search spinners with a list that always starts with a placeholder
 * row, plus parallel lists of ids, category ids and real-time Rx flags indexed by spinner
 * position. The constructor builds an ArrayAdapter over the name list itself, so each rebuild
 * clears and refills that list in place and then calls notifyDataSetChanged. A BENEFIT helper
 * loads at once, from the shared PersistenceHelper cache or by fetching it. The other types wait
 * for loadListFor, which stores the parent id and starts the matching background task. Each task's
 * result is turned into rows on the main thread, and the delegate is then told through
 * spinnerLoaded.
 */
package portal.aqua.benefits.checkCoverage;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.claims.response.CoverageCodeResponse;
import portal.aqua.claims.response.TypeBenefitsResponse;
import portal.aqua.claims.response.TypeClaimSubGroupResponse;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ClaimBenefits;
import portal.aqua.entities.ClaimSubGroup;
import portal.aqua.entities.CoverageCode;
import portal.aqua.entities.Dependent;
import portal.aqua.portal.App;
import portal.aqua.profile.dependents.response.DependentsResponse;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.dictionary.Loc;

public class CheckCoverageSpinnerHelper {
    /**
     * Picks the data source: BENEFIT loads during construction, while CLAIMTYPE, SERVICE and
     * PATIENT load only through loadListFor.
     */
    enum SpinnerType { BENEFIT, CLAIMTYPE, SERVICE, PATIENT }
    
    private SpinnerType mType;
    private ArrayAdapter<String> mAdapter;
    private SpinnerHelperInterface mDelegate = null;
    
    /**
     * Parent selection id given to loadListFor; the background tasks read it when they run to
     * scope their queries, and isIdLoaded compares against it.
     */
    private String mLoadedId = "";
    
    /**
     * This is the adapter's backing list, so it is changed in place and never replaced; after
     * resetLists its index 0 is the placeholder row.
     */
    private ArrayList<String> mNameList = new ArrayList<>();
    private ArrayList<String> mIdList = new ArrayList<>();
    /**
     * Category ids and real-time Rx flags get a row per item only for benefits; for the other
     * types they hold just the placeholder entry, so lookups past index 0 fall back to "" or
     * false.
     */
    private ArrayList<String> mCatIdList = new ArrayList<>();
    private ArrayList<Boolean> mRealTimeRxList = new ArrayList<>();
    
    /**
     * Called on the main thread after a reload has rebuilt the lists, passing the helper's type so
     * one delegate can tell several helpers apart.
     */
    public interface SpinnerHelperInterface {
        public void spinnerLoaded(SpinnerType vType);
    }
    
    public CheckCoverageSpinnerHelper(SpinnerType vType, SpinnerHelperInterface vDelegate) {
        mDelegate = vDelegate;
        mType = vType;
        
        // The adapter wraps mNameList directly, so clear and add calls on that list change what
        // the spinner shows once notifyDataSetChanged runs.
        mAdapter = new ArrayAdapter<String>(App.getContext(), android.R.layout.simple_spinner_item, mNameList);
        mAdapter.setDropDownViewResource(R.layout.spinner_item);
        
        resetLists();
        mAdapter.notifyDataSetChanged();
        // PersistenceHelper.benefitsData must be non-null here because isEmpty is called on it
        // directly; a non-empty cache is reused without a network call.
        if (mType == SpinnerType.BENEFIT) {
            if (PersistenceHelper.benefitsData.isEmpty()) {
                new BenefitsLongOperation().execute();
            } else {
                reloadBenefits();
            }
        }
    }
    
    /**
     * Records vId and starts the fetch for this helper's type; for BENEFIT it only records the id.
     * Results arrive later through the delegate, not on return.
     */
    public void loadListFor(String vId) {
        System.out.println("----- loadListFor() -----");

        mLoadedId = vId;
        if (mType == SpinnerType.CLAIMTYPE) {
            new ClaimTypeLongOperation().execute();
        } else if (mType == SpinnerType.SERVICE) {
            new ServiceLongOperation().execute();
        } else if (mType == SpinnerType.PATIENT) {
            new PatientLongOperation().execute();
        }
    }
    
    public ArrayAdapter<String> getAdapter() { return mAdapter; }
    
    public void clear() {
        resetLists();
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Maps a spinner position to its id. Example: with names [placeholder, A, B], index 0 gives
     * "NONE", index 2 gives B's id and index 3 gives "".
     */
    public String selectedId(int vIndex) {
        return (mIdList.size() > vIndex) ? mIdList.get(vIndex) : "";
    }

    public String selectedCategoryId(int vIndex) {
        return (mCatIdList.size() > vIndex) ? mCatIdList.get(vIndex) : "";
    }
    
    /**
     * Only benefit rows carry real flags; for other types any index past 0 is out of range and
     * returns false.
     */
    public Boolean allowRealtimeRx(int vIndex) {
        return (mRealTimeRxList.size() > vIndex) ? mRealTimeRxList.get(vIndex) : Boolean.FALSE;
    }

    public String getLoadedId() { return mLoadedId; }
    /**
     * vId must be non-null because equals is called on it.
     */
    public boolean isIdLoaded(String vId) { return vId.equals(mLoadedId); }

    /**
     * Leaves each list with exactly one entry (placeholder name, id "NONE", category "NONE", Rx
     * false), so spinner position 0 never maps to a real item.
     */
    private void resetLists() {
        mNameList.clear();
        mNameList.add(Loc.get("selectionPlaceholder")); // This is the "Please Select" option
        
        mIdList.clear();
        mIdList.add("NONE");

        mCatIdList.clear();
        mCatIdList.add("NONE");
        
        mRealTimeRxList.clear();
        mRealTimeRxList.add(false);
    }
    
    /**
     * Each cached benefit appends one entry to all four lists, keeping them aligned by index.
     */
    private void reloadBenefits() {
        resetLists();
        if (PersistenceHelper.benefitsData != null) {
            for (ClaimBenefits b : PersistenceHelper.benefitsData) {
                mNameList.add(b.getDescription());
                mIdList.add(b.getId());
                mCatIdList.add(b.getClaimTypeCategoryId());
                mRealTimeRxList.add(b.getAllowRealTimeRx());
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mDelegate != null) mDelegate.spinnerLoaded(mType);
    }
    
    /**
     * The sub-group's category id is stored as the row id, so selectedId returns a category id for
     * this type.
     */
    private void reloadClaimTypes(TypeClaimSubGroupResponse vResp) {
        resetLists();
        if (vResp != null && vResp.getCollection() != null) {
            for (ClaimSubGroup cg : vResp.getCollection()) {
                mNameList.add(cg.getName());
                mIdList.add(cg.getCategoryId());
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mDelegate != null) mDelegate.spinnerLoaded(mType);
    }
    
    private void reloadServices(CoverageCodeResponse vResp) {
        resetLists();
        if (vResp != null && vResp.getCollection() != null) {
            for (CoverageCode cc : vResp.getCollection()) {
                mNameList.add(cc.getName());
                mIdList.add(cc.getId());
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mDelegate != null) mDelegate.spinnerLoaded(mType);
    }
    
    /**
     * Resets to the placeholder, appends one name and id pair per dependent, refreshes the
     * adapter, then notifies the delegate.
     */
    private void reloadPatients(DependentsResponse vResp) {
        System.out.println("----- reloadPatients() -----");

        resetLists();
        if (vResp != null && vResp.getCollection() != null) {
            for (Dependent d : vResp.getCollection()) {
                mNameList.add(d.getName());
                mIdList.add(d.getId());
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mDelegate != null) mDelegate.spinnerLoaded(mType);
    }
    
    /**
     * Fetches benefits once when the cache is empty. It replaces the shared cache with the result
     * before rebuilding the list.
     */
    public class BenefitsLongOperation extends AsyncTask<String, Void, TypeBenefitsResponse> {
        // This is run BEFORE doInBackground, on the UI thread
        @Override
        protected void onPreExecute() {}

        // This runs the long operation in the background.  Cannot modify UI here.
        @Override
        protected TypeBenefitsResponse doInBackground(String... params) {
            // Any exception is printed and swallowed, leaving null as the result.
            TypeBenefitsResponse response = null;
            try {
                ContentManager cm = new ContentManager();
                // If userInfo is null, the resulting exception is caught and the task returns
                // null.
                response = cm.getClaimBenefits(PersistenceHelper.userInfo.getEeClId());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        // This is after processing, back on the main thread.
        @Override
        protected void onPostExecute(TypeBenefitsResponse vResp) {
            // On a null response the cache and the lists stay as they were, and the delegate is
            // not called.
            if (vResp != null) {
                // Replaces rather than appends, so the cache holds only this response.
                PersistenceHelper.benefitsData.clear();
                PersistenceHelper.benefitsData.addAll(vResp.getCollection());
                reloadBenefits();
            }
        }
    }

    public class ClaimTypeLongOperation extends AsyncTask<String, Void, TypeClaimSubGroupResponse> {
        @Override
        protected TypeClaimSubGroupResponse doInBackground(String... params) {
            TypeClaimSubGroupResponse result = null;
            try {
                ContentManager cm = new ContentManager();
                // mLoadedId is read when the background work runs, not when the task is created.
                result = cm.getClaimSubGroupForSearch(
                        PersistenceHelper.userInfo.getEeClId(),
                        mLoadedId);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(TypeClaimSubGroupResponse vResp) {
            // A null result resets to the placeholder and notifies the delegate.
            reloadClaimTypes(vResp);
        }
    }

    public class ServiceLongOperation extends AsyncTask<String, Void, CoverageCodeResponse> {
        @Override
        protected CoverageCodeResponse doInBackground(String... params) {
            CoverageCodeResponse result = null;
            try {
                ContentManager cm = new ContentManager();
                result = cm.getClaimCoverageCodesForSearch(
                        PersistenceHelper.userInfo.getEeClId(),
                        mLoadedId);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(CoverageCodeResponse vResp) {
            // A null result still reaches reloadServices. That resets to
            // the placeholder and notifies the delegate.
            reloadServices(vResp);
        }
    }

    public class PatientLongOperation extends AsyncTask<String, Void, DependentsResponse> {
        @Override
        protected DependentsResponse doInBackground(String... params) {
            DependentsResponse result = null;
            try {
                ContentManager cm = new ContentManager();
                // Fetches dependents for the user, scoped by the parent id recorded in
                // loadListFor.
                result = cm.getPatients(PersistenceHelper.userInfo.getEeClId(), mLoadedId);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(DependentsResponse vResp) {
            // A null result resets to the placeholder and notifies the delegate.
            reloadPatients(vResp);
        }
    }
}
