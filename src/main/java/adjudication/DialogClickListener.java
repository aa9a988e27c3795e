/*
 * Dialog button handler for ClaimSubmitFragment. Its action is fixed by the mode given at
 * construction, not by the button index that the dialog passes in.
 */
package adjudication;

import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import app.assets.BackgroundTask;
import app.util2.AppUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final ClaimSubmitFragment fragment;

    public DialogClickListener(ClaimSubmitFragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 pops one fragment from the activity, and mode 1 starts BackgroundTask 9 on the
        // thread pool with no arguments. Any other mode dismisses the fragment's activeDialog.
        switch(this.which) {
            case 0: {
                RecyclerView listView = ClaimSubmitFragment.listView;
                AppUtils.popFragments(1, this.fragment.getActivity());
                break;
            }
            case 1: {
                RecyclerView listView = ClaimSubmitFragment.listView;
                (new BackgroundTask(9, this.fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                break;
            }
            default:
                this.fragment.activeDialog.dismiss();
        }

    }
}
