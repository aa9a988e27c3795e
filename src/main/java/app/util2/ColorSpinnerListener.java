package app.util2;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Colors the label and reports validity based on the spinner position. Position 0 counts as no
 * choice.
 */
public final class ColorSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final TextView textView;
    public final BeneficiaryView callback;

    public ColorSpinnerListener(TextView view, BeneficiaryView callback) {
        textView = view;
        this.callback = callback;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        // Starts with the same color onNothingSelected uses. Any position after 0 switches to gray
        // and valid.
        int color = Color.RED;
        boolean valid = false;
        // any selection but the first one is valid
        if (i != 0) {
            color = Color.GRAY;
            valid = true;
        }

        // color the label by the selection state
        this.textView.setTextColor(color);
        // callback is optional. When it is null, only the label color changes.
        if (this.callback != null) {
            this.callback.setValid(valid);
        }

    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // force red text with no selection
        ((TextView) this.textView).setTextColor(Color.RED);

        // force invalid with no selection
        if (this.callback != null) {
            this.callback.setValid(false);
        }
    }
}
