/*
 * Runs proof requests off the main thread for ProofListFragment. Mode 0 deletes one proof by id;
 * any other mode fetches the whole list for the current user. Both modes show the loading dialog
 * in onPreExecute and hide it in onPostExecute. A successful delete clears AppSession.proofs at
 * once and starts a mode 1 task, so the list is refreshed from the server rather than edited
 * locally.
 */
package nortero;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import portal.aqua.entities.Proof;
import portal.aqua.rest.ContentManager;

import app.biometric.BiometricUtils;
import app.state.AppSession;
import app.strings.Strings;

import app.util2.AppUtils;

public final class ProofLoadTask extends AsyncTask {

    public final int mode;
    public final ProofListFragment fragment;

    public ProofLoadTask(ProofListFragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        Object result;

        switch (mode) {
            case 0:
                // Mode 0 expects the proof id as the first string argument.
                String[] p = (String[]) args;
                try {
                    String eeClId = AppSession.userInfo.getEeClId();
                    new ContentManager().deleteProof(eeClId, p[0]);
                    // Any exception, including a server error, is reported as FALSE and ends in
                    // the generic error message.
                    result = Boolean.TRUE;
                } catch (Exception error) {
                    result = Boolean.FALSE;
                }
                break;
            default:
                ArrayList<Proof> proofs;
                try {
                    // A failed fetch yields null, which onPostExecute treats as an error rather
                    // than an empty list.
                    proofs = new ContentManager().getProofs(AppSession.userInfo.getEeClId());
                } catch (Exception error) {
                    error.printStackTrace();
                    proofs = null;
                }
                result = proofs;
                break;
        }

        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        switch(this.mode) {
            case 0:
                Boolean deleted = (Boolean)result;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);

                if (deleted) {
                    // proofs must not be null here. It is cleared so the list empties at
                    // once, then a mode 1 task reloads it.
                    AppSession.proofs.clear();
                    fragment.adapter.notifyDataSetChanged();
                    // The reload replaces the cleared cache with the server's current list.
                    new ProofLoadTask(fragment, 1).execute(new String[0]);
                } else {
                    BiometricUtils.showUploadError(null, fragment.getContext());
                }
                break;
            default:
                ArrayList proofList = (ArrayList)result;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                if (proofList == null) {
                    // The cache stays null after a failed fetch so the list is fetched again.
                    AppSession.proofs = null;
                    BiometricUtils.showUploadError(null, fragment.getContext());
                    return;
                }
                // A new list is built so the session owns it, separate from the object the server
                // call returned.
                AppSession.proofs = new ArrayList();
                // A server list with no proofs shows the empty-list text.
                if (proofList != null) {
                    fragment.emptyText.setVisibility(View.GONE);
                    AppSession.proofs.addAll(proofList);
                }

                if (AppSession.proofs.isEmpty()) {
                    fragment.emptyText.setVisibility(View.VISIBLE);
                    fragment.emptyText.setTextSize(17.0F);
                    fragment.emptyText.setText(Strings.get("emptyList"));
                }

                // The adapter holds the session list itself, so a later clear() after a delete
                // empties the rows it shows.
                fragment.adapter.proofs = AppSession.proofs;
                fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPreExecute() {
        switch(this.mode) {
            case 0:
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                break;
            default:
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
        }
    }
}
