/*
 * Asks the server, in the background, to process the queued photo claims for the current user's
 * client id, then reports the outcome in a dialog that cannot be cancelled. A non-null result
 * counts as success: a confirmation is shown, the shared photo claim list is cleared, and pressing
 * OK leaves the screen. Otherwise a server error dialog is shown. QueueWorkerLongOperation starts
 * this task once every upload has been counted.
 */
package portal.aqua.claims.photo.longOperations;

import android.app.AlertDialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import portal.aqua.claims.photo.PhotoClaimFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ProcessQueueLongOperation extends AsyncTask<String, Integer,  String > {

    /**
     * Stays null unless the processing call returns a value; onPostExecute uses it as the success
     * flag.
     */
    ArrayList<PhotoClaim> claimResponseCollection = null;
    FragmentActivity activity;

    ProcessQueueLongOperation(FragmentActivity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            claimResponseCollection = new ContentManager().processPhotoClaimsInQueue(PersistenceHelper.userInfo.getEeClId());
        } catch (Exception e) {
            // On failure, progress -1 removes the loading screen straight away. doInBackground
            // still returns "Executed", so onPostExecute runs and shows the error dialog.
            publishProgress(-1);
            e.printStackTrace();
        }
        return "Executed";
    }

    @Override
    protected void onPostExecute(String result) {
        Utils.addLoadingScreen(activity, false);

        if (claimResponseCollection != null) {
            createDialog("", Loc.get("photoClaimSubmittedMessage"), true );
            // The list is cleared right after the dialog appears; the dialog stays open until OK
            // is pressed.
            PhotoClaimFragment.sPhotoClaimsList.clear();
        } else {
            createDialog(Loc.get("cannotSave"),Loc.get("serverError"), false );
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {
        if (integers[0] == -1) {
            Utils.addLoadingScreen(activity, false);
        }
    }

    public void createDialog(String title, String message, boolean dismiss) {
        AlertDialog.Builder controlAlertDialog = new AlertDialog.Builder(activity);
        controlAlertDialog.setTitle(title);
        // With dismiss set to true, OK calls Utils.exitNoMessage with 2; with false, OK only
        // closes the dialog.
        controlAlertDialog.setPositiveButton(Loc.get("ok"), (dialog, which) -> {
            if (dismiss) {
                Utils.exitNoMessage(activity, 2);
            }
        });
        controlAlertDialog.setCancelable(false);
        controlAlertDialog.setMessage(message);
        controlAlertDialog.show();
    }
}
