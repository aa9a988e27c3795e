package portal.aqua.claims.photo.longOperations;

import android.app.AlertDialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Uploads every claim in the list, then starts ProcessQueueLongOperation once queueIndex equals
 * queueSize. qSize must match the number of claims passed in, or processing never starts.
 */
public class QueueWorkerLongOperation extends AsyncTask<ArrayList<PhotoClaim>, Integer, String> {

    int queueIndex = 0;
    int queueSize;
    PhotoClaim claimResponse = null;
    FragmentActivity activity;

    public QueueWorkerLongOperation(int qSize, FragmentActivity activity){
        queueSize = qSize;
        this.activity= activity;
    }

    @Override
    protected String doInBackground(ArrayList<PhotoClaim> ... arrayLists) {
        ArrayList<PhotoClaim> claims = arrayLists[0];
        int claimIndex = 0;
        int size = claims.size();

        if (size >= 1) {
            try {
                // The first claim is uploaded on this background thread with index 0. A failure
                // here is only printed and is not counted.
                claimResponse = new ContentManager().uploadPhotoClaim(claims.get(0), PersistenceHelper.userInfo.getEeClId(), claimIndex);
                queueIndex++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each remaining claim uploads on its own thread with its own index. For example, 3 claims
        // use index 0 here and indexes 1 and 2 on new threads.
        for (int i = claimIndex + 1; i <= size -1; i++) {
            int finalClaimIndex = i;
            new Thread(() -> {
                try {
                    claimResponse = new ContentManager().uploadPhotoClaim(claims.get(finalClaimIndex),
                            PersistenceHelper.userInfo.getEeClId(), finalClaimIndex);
                    queueIndex++;
                } catch (Exception e) {
                    // A failing thread cancels the task and posts -1 so an error dialog can be
                    // shown.
                    cancel(true);
                    publishProgress(-1);
                    return;
                }
            }).start();
        }
        return "Executed";
    }

    @Override
    protected void onPostExecute(String result) {
        // Spins until every upload has been counted or the task has been cancelled.
        while (queueIndex < queueSize && !isCancelled()) { }
        claimResponse = null;

        // Processing starts only when all uploads were counted.
        if (queueIndex == queueSize) {
            new ProcessQueueLongOperation(activity).execute();
        }
    }

    @Override
    protected void onPreExecute() {
        Utils.addLoadingScreen(activity, true);
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {
        if (integers[0] == -1) {
            // The error dialog appears only while no upload has returned a response.
            if (claimResponse == null) {
                Utils.addLoadingScreen(activity, false);
                createDialog(Loc.get("cannotSave"),Loc.get("generalValidationBlurb"), false );
            }
        }
    }

    public  void createDialog(String title, String message, boolean dismiss) {
        AlertDialog.Builder controlAlertDialog = new AlertDialog.Builder(activity);
        controlAlertDialog.setTitle(title);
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
