/*
 * Shows an editable contact form with address lines, city, state, zip, home phone and mobile
 * phone, pre-filled from AppSession.confirmInfo when it exists, and writes the form back to the
 * server. onCreateView binds the views and attaches ContactClickListener in mode 0 to the state
 * field and mode 1 to the save button; onResume sets the localized labels. saveContactInfo is
 * reached from the save listener after validation. It may first reset the notification preference
 * to NONE, then copies the form into the shared AppSession.contact and sends it with
 * ContentManager. On status 200 it clears the cached profile and contact data and pops the
 * fragment.
 */
package app.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.biometric.CloseableUtils;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.R;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.pension.pensionApplication.entities.ConfirmInfo;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.UserInteractionEditText;

/**
 * Class that loads the Contact Information screen.
 */
public class ContactInfoFragment extends Fragment {

    public Button saveButton;

    /**
     * These are public so ContactClickListener can read them for validation; they stay null until
     * onCreateView binds them.
     */
    public UserInteractionEditText addressLine1Field;
    public UserInteractionEditText addressLine2Field;
    public UserInteractionEditText cityField;
    public UserInteractionEditText stateField;
    public UserInteractionEditText zipField;
    public UserInteractionEditText homePhoneField;
    public UserInteractionEditText mobilePhoneField;

    /**
     * Given localized text on every onResume rather than in onCreateView.
     */
    public TextView addressLabel;
    public TextView address1Label;
    public TextView address2Label;
    public TextView cityLabel;
    public TextView stateLabel;
    public TextView zipLabel;
    public TextView personalPhoneLabel;
    public TextView homePhoneLabel;
    public TextView mobilePhoneLabel;
    public TextView footerText;


    /**
     * Inflates the contact form and fills it from the stored confirmation info.
     */

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_contact_info, container, false);
        LinearLayout contactInfoLayout = (LinearLayout) layout.findViewById(R.id.contactInfoLayout);
        addressLabel = (TextView) layout.findViewById(R.id.addressLabel);
        address1Label = (TextView) layout.findViewById(R.id.address1Label);
        address2Label = (TextView) layout.findViewById(R.id.address2Label);
        cityLabel = (TextView) layout.findViewById(R.id.cityLabel);
        stateLabel = (TextView) layout.findViewById(R.id.stateLabel);
        zipLabel = (TextView) layout.findViewById(R.id.zipLabel);
        LinearLayout phoneLayout = (LinearLayout) layout.findViewById(R.id.phoneLayout);
        personalPhoneLabel = (TextView) layout.findViewById(R.id.personalPhoneLabel);
        homePhoneLabel = (TextView) layout.findViewById(R.id.homePhoneLabel);
        mobilePhoneLabel = (TextView) layout.findViewById(R.id.mobilePhoneLabel);
        footerText = (TextView) layout.findViewById(R.id.footerText);
        addressLine1Field = (UserInteractionEditText) layout.findViewById(R.id.addressLine1Field);
        addressLine2Field = (UserInteractionEditText) layout.findViewById(R.id.addressLine2Field);
        cityField = (UserInteractionEditText) layout.findViewById(R.id.cityField);
        stateField = (UserInteractionEditText) layout.findViewById(R.id.stateField);
        zipField = (UserInteractionEditText) layout.findViewById(R.id.zipField);
        homePhoneField = (UserInteractionEditText) layout.findViewById(R.id.homePhoneField);
        mobilePhoneField = (UserInteractionEditText) layout.findViewById(R.id.mobilePhoneField);
        saveButton = (Button) layout.findViewById(R.id.saveButton);

        LinearLayout tabLayout;

        tabLayout = (LinearLayout) layout.findViewById(R.id.tabbedWrapperLayout);
        // The tabbed wrapper from the layout is hidden, leaving only the contact form visible.
        tabLayout.setVisibility(View.GONE);

        ConfirmInfo confirmInfo = AppSession.confirmInfo;
        // Without confirmInfo, the fields keep whatever the layout gives them.
        if (confirmInfo != null) {
            addressLine1Field.setText(confirmInfo.getAddressLine1());
            addressLine2Field.setText(confirmInfo.getAddressLine2());
            cityField.setText(confirmInfo.getCity());
            stateField.setText(confirmInfo.getStateShortName());
            zipField.setText(confirmInfo.getZipCode());
            homePhoneField.setText(confirmInfo.getHomePhoneNumber());
            mobilePhoneField.setText(confirmInfo.getMobilePhoneNumber());
        }

        // Mode 0 on the state field opens the province list, and mode 1 on the save button runs
        // validation before any save.
        stateField.setOnClickListener(new ContactClickListener(this, 0));
        saveButton.setOnClickListener(new ContactClickListener(this, 1));

        return layout;
    }


    /**
     * Sets the localized texts each time the fragment resumes.
     */

    @Override
    public final void onResume() {
        super.onResume();

        addressLabel.setText(Strings.get("address"));
        address1Label.setText(Strings.get("address1"));
        address2Label.setText(Strings.get("address2"));
        cityLabel.setText(Strings.get("city"));
        stateLabel.setText(Strings.get("state"));
        zipLabel.setText(Strings.get("zip"));
        personalPhoneLabel.setText(Strings.get("personalPhone"));
        homePhoneLabel.setText(Strings.get("home"));
        mobilePhoneLabel.setText(Strings.get("mobile"));
        saveButton.setText(Strings.get("save"));
        // The footer text comes from CloseableUtils.getMessageText instead of the string table.
        footerText.setText(CloseableUtils.getMessageText());
    }

    /**
     * removePrefs is true on the path where the user confirmed clearing the SMS preference. In
     * that case the preference update runs before the contact is sent.
     */
    public final void saveContactInfo(boolean removePrefs) {
        // The loading dialog stays up until the contact update returns or throws.
        AppUtils.showLoadingDialog(getActivity(), true);
        ContentManager service = new ContentManager();

        if (removePrefs) {
            ProfilePreferences prefs = new ProfilePreferences();
            prefs.setMessagesNotificationTypeId("NONE");
            try {
                // On success the session's preferences are replaced by the server's reply; on
                // IOException they stay as they were, and the contact save still continues.
                AppSession.profilePreferences = service.updateProfilePreferences(AppSession.userInfo.getEeClId(), prefs).body();
            } catch (IOException e) {
                // A failed update keeps the current preferences.
            }
        }

        // Only the first address of the session contact is edited, so that address and its state
        // object must already exist.
        AppSession.contact.getAddress().get(0).setCity(cityField.getText().toString());
        AppSession.contact.getAddress().get(0).setZip(zipField.getText().toString());
        AppSession.contact.getAddress().get(0).getState().setName(stateField.getText().toString());
        // The state field's text is stored as both the name and the abbreviation.
        AppSession.contact.getAddress().get(0).getState().setAbbreviation(stateField.getText().toString());

        try {
            // set(0) and set(1) need a line list with at least two entries. If either call throws,
            // for example on a list with one line or none, a fresh two-entry list replaces it.
            AppSession.contact.getAddress().get(0).getLine().set(0, addressLine1Field.getText().toString());
            AppSession.contact.getAddress().get(0).getLine().set(1, addressLine2Field.getText().toString());
        } catch (Exception e) {
            ArrayList<String> newAddressStrings = new ArrayList<>();
            newAddressStrings.add(addressLine1Field.getText().toString());
            newAddressStrings.add(addressLine2Field.getText().toString());
            AppSession.contact.getAddress().get(0).setLine(newAddressStrings);
        }


        // Both phone contact points are always sent, trimmed and even when empty, replacing any
        // earlier contact points on the session contact.
        ArrayList<ContactPoint> phoneNumbers = new ArrayList<>();

        ContactPoint homePhone = ContactPoint.initAsHomePhone(homePhoneField.getText().toString().trim());
        ContactPoint mobilePhone = ContactPoint.initAsCellularPhone(mobilePhoneField.getText().toString().trim());

        phoneNumbers.add(homePhone);
        phoneNumbers.add(mobilePhone);
        AppSession.contact.setContactPoints(phoneNumbers);
        AppUtils.hideKeyboardForView(homePhoneField);
        AppUtils.hideKeyboardForView(mobilePhoneField);

        Contact contactObject = AppSession.contact;
        int result;
        try {
            result = service.updateContactInfo(AppSession.userInfo.getEeClId(), contactObject);
        } catch (Exception e) {
            AppUtils.showLoadingDialog(getActivity(), false);
            return;
        }
        AppUtils.showLoadingDialog(getActivity(), false);

        // Only status 200 clears both caches and pops the back stack. Any other status is printed
        // to standard output, and the form stays on screen.
        if (result == 200) {
            AppSession.cachedProfileData.clear();
            AppSession.cachedContactData.clear();

            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();

        } else {
            System.out.println("result  >  " + result);
        }

    }


}
