/*
 * Handles the two buttons of the HSA split screen. Action 0 pops the back stack to leave the
 * screen. Any other action opens a disclaimer dialog: its OK button submits the current seek bar
 * value through DialogClickListener, and its Cancel button dismisses through
 * GenericDialogClickListener id 0.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.strings.Strings;

public final class SplitClickListener implements View.OnClickListener {
    public final int action;
    public final HsaSplitFragment owner;

    public SplitClickListener(HsaSplitFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                Fragment fragment = owner;
                // getActivity returns null once the fragment is detached, and the click is then
                // ignored.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            default:
                HsaSplitFragment splitFragment = owner;
                // Submit does nothing until a split model has been loaded.
                if (splitFragment.splitModel != null) {
                    // Get the current value from the seek bar.
                    final int health = splitFragment.seekBar.getProgress();

                    // Build and display the disclaimer dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(splitFragment.requireContext());
                    builder.setTitle(Strings.get("disclaimer"));
                    builder.setMessage(splitFragment.splitModel.getDisclaimer());

                    // OK submits the split with the selected value; Cancel only closes the dialog.
                    builder.setPositiveButton(Strings.get("ok"), new DialogClickListener(splitFragment, health));
                    builder.setNegativeButton(Strings.get("cancel"), new GenericDialogClickListener(0));
                    builder.create().show();
                }
                break;
        }
    }
}
