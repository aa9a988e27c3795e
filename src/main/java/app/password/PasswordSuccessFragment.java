package app.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.strings.Strings;

/**
 * The screen added after a successful password change (DialogButtonListener kind 5): it shows the
 * "passwordSuccess" text.
 */
public final class PasswordSuccessFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(inflater.getContext());
        message.setText(Strings.get("passwordSuccess"));
        return message;
    }
}
