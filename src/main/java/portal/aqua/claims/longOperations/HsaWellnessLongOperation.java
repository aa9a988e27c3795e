/*
 * Loads the HSA or wellness record for the current claim off the main thread while a loading
 * screen covers SubmissionFragment.sActivity. doInBackground reads the claim category from
 * SubmissionFragment.sClaim, fetches the matching record through ContentManager, and stores it and
 * its formatted current balance in static fields of SubmissionFragment and PersistenceHelper.
 * onPostExecute removes the loading screen, then either calls
 * SubmissionFragment.getHsaWellnessData or sets up the HSA disclaimer link. sActivity, sClaim and
 * PersistenceHelper.userInfo must be set before execute is called.
 */
package portal.aqua.claims.longOperations;

import android.os.AsyncTask;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.claims.SubmissionFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;

public class HsaWellnessLongOperation extends AsyncTask<String, Void, Boolean> {
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * main thread.
     */
    private boolean isClaimHSA = false;
    private boolean showDialog;

    public HsaWellnessLongOperation(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        Utils.addLoadingScreen(SubmissionFragment.sActivity, true);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Without a menu the availability flags cannot be checked, so nothing is fetched and false
        // is returned.
        if (PersistenceHelper.menu == null)
            return false;

        // The match ignores case, so "HSA" counts too; a category that is neither hsa nor wellness
        // fetches nothing yet returns true.
        isClaimHSA = SubmissionFragment.sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa");
        try {
            if (isClaimHSA) {
                if (!PersistenceHelper.menu.isHasHsa())
                    return false;

                SubmissionFragment.sHsaRecord = new ContentManager().getHSA(PersistenceHelper.userInfo.getEeClId());
                PersistenceHelper.hsaAvailableBalance = Utils.getFormattedHsaWellnessValue("currentBalance", SubmissionFragment.sHsaRecord);
            } else if ((SubmissionFragment.sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness"))) {
                if (!PersistenceHelper.menu.isHasWellness())
                    return false;
                SubmissionFragment.sWellnessRecord = new ContentManager().getWellness(PersistenceHelper.userInfo.getEeClId());
                PersistenceHelper.wellnessAvailableBalance = "";
                PersistenceHelper.wellnessAvailableBalance = Utils.getFormattedHsaWellnessValue("currentBalance", SubmissionFragment.sWellnessRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        //do nothing
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Utils.addLoadingScreen(SubmissionFragment.sActivity, false);
        // With showDialog set, control goes back to SubmissionFragment with the same flag; the
        // Boolean result is not consulted here.
        if (showDialog)
            SubmissionFragment.getHsaWellnessData(showDialog);
        else {
            // The disclaimer applies only to HSA claims and needs both the fetched record and the
            // link view to exist.
            if (isClaimHSA) {
                if (SubmissionFragment.sHsaRecord != null) {
                    if (SubmissionFragment.sHsaCRALinkTextView != null)
                        SubmissionFragment.sHsaRecord.setupDisclaimer(SubmissionFragment.sHsaCRALinkTextView, App.getContext().getResources().getColor(R.color.colorPrimary));
                }
            }
        }
    }
}
