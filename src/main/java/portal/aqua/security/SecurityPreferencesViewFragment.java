/*
 * Read-only view of the biometric login preference, showing localized labels and a yes or no taken
 * from BiometricAuthentication.hasSavedPassword. While resumed, it sets the main activity's edit
 * button image for this screen to true, and it sets it back to false in onStop. setLocalization
 * reruns on every resume, so the label reflects changes made in the edit screen.
 */
package portal.aqua.security;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.portal.MainActivity;
import portal.aqua.profile.contact.ContactEditFragment;
import portal.aqua.utils.Constants;
import portal.aqua.utils.dictionary.Loc;

public class SecurityPreferencesViewFragment extends Fragment {
    private TextView mTitleTx;
    private TextView mFooterMessageTx;
    private TextView mUseBioTx;
    private TextView mUseBioLabel;

    public SecurityPreferencesViewFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_security_view, container, false);
        mTitleTx = rootView.findViewById(R.id.titleTx);
        mFooterMessageTx = rootView.findViewById(R.id.footerMessageTx);
        mUseBioTx = rootView.findViewById(R.id.useBioTx);
        mUseBioLabel = rootView.findViewById(R.id.useBioLabel);
        mFooterMessageTx.setVisibility(View.VISIBLE);
        setLocalization();

        return rootView;
    }

    @Override
    public void onResume() {
        Log.e("BIO_AUTH", "SecurityPreferencesFragment.onResume() ");
        // Set true here and false in onStop, so the setting follows the period during which this
        // fragment is visible.
        MainActivity.setEditButtonImage(true, Constants.FRAGMENT_SECURITY_PREFERENCES);
        super.onResume();
        setLocalization();
    }

    @Override
    public void onStop() {
        MainActivity.setEditButtonImage(false, Constants.FRAGMENT_SECURITY_PREFERENCES);
        super.onStop();
    }

    private void setLocalization() {
        mTitleTx.setText(Loc.get("securityPreferences"));
        mFooterMessageTx.setText(Loc.get("biometricsBlurb"));
        mUseBioTx.setText(Loc.get("useBiometrics"));
        // The shared static flag is read on every call, so this fragment keeps no copy of the
        // setting.
        if (BiometricAuthentication.hasSavedPassword()) {
            mUseBioLabel.setText(Loc.get("yes"));
        } else {
            mUseBioLabel.setText(Loc.get("no"));
        }

    }

    /*
    * Utilities
     */

    // Change to contact information edit fragment
    void toEditContactInfo() {
        ContactEditFragment fragment = new ContactEditFragment();
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        // The transaction is added to the back stack under "pref", so pressing back returns to
        // this screen.
        manager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("pref")
                .commit();

    }
}
