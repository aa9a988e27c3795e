/*
 * Lets the user edit transit, institution and account numbers and the bank name, then send them to
 * the server. The fields are prefilled from the shared PersistenceHelper.bankingInformation,
 * except the account number, which always starts empty. Text watchers turn each label red or gray
 * by length, and editing the institution number looks up the bank name. Save first validates, then
 * runs UpdateBankingInformation, which writes into the shared object, calls ContentManager and
 * passes the HTTP status to the UI thread. The origin arguments read in onCreate decide where both
 * the back key and a successful save navigate.
 */
package portal.aqua.claims.userInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

import com.squareup.picasso.Callback;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.claims.photo.PhotoClaimFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.BankingInformation;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Constants;
import portal.aqua.utils.MyPicasso;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class BankingEditClaimFragment extends Fragment {

    TextView transitNumberTx, institutionNumberTx, bankNameTitleTx, bankingInfoTx, bankNameTx, accountNumberTx, bankingInfoTitleTextTx;
    EditText transitNumberEd, institutionNumberEd, accountNumberEd, bankNameEd;
    ImageView chequeImg;
    Button saveChangesBtn;
    LayoutInflater mInflater;
    /**
     * These three flags are set only in onCreate from the arguments, and they steer the back key
     * and the post-save navigation.
     */
    public boolean originPhotoClaim = false;
    public boolean originRegularClaim = false;
    public boolean fromBankingInfoRequired = false;

    public BankingEditClaimFragment() {
    }

    /**
     * Reapplies localized text each time the fragment resumes; it relies on the views bound in
     * onCreateView.
     */
    @Override
    public void onResume() {
        setLocalization();
        super.onResume();
    }

    private void setLocalization() {
        if (PersistenceHelper.userInfo != null && PersistenceHelper.userInfo.isOrganizationGHGS()) {
            bankingInfoTx.setText(Loc.get("bankingInfoLabelGHGS"));
        } else {
            bankingInfoTx.setText(Loc.get("bankingInfoLabel"));
        }

        bankingInfoTitleTextTx.setText(Loc.get("bankingInformation"));
        transitNumberTx.setText(Loc.get("transitNumber"));
        institutionNumberTx.setText(Loc.get("institutionNumber"));
        bankNameTitleTx.setText(Loc.get("bankName"));
        bankNameTx.setText(Loc.get("name"));
        accountNumberTx.setText(Loc.get("accountNumber"));
        saveChangesBtn.setText(Loc.get("save"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist they must contain "origin", since toString is called on it
            // directly.
            String origin = bundle.get("origin").toString();
            System.out.println(">>>>>>>>>>>>>>>>>>" + origin);
            // Any other origin leaves both flags false; the back key is then consumed with no
            // navigation unless fromBankingInfoRequired is set.
            if (origin.equalsIgnoreCase("photoClaim")) {
                originPhotoClaim = true;
            } else if (origin.equalsIgnoreCase("regularClaim")) {
                originRegularClaim = true;
            }
            if (bundle.get("fromBankingInfoRequired") != null) {
                // equals(true) compares against the autoboxed Boolean.TRUE, so only a stored
                // boolean true sets the flag.
                fromBankingInfoRequired = bundle.get("fromBankingInfoRequired").equals(true);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

        View view = inflater.inflate(R.layout.fragment_edit_banking_info, container, false);


        bankingInfoTitleTextTx = view.findViewById(R.id.bankingInfoTitleTx);
        transitNumberTx = (TextView) view.findViewById(R.id.transitNumberTx);
        institutionNumberTx = (TextView) view.findViewById(R.id.institutionNumberTx);
        bankNameTitleTx = (TextView) view.findViewById(R.id.bankNameTitleTx);
        bankNameTx = (TextView) view.findViewById(R.id.bankNameTx);
        accountNumberTx = (TextView) view.findViewById(R.id.accountNumberTx);
        bankingInfoTx = (TextView) view.findViewById(R.id.bankingInfoTx);

        transitNumberEd = (EditText) view.findViewById(R.id.transitNumberEd);
        institutionNumberEd = (EditText) view.findViewById(R.id.institutionNumberEd);
        accountNumberEd = (EditText) view.findViewById(R.id.accountNumberEd);
        bankNameEd = (EditText) view.findViewById(R.id.bankNameEd);
        saveChangesBtn = (Button) view.findViewById(R.id.edit_bankingInfo_button);

        // The watchers are attached before the fields are prefilled, so prefilling already colors
        // the labels and queues a bank-name lookup.
        addListener(transitNumberEd, transitNumberTx);
        addListener(institutionNumberEd, institutionNumberTx);
        addListener(accountNumberEd, accountNumberTx);
        // The lookup queued by prefilling the institution number runs after this method returns,
        // so its result replaces the stored bank name set below.
        addBankNameListener(institutionNumberEd);

        chequeImg = (ImageView) view.findViewById(R.id.chequeImage);
        // With no saved banking information, every field starts as an empty string.
        String transitNumber = PersistenceHelper.bankingInformation == null ? "" : PersistenceHelper.bankingInformation.getTransitNumber();
        String institutionNumber = PersistenceHelper.bankingInformation == null ? "" : PersistenceHelper.bankingInformation.getInstitutionNumber();
        String bankName = PersistenceHelper.bankingInformation == null ? "" : PersistenceHelper.bankingInformation.getBankName();
        transitNumberEd.setText(transitNumber);
        institutionNumberEd.setText(institutionNumber);
        // The account number always starts blank, so the user must enter it again to pass
        // isReadyToUpdate.
        accountNumberEd.setText("");
        bankNameEd.setText(bankName);
        MyPicasso.getPicasso().load(Constants.getUrlAssetByName(PersistenceHelper.chequeUrl)).into(chequeImg);
        chequeImg.setOnClickListener(v -> {
            showImage();
        });
        addBackButtonSupport(view);
        // When validation fails, isReadyToUpdate has already shown the error dialog, so nothing
        // more is needed here.
        saveChangesBtn.setOnClickListener(v -> {
            if (isReadyToUpdate()) {
                new UpdateBankingInformation().execute();
            }
        });

        if (PersistenceHelper.userInfo != null && PersistenceHelper.userInfo.isOrganizationGHGS()) {
            bankingInfoTx.setText(Loc.get("bankingInfoLabelGHGS"));
        } else {
            bankingInfoTx.setText(Loc.get("bankingInfoLabel"));
        }
        return view;
    }

    /**
     * Opens the cheque image in a larger dialog, which is shown only after Picasso has loaded it;
     * a loading screen on SubmissionFragment.sActivity covers the wait.
     */
    public void showImage() {
        Dialog nagDialog = new Dialog(getContext());
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.photo_claim_dialog);
        ImageView previewImage = (ImageView) nagDialog.findViewById(R.id.iv_preview_image);

        Utils.addLoadingScreen(SubmissionFragment.sActivity, true);

        MyPicasso.getPicasso().load(Constants.getUrlAssetByName(PersistenceHelper.chequeUrl)).into(previewImage, new Callback() {
            @Override
            public void onSuccess() {
                // The loading screen is removed first, and any exception thrown by show is
                // ignored.
                try {
                    Utils.addLoadingScreen(SubmissionFragment.sActivity, false);
                    nagDialog.show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError() {
                Utils.addLoadingScreen(SubmissionFragment.sActivity, false);
                Toast.makeText(getContext(), Loc.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    nagDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 0 returns to the stored SubmissionFragment.sSubmissionFragment, and 1 returns to the stored
     * PhotoClaimFragment instance after setting its step to PHOTO_CLAIM_CONFIRMATION. Any other
     * value only logs an error.
     */
    public void changeFragment(Context context, int i) {
        Fragment fragment = null;
        if (i == 0) {
            fragment = SubmissionFragment.sSubmissionFragment;
        } else if (i == 1) {
            PhotoClaimFragment.sCurrentStep = Step.PHOTO_CLAIM_CONFIRMATION;
            fragment = PhotoClaimFragment.sPhotoClaimFragment;
        }
        if (fragment != null) {
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        } else {
            Log.e(getClass().getName(), "Error in creating fragment");
        }
    }

    private void addBackButtonSupport(View view) {
        // The root view must be focusable and focused to receive key events such as back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-up event is handled, so one press navigates once; the key-down event
            // returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // fromBankingInfoRequired is checked first, so it wins over either origin flag.
                if (fromBankingInfoRequired) {
                    ((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack();
                } else if (originRegularClaim) {
                    if (SubmissionFragment.sBeginningOfFlow) {
                        changeFragment(getContext(), 0);
                    } else {
                        // Both branches return to the submission fragment; only when the flow is
                        // not at its beginning is sBackFromEditEnd set first.
                        SubmissionFragment.sBackFromEditEnd = true;
                        changeFragment(getContext(), 0);
                    }
                } else if (originPhotoClaim) {
                    changeFragment(getContext(), 1);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Each text change posts a lookup to the main looper that reads the current institution number
     * and fills in the bank name from ContentManager.getBankNameById; empty text clears the bank
     * name.
     */
    public void addBankNameListener(EditText institutionNumberEd) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    String iNumber = institutionNumberEd.getText().toString();
                    if (iNumber != null && !iNumber.isEmpty() && iNumber.length() >= 1) {
                        ContentManager cm = new ContentManager();
                        String bankName = cm.getBankNameById(iNumber);
                        bankNameEd.setText(bankName);
                    } else {
                        bankNameEd.setText("");
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        institutionNumberEd.addTextChangedListener(textWatcher);
    }


    /**
     * Fields are matched by view id. The transit number needs at least 5 characters and the
     * institution number at least 3; the account number only needs to be non-empty. For example,
     * transit "1234" turns red and "12345" turns gray.
     */
    public void addVerification(View view, TextView textView, CharSequence text) {
        if (view.getId() == transitNumberEd.getId()) {
            if (text.length() < 5) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(Color.GRAY);
            }
        }

        if (view.getId() == institutionNumberEd.getId()) {
            if (text.length() < 3) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(Color.GRAY);
            }
        }

        if (view.getId() == accountNumberEd.getId()) {
            if (text.length() == 0) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(Color.GRAY);
            }
        }
    }


    /**
     * The check runs in all three callbacks. beforeTextChanged sees the old text, so the call from
     * afterTextChanged decides the final color.
     */
    public void addListener(EditText editText, TextView textView) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                addVerification(editText, textView, s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addVerification(editText, textView, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                addVerification(editText, textView, s);
            }
        };

        editText.addTextChangedListener(textWatcher);
    }


    /**
     * Uses the same limits as addVerification and collects every failure, one message per line,
     * into a single dialog. For example, transit "123" with an empty account number gives two
     * lines. There is no upper length limit.
     */
    public boolean isReadyToUpdate() {
        String message = "";
        boolean isReady = true;

        if (transitNumberEd.getText().toString().isEmpty() || transitNumberEd.getText().toString().length() < 5) {
            message += Loc.get("transitValidation") + "\n";
            isReady = false;
        }

        if (institutionNumberEd.getText().toString().isEmpty() || institutionNumberEd.getText().toString().length() < 3) {
            message += Loc.get("institutionValidation") + "\n";
            isReady = false;
        }

        if (accountNumberEd.getText().toString().isEmpty() || accountNumberEd.getText().toString().length() == 0) {
            message += Loc.get("accountNumberValidation") + "\n";
            isReady = false;
        }

        if (!isReady) {
            createDialog(message);
        }

        return isReady;
    }

    public void createDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(Loc.get("cannotSave"));
        // A null listener means OK only dismisses the dialog.
        dialog.setPositiveButton(Loc.get("ok"), null);
        dialog.setMessage(message);
        dialog.show();
    }


    /**
     * onPreExecute shows the loading screen. doInBackground updates the shared object and calls
     * the server off the UI thread. publishProgress hands the HTTP status to onProgressUpdate on
     * the UI thread, and onPostExecute hides the loading screen.
     */
    public class UpdateBankingInformation extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            // Creates the shared object on first entry. Its fields are changed in place before the
            // server call, so the local copy holds the new values whatever status comes back.
            if (PersistenceHelper.bankingInformation == null) {
                PersistenceHelper.bankingInformation = new BankingInformation();
            }
            PersistenceHelper.bankingInformation.setAccountNumber(accountNumberEd.getText().toString());
            PersistenceHelper.bankingInformation.setInstitutionNumber(institutionNumberEd.getText().toString());
            PersistenceHelper.bankingInformation.setTransitNumber(transitNumberEd.getText().toString());
            PersistenceHelper.bankingInformation.setBankName(bankNameEd.getText().toString());
            // Requires PersistenceHelper.userInfo to be set, since its client id is read here.
            int status = new ContentManager().updateBankInformation(PersistenceHelper.userInfo.getEeClId(), PersistenceHelper.bankingInformation);
            // the result is handled on the UI thread
            publishProgress(status);
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(SubmissionFragment.sActivity, true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            Utils.addLoadingScreen(SubmissionFragment.sActivity, false);
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(Integer... status) {
            // Statuses 200–202 navigate by origin, the same way the back key does, but
            // fromBankingInfoRequired is not checked here. A caller from BankEmailConfirmation
            // passes "regularClaim", so it returns to the submission fragment.
            if (status[0] == 200 || status[0] == 201 || status[0] == 202) {
                if (originRegularClaim) {
                    if (SubmissionFragment.sBeginningOfFlow) {
                        changeFragment(getContext(), 0);
                    } else {
                        SubmissionFragment.sBackFromEditEnd = true;
                        changeFragment(getContext(), 0);
                    }
                } else if (originPhotoClaim) {
                    changeFragment(getContext(), 1);
                }
            }
            // Statuses of 400 and above show an error dialog. Other statuses outside 200–202 leave
            // the screen as it is, and only the loading screen is hidden.
            if (status[0] >= 400) {
                createDialog(Loc.get("internalServerErrorBlurb"));
            }
            super.onProgressUpdate(status);
        }

    }

}
