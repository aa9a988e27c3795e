/*
 * Profile preferences screen for message alerts and for pension, eligibility and tax document
 * formats. onCreateView binds the views, hides sections using the session's preferences and
 * disables the spinners and save button. onResume then starts a SavePreferencesTask load that
 * fills each spinner through populateSpinner and enables save. PreferencesClickListener reads the
 * spinners back through the parallel id and name lists, and after a successful save
 * navigateAfterSave picks the next screen, with AppSession and the public fields here as the state
 * these classes share.
 */
package app.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import adjudication.ClaimSubmitFragment;
import app.assets.BackKeyListener;
import app.assets.PhotoClaimFragment;
import app.state.AppSession;
import app.strings.Strings;
import hsa.ui.InfoClickListener;

import portal.aqua.entities.IdName;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class ProfilePreferencesFragment extends Fragment {

	/**
	 * Eligibility section
	 */
	public TextView eligibilityLabel;
	public TextView eligibilityIcon;

	/**
	 * Message alerts section
	 */
	public TextView communicationTitle;
	public TextView messageAlertsLabel;
	public TextView messageAlertsIcon;

	public Button saveButton;
	public Button sendButton;
	public TextView documentDeliveryLabel;
	public Spinner messageNotificationSpinner;
	public TextView saveStatus;
	/**
	 * Tax section
	 */
	public TextView taxLabel;
	/**
	 * Decide which screen to open after a successful save
	 */
	public boolean pensionEnabled = false;
	/**
	 * With both flags false, a successful save just pops the back stack.
	 */
	public boolean notificationsEnabled = false;
	public Spinner pensionSpinner;
	public LinearLayout pensionLayout;
	public LinearLayout eligibilityLayout;
	public LinearLayout taxLayout;
	public Spinner eligibilitySpinner;
	public Spinner taxSpinner;
	public TextView pensionLabel;
	/**
	 * Boxed flags that PreferencesClickListener reads and the load task overwrites; the load task
	 * also decides section visibility from them.
	 */
	public Boolean showPension = false;
	public Boolean showEligibilityNotice = false;
	public Boolean showTaxFormat = false;
	public InfoClickListener messageAlertsTooltip;
	public InfoClickListener eligibilityTooltip;
	/**
	 * Each id list is index-aligned with the names list below it: populateSpinner fills both, and
	 * the click listener turns a selected name into the id at the same index.
	 */
	public final ArrayList messageNotificationIds = new ArrayList();
	public final ArrayList messageNotificationNames = new ArrayList();
	public final ArrayList pensionStatementIds = new ArrayList();
	public final ArrayList pensionStatementNames = new ArrayList();
	public final ArrayList eligibilityNoticeIds = new ArrayList();
	public final ArrayList eligibilityNoticeNames = new ArrayList();
	public final ArrayList taxFormatIds = new ArrayList();
	public final ArrayList taxFormatNames = new ArrayList();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile_preferences, container, false);

		// Get a reference to the labels
		this.communicationTitle = rootView.findViewById(R.id.communicationTitle);
		this.messageAlertsLabel = rootView.findViewById(R.id.messageAlertsLabel);
		this.messageAlertsIcon = rootView.findViewById(R.id.messageAlertsIcon);
		this.messageNotificationSpinner = rootView.findViewById(R.id.messageNotificationSpinner);
		this.sendButton = rootView.findViewById(R.id.sendButton);
		this.pensionLayout = rootView.findViewById(R.id.pensionLayout);
		this.pensionLabel = rootView.findViewById(R.id.pensionLabel);
		this.pensionSpinner = rootView.findViewById(R.id.pensionSpinner);
		this.eligibilityLayout = rootView.findViewById(R.id.eligibilityLayout);
		this.eligibilityLabel = rootView.findViewById(R.id.eligibilityLabel);
		this.eligibilityIcon = rootView.findViewById(R.id.eligibilityIcon);
		this.eligibilitySpinner = rootView.findViewById(R.id.eligibilitySpinner);
		this.saveButton = rootView.findViewById(R.id.saveButton);
		this.saveStatus = rootView.findViewById(R.id.saveStatus);
		this.taxLayout = rootView.findViewById(R.id.taxLayout);
		this.taxLabel = rootView.findViewById(R.id.taxLabel);
		this.taxSpinner = rootView.findViewById(R.id.taxSpinner);
		// Spinners start disabled, and populateSpinner enables each one after filling it.
		this.taxSpinner.setEnabled(false);
		TextView notificationsTitle = rootView.findViewById(R.id.notificationsTitle);
		notificationsTitle.setText(Strings.get("notifications"));
		this.documentDeliveryLabel = rootView.findViewById(R.id.documentDeliveryLabel);
		this.documentDeliveryLabel.setText(Strings.get("documentDelivery"));
		this.messageNotificationSpinner.setEnabled(false);
		this.pensionSpinner.setEnabled(false);

		// Hide the service sections if they are not available for this member
		if (AppSession.profilePreferences != null) {
			this.showPension = AppSession.profilePreferences.getShowPension();
			this.showEligibilityNotice = AppSession.profilePreferences.getShowEligibilityNotice();
			this.showTaxFormat = AppSession.profilePreferences.getShowTaxFormat();
		}
		// Pension
		if (!this.showPension) {
			this.pensionLayout.setVisibility(View.GONE);
		}
		// Eligibility
		if (!this.showEligibilityNotice) {
			this.eligibilityLayout.setVisibility(View.GONE);
		}
		// Tax document
		if (!this.showTaxFormat) {
			this.taxLayout.setVisibility(View.GONE);
		}

		// Disable the save button until the data is loaded
		this.saveButton.setEnabled(false);

		// Set the button listeners
		this.saveButton.setOnClickListener(new PreferencesClickListener(this, 0));
		this.sendButton.setOnClickListener(new PreferencesClickListener(this, 1));

		// Set all titles and labels
		this.communicationTitle.setText(Strings.get("communicationPreferences"));
		this.messageAlertsLabel.setText(Strings.get("messageAlerts"));
		this.pensionLabel.setText(Strings.get("pensionStatements"));
		this.eligibilityLabel.setText(Strings.get("eligibilityNotices"));
		this.saveButton.setText(Strings.get("save"));
		this.taxLabel.setText(Strings.get("taxStatementFormat"));

		// Set the tooltips
		portal.aqua.utils.FontManager.setAwesomeIcons(messageAlertsIcon, App.instance, "fonts/fontawesome.ttf");
		this.messageAlertsIcon.setText(App.instance.getString(R.string.fa_info_circle_solid));
		String blurbText = Strings.get("messageAlertsTooltip");
		this.messageAlertsTooltip = new InfoClickListener(this.getActivity(), blurbText);
		this.messageAlertsLabel.setOnClickListener(this.messageAlertsTooltip);
		this.messageAlertsIcon.setOnClickListener(this.messageAlertsTooltip);
		portal.aqua.utils.FontManager.setAwesomeIcons(this.eligibilityIcon, App.instance, "fonts/fontawesome.ttf");
		this.eligibilityIcon.setText(App.instance.getString(R.string.fa_info_circle_solid));

		// If trusteed set the eligibility tooltip to the corresponding variant
		if (AppSession.userInfo != null && AppSession.userInfo.isTrusteed()) {
			blurbText = Strings.get("trusteedEligibilityNoticeBlurb");
			this.eligibilityTooltip = new InfoClickListener(this.getActivity(), blurbText);
		} else {
			blurbText = Strings.get("eligibilityNoticeBlurb");
			this.eligibilityTooltip = new InfoClickListener(this.getActivity(), blurbText);
		}
		this.eligibilityLabel.setOnClickListener(this.eligibilityTooltip);
		this.eligibilityIcon.setOnClickListener(this.eligibilityTooltip);

		// Make the view focusable to capture the back key press
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new BackKeyListener(this, 5));

		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloads on every resume, so each return to this screen fetches the preferences and
		// option lists again and repopulates the form.
		new SavePreferencesTask(this, SavePreferencesTask.MODE_LOAD).execute(new String[0]);
	}

	/**
	 * Shows id 0 as the claim submit singleton and id 1 as the photo claim singleton, and any
	 * other id does nothing; the context must be a FragmentActivity.
	 */
	public final void showNextFragment(final Context context, final int id) {
		Fragment fragment = null;
		switch (id) {
			case 0:
				fragment = ClaimSubmitFragment.instance;
				break;
			case 1:
				// The screen state is set before the fragment is shown.
				PhotoClaimFragment.screenState = 14;
				fragment = PhotoClaimFragment.instance;
				break;
		}
		if (fragment != null) {
			FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
			androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			// Unlike the contact info navigation, this replacement is not added to the back stack.
			fragmentTransaction.commit();
		}
	}

	/**
	 * Called after the server accepts a save.
	 */
	public final void navigateAfterSave() {
		// Notifications take precedence over pension when both flags are set.
		if (this.notificationsEnabled) {
			if (ClaimSubmitFragment.dataReady) {
				this.showNextFragment(this.getContext(), 0);
			} else {
				// Both branches open the claim submit screen; keepState is only raised when its
				// data is not ready.
				ClaimSubmitFragment.keepState = true;
				this.showNextFragment(this.getContext(), 0);
			}
		} else if (this.pensionEnabled) {
			this.showNextFragment(this.getContext(), 1);
		} else {
			// Returns to whatever screen was below this one on the back stack.
			this.getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Utility method to populate the spinner
	 * @param spinner spinner to fill
	 * @param ids receives the ids of the items
	 * @param names receives the names shown in the spinner
	 * @param items items to show
	 * @param selected id of the item to select
	 */
	public final void populateSpinner(Spinner spinner, List ids,  List names, ArrayList<IdName> items, String selected) {
		// The adapter wraps the names list itself, so clearing and refilling that list below and
		// then notifying the adapter updates the spinner.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Clearing first makes repeated loads replace the entries rather than append to them.
		ids.clear();
		names.clear();
		final int count = items.size();
		for (int i = 0; i < count; ++i) {
			ids.add(i, items.get(i).getId());
			String name = items.get(i).getName();
			if (name != null) {
				names.add(i, name);
			} else {
				// Null names become empty strings, so both lists keep the same length and index
				// alignment.
				names.add(i, "");
			}
		}
		adapter.notifyDataSetChanged();
		// The position comes from the ids list, which matches the names index, so the stored id's
		// name is selected.
		spinner.setSelection(ids.indexOf(selected));
		spinner.setEnabled(true);
	}
}
