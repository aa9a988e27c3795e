/*
 * Edit screen for one bank account. onCreateView binds the views, adds text watchers to the number
 * fields, fills in transit, institution and bank name from AppSession.bankingInformation while
 * always leaving the account number blank, and connects the cheque image, the save button and the
 * back key to BankingButtonListener and BackKeyListener. onResume sets every label from the
 * Strings table, so the text is refreshed each time the screen comes back. showErrorDialog is what
 * the save listener calls to report failed checks or a server error.
 */
package banking.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.contactinfo.CobTextWatcher;
import app.contactinfo.CurrencyTextWatcher;

import app.state.AppSession;

import app.strings.Strings;

import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.UserInfo;
import portal.aqua.portal.R;
import portal.aqua.utils.UserInteractionEditText;

public class BankingInfoFragment extends Fragment {
    /**
     * The fields are public so the listeners in this package can read their text and ids directly.
     */
    public UserInteractionEditText accountNumberField;
    public TextView accountNumberLabel;
    public UserInteractionEditText bankNameField;
    public TextView bankNameLabel;
    public TextView bankingInfoLabel;
    public TextView bankingInformationLabel;
    /**
     * Kept so the image listener can reach the hosting activity through the inflater's context.
     */
    public LayoutInflater layoutInflater;
    public ImageView logoView;
    public TextView nameLabel;
    public UserInteractionEditText institutionNumberField;
    public TextView institutionNumberLabel;
    public Button saveButton;
    public UserInteractionEditText transitNumberField;
    public TextView transitNumberLabel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_edit_banking_info, container, false);
        // Any scroll hides the keyboard and clears focus from the three number fields through
        // ScrollFocusClearer.
        view.setOnScrollChangeListener(new ScrollFocusClearer(this));
        this.bankingInfoLabel = (TextView)view.findViewById(R.id.bankingInfoTx);
        this.bankingInformationLabel = (TextView)view.findViewById(R.id.bankingInfoTitleTx);
        this.transitNumberLabel = (TextView)view.findViewById(R.id.transitNumberTx);
        this.institutionNumberLabel = (TextView)view.findViewById(R.id.institutionNumberTx);
        this.bankNameLabel = (TextView)view.findViewById(R.id.bankNameTitleTx);
        this.nameLabel = (TextView)view.findViewById(R.id.bankNameTx);
        this.accountNumberLabel = (TextView)view.findViewById(R.id.accountNumberTx);
        this.transitNumberField = (UserInteractionEditText)view.findViewById(R.id.transitNumberEd);
        this.institutionNumberField = (UserInteractionEditText)view.findViewById(R.id.institutionNumberEd);
        this.accountNumberField = (UserInteractionEditText)view.findViewById(R.id.accountNumberEd);
        this.bankNameField = (UserInteractionEditText)view.findViewById(R.id.bankNameEd);
        this.saveButton = (Button)view.findViewById(R.id.edit_bankingInfo_button);
        UserInteractionEditText field = this.transitNumberField;
        TextView label = this.transitNumberLabel;
        // Each number field gets a CobTextWatcher paired with its own label, so the watcher can
        // update that label.
        field.addTextChangedListener(new CobTextWatcher(this, field, label, 1));
        field = this.institutionNumberField;
        label = this.institutionNumberLabel;
        field.addTextChangedListener(new CobTextWatcher(this, field, label, 1));
        field = this.accountNumberField;
        label = this.accountNumberLabel;
        field.addTextChangedListener(new CobTextWatcher(this, field, label, 1));
        // The institution field is the only one given a second watcher, a CurrencyTextWatcher.
        field = this.institutionNumberField;
        field.addTextChangedListener(new CurrencyTextWatcher(this, field, 1));
        this.logoView = (ImageView)view.findViewById(R.id.chequeImage);
        // This load has no callback, unlike the dialog load in BankingButtonListener, so a failed
        // load is not reported here.
        portal.aqua.utils.MyPicasso.getPicasso().load(portal.aqua.utils.Constants.getUrlAssetByName(AppSession.cachedToken)).into(this.logoView, null);
        // Each value falls back to an empty string when there is no session record; when a record
        // exists, the getter's result is used as returned.
        BankingInformation information = AppSession.bankingInformation;
        String transitNumber;
        if (information == null) {
            transitNumber = "";
        } else {
            transitNumber = information.getTransitNumber();
        }

        information = AppSession.bankingInformation;
        String institutionNumber;
        if (information == null) {
            institutionNumber = "";
        } else {
            institutionNumber = information.getInstitutionNumber();
        }

        information = AppSession.bankingInformation;
        String bankName;
        if (information == null) {
            bankName = "";
        } else {
            bankName = information.getBankName();
        }

        this.transitNumberField.setText(transitNumber);
        this.institutionNumberField.setText(institutionNumber);
        // The account number is never prefilled, so the user must type it again before save passes
        // its non-empty check.
        this.accountNumberField.setText("");
        this.bankNameField.setText(bankName);
        this.logoView.setOnClickListener(new BankingButtonListener(this, 0));
        // The root view must hold focus for its key listener to get the back key, because key
        // events go to the focused view.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 0));
        this.saveButton.setOnClickListener(new BankingButtonListener(this, 1));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        UserInfo info = AppSession.userInfo;
        // A null userInfo uses the default label; only GHGS organizations get the alternate text.
        if (info != null && info.isOrganizationGHGS()) {
            this.bankingInfoLabel.setText(Strings.get("bankingInfoLabelGHGS"));
        } else {
            this.bankingInfoLabel.setText(Strings.get("bankingInfoLabel"));
        }

        this.bankingInformationLabel.setText(Strings.get("bankingInformation"));
        this.transitNumberLabel.setText(Strings.get("transitNumber"));
        this.institutionNumberLabel.setText(Strings.get("institutionNumber"));
        this.bankNameLabel.setText(Strings.get("bankName"));
        this.nameLabel.setText(Strings.get("name"));
        this.accountNumberLabel.setText(Strings.get("accountNumber"));
        this.saveButton.setText(Strings.get("save"));
    }

    /**
     * Colors the label red below the minimum length and gray otherwise. The limits match the save
     * check: transit 5, institution 3, account 1.
     */
    public final void updateValidationColor(View view, TextView label, CharSequence text) {
        // Each check compares view ids, so only the three number fields change a label; any other
        // view leaves it as it is. Example: "1234" in the transit field is shorter than 5, so the
        // label turns red.
        if (view.getId() == this.transitNumberField.getId()) {
            if (text.length() < 5) {
                label.setTextColor(Color.RED);
            } else {
                label.setTextColor(Color.GRAY);
            }
        }

        if (view.getId() == this.institutionNumberField.getId()) {
            if (text.length() < 3) {
                label.setTextColor(Color.RED);
            } else {
                label.setTextColor(Color.GRAY);
            }
        }

        if (view.getId() == this.accountNumberField.getId()) {
            if (text.length() == 0) {
                label.setTextColor(Color.RED);
            } else {
                label.setTextColor(Color.GRAY);
            }
        }

    }

    /**
     * Built on getContext, so it must be called while the fragment is attached; the asynchronous
     * save path checks isAdded before calling it.
     */
    public final void showErrorDialog(String message) {
        Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Strings.get("cannotSave"));
        // A null click listener means OK only dismisses the dialog.
        builder.setPositiveButton(Strings.get("ok"), null);
        builder.setMessage(message);
        builder.show();
    }
}
