package app.preferences;

import android.os.AsyncTask;
import android.view.View;

import app.biometric.BiometricUtils;
import app.biometric.CloseableUtils;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.entities.ProfilePreferences;
import portal.aqua.rest.ContentManager;

import retrofit2.Response;

/**
 * Loads or saves the profile preferences
 */
public final class SavePreferencesTask extends AsyncTask {

	/**
	 * Any mode other than MODE_LOAD behaves as a save in every callback.
	 */
	static final int MODE_LOAD = 0;
	static final int MODE_SAVE = 1;

	public final int mode;
	public final ProfilePreferencesFragment fragment;


	public SavePreferencesTask(ProfilePreferencesFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	@Override
	public final void onPreExecute() {
		switch (this.mode) {
			case MODE_LOAD:
				AppUtils.showLoadingDialog(fragment.getActivity(), true);
				break;
			default:
				AppUtils.showLoadingDialog(fragment.getActivity(), true);
				break;
		}
	}

	/**
	 * Runs off the main thread. In load mode it writes results into AppSession and the fragment's
	 * show flags, then returns "Executed", or null if a call threw. In save mode it returns the
	 * server Response, or null if the call threw.
	 */
	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	public final Object doInBackground(Object... params) {

		Response<ProfilePreferences> response = null;

		switch (this.mode) {
			case MODE_LOAD:
				ProfilePreferences profilePreferences = null;
				try {
					// The result is stored in the session even when it is null.
					profilePreferences = new ContentManager().getProfilePreferences(AppSession.userInfo.getEeClId());
					AppSession.profilePreferences = profilePreferences;
					if (profilePreferences != null) {
						// The flags are updated only when preferences were returned. Otherwise
						// they keep their earlier values.
						this.fragment.showPension = profilePreferences.getShowPension();
						this.fragment.showEligibilityNotice = AppSession.profilePreferences.getShowEligibilityNotice();
						this.fragment.showTaxFormat = AppSession.profilePreferences.getShowTaxFormat();
					}

					// Get messages notification list
					AppSession.notificationTypes = new ContentManager().getProfileNotificationTypes(AppSession.userInfo.getEeClId());

					// Get pension notification list
					if (this.fragment.showPension && AppSession.statementTypes == null) {
						// Statement types are fetched only once per session, while null. The other
						// lists are fetched again on every load.
						AppSession.statementTypes = new ContentManager().getProfileStatementTypes(AppSession.userInfo.getEeClId());
					}

					// Get eligibility statement list
					if (this.fragment.showEligibilityNotice) {
						AppSession.eligibilityTypes = new ContentManager().getProfileEligibilityTypes(AppSession.userInfo.getEeClId());
					}

					// Get tax statement list
					if (this.fragment.showTaxFormat) {
						AppSession.taxTypes = new ContentManager().getProfileTaxTypes(AppSession.userInfo.getEeClId());
					}

				} catch (Exception ex2) {
					// An exception stops the remaining fetches; null has onPostExecute show the error
					// instead of a form from partly stale session values.
					return null;
				}
				return "Executed";

			default:
				try {
					// params[0] must be the ProfilePreferences to send.
					response = new ContentManager().updateProfilePreferences(AppSession.userInfo.getEeClId(), (ProfilePreferences) params[0]);
				} catch (Exception ex) {
					// do nothing
				}
				return response;
		}
	}

	@Override
	public final void onPostExecute(Object result) {

		switch (this.mode) {
			case MODE_LOAD:
				// Runs on the main thread after doInBackground, so it is where the views can be
				// updated.
				AppUtils.showLoadingDialog(this.fragment.getActivity(), false);
				if (result == null) {
					BiometricUtils.showUploadError(null, this.fragment.getContext());
					break;
				}
				if (AppSession.profilePreferences == null || AppSession.notificationTypes == null) {
					break;
				}

				// Load messages notification data
				if (AppSession.profilePreferences != null) {
					AppSession.profilePreferences.getMessagesNotificationTypeId();
				}

				// Populate the messages notification spinner
				this.fragment.populateSpinner(this.fragment.messageNotificationSpinner,
						this.fragment.messageNotificationIds,
						this.fragment.messageNotificationNames,
						AppSession.notificationTypes,
						AppSession.profilePreferences.getMessagesNotificationTypeId());

				// Set the label for the contact info button
				if (AppSession.contact != null && AppSession.contact.containsEmailOrCellular()) {
					this.fragment.sendButton.setText(Strings.get("updateContactInfo"));
				} else {
					this.fragment.sendButton.setText(Strings.get("addContactInfo"));
				}

				// Show the document delivery label when any document section is available
				if (this.fragment.showPension || this.fragment.showEligibilityNotice || this.fragment.showTaxFormat) {
					this.fragment.documentDeliveryLabel.setVisibility(View.VISIBLE);
				} else {
					this.fragment.documentDeliveryLabel.setVisibility(View.GONE);
				}

				// Populate the pension statement format spinner
				if (this.fragment.showPension) {
					// Only the pension layout is made visible here. The eligibility and tax
					// layouts are handled below.
					this.fragment.pensionLayout.setVisibility(View.VISIBLE);
					this.fragment.populateSpinner(this.fragment.pensionSpinner,
							this.fragment.pensionStatementIds,
							this.fragment.pensionStatementNames,
							AppSession.statementTypes,
							AppSession.profilePreferences.getPensionStatementFormatId());
				} else {
					this.fragment.pensionLayout.setVisibility(View.GONE);
				}

				// Populate the eligiblity statement format spinner
				if (this.fragment.showEligibilityNotice) {
					this.fragment.eligibilityLayout.setVisibility(View.VISIBLE);
					this.fragment.populateSpinner(this.fragment.eligibilitySpinner,
							this.fragment.eligibilityNoticeIds,
							this.fragment.eligibilityNoticeNames,
							AppSession.eligibilityTypes,
							AppSession.profilePreferences.getEligibilityNoticeFormatId());

				} else {
					this.fragment.eligibilityLayout.setVisibility(View.GONE);
				}

				// Populate the tax statement format spinner
				if (this.fragment.showTaxFormat) {
					this.fragment.taxLayout.setVisibility(View.VISIBLE);
					this.fragment.populateSpinner(this.fragment.taxSpinner,
							this.fragment.taxFormatIds,
							this.fragment.taxFormatNames,
							AppSession.taxTypes,
							AppSession.profilePreferences.getTaxFormatId());
				} else {
					this.fragment.taxLayout.setVisibility(View.GONE);
				}

				// Set the status text and enable the save button
				this.fragment.saveStatus.setText(CloseableUtils.getMessageText());
				// Save stays disabled from onCreateView until a load completes.
				this.fragment.saveButton.setEnabled(true);
				break;
			default:
				AppUtils.showLoadingDialog(fragment.getActivity(), false);
				Response<ProfilePreferences> response = (Response<ProfilePreferences>) result;
				// Only HTTP 200 counts as success. Other codes, and a null response from a failed
				// call, go to the error dialog.
				if (response != null && response.code() == 200) {
					// Store the profile preferences returned from the server
					AppSession.profilePreferences = response.body();
					this.fragment.navigateAfterSave();
				} else {
					BiometricUtils.showUploadError(response, this.fragment.getContext());
				}

				break;
		}
	}
}
