/*
 * Shows an editable form for the cached contact in PersistenceHelper.contact, checks the input and
 * sends the changes to the server through ContentManager. onCreateView binds the views, fills the
 * fields from the contact's first address and its contact points, and wires the province picker,
 * the save button and the back key. Saving runs isReadyToUpdate, may ask first whether to reset
 * the messages notification preference, then calls doSubmit. doSubmit writes the fields into the
 * cached contact, posts it, and on HTTP 200 empties the shared display lists and swaps in
 * ContactInfoFragment, which reloads them. showFullForm must be set before the view is created.
 */
package portal.aqua.profile.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Address;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.profile.preferences.ProfileUtil;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.UserInteractionEditText;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

public class ContactEditFragment extends Fragment {

    UserInteractionEditText address_line1Ed;
    UserInteractionEditText address_line2Ed;
    UserInteractionEditText cityEd;
    UserInteractionEditText provinceEd;
    UserInteractionEditText postalCodeEd;
    UserInteractionEditText emailEd;
    UserInteractionEditText homePhoneEd;
    UserInteractionEditText cellularPhoneEd;
    Button editContactButton;

    TextView addressTitle;
    LinearLayout addressLayout;
    TextView address_line1;
    TextView address_line2;
    TextView city;
    TextView province;
    TextView postalCode;
    TextView emailTitle;
    TextView email;

    LinearLayout homePhoneLayout;
    TextView phoneTitle;
    TextView homePhone;
    TextView cellularPhone;

    /**
     * When false, onCreateView hides the address and home phone rows, isReadyToUpdate skips every
     * check, and doSubmit sends only email and cellular contact points.
     */
    public boolean showFullForm = true;

    /**
     * Override to inflate [R.layout.fragment_edit_contact]
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_contact, container, false);

        addressLayout = view.findViewById(R.id.addressLayout);
        addressTitle = view.findViewById(R.id.address_title);
        address_line1 = view.findViewById(R.id.address_line_1_tx);
        address_line2 = view.findViewById(R.id.address_line_2_tx);
        city = view.findViewById(R.id.city_tx);
        province = view.findViewById(R.id.province_tx);
        postalCode = view.findViewById(R.id.postal_code_tx);

        emailTitle = view.findViewById(R.id.email_title);
        email = view.findViewById(R.id.email_tx);

        homePhoneLayout = view.findViewById(R.id.home_phone_layout);
        phoneTitle = view.findViewById(R.id.phone_title);
        homePhone = view.findViewById(R.id.home_phone_tx);
        cellularPhone = view.findViewById(R.id.cellular_phone_tx);

        mDisclaimerTx = view.findViewById(R.id.disclaimerTx);

        address_line1Ed = view.findViewById(R.id.address_line_1_ed);
        address_line2Ed = view.findViewById(R.id.address_line_2_ed);
        cityEd = view.findViewById(R.id.city_ed);
        provinceEd = view.findViewById(R.id.province_ed);
        postalCodeEd = view.findViewById(R.id.postal_code_ed);
        emailEd = view.findViewById(R.id.email_ed);
        homePhoneEd = view.findViewById(R.id.home_phone_ed);
        cellularPhoneEd = view.findViewById(R.id.cellular_phone_ed);
        editContactButton = view.findViewById(R.id.edit_contact_button);

        // Only the layouts are hidden; the address and home phone fields still exist and setText
        // still fills them.
        if (!showFullForm) {
            addressLayout.setVisibility(View.GONE);
            homePhoneLayout.setVisibility(View.GONE);
        }

        setText();

        //used to show a dialog with a list of states to choose from
        provinceEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSpinnerDialog();
            }
        });

        editContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReadyToUpdate()) {
                    String mobilePhoneValue = cellularPhoneEd.getText().toString().trim();
                    String emailValue = emailEd.getText().toString().trim();

                    // Leaving the field that the current notification preference depends on empty
                    // (mobile for SMS, email for EMAIL) asks first. Both cases confirm into
                    // doSubmit(true), which resets the preference to NONE. This reads
                    // PersistenceHelper.profilePreferences, so that cache must already be loaded.
                    if (mobilePhoneValue.isEmpty() &&
                        PersistenceHelper.profilePreferences.getMessagesNotificationTypeId().equals("SMS")) {
                        createClearDialog(Loc.get("clearSelectedPreferencePhone"));
                    } else if (emailValue.isEmpty() &&
                        PersistenceHelper.profilePreferences.getMessagesNotificationTypeId().equals("EMAIL")) {
                        createClearDialog(Loc.get("clearSelectedPreferenceEmail"));
                    } else {
                        doSubmit(false);
                    }
                }
            }
        });

        // Without this the fragment would not see the back key, and the system would handle it
        // instead.
        addBackButtonSupport(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Labels are applied on each resume, after onCreateView has bound every view they use.
        setLocalization();
    }

    private void setLocalization() {
        addressTitle.setText(Loc.get("address"));
        address_line1.setText(Loc.get("address1"));
        address_line2.setText(Loc.get("address2"));
        city.setText(Loc.get("city"));
        province.setText(Loc.get("state"));
        postalCode.setText(Loc.get("zip"));

        emailTitle.setText(Loc.get("personalEmail"));
        email.setText(Loc.get("personalEmail"));

        phoneTitle.setText(Loc.get("personalPhone"));
        homePhone.setText(Loc.get("home"));
        cellularPhone.setText(Loc.get("mobile"));

        editContactButton.setText(Loc.get("save"));

        mDisclaimerTx.setText(ProfileUtil.messagesDisclaimer());
    }

    /**
     * The root view is made focusable in touch mode and given focus so its key listener receives
     * key events. Only the release of the back key navigates, and it returns true so that nothing
     * else handles it. The press and all other keys return false. Leaving this way saves nothing.
     */
    private void addBackButtonSupport(View v){
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int i, KeyEvent event) {
                if( i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
                    changeFragment(getContext());
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * The context is cast to FragmentActivity, so it must be one. A fresh ContactInfoFragment
     * replaces whatever is in content_frame.
     */
    public void changeFragment(Context context) {
        ContactInfoFragment fragment2 = new ContactInfoFragment();
        FragmentTransaction fragmentTransaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment2);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Reads only the first address. If no contact is cached, the fields keep their layout
     * defaults.
     */
    private void setText() {
        Contact contact = PersistenceHelper.contact;
        if(contact == null) {
            return;
        }

        String line1 = "";
        String line2 = "";
        String city = "";
        String state = "";
        String zip = "";

        if((contact.getAddress().get(0)).getLine().get(0)!= null)
            line1 = (contact.getAddress().get(0)).getLine().get(0);

        if( (contact.getAddress().get(0)).getLine().size() != 1)
            line2 = (contact.getAddress().get(0)).getLine().get(1);

        if((contact.getAddress().get(0)).getCity() != null)
            city = (contact.getAddress().get(0)).getCity();

        if((contact.getAddress().get(0)).getState().getAbbreviation() != null)
            state =  (contact.getAddress().get(0)).getState().getAbbreviation();

        if((contact.getAddress().get(0)).getZip() != null)
            zip = contact.getAddress().get(0).getZip();

        address_line1Ed.setText(line1);
        address_line2Ed.setText(line2);
        cityEd.setText(city);
        provinceEd.setText(state);
        postalCodeEd.setText(zip);

        // When two points are of the same kind, the later one overwrites the earlier in its field.
        // A point matching none of the three kinds is ignored.
        for(ContactPoint cp : contact.getContactPoints()) {
            if(cp.isHome()) {
                homePhoneEd.setText(cp.getValue());

            } else if(cp.isCellular()) {
                cellularPhoneEd.setText(cp.getValue());

            } else if(cp.isEmail()) {
                emailEd.setText(cp.getValue());

            }
        }

    }

    /**
     * Method to check if fields are set correctly, before updating
     *
     * @return true if all information was set correctly
     */
    public boolean isReadyToUpdate() {
        // Every failing field adds its label to one message, so the user sees all problems in a
        // single dialog.
        boolean isReady = true;
        String message = "";

        // With the short form no field is checked and the method always returns true.
        if(showFullForm) {
            if (address_line1Ed.getText().toString().isEmpty()) {
                message += "\n\n " + Loc.get("address");
                isReady = false;
            }
            if (cityEd.getText().toString().isEmpty()) {
                message += "\n\n " + Loc.get("city");
                isReady = false;
            }
            if (postalCodeEd.getText().toString().isEmpty()) {
                message += "\n\n " + Loc.get("zip");
                isReady = false;
            }
            // The email is checked on the untrimmed text, although doSubmit sends it trimmed.
            if (!Utils.isValidEmail(emailEd.getText().toString())) {
                message += "\n\n " + Loc.get("email");
                isReady = false;
            }
            int homePhone = homePhoneEd.getText().toString().length();
            int cellPhone = cellularPhoneEd.getText().toString().length();

            // Each phone must be empty or exactly 10 characters long, counted before trimming. For
            // example, "555123456" (9) fails and "" passes. One label covers both phones.
            if ((homePhone != 10 && homePhone != 0) || (cellPhone != 10 && cellPhone != 0)) {
                message += "\n\n " + Loc.get("personalPhone");
                isReady = false;
            }
            if (!isReady)
                createDialog(message + "\n\n\n" + Loc.get("generalValidationBlurb"));
        }
        return isReady;
    }

    /**
     * Method used to create a dialog that can explain to the user why they cannot save
     *
     * @param message Message to show in the dialog
     */
    public void createDialog(String message) {
        // Also used by doSubmit to show an IOException message. The OK button only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Loc.get("cannotSave"));
        builder.setPositiveButton(Loc.get("ok"), null);
        builder.setMessage(message);
        builder.show();
    }

    /**
     * method used to create a dialog with a list of states to choose from
     */
    public void createSpinnerDialog() {
        // The tapped index picks the same entry of Utils.PROVINCES that was listed. doSubmit later
        // sends that text as both the state name and the abbreviation.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Loc.get("stateSelection"));
        builder.setItems(Utils.PROVINCES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                provinceEd.setText(Utils.PROVINCES[which]);
            }
        });
        builder.show();
    }

    /**
     * Bound in onCreateView and filled in setLocalization with the messages disclaimer.
     */
    private TextView mDisclaimerTx;

    /**
     * OK submits and clears the preference. Cancel only closes the dialog, so nothing is saved and
     * the form stays as typed.
     */
    private void createClearDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);

        builder.setPositiveButton(Loc.get("ok"), (dialog, which) -> {
            dialog.dismiss();
            doSubmit(true);
        });

        builder.setNegativeButton(Loc.get("cancel"), (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * The parameter is true for both the phone and the email case. It makes the preference reset
     * run before the contact update.
     */
    private void doSubmit(final boolean isClearPreferencePhone) {
        if (PersistenceHelper.contact == null) {
            AlertUtil.showServerError(null, getContext());
            return;
        }
        // From here the loading screen is removed by the IOException return below or by the
        // finally block at the end.
        Utils.addLoadingScreen(getActivity(), true);
        ContentManager cm = new ContentManager();

        // Sends a new preferences object carrying only the NONE type and replaces the cache with
        // the response body. An IOException is reported, the cache keeps its old value and the
        // contact update does not run.
        if (isClearPreferencePhone) {
            ProfilePreferences profilePreferences = new ProfilePreferences();
            profilePreferences.setMessagesNotificationTypeId("NONE");
            ProfilePreferences newProfilePreferences = null;

            try {
                newProfilePreferences = cm.updateProfilePreferences(PersistenceHelper.userInfo.getEeClId(), profilePreferences).body();

                PersistenceHelper.profilePreferences = newProfilePreferences;
            } catch (IOException e) {
                Utils.addLoadingScreen(getActivity(), false);
                createDialog(e.getLocalizedMessage());
                return;
            }
        }

        (PersistenceHelper.contact.getAddress().get(0)).setCity(cityEd.getText().toString());
        (PersistenceHelper.contact.getAddress().get(0)).setZip(postalCodeEd.getText().toString());
        (PersistenceHelper.contact.getAddress().get(0)).getState().setName(provinceEd.getText().toString());
        (PersistenceHelper.contact.getAddress().get(0)).getState().setAbbreviation(provinceEd.getText().toString());

        // Overwrites line slots 0 and 1 in place. If the list cannot take that, for example a
        // one-line address where set(1) throws, the catch replaces it with a new two-element list
        // of both fields.
        try{(PersistenceHelper.contact.getAddress().get(0)).getLine().set(0, address_line1Ed.getText().toString());
            (PersistenceHelper.contact.getAddress().get(0)).getLine().set(1, address_line2Ed.getText().toString());}
        catch(Exception e){
            ArrayList<String> list = new ArrayList<String>();
            list.add(address_line1Ed.getText().toString());
            list.add(address_line2Ed.getText().toString());
            (PersistenceHelper.contact.getAddress().get(0)).setLine(list);
        }

        // Rebuilt from the fields in the order email, home (full form only), cellular. It replaces
        // every earlier point, and empty values are still added.
        ArrayList<ContactPoint> list = new ArrayList<>();
        list.add(ContactPoint.initAsEmail(emailEd.getText().toString().trim()));

        if (showFullForm) {
            list.add(ContactPoint.initAsHomePhone(homePhoneEd.getText().toString().trim()));
        }

        list.add(ContactPoint.initAsCellularPhone(cellularPhoneEd.getText().toString().trim()));

        PersistenceHelper.contact.setContactPoints(list);

        Utils.hideSoftKeyboardFromView(emailEd);
        Utils.hideSoftKeyboardFromView(homePhoneEd);
        Utils.hideSoftKeyboardFromView(cellularPhoneEd);

        // The short form sends a new Contact holding only the points. The cached contact has still
        // been changed above with the hidden address fields' values.
        Contact contact = showFullForm ? PersistenceHelper.contact : new Contact(list, null);

        try {
            // Only 200 counts as success. Clearing both cached lists makes ContactInfoFragment's
            // onResume load fresh data. Any other code leaves the form on screen and is only
            // printed.
            int result = cm.updateContactInfo(PersistenceHelper.userInfo.getEeClId(), contact);
            if(result == 200) {
                PersistenceHelper.contactInfo.clear();
                PersistenceHelper.addressInfo.clear();
                changeFragment(getContext());
            } else {
                System.out.println("result  >  " + result);
            }
        } catch (HttpException e) {

            e.printStackTrace();

            // Status 432 gets its own localized message. Every other HTTP error goes to the
            // generic server-error alert with the response.
            if (e.code() == 432) {
                AlertUtil.show(Loc.get("cannotSave"),Loc.get("csvInjectionErrorMessage"), getContext());
            } else {
                AlertUtil.showServerError(e.response(), getContext());
            }
        } finally {
            // Runs after success, after a non-200 result and after an HttpException alike.
            Utils.addLoadingScreen(getActivity(), false);
        }
    }
}
