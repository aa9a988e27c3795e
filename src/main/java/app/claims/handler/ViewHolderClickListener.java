/*
 * Click handler for list rows, with the adapter type picked by mode: 0 for ReceiptEobAdapter, 1
 * for message rows in a PortalListAdapter, and anything else for PhotoClaimAdapter. The two delete
 * modes ask the server whether the claim is editable. If it is, they open a yes/no dialog whose
 * DeleteConfirmListener reads this listener's adapter and position. If not, they pop the back
 * stack and show a retry alert. Mode 1 collects message ids and opens a MessageDetailFragment.
 */
package app.claims.handler;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.entities.ClaimProperties;
import portal.aqua.entities.Message;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import app.biometric.BiometricUtils;
import app.claims2.PhotoClaimAdapter;
import app.messages3.MessageDetailFragment;
import app.state.AppSession;
import app.strings.Strings;
import app.ui.booklets.PortalListAdapter;

// generic view holder click listener

public final class ViewHolderClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Public because DeleteConfirmListener casts it back to the concrete adapter.
     */
    public final RecyclerView.Adapter holder;

    /**
     * The row position captured when the listener was built, later reused as the list index on
     * confirm.
     */
    public final int position;

    public ViewHolderClickListener(RecyclerView.Adapter viewer, int pos, int mode1){
        mode = mode1;
        holder = viewer;
        position = pos;
    }

    @Override
    public final void onClick(View view) {

                switch (mode) {
            case 0: {
                ReceiptEobAdapter adapter = (ReceiptEobAdapter) holder;
                boolean editable = false;
                {
                    ClaimProperties prop = null;

                    try {
                        // Editability is checked with a synchronous request on every click. A
                        // failed request counts as not editable.
                        prop = ContentManager.getInstance().getClaimProperties(AppSession.userInfo.getEeClId(), (String) adapter.data);
                    } catch (IOException exec) {
                        prop = null;
                    }
                    editable = prop == null ? false : prop.getClaimEditable().booleanValue();

                }

                if (editable) {
                    // Passing this gives the confirm callback the adapter and the position; mode 0
                    // selects its ReceiptEobAdapter branch.
                    BiometricUtils.showYesNoDialog(adapter.host, Strings.get("deleteConfirmation"), new DeleteConfirmListener(position, 0, this));
                } else {
                    // Not editable: pops the fragment back stack, then shows the retry alert
                    // with no title.
                    adapter.host.getSupportFragmentManager().popBackStack();
                    String err = Strings.get("sorryTryAgain");
                    FragmentActivity activity = adapter.host;
                    String con = err;
                    BiometricUtils.showAlert(activity, null, con);
                }
                break;
            }
            case 1: {
                ArrayList msg = new ArrayList();
                PortalListAdapter s = (PortalListAdapter) holder;

                int index = position;
                // Item 0 is skipped. Ids are gathered only when at least one item follows it and
                // the tapped row lies in range 1 to size-1; for example, 4 items and position 2
                // yield the ids of items 1 to 3. Otherwise the id list stays empty.
                if (s.items.size() >= 2 && index < s.items.size() && index >= 1) {
                    int i;
                    i = 1;

                    for (int j = s.items.size(); i < j; ++i) {
                        String newMsg = ((Message) s.items.get(i)).getId();
                        msg.add(newMsg);
                    }
                }

                // index - 1 turns the row position into an index in the id list, which starts at
                // item 1; for example, position 2 opens entry 1.
                MessageDetailFragment e = new MessageDetailFragment(msg, index - 1, s.items);
                // The row's context is cast to FragmentActivity to reach its fragment manager.
                FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();

                int id = R.id.content_frame;
                transaction.replace(id, e);
                // Added to the back stack so that back returns to the list.
                transaction.addToBackStack("message_fragment");
                transaction.commit();
                break;
            }

            default: {
                PhotoClaimAdapter adapter = (PhotoClaimAdapter) holder;

                boolean editable = false;
                {
                    ClaimProperties props = null;
                    try {
                        // Uses the static ClaimPhotosFragment.claimEntry, not the adapter's
                        // claimId.
                        props = ContentManager.getInstance().getClaimProperties(AppSession.userInfo.getEeClId(), app.claims2.ClaimPhotosFragment.claimEntry.getId());
                    } catch (IOException cat) {
                        props = null;
                    }
                    editable = props == null ? false : props.getClaimEditable().booleanValue();
                }

                if (editable) {
                    // Mode 2 sends the confirm to DeleteConfirmListener's default
                    // PhotoClaimAdapter branch.
                    BiometricUtils.showYesNoDialog(adapter.activity, Strings.get("deleteConfirmation"), new DeleteConfirmListener(position, 2, this));
                } else {
                    adapter.activity.getSupportFragmentManager().popBackStack();
                    String err = Strings.get("sorryTryAgain");
                    FragmentActivity activity = adapter.activity;
                    String con = err;
                    BiometricUtils.showAlert(activity, null, con);
                }

            }
        }
    }
}
