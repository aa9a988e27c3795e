/*
 * Runs one of four jobs, chosen by kind, and reports back by posting runnables to a handler passed
 * in the constructor arguments. Kind 0 cancels a work id on each scheduler and then reschedules
 * through WorkManager's scheduling helper. Kind 1 and any kind above 2 delete a proof for the
 * signed-in client, reload the screen and post outcome actions; kind 2 changes or sets a password.
 * Each kind casts the four untyped fields to the types it expects, so a caller must supply them in
 * exactly that order.
 */
package app.scheduling;

import android.app.Activity;
import android.os.Handler;

import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;

import java.io.IOException;
import java.util.List;

import app.compat.PasswordResult;
import androidx.work.impl.model.WorkGenerationalId;
import app.dispatch.CompletionMessage;
import app.dispatch.SwitchingRunnable;
import app.enrollment.ui.DelayedActivityAction;
import app.enrollment.ui.ErrorResponseAction;
import app.enrollment.ui.EnrollmentStepFragment;
import app.pension.screens.ProofsPage;
import app.session.PasswordChangeDialog;
import app.session.LoginSession;
import app.state.AppSession;

import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;

/**
 * Background task whose work is selected by {@code kind}: cancelling and rescheduling work,
 * deleting a proof for {@link EnrollmentStepFragment} or {@link ProofsPage}, or changing the
 * password for {@link PasswordChangeDialog}. Results are posted to the given handler.
 */
public final class BackgroundTask implements Runnable {

	/**
	 * Selects the branch in run: 0, 1 and 2 are handled explicitly, and every other value falls
	 * through to the ProofsPage deletion.
	 */
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;

	/**
	 * kind comes last even though it decides how the four preceding objects are cast.
	 */
	public BackgroundTask(Object first, Object second,
						  Object third, Object fourth, int kind) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0:
				List<Scheduler> schedulers = (List<Scheduler>) first;
				WorkGenerationalId generationalId = (WorkGenerationalId) second;
				androidx.work.Configuration configuration = (androidx.work.Configuration) third;
				WorkDatabase workDatabase = (WorkDatabase) fourth;
				// Every scheduler in the list cancels the id before any rescheduling happens.
				for (Scheduler scheduler : schedulers)
					scheduler.cancel(generationalId.getWorkSpecId());
				androidx.work.impl.Schedulers.schedule(configuration, workDatabase, schedulers);
				break;

			case 1:
				EnrollmentStepFragment fragment = (EnrollmentStepFragment) first;
				String proofId = (String) second;
				Handler proofDeletionDoneHandler = (Handler) third;
				Activity fragmentActivity = (Activity) fourth;
				try {
					String clientId = AppSession.userInfo.getEeClId();
					ContentManager contentManager = new ContentManager();
					// loadData runs only after deleteProof returns without throwing, so a failed
					// delete does not reload the fragment.
					contentManager.deleteProof(clientId, proofId);
					fragment.loadData();
					proofDeletionDoneHandler.post(new SwitchingRunnable(15, fragment,
							fragmentActivity));
				} catch (HttpException e) {
					e.printStackTrace();
					proofDeletionDoneHandler.post(new ErrorResponseAction(e, fragmentActivity, 0));
				} catch (IOException e) {
					e.printStackTrace();
					proofDeletionDoneHandler.post(new DelayedActivityAction(fragmentActivity, 1));
				} finally {
					proofDeletionDoneHandler.post(new DelayedActivityAction(fragmentActivity, 0));
				}
				break;

			case 2:
				PasswordChangeDialog dialog = (PasswordChangeDialog) first;
				String newPasswordEdit = (String) second;
				String currentPasswordEdit = (String) third;
				Handler btnOkHandler = (Handler) fourth;
				try {
					ContentManager.getInstance();
					// For a temporary password only the new password is sent, and
					// currentPasswordEdit is not used.
					int resultType = dialog.temporary ?
							LoginSession.getInstance().respondToNewPasswordChallenge(newPasswordEdit) :
							LoginSession.getInstance().updatePassword(currentPasswordEdit, newPasswordEdit);
					// The computed result type and the constant 1 go to PasswordResult together
					// with the dialog, and it runs on the handler's thread.
					btnOkHandler.post(new PasswordResult(
							resultType,
							1,
							dialog
					));
				} catch (HttpException e) {
					e.printStackTrace();
					// HttpException and IOException are posted with different SwitchingRunnable
					// codes, 16 and 17, each carrying the exception.
					btnOkHandler.post(new SwitchingRunnable(16, dialog, e));
				} catch (IOException e) {
					e.printStackTrace();
					btnOkHandler.post(new SwitchingRunnable(17, dialog, e));
				} finally {
					// Completion message 5 is posted whatever the outcome, after any result or
					// error runnable.
					btnOkHandler.post(new CompletionMessage(5, dialog));
				}
				break;

			default:

				// Same flow as kind 1, but for ProofsPage and with its own action codes (21, 1, 3
				// and 2).
				ProofsPage proofsPage = (ProofsPage) first;
				String _proofId = (String) second;
				Handler _proofDeletionDoneHandler = (Handler) third;
				Activity _fragmentActivity = (Activity) fourth;
				try {
					String clientId = AppSession.userInfo.getEeClId();
					ContentManager contentManager = new ContentManager();
					contentManager.deleteProof(clientId, _proofId);
					proofsPage.loadData();
					_proofDeletionDoneHandler.post(new SwitchingRunnable(21, proofsPage,
							_fragmentActivity));
				} catch (HttpException e) {
					e.printStackTrace();
					_proofDeletionDoneHandler.post(new ErrorResponseAction(e, _fragmentActivity, 1));
				} catch (IOException e) {
					e.printStackTrace();
					_proofDeletionDoneHandler.post(new DelayedActivityAction(_fragmentActivity, 3));
				} finally {
					_proofDeletionDoneHandler.post(new DelayedActivityAction(_fragmentActivity, 2));
				}
				break;
		}
	}
}
