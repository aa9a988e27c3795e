/*
 * Builds the screen for adding or viewing one COB record and keeps its state in public fields that
 * CobClickListener, CobSaveTask and the adapter read. The caller sets editable, and cob when
 * showing an existing record, before the view is created. onCreateView wires widgets, labels,
 * tooltips and listeners. It then calls bindCob at once if the session caches it needs are loaded,
 * or else starts CobSaveTask in load mode, whose onPostExecute calls bindCob. In read-only mode
 * the type and effective date come from cob and show as plain text; in editable mode they come
 * from a spinner and a date picker.
 */
package app.cob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beneficiary.BeneficiarySpinner;
import app.strings.Strings;
import app.trust.ui.BalanceAdapter;
import app.util2.AppUtils;
import app.util2.DatePickerHelper;
import listeners.SelectionListener;
import app.state.AppSession;

import portal.aqua.portal.R;
import portal.aqua.utils.FontManager;

import hsa.ui.InfoClickListener;

import java.util.ArrayList;
import java.util.Iterator;

import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;
import portal.aqua.portal.App;
import portal.aqua.utils.UserInteractionEditText;

public class CobFormFragment extends Fragment {
    public TextView titleText;

    public TextView planHolderLabel;

    public Spinner cobTypeSpinner;

    public TextView planNameLabel;

    public UserInteractionEditText descriptionInput;

    public TextView effectiveDateLabel;

    public EditText effectiveDateInput;

    public TextView effectiveDateIcon;

    public TextView cobTypeText;

    public TextView effectiveDateText;

    public LinearLayout cobTypeContainer;

    public LinearLayout birthdateContainer;

    public TextView birthdateLabel;

    public EditText birthdateInput;

    public TextView birthdateIcon;

    public TextView birthdateTooltipIcon;

    public TextView blurbText;

    public TextView dependentsLabel;

    public RecyclerView dependentsList;

    public TextView cancelButton;

    public TextView saveButton;

    public TextView planHolderEditIcon;

    public TextView descriptionTooltipIcon;

    public TextView effectiveDateTooltipIcon;

    public TextView dependentsTooltipIcon;

    /**
     * Must be set before onCreateView runs; it picks between editable inputs and read-only text,
     * and decides which pickers and listeners exist.
     */
    public boolean editable = false;

    /**
     * The record being shown, null for a new one. Saving in read-only mode reads its type, date
     * and id list, so it must be non-null in that mode.
     */
    public COB cob = null;

    /**
     * The same list object as dependentsAdapter.items. bindCob builds it once and keeps it while
     * it is non-null, so a later bindCob call leaves the list and any edits in place.
     */
    public ArrayList dependents = null;

    /**
     * Set by bindCob from cob; it decides whether the birthdate row shows and whether a birthdate
     * is saved.
     */
    public String cobTypeId = null;

    /**
     * Created only in editable mode, so it stays null on a read-only form.
     */
    public DatePickerHelper effectiveDatePicker = null;

    public DatePickerHelper birthdatePicker = null;

    /**
     * Created by bindCob only in editable mode, and only once AppSession.cobTypes is loaded.
     */
    public BeneficiarySpinner planHolderPicker = null;

    public BalanceAdapter dependentsAdapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cob_edit, container, false);
        this.titleText = (TextView)view.findViewById(R.id.titleTx);
        this.planHolderLabel = (TextView)view.findViewById(R.id.cobTypeTx);
        this.cobTypeSpinner = (Spinner)view.findViewById(R.id.cobTypeSpinner);
        this.planNameLabel = (TextView)view.findViewById(R.id.descriptionTx);
        this.descriptionInput = (UserInteractionEditText)view.findViewById(R.id.descriptionEdit);
        this.effectiveDateLabel = (TextView)view.findViewById(R.id.effectDateTx);
        this.effectiveDateInput = (EditText)view.findViewById(R.id.effectDateEdit);
        this.effectiveDateIcon = (TextView)view.findViewById(R.id.effectDateIconTx);
        this.cobTypeText = (TextView)view.findViewById(R.id.cobTypeDisplayTx);
        this.effectiveDateText = (TextView)view.findViewById(R.id.effectDateDisplayTx);
        this.cobTypeContainer = (LinearLayout)view.findViewById(R.id.effectDateEditLayout);
        this.birthdateContainer = (LinearLayout)view.findViewById(R.id.birthDateLayout);
        this.birthdateLabel = (TextView)view.findViewById(R.id.birthDateTx);
        this.birthdateInput = (EditText)view.findViewById(R.id.birthDateEdit);
        this.birthdateIcon = (TextView)view.findViewById(R.id.birthDateIconTx);
        this.cancelButton = (TextView)view.findViewById(R.id.cancelText);
        this.saveButton = (TextView)view.findViewById(R.id.saveText);
        this.dependentsLabel = (TextView)view.findViewById(R.id.dependentsTx);
        this.dependentsList = (RecyclerView)view.findViewById(R.id.dependentsRecycler);
        this.blurbText = (TextView)view.findViewById(R.id.blurbTx);
        this.planHolderEditIcon = (TextView)view.findViewById(R.id.cobTypeTooltipIcon);
        this.descriptionTooltipIcon = (TextView)view.findViewById(R.id.descriptionTooltipIcon);
        this.effectiveDateTooltipIcon = (TextView)view.findViewById(R.id.effectDateTooltipIcon);
        this.birthdateTooltipIcon = (TextView)view.findViewById(R.id.birthDateTooltipIcon);
        this.dependentsTooltipIcon = (TextView)view.findViewById(R.id.dependentsTooltipIcon);
        // The birthdate row stays hidden unless bindCob finds an OTHER-PARENTAL cob.
        this.birthdateContainer.setVisibility(View.GONE);
        this.titleText.setText(Strings.get("myCOBs"));
        this.planHolderLabel.setText(Strings.get("planHolder"));
        this.planNameLabel.setText(Strings.get("planName") + " (" + Strings.get("optional") + ")");
        this.effectiveDateLabel.setText(Strings.get("effectiveDate"));
        this.birthdateLabel.setText(Strings.get("otherParentalCoverageBirthdate"));
        this.dependentsLabel.setText(Strings.get("coveredDependents"));
        this.cancelButton.setText(Strings.get("cancel"));
        this.saveButton.setText(Strings.get("save"));
        this.blurbText.setText(Strings.get("cobMobileDependentSelectBlurb"));
        // The plan holder tooltip is wired only when the type can be changed; otherwise its icon
        // is hidden.
        if (this.editable) {
            setTooltip(this.planHolderLabel, this.planHolderEditIcon, Strings.get("planHolderEditTooltip"));
        } else {
            this.planHolderEditIcon.setVisibility(View.GONE);
        }
        setTooltip(this.planNameLabel, this.descriptionTooltipIcon, Strings.get("cobDescriptionEditTooltip"));
        setTooltip(this.effectiveDateLabel, this.effectiveDateTooltipIcon, Strings.get("cobEffectiveDateEditTooltip"));
        setTooltip(this.birthdateLabel, this.birthdateTooltipIcon, Strings.get("otherParentalCoverageEditTooltip"));
        setTooltip(this.dependentsLabel, this.dependentsTooltipIcon, Strings.get("coveredDependentsTooltip"));
        if (this.editable) {
            this.effectiveDatePicker = new DatePickerHelper(this.effectiveDateLabel, this.effectiveDateInput,  "dd MMM yyyy");
            FontManager.setAwesomeIcons(this.effectiveDateIcon, App.context, "fonts/fontawesome.ttf");
            this.effectiveDateIcon.setText(App.context.getString(R.string.fa_calendar));
            this.effectiveDateIcon.setOnClickListener(new CobClickListener(this, 2));
        }
        // The birthdate picker is always created because bindCob calls setDate on it for an
        // OTHER-PARENTAL cob in either mode.
        this.birthdatePicker = new DatePickerHelper(this.birthdateLabel, this.birthdateInput, "dd MMM yyyy");
        this.birthdatePicker.setMaxToNow();
        FontManager.setAwesomeIcons(this.birthdateIcon, App.context, "fonts/fontawesome.ttf");
        this.birthdateIcon.setText(App.context.getString(R.string.fa_calendar));
        // Action codes match CobClickListener.onClick, where 3 falls to the default branch and
        // opens the birthdate picker.
        this.birthdateIcon.setOnClickListener(new CobClickListener(this, 3));
        this.cancelButton.setOnClickListener(new CobClickListener(this, 0));
        this.saveButton.setOnClickListener(new CobClickListener(this, 1));
        // Read-only mode swaps the spinner and the effective date edit row for the plain text
        // views that bindCob fills.
        if (!this.editable) {
            this.cobTypeSpinner.setVisibility(View.GONE);
            this.cobTypeText.setVisibility(View.VISIBLE);
            this.cobTypeContainer.setVisibility(View.GONE);
            this.effectiveDateText.setVisibility(View.VISIBLE);
        }
        this.cobTypeSpinner.setOnItemSelectedListener(new SelectionListener(6, this));
        // Read-only mode needs only the COB types cached, while editable mode also needs the
        // dependents. For example, an editable form with types loaded but dependents null starts
        // the load task instead of binding.
        if (AppSession.cobTypes != null && (!this.editable || AppSession.cobDependents != null)) {
            bindCob();
        } else {
            new CobSaveTask(this, 0).execute(new String[0]);
        }
        return view;
    }

    /**
     * Fills the form from cob and the session caches and attaches the dependents list. It can run
     * from onCreateView or from CobSaveTask after loading. The null checks on dependents and
     * dependentsAdapter keep a later call from replacing the list.
     */
    public final void bindCob() {
        if (this.cob != null) {
            this.cobTypeText.setText(this.cob.getCobType());
            this.descriptionInput.setText(this.cob.getDescription());
            this.effectiveDateText.setText(this.cob.getEffectiveDate());
            this.cobTypeId = this.cob.getCobTypeId();
            // getCobTypeId must not return null here. The birthdate is shown both as text and as
            // the picker's date, parsed with the same dd MMM yyyy pattern the picker was built
            // with.
            if (this.cobTypeId.equals("OTHER-PARENTAL")) {
                this.birthdateInput.setText(this.cob.getOtherCoverageBirthdate());
                this.birthdatePicker.setDate(AppUtils.parseDate(this.cob.getOtherCoverageBirthdate(),  "dd MMM yyyy"));
                this.birthdateContainer.setVisibility(View.VISIBLE);
            }
        }
        if (this.editable && AppSession.cobTypes != null)
            this.planHolderPicker = new BeneficiarySpinner(getContext(), this.cobTypeSpinner, AppSession.cobTypes, this.cobTypeId, true);
        if (this.dependents == null) {
            this.dependents = new ArrayList();
            // Read-only with a cob uses that cob's dependents. Every other case, including
            // editable with an existing cob, takes the session's dependent list, and each entry
            // goes through clone() before it is added.
            if (!this.editable && this.cob != null) {
                Iterator<COBDependent> iterator = this.cob.getDependents().iterator();
                while (iterator.hasNext()) {
                    this.dependents.add((iterator.next()).clone());
                }
            } else if (AppSession.cobDependents != null) {
                Iterator<COBDependent> iterator = AppSession.cobDependents.iterator();
                while (iterator.hasNext()) {
                    this.dependents.add((iterator.next()).clone());
                }
            }
        }
        // The adapter is created once and given this fragment as extra. Its items list is the same
        // object as dependents, which CobClickListener sends when saving.
        if (this.dependentsAdapter == null) {
            this.dependentsAdapter = new BalanceAdapter(4);
            App.context.getColor(R.color.colorPrimary);
            this.dependentsAdapter.context = getContext();
            this.dependentsAdapter.inflater = LayoutInflater.from(getContext());
            this.dependentsAdapter.items = this.dependents;
            this.dependentsAdapter.extra = this;
        }
        // Layout manager and adapter are set again on every call, so a second bindCob rebinds the
        // same adapter.
        this.dependentsList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.dependentsList.setAdapter(this.dependentsAdapter);
    }

    /**
     * Turns the icon into an info-circle glyph and gives the label and the icon one shared
     * InfoClickListener, so tapping either shows the same text.
     */
    public final void setTooltip(TextView label, TextView icon, String text) {
        FontManager.setAwesomeIcons(icon, App.context, "fonts/fontawesome.ttf");
        icon.setText(App.context.getString(R.string.fa_info_circle));
        InfoClickListener listener = new InfoClickListener(getActivity(), text);
        label.setOnClickListener(listener);
        icon.setOnClickListener(listener);
    }
}
