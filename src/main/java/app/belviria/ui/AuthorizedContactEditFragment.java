/*
 * Form for creating or editing one authorized contact: first and last name, a six-digit PIN, and
 * an expiry date chosen through a date picker. The caller sets creatingNew and, when editing,
 * contact before the view is built. onCreateView fills the inputs from that contact and connects
 * the picker icon and every button to a ContactClickHandler mode. The fragment also holds the
 * state its helpers share. The picker handler and ExpiryDateSetListener write expiryDate, and the
 * save handler reads the inputs and expiryDate. ContactRequestTask writes errorCode and
 * errorResponse for its own result handling.
 */
package app.belviria.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import hsa.ui.InfoClickListener;

import portal.aqua.entities.AuthorizedContact;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.utils.UserInteractionEditText;

import app.strings.Strings;
import app.util2.AppUtils;

import retrofit2.Response;

public class AuthorizedContactEditFragment extends Fragment {

    public TextView titleView;

    public TextView firstNameLabel;
    public UserInteractionEditText firstNameInput;

    public TextView lastNameLabel;
    public UserInteractionEditText lastNameInput;

    public TextView pinLabel;
    public UserInteractionEditText pinInput;
    public TextView pinTooltipIcon;
    /**
     * One listener shared by the PIN label and its info icon, so tapping either shows the same
     * tooltip text.
     */
    public InfoClickListener pinTooltip;

    public TextView expiryLabel;
    public EditText expiryInput;
    public TextView expiryTooltipIcon;
    public InfoClickListener expiryTooltip;
    public TextView expiryPickerIcon;

    public TextView disclaimerView;

    public LinearLayout deleteContainer;
    public Button deleteButton;
    public Button cancelButton;
    public Button submitButton;

    /**
     * Read in onCreateView and again at save time. True hides the delete controls and makes save
     * build a new record instead of updating contact.
     */
    public boolean creatingNew = false;
    /**
     * The record being edited; save calls its setters directly, so the edited values land in this
     * same object.
     */
    public AuthorizedContact contact = null;
    /**
     * The date that is actually saved, kept apart from the text in expiryInput. It comes from the
     * existing contact, from the picker's default, or from a picked date.
     */
    public Date expiryDate = null;

    /**
     * Uses the device's default locale and formats only the text shown in expiryInput.
     */
    public final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Same pattern, but with English month abbreviations, used for the value sent on save so the
     * stored text does not change with the device language.
     */
    public final SimpleDateFormat englishDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

    /**
     * Written by ContactRequestTask on its worker thread and read in its onPostExecute; -1 means
     * no HTTP status was captured.
     */
    public int errorCode = -1;
    public Response errorResponse = null;


    /**
     * Static so the request task can call it with the fragment it holds. The OK button has no
     * listener, so it only dismisses the dialog.
     */
    public static void showSaveError(AuthorizedContactEditFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(Strings.get("cannotSave"));
        builder.setMessage(Strings.get("internalServerErrorBlurb"));
        builder.setPositiveButton(Strings.get("ok"), null);
        builder.show();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_authorizedcontact_edit, container, false);

        titleView = (TextView) view.findViewById(R.id.aa_activity_title);

        firstNameLabel = (TextView) view.findViewById(R.id.aacef_first_name_label);
        firstNameInput = (UserInteractionEditText) view.findViewById(R.id.aacef_first_name_input);

        lastNameLabel = (TextView) view.findViewById(R.id.aacef_last_name_label);
        lastNameInput = (UserInteractionEditText) view.findViewById(R.id.aacef_last_name_input);

        pinLabel = (TextView) view.findViewById(R.id.aacef_pin_label);
        pinInput = (UserInteractionEditText) view.findViewById(R.id.aacef_pin_input);
        pinTooltipIcon = (TextView) view.findViewById(R.id.aacef_pin_tooltip_icon);

        expiryLabel = (TextView) view.findViewById(R.id.aacef_expiry_label);
        expiryInput = (EditText) view.findViewById(R.id.aacef_expiry_input);
        expiryTooltipIcon = (TextView) view.findViewById(R.id.aacef_expiry_tooltip_icon);
        expiryPickerIcon = (TextView) view.findViewById(R.id.aacef_expiry_picker_icon);
        deleteButton = (Button) view.findViewById(R.id.delete_button);

        disclaimerView = (TextView) view.findViewById(R.id.aa_activity_disclaimer);

        deleteContainer = (LinearLayout) view.findViewById(R.id.delete_field);
        deleteButton = (Button) view.findViewById(R.id.delete_button);
        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        submitButton = (Button) view.findViewById(R.id.submit_button);


        TextView firstNameLabel = this.firstNameLabel;
        UserInteractionEditText firstNameInput = this.firstNameInput;
        // Mode 0 turns the label red when the field is emptied and grey once it has text again.
        // This matches the red that save validation sets.
        firstNameInput.addTextChangedListener(new FieldTextWatcher(firstNameInput, firstNameLabel, 0));

        TextView lastNameLabel = this.lastNameLabel;
        UserInteractionEditText lastNameInput = this.lastNameInput;
        lastNameInput.addTextChangedListener(new FieldTextWatcher(lastNameInput, lastNameLabel, 0));

        pinInput.addTextChangedListener(new app.enrollment.ui.FieldTextWatcher(3, this));


        titleView.setText(Strings.get("authorizedContacts"));
        this.firstNameLabel.setText(Strings.get("firstName"));
        this.lastNameLabel.setText(Strings.get("lastName"));
        pinLabel.setText(Strings.get("pin"));
        expiryLabel.setText(Strings.get("expiryDate"));
        disclaimerView.setText(Strings.get("authorizedContactsDisclosure"));
        deleteButton.setText(Strings.get("delete"));
        cancelButton.setText(Strings.get("cancel"));
        submitButton.setText(Strings.get("submit"));

        portal.aqua.utils.FontManager.setAwesomeIcons(pinTooltipIcon, App.context, "fonts/fontawesome.ttf");
        pinTooltipIcon.setText(App.context.getString(R.string.f_info));
        String pinTooltipText = Strings.getTooltip("pinTooltip");
        pinTooltip = new InfoClickListener(getActivity(), pinTooltipText);
        pinLabel.setOnClickListener(pinTooltip);
        pinTooltipIcon.setOnClickListener(pinTooltip);

        portal.aqua.utils.FontManager.setAwesomeIcons(expiryTooltipIcon, App.context, "fonts/fontawesome.ttf");
        expiryTooltipIcon.setText(App.context.getString(R.string.f_info));
        String expiryTooltipText = Strings.getTooltip("expiryDateTooltip");
        expiryTooltip = new InfoClickListener(getActivity(), expiryTooltipText);
        expiryLabel.setOnClickListener(expiryTooltip);
        expiryTooltipIcon.setOnClickListener(expiryTooltip);

        portal.aqua.utils.FontManager.setAwesomeIcons(expiryPickerIcon, App.context, "fonts/fontawesome.ttf");
        expiryPickerIcon.setText(App.context.getString(R.string.f_far_save));
        // Mode 0 opens the expiry date picker; the icon shows a glyph string resource drawn in the
        // icon font.
        expiryPickerIcon.setOnClickListener(new ContactClickHandler(this, 0));


        AuthorizedContact contact = this.contact;
        if (contact != null) {
            firstNameInput.setText(contact.getFirstName());
            lastNameInput.setText(contact.getLastName());
            pinInput.setText(contact.getPin());
            // Shows the stored expiry text as it is. expiryDate is parsed from the same string, so
            // saving without touching the picker reuses the existing date.
            expiryInput.setText(contact.getExpiryDate());

            expiryDate = AppUtils.parseDate(this.contact.getExpiryDate(), "dd MMM yyyy");
        }


        if (creatingNew) {
            deleteButton.setVisibility(View.GONE);
        } else {
            // Replaced below by the mode 2 listener whenever this branch runs; both modes show the
            // same delete confirmation.
            deleteButton.setOnClickListener(new ContactClickHandler(this, 1));
        }

        if (creatingNew) {
            // A new contact has nothing to delete, so the whole delete row is hidden, not just its
            // button.
            deleteContainer.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(new ContactClickHandler(this, 2));
        }

        // Cancel leaves by popping the back stack without saving; submit validates and then starts
        // the save request.
        cancelButton.setOnClickListener(new ContactClickHandler(this, 3));
        submitButton.setOnClickListener(new ContactClickHandler(this, 4));

        return view;
    }
}
