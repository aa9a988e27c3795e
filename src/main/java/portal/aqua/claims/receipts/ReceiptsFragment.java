/*
 * Lists the receipts uploaded for one claim, and lets the user add more or mark the set as
 * complete. Each onResume clears the list and starts ReceiptsListLongOperation. That task fetches
 * the claim's receipts in the background, refills mAssetList, which the adapter shares, and
 * enables the submit button when at least one receipt exists. Submitting, from the save dialog or
 * the "No" button of the exit dialog, runs CompleteSubmitLongOperation. It tells the server and
 * pops back on success. In view-only mode the add controls are hidden and the save button just
 * goes back.
 */
package portal.aqua.claims.receipts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.claims.history.HistoryFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ReceiptsFragment extends Fragment {

    /**
     * Static, so each onCreateView overwrites it with the newest instance's view.
     */
    public static View rootView;
    private LinearLayout divisionLine;

    /**
     * The two results returned by CompleteSubmitLongOperation.doInBackground and compared in its
     * onPostExecute.
     */
    public static final String RECEIPT_COMPLETE_STATUS = "SUCCESS";
    public static final String RECEIPT_COMPLETE_STATUS_FAIL = "ERROR";
    /**
     * The same list object is handed to the adapter, so refilling it here and notifying the
     * adapter updates the rows.
     */
    ArrayList<Asset> mAssetList = new ArrayList<>();
    /**
     * Static like rootView; a new adapter is assigned on every onCreateView.
     */
    public static ReceiptRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleTx;
    TextView exitTx;
    TextView subtitleText;

    private Button addReceipt;

    /**
     * These come from the three-argument constructor, or from the arguments when the no-arg
     * constructor was used.
     */
    String claimId;
    boolean isViewReceiptsOnly;
    boolean isReceiptAndReferralsRequired;
    Button btnSave;
    TextView bellowButtonText;
    /**
     * The list task returns this whether or not the fetch succeeded.
     */
    private static final String TASK_EXECUTED = "TASK_EXECUTED";

    LinearLayout topMessageLinearLayout;
    TextView topMessageText;

    /**
     * When the framework re-creates the fragment it uses this constructor, so claimId is null and
     * both flags are false until onCreateView reads them from the arguments.
     */
    public ReceiptsFragment() {
        super();
    }

    public ReceiptsFragment(String claimId, boolean isViewReceiptsOnly,
                            boolean isReceiptAndReferralsRequired) {
        super();
        this.claimId = claimId;
        this.isViewReceiptsOnly = isViewReceiptsOnly;
        this.isReceiptAndReferralsRequired = isReceiptAndReferralsRequired;
        // Kept in the arguments too, so the framework can rebuild the screen with the no-arg
        // constructor.
        Bundle args = new Bundle();
        args.putString("claimId", claimId);
        args.putBoolean("isViewReceiptsOnly", isViewReceiptsOnly);
        args.putBoolean("isReceiptAndReferralsRequired", isReceiptAndReferralsRequired);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_receipts, container, false);
        // Arguments are read only when the fields are unset. That happens after the framework
        // re-creates the fragment, or when a null claimId was passed, which then reads back the
        // same values.
        if (claimId == null && getArguments() != null) {
            claimId = getArguments().getString("claimId");
            isViewReceiptsOnly = getArguments().getBoolean("isViewReceiptsOnly");
            isReceiptAndReferralsRequired = getArguments().getBoolean("isReceiptAndReferralsRequired");
        }
        recyclerView = rootView.findViewById(R.id.first);

        rootView.findViewById(com.dalvoza.R.id.topPanel).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The application context is used only to inflate rows. The activity is needed for the
        // preview dialog and the loading screen.
        adapter = new ReceiptRecyclerViewAdapter(App.getContext(), mAssetList, getActivity());
        divisionLine = rootView.findViewById(R.id.divisionLine);
        recyclerView.setAdapter(adapter);

        subtitleText = rootView.findViewById(R.id.subtitleText);

        exitTx = rootView.findViewById(R.id.exit);
        // Leaving goes through popBack, which may ask for confirmation first.
        exitTx.setOnClickListener((view -> {
            popBack();
        }));

        titleTx = rootView.findViewById(R.id.title_text);

        topMessageLinearLayout = rootView.findViewById(R.id.topMessageLinearLayout);
        topMessageText = rootView.findViewById(R.id.topMessageText);

        addReceipt = rootView.findViewById(R.id.addReceiptBtn);
        addReceipt.setOnClickListener(view -> {
            // Opens the photo screen for the same claim. Returning from it runs onResume again,
            // which reloads the list.
            changeFragment(getContext(), claimId);
        });

        btnSave = rootView.findViewById(R.id.btnSave);
        bellowButtonText = rootView.findViewById(R.id.bellowButtonText);



        // In view-only mode this listener is replaced further down, so the button goes back
        // instead.
        btnSave.setOnClickListener(view -> {
            showSubmitDialog(claimId);
        });



        // The root view must be focusable and focused, or the key listener never receives the back
        // key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if( keyCode == KeyEvent.KEYCODE_BACK ) {
                // Only ACTION_UP is handled, so one press is handled once and not again for its
                // ACTION_DOWN. Returning true consumes the key.
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    // handle back button's click listener
                    HistoryFragment.isChanged = false;
                    popBack();
                    return true;
                }
            }
            return false;
        });

        if (isViewReceiptsOnly) {
            divisionLine.setVisibility(View.GONE);
            addReceipt.setVisibility(View.GONE);
            bellowButtonText.setVisibility(View.GONE);
            btnSave.setOnClickListener(view->{
                popBack();
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.titleView.setVisibility(View.INVISIBLE);
        // The list is emptied before the fetch, but the adapter sees the change only when the
        // task's onPostExecute notifies it.
        mAssetList.clear();

        new ReceiptsListLongOperation().execute();

        setLocalization();
        MainActivity.hideHamburger();
    }

    public void setLocalization() {
        // Runs on every resume. In edit mode it disables submit first. Because onResume and
        // onPostExecute both run on the main thread, the task's result is always applied after
        // this reset.
        if (isReceiptAndReferralsRequired) {
            titleTx.setText(Loc.get("receiptsAndReferrals"));
        } else {
            titleTx.setText(Loc.get("receipts"));
        }

        if (isViewReceiptsOnly) {
            topMessageText.setText(Loc.get("receiptsAlreadySubmitted"));
            bellowButtonText.setText("");
            subtitleText.setText(Loc.get("uploadedReceipts"));
            btnSave.setText(Loc.get("back"));
            HistoryFragment.isChanged = false;
        } else {
            topMessageText.setText(Loc.get("supportingDocumentsBlurb"));
            btnSave.setText(Loc.get("submitDocuments"));
            disableSubmit();
        }

        FontManager.setAwesomeIcons(exitTx, getContext(), "fonts/fontawesome.ttf");
        exitTx.setText(getString(R.string.fa_times));
        addReceipt.setText(Loc.get("addReceiptPhoto"));

    }

    private void disableSubmit() {
        btnSave.setAlpha(0.5f);
        btnSave.setEnabled(false);

        // The message depends on whether referrals are required as well as receipts.
        if (isReceiptAndReferralsRequired) {
            bellowButtonText.setText(Loc.get("uploadReceiptReferralMessage"));
        } else if (!isReceiptAndReferralsRequired) {
            bellowButtonText.setText(Loc.get("uploadSomeReceiptMessage"));
        }
    }

    private void enableSubmitWithMessage() {
        btnSave.setAlpha(1);
        btnSave.setEnabled(true);
        bellowButtonText.setText(Loc.get("submitDocumentsBlurb"));
        bellowButtonText.setTextColor(App.getContext().getResources().getColor(R.color.red));

    }

    private void popBack() {
        // Confirmation is asked only when editing with at least one receipt listed. In view-only
        // mode, or with an empty list, the screen closes at once.
        if (!isViewReceiptsOnly && ! mAssetList.isEmpty()) {
            showExitDialog(getActivity(), 2);
        } else {
            completePopBack();
        }
    }

    /**
     * Hides the menu button before popping, unlike the "Yes" path in showExitDialog, which pops
     * directly.
     */
    private void completePopBack() {
        MainActivity.hideHamburger();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void submit() {
        CompleteSubmitLongOperation longOperation = new CompleteSubmitLongOperation();
        longOperation.execute(claimId);
    }

    public void changeFragment(Context context, String claimId) {
        final ReceiptPhotoFragment receiptPhotoFragment = new ReceiptPhotoFragment(claimId);
        FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The back-stack entry is named by the fragment's class name, so pressing back returns to
        // this screen.
        fragmentTransaction.replace(R.id.content_frame, receiptPhotoFragment);
        String backStateName = receiptPhotoFragment.getClass().getName();
        fragmentTransaction.addToBackStack(backStateName);
        // Commit the transaction
        fragmentTransaction.commit();

    }


    /**
     * The order argument is not read in this method.
     */
    public void showExitDialog(FragmentActivity activity, int order) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(Loc.get("documentsNotSubmittedTitleBlurb"));
        alert.setMessage(Loc.get("documentsNotSubmittedBlurb"));
        // "Yes" leaves without marking the receipts complete. "No" submits, and the submit task
        // then pops back once the server has taken it.
        alert.setPositiveButton(Loc.get("yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        alert.setNegativeButton(Loc.get("no"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                submit();
            }
        });

        alert.show();
    }



    /**
     * getButton returns the buttons only after the dialog is shown, so the layout changes come
     * after show.
     */
    private void showSubmitDialog(String claimId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Loc.get("receiptsDone"));
        builder.setMessage(Loc.get("receiptsDoneMessage"));

        builder.setPositiveButton(Loc.get("doneUploading"), (dialogInterface, i) -> {
            submit();
        });

        builder.setNegativeButton(Loc.get("continueUploading"), (dialogInterface, i) -> {
            // Close the dialog.
        });


        AlertDialog dialog = builder.create();
        dialog.show();

        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // The cast assumes the button bar is a LinearLayout. The positive button's params object
        // is then centred and given to both buttons.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;

        buttonPositive.setLayoutParams(layoutParams);
        buttonNegative.setLayoutParams(layoutParams);
    }

    /**
     * Fetches the claim's receipts off the main thread and applies them on it, showing the loading
     * screen in between.
     */
    class ReceiptsListLongOperation extends AsyncTask<String, Void, String> {
        ArrayList<Asset> assets = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                ContentManager cm = new ContentManager();

                // Results are copied into the task's own list. An exception part-way leaves that
                // list partial or empty, and the task still reports TASK_EXECUTED.
                for (Asset asset : cm.getReceipts(PersistenceHelper.userInfo.getEeClId(), claimId).getCollection()) {
                    assets.add(asset);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return TASK_EXECUTED;
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.addLoadingScreen(getActivity(), false);
            // clear all assets before update
            mAssetList.clear();
            mAssetList.addAll(assets);
            adapter.notifyDataSetChanged();
            // For example, one returned receipt enables submit with the red reminder, and zero
            // returned receipts restore the disabled state.
            if (mAssetList.size() >= 1) {
                enableSubmitWithMessage();
            } else {
                disableSubmit();
            }
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * params[0] is the claimId passed by submit.
     */
    class CompleteSubmitLongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                ContentManager cm = new ContentManager();
                // Any exception from the call, including a missing user info, turns into the
                // failure status.
                cm.setReceiptsComplete(PersistenceHelper.userInfo.getEeClId(), params [0]);
                return RECEIPT_COMPLETE_STATUS;
            } catch (Exception e) {
                e.printStackTrace();
                return RECEIPT_COMPLETE_STATUS_FAIL;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading screen is hidden before the isAdded check, so it is removed even if the
            // screen has been left.
            Utils.addLoadingScreen(getActivity(), false);
            // The history refresh flag is set only on success. A failed call shows the error and
            // stays on the screen.
            if (RECEIPT_COMPLETE_STATUS.equals(result)) {
                HistoryFragment.receiptsRequiredRefreshFlag = true;
            }
            // The screen was left while submitting; there is nothing to pop back from.
            if (!isAdded()) return;
            if (RECEIPT_COMPLETE_STATUS_FAIL.equals(result)) {
                AlertUtil.showServerError(null, getContext());
                return;
            }
            completePopBack();
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
