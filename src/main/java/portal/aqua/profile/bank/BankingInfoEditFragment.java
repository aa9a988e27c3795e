/*
 * Lets the user edit banking details: the transit, institution and bank name fields are filled
 * from the cached PersistenceHelper.bankingInformation, the account number starts blank, and each
 * label turns red or gray as its field's text changes. Typing a three-character institution number
 * looks up and fills the bank name. Save validates the fields, copies them into the cached entity
 * and sends it through ContentManager. On a 200, 201 or 202 code it clears both cached banking
 * objects and swaps in BankingInfoFragment, which reloads because its list is then empty. The back
 * key uses the same fragment swap, and tapping the cheque image opens it enlarged in a dialog.
 */
package portal.aqua.profile.bank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

import com.squareup.picasso.Callback;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.BankingInformation;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Constants;
import portal.aqua.utils.MyPicasso;
import portal.aqua.utils.UserInteractionEditText;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class BankingInfoEditFragment extends Fragment {
    TextView bankingInfoTx, bankingInfoTitleTextTx, transitNumberTx, institutionNumberTx, accountNumberTx, bankNameTx, bankNameTitleTx;
    UserInteractionEditText transitNumberEd, institutionNumberEd, accountNumberEd, bankNameEd;
    Button saveChangesButton;
    ImageView chequeImg;
    /**
     * Kept so showImage can later cast the inflater's context to an Activity for the loading
     * overlay.
     */
    LayoutInflater mInflater;
    public boolean isReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_edit_banking_info, container, false);
        // Scrolling the form hides the keyboard and drops focus from the three numeric fields; the
        // bank name field is left as it is.
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Utils.hideSoftKeyboardFromView(transitNumberEd);
                transitNumberEd.clearFocus();

                Utils.hideSoftKeyboardFromView(institutionNumberEd);
                institutionNumberEd.clearFocus();

                Utils.hideSoftKeyboardFromView(accountNumberEd);
                accountNumberEd.clearFocus();
            }
        });

        bankingInfoTx = view.findViewById(R.id.bankingInfoTx);
        bankingInfoTitleTextTx = view.findViewById(R.id.bankingInfoTitleTx);
        transitNumberTx = view.findViewById(R.id.transitNumberTx);
        institutionNumberTx = view.findViewById(R.id.institutionNumberTx);
        bankNameTitleTx = view.findViewById(R.id.bankNameTitleTx);
        bankNameTx = view.findViewById(R.id.bankNameTx);
        accountNumberTx = view.findViewById(R.id.accountNumberTx);
        transitNumberEd = view.findViewById(R.id.transitNumberEd);
        institutionNumberEd = view.findViewById(R.id.institutionNumberEd);
        accountNumberEd = view.findViewById(R.id.accountNumberEd);
        bankNameEd = view.findViewById(R.id.bankNameEd);
        saveChangesButton = view.findViewById(R.id.edit_bankingInfo_button);

        //adds textwatcher to each of the edittext areas to do input validation
        addListener(transitNumberEd, transitNumberTx);
        addListener(institutionNumberEd, institutionNumberTx);
        addListener(accountNumberEd, accountNumberTx);
        // The bank name lookup hangs off the institution field only, so editing the bank name
        // field directly starts no lookup.
        addBankNameListener(institutionNumberEd);

        chequeImg = view.findViewById(R.id.chequeImage);
        // chequeUrl is set by BankingInfoFragment's background task from the first asset's name,
        // so the thumbnail depends on that load having run.
        MyPicasso.getPicasso().load(Constants.getUrlAssetByName(PersistenceHelper.chequeUrl)).into(chequeImg);
        //NOTE: Insert banking information if it exists

        String transitNumber = PersistenceHelper.bankingInformation == null ? "" : PersistenceHelper.bankingInformation.getTransitNumber();
        // With no cached entity each field starts as an empty string.
        String institutionNumber = PersistenceHelper.bankingInformation == null ? "" : PersistenceHelper.bankingInformation.getInstitutionNumber();
        String bankName = PersistenceHelper.bankingInformation == null ? "" : PersistenceHelper.bankingInformation.getBankName();
        // The watchers are attached above, so these calls already colour the labels for the
        // prefilled values, and setting the institution number also posts a bank name lookup.
        transitNumberEd.setText(transitNumber);
        institutionNumberEd.setText(institutionNumber);
        // The account number is never prefilled, so it must be typed again on every save;
        // isReadyToUpdate rejects it while empty.
        accountNumberEd.setText("");
        bankNameEd.setText(bankName);

        chequeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });

        addBackButtonSupport(view);

        saveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Perform update banking info to api and go back to the banking info fragment
                if (isReadyToUpdate()) {
                    // The overlay is removed at the end of this block whatever code comes back.
                    Utils.addLoadingScreen(getActivity(), true);
                    // Creating the entity when none is cached lets a first-time entry be saved.
                    if(PersistenceHelper.bankingInformation == null) PersistenceHelper.bankingInformation = new BankingInformation();
                    // Update banking information bio
                    PersistenceHelper.bankingInformation.setAccountNumber(accountNumberEd.getText().toString());
                    PersistenceHelper.bankingInformation.setInstitutionNumber(institutionNumberEd.getText().toString());
                    PersistenceHelper.bankingInformation.setTransitNumber(transitNumberEd.getText().toString());
                    PersistenceHelper.bankingInformation.setBankName(bankNameEd.getText().toString());

                    ContentManager contentManager = new ContentManager();
                    // The request is keyed by the signed-in user's EeClId and returns an HTTP
                    // status code.
                    int code = contentManager.updateBankInformation(PersistenceHelper.userInfo.getEeClId(), PersistenceHelper.bankingInformation);
                    if (code == 200 || code == 201 || code == 202) {
                        // Clearing both caches makes BankingInfoFragment.onResume see an empty
                        // list and fetch fresh data after the swap.
                        PersistenceHelper.bankingInformation = null;
                        PersistenceHelper.bankingInfo.clear();

                        changeFragment(getContext());
                    }

                    // Codes of 400 and above show the server error dialog; any other code outside
                    // 200 to 202 leaves the form open with no message.
                    if (code >= 400){
                        createDialog(Loc.get("internalServerErrorBlurb"));
                    }

                    Utils.addLoadingScreen(getActivity(), false);
                }
            }
        });
        return view;
    }

    public void showImage()
    {
        // The dialog is built here but shown only after Picasso has loaded the image into it.
        final Dialog nagDialog = new Dialog(getContext());
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.photo_claim_dialog);
        ImageView dialogImg = (ImageView)nagDialog.findViewById(R.id.iv_preview_image);
        Utils.addLoadingScreen(((Activity) mInflater.getContext()), true);
        MyPicasso.getPicasso().load(Constants.getUrlAssetByName(PersistenceHelper.chequeUrl)).into(dialogImg, new Callback() {
            @Override
            public void onSuccess() {
                // Loaded successfully
                try {
                    Utils.addLoadingScreen(((Activity) mInflater.getContext()), false);
                    // Any exception from showing the dialog is caught and ignored.
                    nagDialog.show();
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onError() {
                Utils.addLoadingScreen(((Activity) mInflater.getContext()), false);
                // On a failed load the user gets a retry toast and the dialog, never shown, is
                // dismissed.
                Toast.makeText(getContext(), Loc.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    nagDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are refreshed on every resume so a change of language takes effect.
        setLocalization();
    }

    /**
     * Setting Localization text
     */
    private void setLocalization() {
        // Users of a GHGS organisation get a different info label; a null userInfo falls back to
        // the default one.
        if ((PersistenceHelper.userInfo != null) && (PersistenceHelper.userInfo.isOrganizationGHGS())) {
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
        saveChangesButton.setText(Loc.get("save"));
    }

    private void addBackButtonSupport(View view) {
        // The root view must be focusable and hold focus to receive key events such as Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, and true consumes it; the press and any other
                // key return false so normal handling goes on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Context context = getContext();
                    changeFragment(context);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /*This will ensure that if there are any changes to the text
    *the bank name is looked up from the institution number
    */
    public void addBankNameListener(final UserInteractionEditText institutionNumberEd){
        institutionNumberEd.addTextChangedListener(new TextWatcher() {

            //when the bank institution number is changed, its bank name will update its view automatically
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Posting defers the work until the current text change is done, and the runnable
                // reads the field's text at run time rather than using s.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String typedText = institutionNumberEd.getText().toString();
                        // Only a length of exactly 3 triggers a lookup: "12" clears the bank name,
                        // "123" fills it with whatever getBankNameById returns.
                        if (typedText != null && !typedText.isEmpty() && typedText.length() == 3){
                            String bankName = (new ContentManager()).getBankNameById(typedText);
                            bankNameEd.setText(bankName);
                        }
                        else{
                            bankNameEd.setText("");
                        }
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*when changes occur in the edit view of a textbox combination
     * this will perform validation for that view, colouring
     * its label red when the input is not valid
     */
    public void addVerification(View v, TextView indication, CharSequence text){
        // Each field is matched by view id and has its own rule, e.g. a transit of "1234" is red
        // and "12345" gray.
        if(v.getId() == transitNumberEd.getId()) {
            if(text.length() < 5) {
                indication.setTextColor(Color.RED);
            }
            else {
                indication.setTextColor(Color.GRAY);
            }
        }
        // An institution number needs at least 3 characters to turn gray.
        if(v.getId() == institutionNumberEd.getId()) {
            if(text.length() < 3) {
                indication.setTextColor(Color.RED);
            }
            else {
                indication.setTextColor(Color.GRAY);
            }
        }
        if(v.getId() == accountNumberEd.getId()) {
            // Any non-empty account number is enough to turn its label gray.
            if(text.length() == 0) {
                indication.setTextColor(Color.RED);
            }
            else {
                indication.setTextColor(Color.GRAY);
            }
        }
    }

    /*sets the verification methods for each of the given
    * text edit views of the banking info edit fragment
    */
    public void addListener(final UserInteractionEditText editTextInB, final TextView labelTextInB)
    {
        // All three callbacks run the same check; beforeTextChanged sees the old text, so the
        // final colour comes from onTextChanged and afterTextChanged with the new text.
        editTextInB.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addVerification(editTextInB, labelTextInB, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                addVerification(editTextInB, labelTextInB, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                addVerification(editTextInB, labelTextInB, s);
            }
        });
    }

    /*
     * Confirms if able to update by checking each field in underlying
     * Banking Information entity
     */
    public boolean isReadyToUpdate(){
        // Every failing rule adds its message on its own line, so one dialog lists all problems at
        // once.
        boolean result = true;
        String response = "";
        // The length checks match addVerification, so a red label means Save will refuse that
        // field.
        if(transitNumberEd.getText().toString().isEmpty() || transitNumberEd.getText().toString().length() < 5) {
            response = response + Loc.get("transitValidation") + "\n";
            result = false;
        }

        if(institutionNumberEd.getText().toString().isEmpty() || institutionNumberEd.getText().toString().length() < 3) {
            response = response + Loc.get("institutionValidation") + "\n";
            result = false;
        }

        if(accountNumberEd.getText().toString().isEmpty() || accountNumberEd.getText().toString().length() == 0) {
            response = response + Loc.get("accountNumberValidation") + "\n";
            result = false;
        }

        // The dialog is raised here, so callers only need the boolean.
        if(!result) {
            createDialog(response);
        }
        return result;
    }

    /*
     * A method to alert user of possible problems that
     * cannot allow them to update information
     */
    public void createDialog(String response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Loc.get("cannotSave"));
        // A null listener means OK only closes the dialog.
        builder.setPositiveButton(Loc.get("ok"), null);
        builder.setMessage(response);
        builder.show();
    }

    /*
     * Change fragment controls view of the application,
     * replacing this fragment with the Banking Info Fragment
     */
    public void changeFragment(Context context) {
        Fragment fragment = new BankingInfoFragment();
        // The context must be a FragmentActivity; the replacement is not added to the back stack.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }
}
