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
                // here is printed, posts -1 and cancels the task.
                claimResponse = new ContentManager().uploadPhotoClaim(claims.get(0), PersistenceHelper.userInfo.getEeClId(), claimIndex);
                queueIndex++;
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(-1);
                cancel(true);
            }
        }
        // Each remaining claim uploads on its own thread with its own index. For example, 3 claims
        // use index 0 here and indexes 1 and 2 on new threads.
        ArrayList<Thread> threads = new ArrayList<>();
        for (int i = claimIndex + 1; i <= size -1; i++) {
            int finalClaimIndex = i;
            Thread thread = new Thread(() -> {
                try {
                    claimResponse = new ContentManager().uploadPhotoClaim(claims.get(finalClaimIndex),
                            PersistenceHelper.userInfo.getEeClId(), finalClaimIndex);
                    synchronized (this) {
                        queueIndex++;
                    }
                } catch (Exception e) {
                    // A failing thread cancels the task and posts -1 so an error dialog can be
                    // shown.
                    publishProgress(-1);
                    cancel(true);
                    return;
                }
            });
            threads.add(thread);
            thread.start();
        }
        // Waits on this background thread until every upload thread has finished or the task
        // has been cancelled.
        for (Thread t : threads) {
            try {
                t.join();
            } catch (InterruptedException e) {
                break;
            }
        }
        return "Executed";
    }

    @Override
    protected void onPostExecute(String result) {
        // Every upload thread has already finished in doInBackground.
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
            // A failed upload cancels the task, so onPostExecute does not run: the loading screen
            // is removed and the error shown here, whether or not another upload succeeded.
            Utils.addLoadingScreen(activity, false);
            createDialog(Loc.get("cannotSave"),Loc.get("generalValidationBlurb"), false );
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
