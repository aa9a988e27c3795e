/*
 * Keeps one provider search field in sync with the shared claim submit map and updates the
 * adapter's header view whenever the text changes. The field type chosen at construction picks the
 * key the text is stored under. Afterwards, the header is fully opaque if any of the four keys
 * holds non-empty text, and dimmed to 0.2 otherwise.
 */
package app.providers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.io.PrintStream;
import java.util.HashMap;

import adjudication.ClaimSubmitFragment;

public final class FieldTextWatcher implements TextWatcher {
    public final ProviderAdapter fragment;
    public final EditText editText;
    public final int fieldType;

    public FieldTextWatcher(ProviderAdapter fragment, EditText editText, int fieldType) {
        this.fragment = fragment;
        this.editText = editText;
        this.fieldType = fieldType;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editText.getText().toString();
        int type = fieldType;
        // Types 1 to 4 map to lastName, firstName, facilityName and telephone. Any other type
        // stores nothing but still updates the header.
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        ClaimSubmitFragment.selectedMap.put("telephone", text);
                    }
                } else {
                    ClaimSubmitFragment.selectedMap.put("facilityName", text);
                }
            } else {
                ClaimSubmitFragment.selectedMap.put("firstName", text);
            }
        } else if (!text.contains(",")) {
            ClaimSubmitFragment.selectedMap.put("lastName", text);
        }
        PrintStream out = System.out;
        ProviderAdapter adapter = fragment;
        // Prints the header view, or "null", to standard output on every change.
        out.println(String.valueOf((TextView) adapter.headerView));
        if ((TextView) adapter.headerView != null) {
            HashMap map = ClaimSubmitFragment.selectedMap;
            // A null map leaves the header dimmed. A null or "" value counts as empty, so one
            // filled key is enough to make it opaque.
            if (map != null && (
                    map.get("lastName") != null && !map.get("lastName").equals("")
                            || map.get("firstName") != null && !map.get("firstName").equals("")
                            || map.get("facilityName") != null && !map.get("facilityName").equals("")
                            || map.get("telephone") != null && !map.get("telephone").equals("")
            )) {
                ((TextView) adapter.headerView).setAlpha(1.0F);
                return;
            }
            ((TextView) adapter.headerView).setAlpha(0.2F);
        }
    }
}
