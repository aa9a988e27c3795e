package app.contactinfo;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import portal.aqua.portal.R;

/**
 * Colours a field's label by the length rule of the field after each change. Mode 1: a banking
 * form (owner: BankingInfoFragment or BankingFragment): transit needs at least 5 characters,
 * institution at least 3, account at least 1; a short field gets a red label, a long enough one a
 * gray label.
 */
public final class CobTextWatcher implements TextWatcher {
    public final Object owner;
    public final EditText field;
    public final TextView label;
    public final int mode;

    public CobTextWatcher(Object owner, EditText field, TextView label, int mode) {
        this.owner = owner;
        this.field = field;
        this.label = label;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mode != 1) return;
        int min = field.getId() == R.id.transitNumberEd ? 5 : field.getId() == R.id.institutionNumberEd ? 3 : 1;
        label.setTextColor(s.length() < min ? Color.RED : Color.GRAY);
    }
}
