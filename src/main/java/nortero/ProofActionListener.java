/*
 * Each row button gets its own listener, holding the proof it acts on.
 */
package nortero;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import portal.aqua.entities.Proof;
import portal.aqua.portal.R;

/**
 * Handles the edit and delete buttons of a proof list item.
 */
public final class ProofActionListener implements View.OnClickListener {

    public final int action;
    public final ProofAdapter adapter;
    public final Proof proof;

    public ProofActionListener(ProofAdapter adapter, Proof proof, int action) {
        this.action = action;
        this.adapter = adapter;
        this.proof = proof;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Edit action - open the proof fragment for editing
                ProofFragment editFragment = new ProofFragment();
                editFragment.proof = proof;

                FragmentManager fragmentManager = adapter.activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, editFragment);
                // Adding to the back stack lets back navigation return to the list;
                // ProofUploadTask pops it after a successful save.
                transaction.addToBackStack("proof");
                transaction.commit();
                break;
            // Any action other than 0 is treated as delete.
            default:
                // Delete action - notify listener to handle deletion
                ProofListener listener = adapter.listener;

                // Deletion is only requested, not performed here; the listener decides whether to
                // confirm and delete.
                if (listener != null) {
                    listener.onDeleteRequested(proof.getProofId());
                }
        }
    }
}
