/*
 * A form for editing the member's banking record. onCreate turns the arguments into three flags.
 * onCreateView binds the views, attaches the field watchers, fills the fields from
 * AppSession.bankingInformation, loads the sample cheque image and wires Save. onResume sets every
 * label text. Save runs isReadyToUpdate first and starts BackgroundTask 2 only when no rule
 * failed. showScreen replaces the content frame with one of the two claim screens.
 */
package app.contactinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import adjudication.ClaimSubmitFragment;
import app.assets.BackKeyListener;
import app.assets.PhotoClaimFragment;
import app.biometric.BiometricUtils;
import app.state.AppSession;
import app.strings.Strings;
import hsa.ui.BackgroundTask;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.UserInfo;
import portal.aqua.portal.R;
import portal.aqua.utils.Constants;
import portal.aqua.utils.MyPicasso;

/**
 * Banking information form opened from a claim (banking is required to pay it). The "origin"
 * argument says where Back and a successful save return to: "regularClaim" (fromFlow) the claim
 * form, "photoClaim" (allowBack) the photo claim; "fromBankingInfoRequired" (popOnBack) makes Back
 * leave through the back stack. BackgroundTask 2 saves the form.
 */
public class BankingFragment extends Fragment {
    /**
     * These views are null until onCreateView has run; onResume sets their texts and the save task
     * can read them through these public fields.
     */
    public TextView bankingInfoTitle, bankingInfoLabel, transitNumberLabel, institutionNumberLabel, bankNameTitle, bankNameLabel, accountNumberLabel;
    public EditText transitNumberInput, institutionNumberInput, accountNumberInput, bankNameInput;
    public Button saveButton;
    /**
     * Set only in onCreate from the arguments; without an arguments bundle all three stay false.
     */
    public boolean fromFlow = false;
    public boolean allowBack = false;
    public boolean popOnBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A bundle that is present must carry "origin". The match ignores case, so
            // "PhotoClaim" also sets allowBack, and any other origin leaves fromFlow and allowBack
            // false.
            String origin = args.get("origin").toString();
            if (origin.equalsIgnoreCase("regularClaim")) {
                fromFlow = true;
            } else if (origin.equalsIgnoreCase("photoClaim")) {
                allowBack = true;
            }
            // Only a Boolean true sets it.
            popOnBack = Boolean.TRUE.equals(args.get("fromBankingInfoRequired"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_banking_info, container, false);
        bankingInfoTitle = view.findViewById(R.id.bankingInfoTitleTx);
        bankingInfoLabel = view.findViewById(R.id.bankingInfoTx);
        transitNumberLabel = view.findViewById(R.id.transitNumberTx);
        institutionNumberLabel = view.findViewById(R.id.institutionNumberTx);
        bankNameTitle = view.findViewById(R.id.bankNameTitleTx);
        bankNameLabel = view.findViewById(R.id.bankNameTx);
        accountNumberLabel = view.findViewById(R.id.accountNumberTx);
        transitNumberInput = view.findViewById(R.id.transitNumberEd);
        institutionNumberInput = view.findViewById(R.id.institutionNumberEd);
        accountNumberInput = view.findViewById(R.id.accountNumberEd);
        bankNameInput = view.findViewById(R.id.bankNameEd);
        saveButton = view.findViewById(R.id.edit_bankingInfo_button);
        // Mode 1 recolours each label after every edit, red below its minimum length and gray
        // otherwise.
        transitNumberInput.addTextChangedListener(new CobTextWatcher(this, transitNumberInput, transitNumberLabel, 1));
        institutionNumberInput.addTextChangedListener(new CobTextWatcher(this, institutionNumberInput, institutionNumberLabel, 1));
        accountNumberInput.addTextChangedListener(new CobTextWatcher(this, accountNumberInput, accountNumberLabel, 1));
        // The institution field carries two watchers: the label colour above, and this mode-2
        // watcher, which posts the bank-name lookup on every change.
        institutionNumberInput.addTextChangedListener(new CurrencyTextWatcher(this, institutionNumberInput, 2));

        // The fields start from the session's banking record; the account number always starts
        // blank and has to be typed again.
        BankingInformation information = AppSession.bankingInformation;
        // The watchers are attached before these setText calls, so the prefill already runs them.
        // With no record, the empty transit, institution and account fields start with red labels.
        transitNumberInput.setText(information == null ? "" : information.getTransitNumber());
        institutionNumberInput.setText(information == null ? "" : information.getInstitutionNumber());
        accountNumberInput.setText("");
        bankNameInput.setText(information == null ? "" : information.getBankName());

        ImageView chequeImage = view.findViewById(R.id.chequeImage);
        // The cheque image URL is derived from the cached token. The same URL is loaded into the
        // thumbnail and opened in the full-size dialog on tap.
        String chequeUrl = Constants.getUrlAssetByName(AppSession.cachedToken);
        MyPicasso.getPicasso().load(chequeUrl).into(chequeImage);
        chequeImage.setOnClickListener(v -> BiometricUtils.showImageDialog(getActivity(), chequeUrl));

        saveButton.setOnClickListener(v -> {
            // An invalid form only shows the combined error dialog, and no task starts.
            if (isReadyToUpdate()) {
                new BackgroundTask(2, this).execute(new String[0]);
            }
        });
        // The root view holds focus so the key listener receives Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 2));
        return view;
    }

    @Override
    public void onResume() {
        // The texts are set on every resume, not once in onCreateView, so they follow Strings each
        // time the screen returns.
        super.onResume();
        UserInfo info = AppSession.userInfo;
        // The GHGS wording is used only when isOrganizationGHGS is Boolean.TRUE. A missing user or
        // a null flag picks the regular label.
        bankingInfoLabel.setText(Strings.get(info != null && Boolean.TRUE.equals(info.isOrganizationGHGS()) ? "bankingInfoLabelGHGS" : "bankingInfoLabel"));
        bankingInfoTitle.setText(Strings.get("bankingInformation"));
        transitNumberLabel.setText(Strings.get("transitNumber"));
        institutionNumberLabel.setText(Strings.get("institutionNumber"));
        bankNameTitle.setText(Strings.get("bankName"));
        bankNameLabel.setText(Strings.get("name"));
        accountNumberLabel.setText(Strings.get("accountNumber"));
        saveButton.setText(Strings.get("save"));
    }

    /** The bank name field (SwitchingRunnable 8 fills it). */
    public EditText getBankNameView() {
        return bankNameInput;
    }

    /** Every failed rule adds its line to one message; false when any failed. */
    public boolean isReadyToUpdate() {
        // Only lengths are checked, not digits. Example: transit "1234", institution "001" and an
        // empty account add the transit and account lines, so the dialog shows two lines and the
        // method returns false.
        String message = "";
        if (transitNumberInput.getText().length() < 5) {
            message += Strings.get("transitValidation") + "\n";
        }
        if (institutionNumberInput.getText().length() < 3) {
            message += Strings.get("institutionValidation") + "\n";
        }
        if (accountNumberInput.getText().length() == 0) {
            message += Strings.get("accountNumberValidation") + "\n";
        }
        if (!message.isEmpty()) {
            showError(message);
        }
        return message.isEmpty();
    }

    public void showError(String message) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(Strings.get("cannotSave"))
                .setPositiveButton(Strings.get("ok"), null)
                .setMessage(message)
                .show();
    }

    /**
     * Screen 0 is ClaimSubmitFragment.instance; screen 1 is PhotoClaimFragment.instance, reopened
     * at its confirmation step (14). Any other value, or a null instance, does nothing.
     */
    public void showScreen(Context context, int screen) {
        Fragment fragment = null;
        if (screen == 0) {
            fragment = ClaimSubmitFragment.instance;
        } else if (screen == 1) {
            PhotoClaimFragment.screenState = 14;
            fragment = PhotoClaimFragment.instance;
        }
        // The context must be a FragmentActivity. The replace is committed without addToBackStack,
        // so Back does not return to this form from the claim screen.
        if (fragment != null) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }
    }
}
