/*
 * Builds the add or edit form for one dependent. onCreateView inflates the layout, sets localized
 * labels and creates three date pickers, then starts a background worker while a loading dialog is
 * shown. DependentFormTask later fills the spinners and fields and creates relationshipAdapter,
 * which updateSubmitState needs, so that method can only run after that task. addMode, dependent
 * and the two option lists are public state that other classes in this package set or read.
 * updateSubmitState shows the marriage and breakup rows only for a spouse and dims the submit
 * button until the required fields are filled.
 */
package dependents;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.beneficiary.BeneficiarySpinner;
import app.strings.Strings;
import app.util2.AppUtils;
import app.util2.BeneficiaryView;
import app.util2.DatePickerHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.entities.Dependent;
import portal.aqua.portal.R;

public class DependentFormFragment extends Fragment implements BeneficiaryView {
    public TextView lastNameLabel;
    public TextView birthDateLabel;
    public TextView genderLabel;
    public Spinner relationshipSpinner;
    public Spinner genderSpinner;
    public EditText firstNameField;
    public EditText middleNameField;
    public EditText lastNameField;
    public EditText birthDateField;
    public TextView birthDateButton;
    public LinearLayout deleteContainer;
    public Button deleteButton;
    public Button cancelButton;
    public Button submitButton;
    public LinearLayout marriageContainer;
    public LinearLayout breakupContainer;
    public TextView marriageDateLabel;
    public TextView marriageDateButton;
    public TextView breakupDateLabel;
    public TextView breakupDateButton;
    public EditText marriageDateField;
    public EditText breakupDateField;
    public TextView titleView;
    public TextView relationshipLabel;
    public TextView firstNameLabel;
    public TextView middleNameLabel;
    /**
     * Must be set before the view is created, since onCreateView picks the title from it;
     * DependentItemClickListener sets it to false when opening an existing dependent.
     */
    public boolean addMode = false;
    /**
     * Null in add mode; when present, DependentFormTask copies its names, dates, relationship and
     * gender into the form.
     */
    public Dependent dependent = null;
    /**
     * Raw list whose items DependentFormTask casts to IdName; with exactly one entry and no
     * relationship on the dependent, that entry is preselected.
     */
    public ArrayList relationships = null;
    public ArrayList genders = null;
    /**
     * Null until DependentFormTask creates it; updateSubmitState dereferences it, so calling that
     * method earlier throws a NullPointerException.
     */
    public BeneficiarySpinner relationshipAdapter = null;
    public BeneficiarySpinner genderAdapter = null;
    public DatePickerHelper birthDatePicker = null;
    public DatePickerHelper marriageDatePicker = null;
    public DatePickerHelper breakupDatePicker = null;

    @Override // app.util2.BeneficiaryView
    public final void setValid(boolean valid) {
        if (!valid) {
            this.submitButton.setAlpha(0.2f);
        }
        updateSubmitState();
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_dependent_form, viewGroup, false);
        this.relationshipLabel = (TextView) inflate.findViewById(R.id.textview_dependent_form_relationship_label);
        this.firstNameLabel = (TextView) inflate.findViewById(R.id.textview_dependent_form_first_name_label);
        this.middleNameLabel = (TextView) inflate.findViewById(R.id.textview_dependent_form_middle_name_label);
        this.lastNameLabel = (TextView) inflate.findViewById(R.id.textview_dependent_form_last_name_label);
        this.genderLabel = (TextView) inflate.findViewById(R.id.textview_dependent_form_gender_label);
        this.relationshipSpinner = (Spinner) inflate.findViewById(R.id.spinner_dependent_form_relationship);
        this.genderSpinner = (Spinner) inflate.findViewById(R.id.spinner_dependent_form_gender);
        this.firstNameField = (EditText) inflate.findViewById(R.id.edittext_dependent_form_first_name);
        this.middleNameField = (EditText) inflate.findViewById(R.id.edittext_dependent_form_middle_name);
        this.lastNameField = (EditText) inflate.findViewById(R.id.edittext_dependent_form_last_name);
        this.birthDateLabel = (TextView) inflate.findViewById(R.id.textview_dependent_form_birthday_label);
        this.birthDateButton = (TextView) inflate.findViewById(R.id.textview_dependent_form_birthday_button);
        this.birthDateField = (EditText) inflate.findViewById(R.id.edittext_dependent_form_birthday_field);
        this.marriageContainer = (LinearLayout) inflate.findViewById(R.id.linear_layout_dependent_form_marriage_wrapper);
        this.marriageDateLabel = (TextView) inflate.findViewById(R.id.textview_dependent_form_marriage_date_label);
        this.marriageDateButton = (TextView) inflate.findViewById(R.id.textview_dependent_form_marriage_date_button);
        this.marriageDateField = (EditText) inflate.findViewById(R.id.edittext_dependent_form_marriage_date_field);
        this.breakupContainer = (LinearLayout) inflate.findViewById(R.id.linear_layout_dependent_form_breakup_wrapper);
        this.breakupDateLabel = (TextView) inflate.findViewById(R.id.textview_dependent_form_breakup_date_label);
        this.breakupDateButton = (TextView) inflate.findViewById(R.id.textview_dependent_form_breakup_date_button);
        this.breakupDateField = (EditText) inflate.findViewById(R.id.edittext_dependent_form_breakup_date_field);
        this.deleteContainer = (LinearLayout) inflate.findViewById(R.id.linear_layout_dependent_form_delete_wrapper);
        this.deleteButton = (Button) inflate.findViewById(R.id.button_dependent_form_delete_button);
        this.cancelButton = (Button) inflate.findViewById(R.id.button_dependent_form_cancel_button);
        this.submitButton = (Button) inflate.findViewById(R.id.button_dependent_form_submit_button);
        this.relationshipLabel.setText(Strings.get("relationship"));
        this.firstNameLabel.setText(Strings.get("firstName"));
        this.middleNameLabel.setText(Strings.get("middleName"));
        this.lastNameLabel.setText(Strings.get("lastName"));
        this.birthDateLabel.setText(Strings.get("birthDate"));
        this.genderLabel.setText(Strings.get("gender"));
        this.deleteButton.setText(Strings.get("delete"));
        this.cancelButton.setText(Strings.get("cancel"));
        this.submitButton.setText(Strings.get("submit"));
        this.marriageDateLabel.setText(Strings.get("marriageDate"));
        this.breakupDateLabel.setText(Strings.get("marriageTerminationDate"));
        AppUtils.applyIconFont(this.birthDateButton);
        // All three pickers share the dd MMM yyyy pattern, the same one DependentFormTask uses to
        // parse stored dates back into them.
        this.birthDatePicker = new DatePickerHelper(this.birthDateLabel, this.birthDateField, "dd MMM yyyy");
        this.birthDatePicker.setMaxToNow();
        AppUtils.applyIconFont(this.marriageDateButton);
        this.marriageDatePicker = new DatePickerHelper(this.marriageDateLabel, this.marriageDateField, "dd MMM yyyy");
        AppUtils.applyIconFont(this.breakupDateButton);
        this.breakupDatePicker = new DatePickerHelper(this.breakupDateLabel, this.breakupDateField, "dd MMM yyyy");
        // The Calendar round trip yields the current time in milliseconds, which becomes the
        // breakup picker's minDate, fixed once when the view is created.
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        this.breakupDatePicker.minDate = instance.getTimeInMillis();
        TextView textView = (TextView) inflate.findViewById(R.id.textview_portal_list_title_label);
        this.titleView = textView;
        // addMode is read only once here; DependentFormTask may later replace this title for an
        // existing non-spouse dependent.
        if (this.addMode) {
            textView.setText(Strings.get("addDependent"));
        } else {
            textView.setText(Strings.get("editDependent"));
        }
        // The delete row is always hidden.
        this.deleteContainer.setVisibility(View.GONE);
        // Both buttons share ActionClickListener and are told apart by its kind argument, 0 for
        // cancel and 1 for submit.
        this.cancelButton.setOnClickListener(new ActionClickListener(this, 0));
        this.submitButton.setOnClickListener(new ActionClickListener(this, 1));
        // The single-thread executor runs the worker off the main thread; shutdown only refuses
        // new submissions, so the queued worker still runs and the thread ends after it. The
        // main-looper Handler gives the worker a way to reach the UI thread, and each case of
        // DependentFormTask hides the loading dialog opened here.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        AppUtils.showLoadingDialog(getActivity(), true);
        newSingleThreadExecutor.execute(new DependentWorkerRunnable(this, handler, 1));
        newSingleThreadExecutor.shutdown();
        return inflate;
    }

    /**
     * Sets only appearance and never enables or disables the button. Add mode with a relationship,
     * both names, a birth date and a non-spouse gives 1.0. Edit mode with a non-spouse gives 0.2
     * whatever the fields hold. Edit mode with a spouse and a marriage date gives 1.0 once the
     * other checks pass. Middle name is never required.
     */
    public final void updateSubmitState() {
        Button button = this.submitButton;
        // The marriage and breakup rows appear together, and only while the relationship adapter
        // reports a spouse.
        this.marriageContainer.setVisibility(this.relationshipAdapter.isSpouseSelected() ? View.VISIBLE : View.GONE);
        this.breakupContainer.setVisibility(this.relationshipAdapter.isSpouseSelected() ? View.VISIBLE : View.GONE);
        // Dim the submit button while required fields are missing
        button.setAlpha((!this.relationshipAdapter.hasSelection() || this.firstNameField.getText().toString().length() == 0 || this.lastNameField.getText().toString().length() == 0 || !this.birthDatePicker.hasDate || ((this.relationshipAdapter.isSpouseSelected() && !this.marriageDatePicker.hasDate) || (!this.relationshipAdapter.isSpouseSelected() && !this.addMode))) ? 0.2f : 1.0f);
    }
}
