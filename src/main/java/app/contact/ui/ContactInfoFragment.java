/*
 * Shows an editable contact form, fills it from the session contact, and writes the edits back to
 * the session and the server. onCreateView binds the views and fills the inputs from the first
 * address and the contact points of AppSession.contact. It then wires the state input to
 * DialogClickListener mode 0 and the save button to mode 1, which validates and then calls
 * saveContactInfo or showConfirmDialog. saveContactInfo changes AppSession.contact in place before
 * sending it. On status 200 it clears the cached contact list items and swaps in
 * ContactListFragment, which reloads them.
 */
package app.contact.ui;

import app.assets.DialogButtonListener;
import app.biometric.BiometricUtils;
import app.biometric.CloseableUtils;
import app.dispatch.GenericDialogClickListener;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import banking.ui.BackKeyListener;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.entities.Address;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.UserInteractionEditText;

import retrofit2.HttpException;
import retrofit2.Response;

public class ContactInfoFragment extends Fragment {
    public TextView titleLabel;
    public TextView addressLabel;
    public TextView address1Label;
    public TextView address2Label;
    public TextView cityLabel;
    public TextView stateLabel;
    public TextView zipLabel;

    public TextView personalEmailLabel;

    public TextView emailLabel;

    public TextView phoneLabel;
    public TextView homeLabel;
    public TextView mobileLabel;
    public Button saveButton;

    public UserInteractionEditText addressLine1Input;
    public UserInteractionEditText addressLine2Input;
    public UserInteractionEditText cityInput;
    public UserInteractionEditText stateInput;
    public UserInteractionEditText zipInput;
    public UserInteractionEditText emailInput;

    public UserInteractionEditText homePhoneInput;
    public UserInteractionEditText cellPhoneInput;

    public LinearLayout addressLayout;
    public LinearLayout personalLayout;

    /**
     * When false, onCreateView hides the address and personal phone blocks, saving leaves out the
     * home phone, and the server receives a new Contact holding only the contact points. The value
     * must be set before onCreateView runs for the hiding to take effect.
     */
    public boolean editable = true;

    /**
     * Builds a yes/no dialog. OK goes to DialogButtonListener with code 10 and this fragment, and
     * Cancel goes to GenericDialogClickListener with code 9. DialogClickListener uses it when the
     * user clears the email or cell number that the current notification preference depends on.
     */
    public static void showConfirmDialog(ContactInfoFragment fragment, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(Strings.get("ok"), new DialogButtonListener(10, fragment));
        builder.setNegativeButton(Strings.get("cancel"), new GenericDialogClickListener(9));
        builder.show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact_info_fragment, container, false);

        addressLayout = v.findViewById(R.id.address_block);
        addressLabel = v.findViewById(R.id.address_label);
        address1Label = v.findViewById(R.id.address1_label);
        address2Label = v.findViewById(R.id.address2_label);
        cityLabel = v.findViewById(R.id.city_label);
        stateLabel = v.findViewById(R.id.state_label);
        zipLabel = v.findViewById(R.id.zip_label);
        personalEmailLabel = v.findViewById(R.id.personal_email_label);
        emailLabel = v.findViewById(R.id.email_label);
        personalLayout = v.findViewById(R.id.personal_phone);
        phoneLabel = v.findViewById(R.id.phone_label);
        homeLabel = v.findViewById(R.id.home_label);
        mobileLabel = v.findViewById(R.id.mobile_label);
        titleLabel = v.findViewById(R.id.title);

        addressLine1Input = v.findViewById(R.id.address1_input);
        addressLine2Input = v.findViewById(R.id.address2_input);
        cityInput = v.findViewById(R.id.city_input);
        stateInput = v.findViewById(R.id.state_input);
        zipInput = v.findViewById(R.id.zip_input);
        emailInput = v.findViewById(R.id.email_input);
        homePhoneInput = v.findViewById(R.id.home_phone);
        cellPhoneInput = v.findViewById(R.id.cellPhone);
        saveButton = v.findViewById(R.id.country_btn);

        // Hidden blocks are still filled below, so their old values stay in the inputs and are
        // read again on save.
        if (!editable) {
            addressLayout.setVisibility(View.GONE);
            personalLayout.setVisibility(View.GONE);
        }

        if (AppSession.contact != null) {
            String addressLine1 = ((Address) AppSession.contact.getAddress().get(0)).getLine().get(0) == null ? "" : (String) ((Address) AppSession.contact.getAddress().get(0)).getLine().get(0);
            String addressLine2 = ((Address) AppSession.contact.getAddress().get(0)).getLine().size() == 1 ? "" : (String) ((Address) AppSession.contact.getAddress().get(0)).getLine().get(1);
            String city = ((Address) AppSession.contact.getAddress().get(0)).getCity() == null ? "" : ((Address) AppSession.contact.getAddress().get(0)).getCity();
            String state = ((Address) AppSession.contact.getAddress().get(0)).getState().getAbbreviation() == null ? "" : ((Address) AppSession.contact.getAddress().get(0)).getState().getAbbreviation();
            String zip = ((Address) AppSession.contact.getAddress().get(0)).getZip() == null ? "" : ((Address) AppSession.contact.getAddress().get(0)).getZip();
            addressLine1Input.setText(addressLine1);
            addressLine2Input.setText(addressLine2);
            cityInput.setText(city);
            stateInput.setText(state);
            zipInput.setText(zip);

            // Points of any other kind are ignored. If two points share a kind, the later one in
            // the list overwrites the input.
            for (Object item : AppSession.contact.getContactPoints()) {
                ContactPoint cp = (ContactPoint) item;
                if (cp.isHome()) {
                    homePhoneInput.setText(cp.getValue());
                } else if (cp.isCellular()) {
                    cellPhoneInput.setText(cp.getValue());
                } else if (cp.isEmail()) {
                    emailInput.setText(cp.getValue());
                }
            }
        }

        // Mode 0 opens the state picker; mode 1 validates the form and saves.
        this.stateInput.setOnClickListener(new DialogClickListener(this, 0));
        this.saveButton.setOnClickListener(new DialogClickListener(this, 1));

        // The root view must be focusable and focused, or the back-key listener never receives key
        // events.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new BackKeyListener(this, 1));

        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Labels are set on each resume, not at creation, so they pick up the current Strings
        // values. Both email labels use the "personalEmail" key.
        this.addressLabel.setText(Strings.get("address"));
        this.address1Label.setText(Strings.get("address1"));
        this.address2Label.setText(Strings.get("address2"));
        this.cityLabel.setText(Strings.get("city"));
        this.stateLabel.setText(Strings.get("state"));
        this.zipLabel.setText(Strings.get("zip"));

        this.personalEmailLabel.setText(Strings.get("personalEmail"));
        this.emailLabel.setText(Strings.get("personalEmail"));

        this.phoneLabel.setText(Strings.get("personalPhone"));
        this.homeLabel.setText(Strings.get("home"));
        this.mobileLabel.setText(Strings.get("mobile"));

        this.saveButton.setText(Strings.get("save"));
        this.titleLabel.setText(CloseableUtils.getTitle());
    }

    /**
     * The manager calls return their results directly, so this method waits on the network for the
     * preference update (when removeNotification is true) and for the contact update.
     */
    public final void saveContactInfo(boolean removeNotification) {
        // The finally block of the contact update hides this loading dialog again.
        AppUtils.showLoadingDialog(this.getActivity(), true);
        ContentManager contentManager = new ContentManager();
        if (removeNotification) {
            ProfilePreferences prefs = new ProfilePreferences();
            prefs.setMessagesNotificationTypeId("NONE");

            try {
                // On success the session preferences are replaced by the server's copy with the
                // notification type "NONE".
                Response<ProfilePreferences> response = contentManager.updateProfilePreferences(AppSession.userInfo.getEeClId(), prefs);
                AppSession.profilePreferences = (ProfilePreferences) response.body();
            } catch (IOException ignored) {
                // the current preferences stay when the update fails
            }
        }

        ((Address) AppSession.contact.getAddress().get(0)).setCity(this.cityInput.getText().toString());
        ((Address) AppSession.contact.getAddress().get(0)).setZip(this.zipInput.getText().toString());
        ((Address) AppSession.contact.getAddress().get(0)).getState().setName(this.stateInput.getText().toString());
        ((Address) AppSession.contact.getAddress().get(0)).getState().setAbbreviation(this.stateInput.getText().toString());

        // Writing index 1 fails when the line list has one entry. By then index 0 has already been
        // set, and the fallback replaces the whole list with a new two-entry list of both inputs.
        try {
            ((Address) AppSession.contact.getAddress().get(0)).getLine().set(0, this.addressLine1Input.getText().toString());
            ((Address) AppSession.contact.getAddress().get(0)).getLine().set(1, this.addressLine2Input.getText().toString());
        } catch (Exception lineError) {
            // the existing line list is too short or immutable, so replace it
            ArrayList<String> line = new ArrayList<>();
            line.add(this.addressLine1Input.getText().toString());
            line.add(this.addressLine2Input.getText().toString());
            ((Address) AppSession.contact.getAddress().get(0)).setLine(line);
        }

        // All contact points are rebuilt from the form in the order email, home (when editable),
        // cell. Blank inputs still give points with empty trimmed values, and the list replaces
        // the session contact's existing points.
        ArrayList<ContactPoint> contactPoints = new ArrayList<>();
        contactPoints.add(ContactPoint.initAsEmail(this.emailInput.getText().toString().trim()));
        if (this.editable) {
            contactPoints.add(ContactPoint.initAsHomePhone(this.homePhoneInput.getText().toString().trim()));
        }

        contactPoints.add(ContactPoint.initAsCellularPhone(this.cellPhoneInput.getText().toString().trim()));
        AppSession.contact.setContactPoints(contactPoints);

        // Keyboards are closed before the blocking update call.
        AppUtils.hideKeyboardForView(this.emailInput);
        AppUtils.hideKeyboardForView(this.homePhoneInput);
        AppUtils.hideKeyboardForView(this.cellPhoneInput);

        int result = 0;

        try {
            // An editable form sends the whole session contact. Otherwise only the new contact
            // points go out, with null as the second Contact argument.
            Contact contact = this.editable ? AppSession.contact : new Contact(contactPoints, null);
            result = contentManager.updateContactInfo(AppSession.userInfo.getEeClId(), contact);
            // Both cached lists are emptied so that ContactListFragment.onResume sees them empty
            // and reloads them. The context must be a FragmentActivity for the cast below.
            if (result == 200) {
                AppSession.secondaryContactItems.clear();
                AppSession.primaryContactItems.clear();
                Context context = this.getContext();
                ContactListFragment contactListFragment = new ContactListFragment();
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                // show the refreshed contact list in place of this form
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, contactListFragment);
                transaction.commit();
            } else {
                // Any status other than 200 is only printed, and the form stays on screen.
                System.out.println("result  >  " + result);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            // Status 432 gets its own alert, built from the cannotSave and
            // csvInjectionErrorMessage strings. Every other HTTP error is passed, with its
            // response, to showUploadError.
            if (e.code() == 432) {
                String title = Strings.get("cannotSave");
                String message = Strings.get("csvInjectionErrorMessage");
                BiometricUtils.showAlert(this.getContext(), title, message);
            } else {
                BiometricUtils.showUploadError(e.response(), this.getContext());
            }
        } finally {
            // Runs on success, on any other status and on HttpException alike.
            AppUtils.showLoadingDialog(this.getActivity(), false);
        }

    }
}
