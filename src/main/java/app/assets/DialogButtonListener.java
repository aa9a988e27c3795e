/*
 * Dialog button handler shared by many screens, where kind picks both the action and the type that
 * target is cast to: a fragment, an activity or a running task. The actions include popping
 * fragments, starting background tasks with a single id, opening the banking screen, saving
 * contact details and showing the password success screen. A target of the wrong type for its kind
 * throws ClassCastException when the button is pressed.
 */
package app.assets;

import app.callbacks.BankingCheckTask;
import app.session.PasswordChangeDialog;
import app.claims.handler.ClaimPhotosFragment;
import app.claims.handler.ReceiptsFragment;
import app.contactinfo.BankingFragment;
import app.contactinfo.ContactInfoFragment;
import app.messages.MessageDetailFragment;
import app.messages.MessageTask;
import app.messages3.MessageActionTask;
import app.messages3.MessageReplyFragment;
import app.password.PasswordSuccessFragment;
import app.util2.AppUtils;
import hsa.ui.BackgroundTask;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import portal.aqua.R;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogButtonListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Here target is a PortalAsyncTask; its owner is cast to the PhotoClaimFragment
                // whose activity then loses two fragments.
                AppUtils.popFragments(2, ((PhotoClaimFragment) ((PortalAsyncTask) target).owner).getActivity());
                break;
            case 1:
                ClaimPhotosFragment fragment = (ClaimPhotosFragment) target;
                // Two separate pops remove the two topmost back-stack entries.
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            case 2:
                ReceiptsFragment receiptsFragment = (ReceiptsFragment) target;
                (new BackgroundTask(1, receiptsFragment)).execute(new String[]{ReceiptsFragment.claimId});
                break;
            case 3:
                FragmentActivity activity = (FragmentActivity) target;
                BankingFragment bankingFragment = new BankingFragment();
                Bundle arguments = new Bundle();
                arguments.putString("origin", "regularClaim");
                arguments.putBoolean("fromBankingInfoRequired", true);
                bankingFragment.setArguments(arguments);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The replace is committed without addToBackStack, so Back cannot return to
                // whatever fragment it replaced in content_frame.
                transaction.replace(R.id.content_frame, bankingFragment);
                transaction.commit();
                break;
            case 4:
                ContactInfoFragment contactInfoFragment = (ContactInfoFragment) target;
                // The dialog is dismissed before saveContact(true) runs. Kind 9 and the default
                // branch follow the same order on the app.contact and app.contact.ui
                // ContactInfoFragment classes.
                dialog.dismiss();
                contactInfoFragment.saveContact(true);
                break;
            case 5:
                // Kind 5 takes a BankingCheckTask whose dialog is a PasswordChangeDialog; the success
                // screen is added to that dialog's activity.
                AppUtils.addFragment(((PasswordChangeDialog) ((BankingCheckTask) target).dialog).activity, new PasswordSuccessFragment());
                break;
            case 6:
                // The id goes into a one-element array because AsyncTask.execute takes its
                // parameters as varargs. Kind 7 does the same with MessageActionTask.
                String[] messageIds = new String[1];
                MessageDetailFragment messageDetailFragment = (MessageDetailFragment) target;
                AsyncTask messageTask = new MessageTask(messageDetailFragment, 0);
                messageIds[0] = messageDetailFragment.detail.getId();
                messageTask.execute(messageIds);
                break;
            case 7:
                String[] actionIds = new String[1];
                app.messages3.MessageDetailFragment detailFragment = (app.messages3.MessageDetailFragment) target;
                AsyncTask actionTask = new MessageActionTask(detailFragment, 0);
                actionIds[0] = detailFragment.message.getId();
                actionTask.execute(actionIds);
                break;
            case 8:
                MessageReplyFragment replyFragment = (MessageReplyFragment) target;
                replyFragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            case 9:
                app.contact.ContactInfoFragment detailsEditFragment = (app.contact.ContactInfoFragment) target;
                dialog.dismiss();
                detailsEditFragment.saveContactInfo(true);
                break;
            default:
                app.contact.ui.ContactInfoFragment settingsEditFragment = (app.contact.ui.ContactInfoFragment) target;
                dialog.dismiss();
                settingsEditFragment.saveContactInfo(true);
        }

    }
}
