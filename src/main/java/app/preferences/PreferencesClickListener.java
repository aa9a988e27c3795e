/*
 * Handles both buttons of the profile preferences screen. Position 0 reads the fragment's spinners
 * into a new ProfilePreferences and starts a SavePreferencesTask in save mode. Any other position
 * opens ContactInfoFragment on the back stack.
 */
package app.preferences;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.contactinfo.ContactInfoFragment;

import portal.aqua.entities.ProfilePreferences;
import portal.aqua.portal.R;

/**
 * Click listener for the save and contact info buttons of the profile preferences screen
 */
public final class PreferencesClickListener implements View.OnClickListener {

	/**
	 * Which button this listener handles: 0 for save, anything else for contact info
	 */
	public final int position;
	/**
	 * Fragment that owns the buttons
	 */
	public final ProfilePreferencesFragment fragment;

	public PreferencesClickListener(final ProfilePreferencesFragment fragment, final int position) {
		this.position = position;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (this.position) {
			// Button Save
			case 0:

				// Create a profile preferences object from the form
				ProfilePreferences profilePreferences = new ProfilePreferences();
				String selectedMessageNotification = fragment.messageNotificationSpinner.getSelectedItem().toString();
				// Maps the shown name back to its id through the fragment's parallel name and id
				// lists, which populateSpinner fills; with duplicate names the last match wins,
				// and the selected name must be in the list.
				int index = fragment.messageNotificationNames.lastIndexOf(selectedMessageNotification);
				profilePreferences.setMessagesNotificationTypeId((String) fragment.messageNotificationIds.get(index));
				// Only visible sections contribute, so the format ids of hidden sections are not
				// set here.
				if (fragment.showPension) {
					String selectedPension = fragment.pensionSpinner.getSelectedItem().toString();
					index = fragment.pensionStatementNames.lastIndexOf(selectedPension);
					profilePreferences.setPensionStatementFormatId((String) fragment.pensionStatementIds.get(index));
				}
				if (fragment.showEligibilityNotice) {
					String selectedElegibility = fragment.eligibilitySpinner.getSelectedItem().toString();
					index = fragment.eligibilityNoticeNames.lastIndexOf(selectedElegibility);
					profilePreferences.setEligibilityNoticeFormatId((String) fragment.eligibilityNoticeIds.get(index));
				}
				if (fragment.showTaxFormat) {
					String selectedTax = fragment.taxSpinner.getSelectedItem().toString();
					index = fragment.taxFormatNames.lastIndexOf(selectedTax);
					profilePreferences.setTaxFormatId((String) fragment.taxFormatIds.get(index));
				}

				// Save the preferences
				new SavePreferencesTask(fragment, SavePreferencesTask.MODE_SAVE).execute(new ProfilePreferences[]{profilePreferences});
				break;

			// Contact info button
			default:

				// Go to the ContactInfoFragment
				ContactInfoFragment contactInfoFragment = new ContactInfoFragment();
				Bundle arguments = new Bundle();
				// Passes origin set to profilePrefs as an argument to the contact info screen.
				arguments.putString("origin", "profilePrefs");
				contactInfoFragment.setArguments(arguments);
				// The fragment must still be attached, since its activity supplies the fragment
				// manager.
				FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
				androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, contactInfoFragment);
				// The back-stack entry lets the back key return to the preferences screen.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				break;
		}
	}

}
