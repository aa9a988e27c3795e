/*
 * Shows and saves the user's personal email and cell phone. onCreate turns the "origin" argument
 * into one of three flags. onCreateView fills the two inputs from the session contact and hands
 * the save button and the back key to listener objects that are given this fragment. saveContact
 * sends both values through SaveContactTask, which calls navigateAfterSave on success. The flags
 * then decide whether to return to the claim screen, the photo claim screen or the previous
 * back-stack entry.
 */
package app.contactinfo;

import app.assets.BackKeyListener;
import app.assets.DialogButtonListener;
import app.assets.PhotoClaimFragment;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import adjudication.ClaimSubmitFragment;

import java.util.ArrayList;

import listeners.ClickActionListener;

import portal.aqua.entities.Contact;
import portal.aqua.portal.R;
import portal.aqua.entities.ContactPoint;

public class ContactInfoFragment extends Fragment {
    public LinearLayout emailSection;
    public TextView emailTitle;
    public TextView emailHint;
    public LinearLayout phoneSection;
    public TextView phoneLabel;
    public TextView mobileLabel;
    public EditText emailInput;
    public EditText phoneInput;
    public Button saveButton;
    public TextView footerText;
    /**
     * onCreate sets at most one of these flags. With no arguments or an unrecognized origin all
     * three stay false, and navigateAfterSave then does nothing.
     */
    public boolean fromPhotoClaim = false;
    public boolean fromRegularClaim = false;
    public boolean fromProfilePrefs = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The origin match ignores case and is tested in the order photoClaim, regularClaim,
            // profilePrefs.
            if (args.getString("origin").equalsIgnoreCase("photoClaim")) {
                fromPhotoClaim = true;
            } else if (args.getString("origin").equalsIgnoreCase("regularClaim")) {
                fromRegularClaim = true;
            } else if (args.getString("origin").equalsIgnoreCase("profilePrefs")) {
                fromProfilePrefs = true;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_info, container, false);
        emailSection = view.findViewById(R.id.emailLayout);
        emailTitle = view.findViewById(R.id.email_title);
        emailHint = view.findViewById(R.id.email_hint);
        phoneSection = view.findViewById(R.id.phoneLayout);
        phoneLabel = view.findViewById(R.id.phoneNumberLabel);
        mobileLabel = view.findViewById(R.id.phone_hint);
        emailInput = view.findViewById(R.id.personalEmailInput);
        phoneInput = view.findViewById(R.id.cellInput);
        saveButton = view.findViewById(R.id.contactSaveButton);
        footerText = view.findViewById(R.id.contactSaveFooter);

        emailSection.setVisibility(View.GONE);
        phoneSection.setVisibility(View.GONE);

        if (AppSession.contact != null) {
            // Only cellular and email points are used. If several points of one type exist, the
            // last one in the list wins.
            for (ContactPoint cp : AppSession.contact.getContactPoints()) {
                if (cp.isCellular()) {
                    phoneInput.setText(cp.getValue());
                } else if (cp.isEmail()) {
                    emailInput.setText(cp.getValue());
                }
            }
        }

        String navText = CloseableUtils.getMessageText();
        footerText.setText(navText);

        saveButton.setOnClickListener(new ClickActionListener(3, this));
        // The root view must be focusable and focused to receive key events, so that the key
        // listener below can see the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 3));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are set on every resume rather than once, so they follow the current Strings
        // values. The email title and the hint share one key.
        this.emailTitle.setText(Strings.get("personalEmail"));
        this.emailHint.setText(Strings.get("personalEmail"));
        this.phoneLabel.setText(Strings.get("phoneNumber"));
        this.mobileLabel.setText(Strings.get("mobile"));
        saveButton.setText(Strings.get("save"));
    }

    public void navigateAfterSave() {
        // Both regular-claim branches show screen 0; the only difference is that keepState is set
        // first when the claim data is not ready. The profile-prefs case pops the back stack only
        // while a fragment manager is attached.
        if (fromRegularClaim) {
            if (ClaimSubmitFragment.dataReady) {
                showScreen(getContext(), 0);
            } else {
                ClaimSubmitFragment.keepState = true;
                showScreen(getContext(), 0);
            }
        } else if (fromPhotoClaim) {
            showScreen(getContext(), 1);
        } else if (fromProfilePrefs && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Screen 0 swaps in the shared ClaimSubmitFragment instance. Screen 1 swaps in the shared
     * PhotoClaimFragment instance after setting its screenState to 14. Any other value, or a null
     * instance, changes nothing. The context must be a FragmentActivity or the cast fails.
     */
    public void showScreen(Context context, int screen) {
        Fragment fragment = null;
        if (screen == 0) {
            fragment = ClaimSubmitFragment.instance;
        } else if (screen == 1) {
            PhotoClaimFragment.screenState = 14;
            fragment = PhotoClaimFragment.instance;
        }
        if (fragment != null) {
            FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }

    public void showConfirmDialog(String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        // OK is handled by a DialogButtonListener given this fragment, and cancel by a generic
        // listener that is given only a code.
        builder.setPositiveButton(Strings.get("ok"), new DialogButtonListener(4, this));
        builder.setNegativeButton(Strings.get("cancel"), new GenericDialogClickListener(3));
        builder.show();
    }

    public void showSaveError(String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Strings.get("cannotSave"));
        // A null listener means OK just closes the dialog.
        builder.setPositiveButton(Strings.get("ok"), null);
        builder.setMessage(message);
        builder.show();
    }

    public void saveContact(boolean saveProfile) {
        // Both points are always built, even from values that are empty after trimming.
        String emailAddress = emailInput.getText().toString().trim();
        String cellPhone = phoneInput.getText().toString().trim();
        ArrayList<ContactPoint> contactPoints = new ArrayList<>();
        contactPoints.add(ContactPoint.initAsEmail(emailAddress));
        contactPoints.add(ContactPoint.initAsCellularPhone(cellPhone));

        Contact contact = new Contact(contactPoints, new ArrayList<>());
        // The session contact takes the new points before the request runs, so it holds them
        // whether or not the save succeeds.
        if (AppSession.contact != null) {
            AppSession.contact.setContactPoints(contactPoints);
        }

        AppUtils.hideKeyboardForView(emailInput);
        AppUtils.hideKeyboardForView(phoneInput);

        // The task receives the contacts as its varargs array and sends only the first element.
        Contact[] contacts = {contact};
        SaveContactTask saveTask;
        saveTask = new SaveContactTask(ContactInfoFragment.this);
        saveTask.saveProfile = saveProfile;
        saveTask.execute(contacts);
    }
}
