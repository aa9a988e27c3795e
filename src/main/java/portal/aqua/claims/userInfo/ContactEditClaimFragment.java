/*
 * Lets the user edit their personal email and mobile number, pre-filled from the cached contact in
 * PersistenceHelper. The save button validates both fields. If emptying one of them would remove
 * the channel chosen for message notifications, the user is asked to confirm, and confirming also
 * resets that preference to NONE during the submit. UpdateContactInformation sends both contact
 * points on a background thread. On a 200 it stores the sent points in the cache and goes back to
 * the screen named by the "origin" argument read in onCreate.
 */
package portal.aqua.claims.userInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.claims.photo.PhotoClaimFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.profile.preferences.ProfileUtil;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

public class ContactEditClaimFragment extends Fragment {
	
	LinearLayout addressLayout;
	TextView emailTitle, email;
	LinearLayout homePhoneLayout;
	TextView phoneTitle,  cellularPhone;

	EditText emailEd,  cellularPhoneEd;
	Button editContactButton;
	/**
	 * At most one of the three origin flags is set, from the "origin" argument in onCreate. goBack
	 * picks its target from them, and with none set it does nothing.
	 */
	public boolean originPhotoClaim = false;
	public boolean originRegularClaim = false;

	public boolean originProfilePrefs = false;

	private TextView mDisclaimerTx;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, after onCreateView has bound the views, so the labels follow the
		// current dictionary language. The email title and email label get the same text.
		setLocalization();
	}

	private void setLocalization(){
		emailTitle.setText(Loc.get("personalEmail"));
		email.setText(Loc.get("personalEmail"));
		phoneTitle.setText(Loc.get("phoneNumber"));
		cellularPhone.setText(Loc.get("mobile"));
		editContactButton.setText(Loc.get("save"));
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if(bundle != null) {
			String origin = bundle.getString("origin");

			// Matching ignores case, so "PhotoClaim" counts as "photoClaim". An origin that
			// matches none of the three leaves every flag false.
			if(origin.equalsIgnoreCase("photoClaim"))
				originPhotoClaim = true;
			else if(origin.equalsIgnoreCase("regularClaim"))
				originRegularClaim = true;
			// Set the value of originProfilePrefs flag
			else if(origin.equalsIgnoreCase("profilePrefs"))
				originProfilePrefs = true;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup
			container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_contact, container, false);
		addressLayout =  view.findViewById(R.id.addressLayout);
		emailTitle =  view.findViewById(R.id.email_title);
		email =  view.findViewById(R.id.email_tx);
		homePhoneLayout = view.findViewById(R.id.home_phone_layout);
		phoneTitle =  view.findViewById(R.id.phone_title);
		cellularPhone =  view.findViewById(R.id.cellular_phone_tx);

		emailEd =  view.findViewById(R.id.email_ed);
		cellularPhoneEd =  view.findViewById(R.id.cellular_phone_ed);
		editContactButton =  view.findViewById(R.id.edit_contact_button);
		mDisclaimerTx = view.findViewById(R.id.disclaimerTx);
		// Only email and mobile are editable here, so the address and home phone sections stay
		// hidden.
		addressLayout.setVisibility(View.GONE);
		homePhoneLayout.setVisibility(View.GONE);
		setText();
		editContactButton.setOnClickListener(v -> {
			if(isReadyToUpdate()){

				String phone = cellularPhoneEd.getText().toString().trim();
				String email = emailEd.getText().toString().trim();

				// Emptying the mobile while SMS is the notification type, or the email while EMAIL
				// is, needs confirmation. Confirming submits with the type reset to NONE.
				// Otherwise the contact is sent with the preference untouched.
				if(phone.isEmpty() && PersistenceHelper.profilePreferences.getMessagesNotificationTypeId().equals("SMS")){
					createClearDialog(Loc.get("clearSelectedPreferencePhone"));
				}
				else if(email.isEmpty() && PersistenceHelper.profilePreferences.getMessagesNotificationTypeId().equals("EMAIL")){
					createClearDialog(Loc.get("clearSelectedPreferenceEmail"));
				}
				else {
					doSubmit(false);
				}
			}
		});


		// The root view takes focus so its key listener receives the hardware back key.
		addBackButtonSupport(view);

		return view;
	}

	private void setText(){
		if(PersistenceHelper.contact != null){
			// Contact points that are neither cellular nor email are skipped. If several of one
			// kind exist, the last one's value is what stays in the field.
			for(ContactPoint contactPoint : PersistenceHelper.contact.getContactPoints()){
				if(contactPoint.isCellular())
					cellularPhoneEd.setText(contactPoint.getValue());
				else if(contactPoint.isEmail())
					emailEd.setText(contactPoint.getValue());
			}
		}
		mDisclaimerTx.setText(ProfileUtil.messagesDisclaimer());
	}


	/**
	 * Email is checked first, so only one error dialog is shown per tap. The phone length is taken
	 * before trimming, while doSubmit trims: "5551234567" (10) passes, "555123456" (9) fails, and
	 * an empty field (0) passes.
	 */
	public boolean isReadyToUpdate(){
		if(!Utils.isValidEmail(emailEd.getText().toString())) {
			createDialog(Loc.get("generalValidationBlurb") + ":" + "\n" + Loc.get("email"));
			return false;
		}
		int cellularPhoneLength = cellularPhoneEd.getText().toString().length();
		if(cellularPhoneLength != 10 && cellularPhoneLength != 0) {
			createDialog(Loc.get("generalValidationBlurb") + ":" + "\n" + Loc.get("phoneNumber"));
			return false;
		}
		return true;
	}

	public void createDialog(String titleBody){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(Loc.get("cannotSave"));
		builder.setPositiveButton(Loc.get("ok"), null);
		builder.setMessage(titleBody);
		builder.show();
	}

	private void createClearDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(message);

		// OK submits with the notification type reset to NONE. Cancel only closes the dialog, and
		// nothing is sent.
		builder.setPositiveButton(Loc.get("ok"), (dialog, which) -> {
				dialog.dismiss();
				doSubmit(true);
		});

		builder.setNegativeButton(Loc.get("cancel"), (dialog, which) -> {
				dialog.dismiss();
		});
		builder.show();
	}

	/**
	 * Reuses fragment instances held in static fields rather than creating new ones. The context
	 * must be a FragmentActivity because of the cast. An id other than 0 or 1 leaves the fragment
	 * null, and only an error is logged.
	 */
	public void changeFragment(Context context, int fragmentId){
		Fragment fragment = null;
		switch (fragmentId){
			case 0:
				fragment = SubmissionFragment.sSubmissionFragment;
				break;
			case 1:
				// The photo claim step is set before its fragment replaces this one.
				PhotoClaimFragment.sCurrentStep = Step.PHOTO_CLAIM_CONFIRMATION;
				fragment = PhotoClaimFragment.sPhotoClaimFragment;
				break;
		}
		if(fragment != null) {
			FragmentManager fragmentManager  = ((FragmentActivity) context).getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.commit();
		}
		else {
			Log.e(getClass().getName(), "Error in creating fragment");
		}
	}

	private void addBackButtonSupport(View view) {
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// Only the ACTION_UP of the back key is consumed and acted on. The matching ACTION_DOWN
		// returns false and passes through.
		view.setOnKeyListener((v, keyCode, event) -> {

			if( keyCode == KeyEvent.KEYCODE_BACK )
			{
				if(event.getAction() == KeyEvent.ACTION_UP) {
					goBack();
					return true;
				}
			}
			return false;
		});
	}
	private void goBack() {
		if(originRegularClaim) {
			// Both branches return to the submission fragment. Only when not at the beginning of
			// the flow is sBackFromEditEnd set first.
			if (SubmissionFragment.sBeginningOfFlow) {
				changeFragment(getContext(), 0);
			} else {
				SubmissionFragment.sBackFromEditEnd = true;
				changeFragment(getContext(), 0);
			}
		}
		else if(originPhotoClaim) {
			changeFragment(getContext(), 1);
		}
		//Process to control the back branch on profilePrefs
		else if(originProfilePrefs && getFragmentManager() != null){
			getFragmentManager().popBackStack();
		}
	}

	// Parameter determines if Messages Preference should be updated to None
	private void doSubmit(boolean updateNotificationTypeToNone){

		// Both points are always sent, email first, even when a field is empty. The same list goes
		// to the task so that a successful save can store it in the cache.
		String email = emailEd.getText().toString().trim();
		String phone = cellularPhoneEd.getText().toString().trim();
		ArrayList<ContactPoint> list = new ArrayList<>();
		ContactPoint contactPoint1 = ContactPoint.initAsEmail(email);
		ContactPoint contactPoint2 = ContactPoint.initAsCellularPhone(phone);

		list.add(contactPoint1);
		list.add(contactPoint2);

		Utils.hideSoftKeyboardFromView(emailEd);
		Utils.hideSoftKeyboardFromView(cellularPhoneEd);

		Contact information = new Contact(list, new ArrayList<>());
		UpdateContactInformation updateContactInformation = new UpdateContactInformation();
		updateContactInformation.updateNotificationTypeToNone = updateNotificationTypeToNone;
		updateContactInformation.contactPoints = list;
		updateContactInformation.execute(information);
	}




	/**
	 * The caller must set both fields before execute, because doInBackground and onPostExecute
	 * read them.
	 */
	public class UpdateContactInformation extends AsyncTask<Contact, Integer, Integer> {
		boolean updateNotificationTypeToNone;
		ArrayList<ContactPoint> contactPoints;

		@Override
		protected Integer doInBackground(Contact... informationToSend) {
			// Stays 0 only if updateContactInfo returns 0. A 0 reaches onPostExecute as a server
			// error.
			int code = 0;
			ProfilePreferences profilePreferences;
			ContentManager contentManager = new ContentManager();

			// update profile preferences' messages notification type to NONE
			if(updateNotificationTypeToNone){
					// Runs before the contact update. Only the notification type is set on this
					// object. The cached preferences are replaced by the response body when there
					// is one, and an IOException here does not stop the contact update.
					profilePreferences = new ProfilePreferences();
					profilePreferences.setMessagesNotificationTypeId("NONE");
					try {
						// Update ProfilePreferences with Messages Notification Type of NONE
						Object body = contentManager.updateProfilePreferences(PersistenceHelper.userInfo.getEeClId(), profilePreferences).body();
						if (body != null)
							PersistenceHelper.profilePreferences = (ProfilePreferences) body;
					} catch (IOException e) {
					}
			}

			try {
				// Whether the status comes back as the return value or inside an HttpException, it
				// is what onPostExecute receives. For example, a thrown 432 still shows the
				// csvInjectionErrorMessage text.
				code = contentManager.updateContactInfo(PersistenceHelper.userInfo.getEeClId(),informationToSend[0]);
				return code;
			} catch (HttpException e) {
				e.printStackTrace();
				code = e.code();
			}
			return code;
		}


		@Override
		protected void onPreExecute() {
			// The loading screen is shown and removed on SubmissionFragment.sActivity, not on this
			// fragment's own activity.
			Utils.addLoadingScreen(SubmissionFragment.sActivity, true);
		}
		@Override
		protected void onPostExecute(Integer result) {
			Utils.addLoadingScreen(SubmissionFragment.sActivity, false);

			// On 200 the cache takes the sent points and goBack runs. A 432 shows cannotSave with
			// the csvInjectionErrorMessage text, and any other code shows the generic server
			// error.
			if(result == 200) {
				//if the list of contactPoints was loaded from the server update the values.
				if(PersistenceHelper.contact != null){
					PersistenceHelper.contact.setContactPoints(contactPoints);
				}
				PersistenceHelper.contactInfo.clear();
				PersistenceHelper.addressInfo.clear();
				goBack();
			}
			else if(result == 432) {
				AlertUtil.show(Loc.get("cannotSave"), Loc.get("csvInjectionErrorMessage"), getContext());
			}
			else {
				AlertUtil.showServerError(null, getContext());
			}


		}

	}

}
