/*
 * Handles a tap on a list row. It reads the Pair bound at the holder's current position and asks
 * MainActivity to create a document named after the pair's key plus ".pdf". It hands along a task
 * that downloads the pair's value as a file with kind 0.
 */
package app.ui.booklets;

import android.view.View;

import app.assets.BackgroundTask;
import app.util2.AppUtils;

import portal.aqua.entities.Pair;
import portal.aqua.portal.MainActivity;

public final class PairClickListener implements View.OnClickListener {
    // Every kind opens the booklet download the same way.
    public final int kind;
    public final PortalListAdapter adapter;
    public final PairViewHolder holder;

    public PairClickListener(PortalListAdapter adapter, PairViewHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AppUtils.enableStrictMode();
        // The position is read at click time, so the Pair matches what the row is bound to now
        // rather than when the listener was made.
        Pair pair = (Pair) adapter.items.get(holder.getBindingAdapterPosition());
        String filename = pair.getValue();

        String documentName = pair.getKey() + ".pdf";

        MainActivity activity = MainActivity.instance;
        BackgroundTask task = new BackgroundTask(
                activity,
                new FileBodySource(
                    filename,
                    0
                )
        );
        // MainActivity.instance may be null; the task is built regardless but is passed on only
        // when an activity exists.
        if (activity != null) {
            activity.startCreateDocument(
                documentName,
                task
            );
        }
    }
}
