/*
 * Screen for turning biometric login on or off. The save button compares the switch with the
 * stored saved-password flag and then either leaves, clears the saved password, or, once
 * biometrics are confirmed set up, opens a login popup built with this fragment, which implements
 * BioLoginCallbackInterface. The switch mirrors the stored flag on resume and after a successful
 * save, so it appears on only once credentials have been stored. A successful save pops the back
 * stack, and a failed one shows a localized error dialog.
 */
package portal.aqua.security;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.portal.MainActivity;
import portal.aqua.utils.dictionary.Loc;

public class SecurityPreferencesEditFragment extends Fragment implements BioLoginCallbackInterface {
    private TextView mTitleTx;
    private TextView mFooterMessageTx;
    private TextView mUseBioTx;
    private Switch mUseBioSwitch;
    Button saveChangesButton;

    public SecurityPreferencesEditFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_security_edit, container, false);
        mTitleTx = rootView.findViewById(R.id.titleTx);
        mFooterMessageTx = rootView.findViewById(R.id.footerMessageTx);
        mUseBioTx = rootView.findViewById(R.id.useBioTx);
        mUseBioSwitch = rootView.findViewById(R.id.useBioSwitch);
        saveChangesButton = rootView.findViewById(R.id.submit_button);
        mFooterMessageTx.setVisibility(View.VISIBLE);
        setLocalization();

        // Save button - save security preferences
        saveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored flag, not the switch's earlier state, is the reference, so toggling
                // the switch off and back on counts as no change.
                boolean origBioVal = BiometricAuthentication.hasSavedPassword();
                boolean newBioVal = mUseBioSwitch.isChecked();
                if (origBioVal == newBioVal) {
                    // Don't need to do anything if nothing has changed
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if (newBioVal) {
                    // If app is changing value to use biometrics
                    // Check if biometrics can and are set up - then encrypt and save password
                    if (!BiometricAuthentication.isBioSetup()) {
                        try {
                            // Refreshes isBioSetup; passing false keeps the enrollment screen from
                            // opening here, so a device with nothing enrolled falls through to the
                            // dialog below.
                            BiometricAuthentication.checkAuthenticate(getActivity(), false);
                        } catch (Exception e) {
                            Log.e("BIO_AUTH", "Error checking if bio is setup on device: " + e.getMessage());
                        }
                    }
                    if (!BiometricAuthentication.isBioSetup()) {
                        // If biometrics aren't set up - show info dialog
                        mUseBioSwitch.setChecked(false);
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(v.getContext());
                        dialogBuilder.setTitle(Loc.getTextOffline("sorry"));
                        dialogBuilder.setMessage(Loc.getTextOffline("bioNotSetupBlurb"));
                        dialogBuilder.setPositiveButton(Loc.getTextOffline("ok"), (dialogInterface, i) -> {
                            return;
                        });
                        dialogBuilder.show();
                    } else {
                        startLoginForBioEncrypt();
                    }
                } else {
                    // Disabling needs no biometric prompt; clearing the stored flag is enough for
                    // hasSavedPassword to read false everywhere.
                    BiometricAuthentication.removeSavedPassword();
                    getActivity().getSupportFragmentManager().popBackStack();
                }


            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        Log.e("BIO_AUTH", "SecurityPreferencesFragment.onResume() ");
        super.onResume();
        // Resyncs the switch with the stored flag each time the screen returns, discarding any
        // toggle that was not saved.
        mUseBioSwitch.setChecked(BiometricAuthentication.hasSavedPassword());
        setLocalization();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setLocalization() {
        mTitleTx.setText(Loc.get("securityPreferences"));
        mFooterMessageTx.setText(Loc.get("biometricsBlurb"));
        mUseBioTx.setText(Loc.get("useBiometrics"));
        mUseBioSwitch.setTextOn(Loc.get("yes"));
        mUseBioSwitch.setTextOff(Loc.get("no"));
        saveChangesButton.setText(Loc.get("save"));
    }

    /*
    * BioCallback interface methods
     */

    @Override
    public void savedPasswordSuccess() {
        Log.e("BIO_AUTH", "SecurityPreferencesFragment.savedPasswordSuccess() ");
        // Reads the flag that the encrypting callback has just set and persisted, then closes this
        // screen.
        mUseBioSwitch.setChecked(BiometricAuthentication.hasSavedPassword());
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void savedPasswordFailed(Exception r) {
        // The exception message goes to createErrorDialog, which looks it up as a localized text
        // key.
        createErrorDialog(r.getMessage());
    }

    // Start modal popup to login for eventually saving password
    private void startLoginForBioEncrypt() {
        // Kept off until savedPasswordSuccess confirms that the credentials were saved.
        mUseBioSwitch.setChecked(false);
        BioLoginModalPopUp bioLoginModalPopUp = new BioLoginModalPopUp(this);
        bioLoginModalPopUp.createLoginModalPopUpDialog(MainActivity.instance);
    }

    /*
    * Utilities
     */

    public void changeFragment(Context c) {
        // Replace current fragment with the security preferences view fragment
        SecurityPreferencesViewFragment fragment = new SecurityPreferencesViewFragment();
        // The context must be a FragmentActivity; the replace is not added to the back stack, so
        // pressing back does not return to this editor.
        FragmentManager manager = ((FragmentActivity) c).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    private void createErrorDialog(String message) {
        createErrorDialog(message, Loc.getTextOffline("sorry"));
    }

    private void createErrorDialog(String message, String title) {
        // Needs the fragment's view to exist, so the dialog can be built only while the fragment
        // is shown.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getView().getContext());
        dialogBuilder.setTitle(title);
        // The message is used as a key for Loc.getTextOffline rather than shown verbatim.
        dialogBuilder.setMessage(Loc.getTextOffline(message));
        dialogBuilder.setPositiveButton(Loc.getTextOffline("ok"), (dialogInterface, i) -> {
            return;
        });
        dialogBuilder.show();
    }
}
