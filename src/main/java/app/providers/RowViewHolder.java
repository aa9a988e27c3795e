/*
 * Holds references to the widgets of one provider entry row for a RecyclerView. Other code in the
 * package reads them to toggle selection, read typed values and switch between individual and
 * facility layouts.
 */
package app.providers;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// a class that represents a row in the list of items.
public final class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public EditText lastNameField;
        public EditText firstNameField;
        public EditText facilityNameField;
        public EditText telephoneField;
        public TextView errorView;
        public RadioButton selectRadio;
        public Button firstButton;
        public Button secondButton;
        public LinearLayout extraLayout;
        public LinearLayout nameLayout;
        public LinearLayout detailsLayout;

        /**
         * Only passes the view to the base class. Every widget field stays null until a caller
         * assigns it.
         */
        public RowViewHolder(View view) {
                super(view);
        }
}
