/*
 * Collects the member's direct-deposit details during enrollment: transit, institution and account
 * numbers typed into fields, plus a bank name looked up from the institution number. syncLoadData
 * requests the banking record and the cheque image asset name from the server. displayData fills
 * the fields from PersistenceHelper.bankingInformation and loads the cheque picture, which opens
 * larger in a dialog on tap. Length validators on the three fields report back through
 * validationListenerTriggered, which clears a stale account number and enables or disables the
 * next button. syncNext saves the field values and only then returns the next form.
 */
package portal.aqua.enrollment.forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import aqua.portal.grouphealth.ca.R;

import com.squareup.picasso.Callback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.entities.Asset;
import portal.aqua.entities.BankingInformation;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Constants;
import portal.aqua.utils.MyPicasso;
import portal.aqua.utils.Utils;
import portal.aqua.utils.ValidationUtil;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

public class BankingForm extends Form {

    View view = null;

    /**
     * Guards checkToClearAccountNum; it is false while displayData writes stored values into the
     * fields, so any validation callback fired by those writes cannot blank the account number.
     */
    private boolean enableClearAccount = false;

    /**
     * Must stay the first widget field: its initializer inflates form_banking into view, and the
     * later field initializers read from that view in declaration order.
     */
    TextView transitLabel       = (view = ((LayoutInflater) App.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.form_banking,null)).findViewById(R.id.transitLabel);
    TextView institutionLabel   = view.findViewById(R.id.institutionLabel);
    TextView accountLabel       = view.findViewById(R.id.accountLabel);
    TextView nameLabel          = view.findViewById(R.id.nameLabel);
    TextView nameDisplay        = view.findViewById(R.id.nameDisplay);
    EditText transitEdit        = view.findViewById(R.id.transitEdit);
    EditText institutionEdit    = view.findViewById(R.id.institutionEdit);
    EditText accountEdit        = view.findViewById(R.id.accountEdit);
    ImageView chequeImage       = view.findViewById(R.id.chequeImage);
    TextView infoText           = view.findViewById(R.id.infoText);

    public BankingForm() {
        transitLabel.setText(Loc.get("transitNumber"));
        institutionLabel.setText(Loc.get("institutionNumber"));
        accountLabel.setText(Loc.get("accountNumber"));
        nameLabel.setText(Loc.get("bankName"));

        // GHGS has a different label for banking info entry
        if (PersistenceHelper.userInfo != null && PersistenceHelper.userInfo.isOrganizationGHGS()) {
            infoText.setText(Loc.get("bankingInfoLabelGHGS"));
        }
        else {
            infoText.setText(Loc.get("bankingInfoLabel"));
        }

        // Validators and the bank-name watcher below are both attached to the institution field
        // and react to the same edits.
        setupValidations();
        institutionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String number = s.toString();
                // Looks up the bank only when the institution number is exactly three characters;
                // typing "00" then "3" fires one lookup for "003", and shorter or longer values
                // leave the shown name unchanged.
                if (number != null && number.length() == 3) {
                    reloadBankName(number);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    @Override
    public String getTitle() {
        return Loc.get("banking");
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException {
        // reload the banking info from the server
        ContentManager cm = new ContentManager();
        // The returned value is not kept here; displayData reads the record from
        // PersistenceHelper.bankingInformation.
        cm.getBankingInfo(PersistenceHelper.userInfo.getEeClId());

        // get the images
        List<Asset> assets = cm.getAssets().getCollection();
        // Takes the first asset's name as the cheque image, so the asset collection must contain
        // at least one entry.
        PersistenceHelper.chequeUrl = assets.get(0).getName();
    }

    @Override
    public void displayData(Context context) {
        if (PersistenceHelper.bankingInformation != null) {

            enableClearAccount = false;
            transitEdit.setText(PersistenceHelper.bankingInformation.getTransitNumber());
            institutionEdit.setText(PersistenceHelper.bankingInformation.getInstitutionNumber());
            accountEdit.setText(PersistenceHelper.bankingInformation.getAccountNumber());
            nameDisplay.setText(PersistenceHelper.bankingInformation.getBankName());
            // Re-enabled only after all four fields are filled, so later user edits can again
            // clear the account number.
            enableClearAccount = true;
        }

        MyPicasso.getPicasso().load(Constants.getUrlAssetByName(PersistenceHelper.chequeUrl)).into(chequeImage);
        chequeImage.setOnClickListener(click -> showImagePopup(context));
    }

    @Override
    public Form previous() {
        return EnrollmentManager.getInstance().prevFormForBanking();
    }

    @Override
    public Form syncNext() throws IOException {
        // Arguments are name, transit, institution and account, in that order, taken straight from
        // the on-screen text.
        BankingInformation bankingInfo = new BankingInformation(
                nameDisplay.getText().toString(),
                transitEdit.getText().toString(),
                institutionEdit.getText().toString(),
                accountEdit.getText().toString());
        // If saving throws, the exception leaves syncNext before nextFormForBanking is reached.
        new ContentManager().updateAndSaveBankInfoWithThrows(
                PersistenceHelper.userInfo.getEeClId(), bankingInfo);

        return EnrollmentManager.getInstance().nextFormForBanking();
    }

    private void reloadBankName(String number) {
        // Each lookup gets its own single-thread executor; shutdown right after execute still lets
        // the queued task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            try {
                String name = new ContentManager().getBankNameById(number);
                // Views may only be changed on the main thread, so the result is posted to the
                // main looper.
                handler.post(() -> nameDisplay.setText(name));
            } catch (HttpException e) {
                // A failed HTTP lookup blanks the name, so no bank name from an earlier
                // institution number stays on screen.
                handler.post(() -> nameDisplay.setText(""));
            }
        });
        executor.shutdown();
    }

    public void showImagePopup(Context context) {
        Dialog nagDialog = new Dialog(context);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.photo_claim_dialog);

        ImageView imageView = nagDialog.findViewById(R.id.iv_preview_image);
        // The loading overlay covers the wait; the dialog is shown only once Picasso reports the
        // image loaded.
        Utils.addLoadingScreen((Activity)context, true);
        MyPicasso.getPicasso().load(Constants.getUrlAssetByName(PersistenceHelper.chequeUrl)).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                try {
                    Utils.addLoadingScreen((Activity)context, false);
                    // Any exception from hiding the overlay or showing the dialog is swallowed.
                    nagDialog.show();
                } catch (Exception ignored) { }
            }

            @Override
            public void onError() {
                Utils.addLoadingScreen((Activity)context, false);
                Toast.makeText(context, Loc.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    nagDialog.dismiss();
                } catch (Exception ignored) { }
            }
        });
    }

    private void checkToClearAccountNum() {
        if (!enableClearAccount) {
            return;
        }

        if (PersistenceHelper.bankingInformation != null &&
                PersistenceHelper.bankingInformation.getAccountNumber() != null) {
            // Bank account # should be reset if other banking fields are changed
            if (accountEdit.getText().toString().equals(PersistenceHelper.bankingInformation.getAccountNumber())) {
                accountEdit.setText("");
            }
        }
    }

    private void setupValidations() {
        ValidationUtil.addListenerForLength(transitEdit, transitLabel, 5, 5, this);
        ValidationUtil.addListenerForLength(institutionEdit, institutionLabel, 3, 3, this);
        ValidationUtil.addListenerForLength(accountEdit, accountLabel, 1, 12, this);
    }

    // interface for ValidationUtil callback
    @Override
    public void validationListenerTriggered(boolean isFree) {
        // if account changes, clear it due to rule change above
        checkToClearAccountNum();

        // A false isFree disables next outright; otherwise the whole form is rechecked, because
        // one valid field does not make the others valid.
        if (!isFree && pCallback != null) {
            pCallback.setNextEnabled(false);
        }
        else {
            enableNextIfValid();
        }
    }

    private void enableNextIfValid() {
        if (pCallback != null) {
            pCallback.setNextEnabled(isFormValid());
        }
    }

    /**
     * Checks lengths only, not digits: transit "12345" and institution "003" pass, while an
     * account of "" or 13 characters fails.
     */
    private boolean isFormValid() {

        // transit is 5 digits
        int transitNum = transitEdit.getText().toString().length();
        if (transitNum != 5) {
            return false;
        }

        // institution is 3 digits
        int bankNum = institutionEdit.getText().toString().length();
        if (bankNum != 3) {
            return false;
        }

        // account is 1-12 digits
        int acctNum = accountEdit.getText().toString().length();
        if (acctNum < 1 || acctNum > 12) {
            return false;
        }

        return true;
    }

}
