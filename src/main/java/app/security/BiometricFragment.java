package app.security;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.attachment.MultiClickHandler;
import app.biometric.BiometricUtils;
import app.strings.Strings;
import login.LoginCallback;

/**
 * The app tree's biometric sign-in switch. toggle starts at the saved-password flag; Save runs
 * MultiClickHandler kind 9, which turns it off, or asks for the credentials and saves them under
 * the biometric prompt (this fragment is that prompt's callback).
 */
public class BiometricFragment extends Fragment implements LoginCallback {
    public Switch toggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        toggle = new Switch(inflater.getContext());
        toggle.setText(Strings.get("bioLoginTitle"));
        toggle.setChecked(BiometricUtils.hasSavedPassword);
        Button save = new Button(inflater.getContext());
        save.setText(Strings.get("save"));
        save.setOnClickListener(new MultiClickHandler(9, this));
        layout.addView(toggle);
        layout.addView(save);
        return layout;
    }

    /** The prompt only encrypts here, so no sign-in follows; the switch shows the saved flag. */
    @Override
    public void login(String username, String password) {
        toggle.setChecked(BiometricUtils.hasSavedPassword);
    }

    @Override
    public void onLoginFailed(String error) {
        toggle.setChecked(false);
        new AlertDialog.Builder(getContext()).setTitle(Strings.get("sorry")).setMessage(error).setPositiveButton(Strings.get("ok"), null).show();
    }
}
