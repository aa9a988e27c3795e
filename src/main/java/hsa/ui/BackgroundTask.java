/*
 * Runs many different portal requests through one AsyncTask, choosing the work by an integer task
 * type fixed at construction and applying the results to a target screen object. For most types,
 * onPreExecute shows a loading dialog on the target's activity and sometimes clears a list.
 * doInBackground then calls ContentManager or the Retrofit API with the member id from AppSession,
 * and either stores the results in AppSession statics and public fields of the target or returns
 * them. onPostExecute closes the dialog and binds the data into adapters and views. The login
 * types (5, 6, 7) and banking (2) report status codes through publishProgress or handleProgress
 * instead; types matched by no case, including 29 from the no-arg constructor, load claim coverage
 * codes into ClaimSubmitFragment's static service list.
 */
package hsa.ui;

import app.claims.handler.ReceiptsFragment;

import app.session.LoginSession;
import app.session.LoginStatusUpdater;
import app.session.ItemClickHandler;

import app.messages.MessageListFragment;

import app.assets.PortalAsyncTask;
import app.claim.ui.BenefitAdapter;
import app.providers.DispatchClickListener;
import app.contactinfo.BankingFragment;
import wellness.WellnessBankFragment;
import app.state.AppSession;
import app.ui.booklets.BookletsFragment;
import app.session.SelectionAdapter;
import app.auth.PasswordDialog;
import app.update.UpdateChecker;
import portal.aqua.benefits.BenefitsFragment;
import nortero.ProofFragment;
import adjudication.ClaimsHistoryFragment;
import adjudication.ClaimSubmitFragment;
import app.claims2.ClaimHistoryAdapter;
import app.beneficiary.BeneficiarySpinner;
import app.beneficiary.PensionBeneficiariesFragment;
import app.contact.ui.ContactListFragment;
import dependents.PortalListAdapter;
import dependents.DependentsEditFragment;
import dependents.DependentsSummaryFragment;
import app.pension.estimates.PensionEstimatesFragment;
import portal.aqua.trusteed.pensionEstimates.PensionEstimateRecyclerViewAdapter;
import app.pension.ui.PensionFragment;
import app.belviria.ui.AuthorizedContactsFragment;
import app.belviria.ui.ReadOnlyContactsFragment;
import banking.ui.BankingListFragment;
import banking.balance.BalanceFragment;
import banking.balance.BalanceListFragment;
import app.benefits.CoverageLookupFragment;
import app.drugsearch.DrugListFragment;
import app.util2.AppUtils;
import app.cob.CobListFragment;
import app.cob.CobReadOnlyFragment;
import app.strings.Strings;
import app.preferences.PersonalInfoFragment;
import app.preferences.PreferencesFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.ResponseBody;

import portal.aqua.claims.history.response.HistoryClaimResponse;
import portal.aqua.entities.Asset;
import portal.aqua.entities.AuthorizedContact;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.COBResponse;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.entities.Client;
import portal.aqua.entities.CoverageCode;
import portal.aqua.entities.CoverageLookup;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.ForgotPasswordBody;
import portal.aqua.entities.ForgotUsernameBody;
import portal.aqua.entities.GenericListResponseWithCode;
import portal.aqua.entities.IdName;
import portal.aqua.entities.Message;
import portal.aqua.entities.Pair;
import portal.aqua.entities.ResetPasswordBody;
import portal.aqua.entities.TrustBalanceDetails;
import portal.aqua.login.LoginActivity;
import portal.aqua.login.MultiClientActivity;
import portal.aqua.login.response.ClientResponse;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ApiClient;
import portal.aqua.rest.ApiInterface;
import portal.aqua.rest.ContentManager;
import portal.aqua.trusteed.pensionEstimates.entities.PensionEstimatesRow;
import portal.aqua.utils.Constants;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * All three generic parameters are Object, so each callback casts its arguments and its result to
 * whatever the current taskType's branch expects. A mismatch between the target or arguments and
 * the type throws ClassCastException inside that branch.
 */
public final class BackgroundTask extends AsyncTask<Object, Object, Object> {

    /**
     * The screen or activity the task works for. Every case casts it to its own class, so it must
     * be built with the class its taskType expects. The default doInBackground branch overwrites
     * it with the request string.
     */
    public Object target;

    /**
     * Chooses the branch taken in each callback. It is final, so one instance always does one kind
     * of work.
     */
    public final int taskType;

    /**
     * The caller pairs a type number with the object that type's branches cast target to. For
     * example, type 23 needs a DrugListFragment and type 5 needs a LoginActivity.
     */
    public BackgroundTask(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * Leaves target null and sets type 29. Type 29 has no case in onPreExecute, doInBackground or
     * onPostExecute, so it takes the default coverage-code path, which reads only
     * ClaimSubmitFragment statics and the request string.
     */
    public BackgroundTask() {
        super();
        this.taskType = 29;

    }

    /**
     * Runs on the main thread for each publishProgress call. Only types 2, 5, 6 and 7 act on the
     * values; the other listed types ignore them.
     */
    @Override
    public void onProgressUpdate(Object[] values) {

        switch (taskType) {
            // For these types the update is ignored. The cast only names the value type.
            case 1: {
                Void[] voids = (Void[]) values;
                return;
            }

            // Banking (2) and update check (5) share handleProgress, which switches on taskType
            // again to choose its branch.
            case 2: {
                handleProgress((Integer[]) values);
                return;
            }
            case 3: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 4: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 5: {
                handleProgress((Integer[]) values);
                return;
            }
            case 0: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 16: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 15: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 14: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 12: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 23: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 21: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 20: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 19: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 29: {
                Void[] voids = (Void[]) values;
                return;
            }
            case 28: {
                Void[] voids = (Void[]) values;
                return;
            }
            // Shows the outcome of the forgot-password, forgot-username or reset-password request
            // sent by doInBackground case 7, using the single code it published.
            case 7: {
                Integer[] results = (Integer[]) values;

                PasswordDialog target = (PasswordDialog) this.target;

                // Codes 200, 201 and 202 stand for the three kinds of success. Codes of 500 or
                // more are failures, and -80 and -101 are validation results. Other values, such
                // as 404, match no branch and show nothing.
                int statusCode = results[0].intValue();

                String supportName = null;
                String supportPhone = null;
                String supportEmail = null;

                // The three checks run in order and a later match overwrites an earlier one. With
                // the literal shown, only the last check matches, so entry 1 of each support array
                // is used.
                if ("bluestone_prod".toLowerCase().contains("harborline")) {
                    supportName = Strings.supportNames[2];
                    supportPhone = Strings.supportPhones[2];
                    supportEmail = Strings.supportEmails[2];
                }
                if ("bluestone_prod".toLowerCase().contains("cedarpoint")) {
                    supportName = Strings.supportNames[0];
                    supportPhone = Strings.supportPhones[0];
                    supportEmail = Strings.supportEmails[0];
                }
                if ("bluestone_prod".toLowerCase().contains("bluestone")) {
                    supportName = Strings.supportNames[1];
                    supportPhone = Strings.supportPhones[1];
                    supportEmail = Strings.supportEmails[1];
                }

                // On success the password dialog is dismissed first, if the static reference is
                // set, and then the message is shown through the target.
                if (statusCode >= 200 && statusCode <= 202) {

                    if (PasswordDialog.dialog != null) {
                        PasswordDialog.dialog.dismiss();
                    }

                    String beta = null;

                    // The forgot-password (200) and forgot-username (201) texts get the support
                    // name, phone and email filled into their three placeholders. The reset text
                    // (202) is used as it is. For example, code 201 selects only the second
                    // assignment, and the other two keep beta as it was.
                    beta = statusCode == 200 ? Strings.getMessage("forgotPasswordEmailSent").replace("[placeholder]", supportName).replace("[placeholder1]", supportPhone).replace("[placeholder2]", supportEmail) : beta;
                    beta = statusCode == 201 ? Strings.getMessage("forgotUsernameEmailSent").replace("[placeholder]", supportName).replace("[placeholder1]", supportPhone).replace("[placeholder2]", supportEmail) : beta;
                    beta = statusCode == 202 ? Strings.getMessage("passwordSuccess") : beta;

                    target.showError(beta);


                } else if (statusCode == -80) {
                    // Validation codes appear only as short toasts on the dialog's activity and
                    // leave the dialog open.
                    Toast.makeText(target.activity, Strings.getMessage("generalValidationBlurb"), Toast.LENGTH_SHORT).show();
                } else if (statusCode == -101) {
                    Toast.makeText(target.activity, Strings.getMessage("newPasswordRules"), Toast.LENGTH_SHORT).show();
                } else if (statusCode >= 500) {
                    // Server failure fills only the name and phone placeholders of the error text.
                    target.showError(Strings.getMessage("Cannot process your request.").replace("[placeholder]", supportName).replace("[placeholder1]", supportPhone));
                }
                return;
            }
            // Acts on the client-list result from doInBackground case 6. The negative codes
            // restart the app, 1987 asks the user to pick a client, and 1988 continues with the
            // only client.
            case 6: {
                Integer[] results = (Integer[]) values;

                MultiClientActivity target = (MultiClientActivity) this.target;

                // -3 means no usable client or an auth-type response. The error kind is saved as a
                // preference before the restart, so the restarted app can read it.
                if (results[0] == -3) {

                    AppUtils.putPreference("apiError", "incorrectPassword");
                    MultiClientActivity.restartApp(target.getApplicationContext());

                }

                // -1 comes from an exception during the request and is stored as a generic API
                // error.
                if (results[0] == -1) {

                    AppUtils.putPreference("apiError", "apiError");
                    MultiClientActivity.restartApp(target.getApplicationContext());
                }
                // -2 follows a 503, whose parsed error body was already stored by
                // AppUtils.storeLoginError, so no preference is written here.
                if (results[0] == -2) {
                    MultiClientActivity.restartApp(target.getApplicationContext());
                }

                // Several clients: a non-cancelable dialog lists pendingItems through a
                // SelectionAdapter, so the user must choose a row to go on.
                if (results[0] == 1987) {

                    View dialogLayout = target.getLayoutInflater().inflate(R.layout.dialog_confirmation, null);

                    TextView errorHead = dialogLayout.findViewById(R.id.error_head);
                    TextView errorBlurb = dialogLayout.findViewById(R.id.error_blurb_simple);

                    errorHead.setText(Strings.getMessage("selectClient"));
                    errorBlurb.setText(Strings.getMessage("selectClientForThisSession"));

                    ListView select = dialogLayout.findViewById(R.id.select);
                    // The adapter is given the activity's own list and not a copy, so the rows are
                    // the same objects doInBackground appended.
                    ArrayList<Client> items = target.pendingItems;
                    SelectionAdapter adapter = new SelectionAdapter(0);
                    new ArrayList<>();
                    adapter.items = items;
                    adapter.context = target;
                    select.setAdapter(adapter);

                    target.dialogBuilder = null;
                    target.errorDialog = null;

                    // dialog
                    target.dialogBuilder = new AlertDialog.Builder(target);

                    // The click handler is given this task, which lets it reach the target and its
                    // pendingItems.
                    select.setOnItemClickListener(new ItemClickHandler(0, this));

                    target.dialogBuilder = new AlertDialog.Builder(target);
                    target.dialogBuilder.setCancelable(false);
                    target.dialogBuilder.setView(dialogLayout);

                    // Showing a dialog on a finishing activity would throw, so the dialog is only
                    // shown while the activity is live, and errorDialog stays null otherwise.
                    if (!target.isFinishing()) {
                        target.errorDialog = target.dialogBuilder.show();
                    }

                } else if (results[0] == 1988) {

                    // Exactly one client: no choice is needed, so the activity's flags are set and
                    // PortalAsyncTask continues with an empty argument array.
                    target.cancelled = true;
                    target.mode = 0;
                    (new PortalAsyncTask(target)).execute(new String[0]);
                }


                // Reached after any of the codes above, including the restart paths.
                super.onProgressUpdate(values);
                return;
            }
            case 26: {

                Void[] voids = (Void[]) values;

                return;
            }
            // Types with no case pass the values to the base class.
            default:
                super.onProgressUpdate(values);
                return;
        }
    }


    /**
     * Only a default branch exists, so any type does nothing here.
     */
    private void setUp() {

        switch (taskType) {
            default: {
                break;
            }
        }

    }

    /**
     * Same as setUp: only a default branch, so nothing runs for any type.
     */
    private void tearDown() {

        switch (taskType) {

            default: {
                break;
            }
        }


    }

    /**
     * Runs on the main thread before doInBackground. Most types open the loading dialog on the
     * target's activity, and onPostExecute for the same type closes it.
     */
    @Override
    public final void onPreExecute() {

        switch (taskType) {

            // getActivity is read at call time, so the fragment must be attached here or the
            // dialog gets a null activity.
            case 1: {

                FragmentActivity activity = ((ReceiptsFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 0: {

                FragmentActivity activity = ((HsaDetailsFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 4: {

                FragmentActivity activity = ((BookletsFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 3: {

                FragmentActivity activity = ((WellnessBankFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            // The password dialog type shows no loading dialog before the request.
            case 7: {
                break;
            }
            case 8: {
                // The loading flag is set before the fetch, and onPostExecute case 8 clears it, so
                // the message list can tell that a page is in flight.
                MessageListFragment target = (MessageListFragment) this.target;

                target.loading = true;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 9: {

                FragmentActivity activity = ((PensionFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 13: {

                FragmentActivity activity = ((PensionBeneficiariesFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 10: {

                FragmentActivity activity = ((AuthorizedContactsFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 11: {

                FragmentActivity activity = ((ReadOnlyContactsFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            // Banking uses the static host activity of ClaimSubmitFragment, not the target's, for
            // the dialog. onPostExecute case 2 closes it on the same activity.
            case 2: {

                AppUtils.showLoadingDialog(ClaimSubmitFragment.hostActivity, true);

                super.onPreExecute();

                return;

            }
            // Here the target is itself the activity.
            case 5: {

                AppUtils.showLoadingDialog((LoginActivity) target, true);

                return;

            }
            // With no return of its own, this case runs on into the empty case below, which
            // returns.
            case 19: {

                FragmentActivity activity = ((PensionEstimatesFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

            }
            // Types 6 and 18 show nothing here; type 18 opens its loading dialog from
            // doInBackground instead.
            case 6:
            case 18: {

                return;

            }
            case 16: {

                FragmentActivity activity = ((DependentsSummaryFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 20: {

                FragmentActivity activity = ((BalanceFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 15: {

                FragmentActivity activity = ((DependentsEditFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            // Any exception, such as a detached fragment, is swallowed, so the contact fetch still
            // starts without a dialog.
            case 14: {
                try {

                    FragmentActivity activity = ((ContactListFragment) target).getActivity();

                    AppUtils.showLoadingDialog(activity, true);

                } catch (Exception e) {
                }

                return;

            }
            case 12: {
                BankingListFragment target = (BankingListFragment) this.target;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            // The shared profile list is emptied and the adapter told before the background fetch
            // appends fresh rows. Without this, a second load would list the rows twice.
            case 17: {

                AppSession.profileItems.clear();

                ((PersonalInfoFragment) target).adapter.notifyDataSetChanged();

                FragmentActivity activity = ((PersonalInfoFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 21: {

                FragmentActivity activity = ((BalanceListFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 23: {

                FragmentActivity activity = ((DrugListFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                // The old list is emptied here, on the main thread that the list reads it from.
                ((DrugListFragment) target).drugs.clear();
                ((DrugListFragment) target).adapter.notifyDataSetChanged();

                return;

            }
            case 24: {

                FragmentActivity activity = ((CobListFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 26: {

                FragmentActivity activity = ((BenefitsFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 22: {

                FragmentActivity activity = ((CoverageLookupFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            // The disclaimer is hidden while loading; onPostExecute's updateList call is left to
            // decide what shows next.
            case 25: {


                FragmentActivity activity = ((CobReadOnlyFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                ((CobReadOnlyFragment) target).disclaimerView.setVisibility(View.GONE);

                return;

            }
            case 27: {

                FragmentActivity activity = ((ProofFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;

            }
            case 28: {

                FragmentActivity activity = ((ClaimsHistoryFragment) target).getActivity();

                AppUtils.showLoadingDialog(activity, true);

                return;
            }
            // Coverage-code loading: the service spinner is disabled until onPostExecute
            // re-enables it, so no stale service can be picked while the list is replaced.
            default: {

                ClaimSubmitFragment.serviceAdapter.notifyDataSetChanged();

                ClaimSubmitFragment.serviceSpinner.setEnabled(false);

                return;

            }
        }


    }

    /**
     * Handles status codes for banking (2) and the update check (5). doInBackground calls it
     * directly on the worker thread, and onProgressUpdate calls it from the main thread.
     */
    public void handleProgress(Integer... values) {
        switch (taskType) {
            case 2: {
                int status = values[0];

                BankingFragment dialog = (BankingFragment) target;

                // Any 2xx success in this set moves the banking screen on: screen 0 when it was
                // opened from the claim flow, screen 1 when back navigation is allowed. Otherwise
                // it stays put.
                if (status == 200 || status == 201 || status == 202) {
                    if (dialog.fromFlow) {
                        // When keepState is not set, pendingKeepState is raised before the move,
                        // so the claim form can keep its state later; both branches then show
                        // screen 0.
                        if (ClaimSubmitFragment.keepState) {
                            dialog.showScreen(dialog.getContext(), 0);
                        } else {
                            ClaimSubmitFragment.pendingKeepState = true;
                            dialog.showScreen(dialog.getContext(), 0);
                        }
                    } else if (dialog.allowBack) {
                        dialog.showScreen(dialog.getContext(), 1);
                    }
                }

                // Any code of 400 or more shows the generic server error text. Codes 203 to 399 do
                // nothing.
                if (status >= 400)
                    dialog.showError(Strings.get("internalServerErrorBlurb"));

                super.onProgressUpdate(values);
                return;
            }
            // Update check: 1 means an update was found and -1 means none or a failure. Each posts
            // a LoginStatusUpdater to the UI thread, since this runs on the worker thread; other
            // values post nothing.
            default: {
                LoginActivity target = (LoginActivity) this.target;
                int status = values[0];
                if (status == 1) {
                    target.runOnUiThread(new LoginStatusUpdater(this, 0));
                }

                if (values[0] == -1) {
                    target.runOnUiThread(new LoginStatusUpdater(this, 1));
                }
                return;
            }
        }
    }

    /**
     * Runs on the worker thread. Each case fetches with the member id from AppSession.userInfo, so
     * a signed-in session is a precondition for the fetch, and userInfo is read outside the try in
     * several cases. The returned value is passed to onPostExecute for the same type.
     */
    @Override
    public final Object doInBackground(Object[] args) {

        switch (taskType) {

            // Coverage-code loading for every unlisted type, wherever it appears in the switch.
            // The first argument is a string passed with the member id to getClaimCoverageCodes.
            default: {


                String[] requests = (String[]) args;

                try {

                    // The request string replaces the target object for the rest of this task's
                    // life; later default branches use only ClaimSubmitFragment statics.
                    target = requests[0];

                    ContentManager manager = new ContentManager();
                    ClaimSubmitFragment.coverageResponse = manager.getClaimCoverageCodes(AppSession.userInfo.getEeClId(), (String) target);
                    ArrayList<String> temp = new ArrayList<>();


                    // The placeholder takes index 0, so spinner index i matches coverage-code
                    // index i-1. For example, codes [A, B] give [placeholder, A, B].
                    temp.add(Strings.get("selectionPlaceholder"));

                    ArrayList<CoverageCode> codes = ClaimSubmitFragment.coverageResponse.getCollection();

                    for (CoverageCode code : codes) {
                        temp.add(code.getName());
                    }

                    // The shared list is cleared and refilled in place, so the adapter that holds
                    // it sees the new rows once onPostExecute calls notifyDataSetChanged.
                    ClaimSubmitFragment.serviceList.clear();
                    ClaimSubmitFragment.serviceList.addAll(temp);

                    // "Executed" is the only non-null result. A failure breaks out to return null,
                    // and onPostExecute's null check then leaves the spinner disabled.
                    return "Executed";

                } catch (Exception e) {
                    System.out.println("error here.");
                    e.printStackTrace();
                }

                break;
            }
            // The fetched wellness record is stored on the fragment, and carry-forward items are
            // built here only when it is non-null. A failure leaves the previous record and still
            // returns "Executed".
            case 3: {
                String[] requests = (String[]) args;

                WellnessBankFragment target = (WellnessBankFragment) this.target;

                try {

                    target.wellnessRecord = new ContentManager().getWellness(AppSession.userInfo.getEeClId());

                    if (target.wellnessRecord != null) {

                        target.buildCarryForwardItems();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "Executed";

            }
            case 4: {
                String[] requests = (String[]) args;
                // Rows are gathered here and added to the session list on the main thread in
                // onPostExecute.
                ArrayList<portal.aqua.entities.Pair> loaded = new ArrayList<>();
                try {

                    ArrayList<portal.aqua.entities.Pair> formsBooklets = new ContentManager().getFormsBooklets(AppSession.userInfo.getEeClId());

                    for (portal.aqua.entities.Pair formsBooklet : formsBooklets) {
                        loaded.add(formsBooklet);
                    }

                } catch (Exception e) {
                    // On failure a header row and an empty-list row are shown, so the list
                    // still has something to show.
                    loaded.clear();
                    loaded.add(new portal.aqua.entities.Pair("", "HEADER"));
                    loaded.add(new portal.aqua.entities.Pair(Strings.get(Strings.get("emptyList")), ""));
                    System.out.println(e);
                }

                return loaded;

            }
            // Marks the given receipt id complete. "SUCCESS" or "ERROR" decides what onPostExecute
            // case 1 does.
            case 1: {
                String[] requests = (String[]) args;


                String status = "";

                try {

                    ContentManager manager = new ContentManager();

                    manager.setReceiptsComplete(AppSession.userInfo.getEeClId(), requests[0]);
                    status = "SUCCESS";


                } catch (Exception e) {
                    e.printStackTrace();
                    status = "ERROR";
                }

                return status;
            }
            // Copies the four text inputs into the shared banking record, creating it on first
            // use, then sends the update. The status code it returns goes to handleProgress.
            case 2: {

                BankingFragment target = (BankingFragment) this.target;

                // Reusing the session record keeps any fields that are not typed in these four
                // inputs.
                if (AppSession.bankingInformation == null) {
                    AppSession.bankingInformation = new BankingInformation();
                }

                AppSession.bankingInformation.setAccountNumber(target.accountNumberInput.getText().toString());
                AppSession.bankingInformation.setInstitutionNumber(target.institutionNumberInput.getText().toString());
                AppSession.bankingInformation.setTransitNumber(target.transitNumberInput.getText().toString());
                AppSession.bankingInformation.setBankName(target.bankNameInput.getText().toString());

                // runs the progress handling directly on this thread with the update's status code
                handleProgress(new ContentManager().updateBankInformation(AppSession.userInfo.getEeClId(), AppSession.bankingInformation));

                return "Executed";
            }
            // On failure the shared response is set to null, not left stale, so the summary
            // screen's updateList sees no data rather than old data.
            case 16: {

                String[] requests = (String[]) args;

                try{

                    AppSession.dependentsResponse = new ContentManager().getDependents(AppSession.userInfo.getEeClId());

                }catch (Exception e){

                    AppSession.dependentsResponse = null;

                    e.printStackTrace();
                }

                return "Executed";
            }
            // Appends to the list that onPreExecute case 17 emptied. A failure part-way leaves the
            // rows added so far, with no error shown.
            case 17: {

                try {

                    ArrayList<portal.aqua.entities.Pair> profile = new ContentManager().getProfile(AppSession.userInfo.getEeClId());

                    for (portal.aqua.entities.Pair item : profile) {
                        AppSession.profileItems.add(item);
                    }

                } catch (Exception e) {
                }

                return "Executed";
            }
            // Fetches profile preferences into AppSession. On failure the previous value stays and
            // onPostExecute binds it.
            case 18: {

                AppUtils.showLoadingDialog(((PreferencesFragment) target).getActivity(), true);

                try {

                    AppSession.profilePreferences = new ContentManager().getProfilePreferences(AppSession.userInfo.getEeClId());

                } catch (Exception e) {
                }

                return "Executed";
            }
            // Uses the ContentManager singleton, unlike the other types. A failure nulls the
            // shared response, which onPostExecute case 15 treats like an empty list.
            case 15: {

                String[] requests = (String[]) args;


                try{

                    AppSession.dependentsResponseAlt =  ContentManager.getInstance().getProfileDependents();

                }catch (Exception e){

                    AppSession.dependentsResponseAlt = null;

                    e.printStackTrace();
                }

                return "Executed";
            }
            // The response's first list fills contactInfo and its second fills contactList, after
            // a "contact" header row. Both shared lists are appended to, not cleared, by this
            // code.
            case 14: {
                String[] requests = (String[]) args;


                ArrayList<ArrayList<portal.aqua.entities.Pair>> response = null;

                try {

                    response = new ContentManager().getContactInfo(AppSession.userInfo.getEeClId());

                    ArrayList<portal.aqua.entities.Pair> item = response.get(0);

                    for (portal.aqua.entities.Pair val : item) {

                        AppSession.contactInfo.add(val);

                    }

                    // The header is added only after the first list is copied, so a failure on
                    // that first list leaves contactList without it.
                    AppSession.contactList.add(new portal.aqua.entities.Pair(Strings.get("contact"), ""));

                    item = response.get(1);

                    for (portal.aqua.entities.Pair val : item) {

                        AppSession.contactList.add(val);

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }




                return "Executed";

            }
            // The profile call's result is not kept here. The banking rows are appended to the
            // shared list, and the name of the first asset is cached as a token.
            case 12: {

                String[] requests = (String[]) args;

                try {

                    new ContentManager().getProfile(AppSession.userInfo.getEeClId());

                    ArrayList<portal.aqua.entities.Pair> bankingRows = new ContentManager().getBankingInfo(AppSession.userInfo.getEeClId());

                    for (portal.aqua.entities.Pair bankingRow : bankingRows) {
                        AppSession.bankingInformationList.add(bankingRow);
                    }

                    // An empty asset collection throws here and is caught. By then the banking
                    // rows are already added, so the screen still shows them.
                    AppSession.cachedToken = ((Asset) new ContentManager().getAssets().getCollection().get(0)).getName();

                } catch (Exception e) {
                    e.printStackTrace();
                }



                return "Executed";

            }
            // Stores the estimates on the fragment. A failure leaves the field as it was, and
            // onPostExecute case 19 builds views only when it is non-null.
            case 19: {
                String[] requests = (String[]) args;


                ContentManager manager = new ContentManager();

                String eeClId = AppSession.userInfo.getEeClId();

                try {

                    ((PensionEstimatesFragment) target).pensionEstimates = manager.getPensionEstimates(eeClId);

                } catch (Exception e) {

                    e.printStackTrace();

                }



                return "Executed";

            }
            // The call's return value is not kept. onPostExecute case 21 reads
            // AppSession.trustBalances instead.
            case 21: {

                String[] requests = (String[]) args;

                try {

                    new ContentManager().getTrustBalancesList(AppSession.userInfo.getEeClId());


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "Executed";

            }
            // The balance details decide which fetch runs. A vacation account uses the vacation
            // endpoint, and any other uses the stat endpoint. Either result becomes
            // onPostExecute's list, and null on failure.
            case 20: {
                String[] requests = (String[]) args;


                try {

                    if (((BalanceFragment) target).details.isVacation()) {

                        return new ContentManager().getTrustBalancesVacation(AppSession.userInfo.getEeClId());
                    } else {

                        return new ContentManager().getTrustBalancesStat(AppSession.userInfo.getEeClId());

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;

            }
            case 23: {

                String[] requests = (String[]) args;

                DrugListFragment target = (DrugListFragment) this.target;

                try {

                    // The old list was emptied in onPreExecute. If the search throws, drugs stays as
                    // that emptied list and the screen shows the empty label.
                    target.drugs = new ContentManager().getDrugSearch(AppSession.userInfo.getEeClId(), requests[0]);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "Executed";

            }
            // Types 24 and 25 send the same coordination-of-benefits request; they differ only in
            // how onPostExecute applies the response.
            case 24: {

                String[] requests = (String[]) args;


                try {

                    return new ContentManager().getCoordOfBenefits(AppSession.userInfo.getEeClId());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;

            }
            case 25: {

                String[] requests = (String[]) args;

                try {

                    return new ContentManager().getCoordOfBenefits(AppSession.userInfo.getEeClId());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;

            }
            // Four requests share one ContentManager. Only the coverage call's status code is
            // kept, on the fragment; onPostExecute reads the other results from AppSession. An
            // exception skips the remaining calls.
            case 26: {

                String[] requests = (String[]) args;

                BenefitsFragment target = (BenefitsFragment) this.target;
                ContentManager temp = new ContentManager();

                String param = AppSession.userInfo.getEeClId();

                try {

                    temp.getBenefitClass(param);

                    // The code kept here selects the status message in onPostExecute case 26, for
                    // example 204 for no benefits on file.
                    target.statusCode = temp.getBenefitsCoverage(param);

                    temp.getFutureBenefitsCoverage(param);

                    temp.getWaivedBenefitsList(param);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "Executed";

            }
            // The fragment's productType picks one of three searches with its own filter fields.
            // Any other product type, or no signed-in user, returns null.
            case 22: {

                String[] requests = (String[]) args;

                CoverageLookupFragment target = (CoverageLookupFragment) this.target;


                try {

                    if (AppSession.userInfo != null) {

                        if (target.productType.equals("MEDICAL")) {

                            return new ContentManager().getCoverageSearch(AppSession.userInfo.getEeClId(), target.coverageType, target.planCode, target.benefitName, target.benefitLabel);

                        } else if (target.productType.equals("RX")) {

                            return new ContentManager().getCoverageSearchRx(AppSession.userInfo.getEeClId(), target.coverageType, target.limitType, target.benefitLabel);

                        } else if (target.productType.equals("DENTAL")) {

                            return new ContentManager().getCoverageSearchDental(AppSession.userInfo.getEeClId(), target.coverageType, target.pricingType, target.benefitLabel);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;


            }
            // The three request strings go in order as name, email and phone. Fewer than three
            // throws, which is caught and yields null.
            case 28: {

                String name = null;
                String email = null;
                String phone = null;

                String[] requests = (String[]) args;

                try {

                    name = requests[0];
                    email = requests[1];
                    phone = requests[2];

                    return new ContentManager().getClaimsSearch(name, email, phone);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
            // The fetch uses the filter from ProofFragment's static field. On failure proofTypes
            // keeps its previous value.
            case 27: {

                String value = AppSession.userInfo.getEeClId();

                ContentManager manager = new ContentManager();

                try {

                    AppSession.proofTypes = manager.getProofTypes(value, ProofFragment.filter);

                } catch (Exception e) {
                    e.getMessage();
                }



                // true is returned whether or not the fetch succeeded, so onPostExecute always
                // builds the spinner from whatever AppSession holds.
                return true;
            }
            // Types 10 and 11 fetch the same contacts, and any failure returns null without a
            // trace; their onPostExecute branches treat null as no rows.
            case 10: {

                String[] requests = (String[]) args;

                try {

                    ArrayList<AuthorizedContact> temp = new ContentManager().getAuthorizedContacts(AppSession.userInfo.getEeClId());

                    return temp;

                } catch (Exception e) {
                }

                return null;

            }
            case 11: {

                String[] requests = (String[]) args;

                try {

                    ArrayList<AuthorizedContact> temp = new ContentManager().getAuthorizedContacts(AppSession.userInfo.getEeClId());

                    return temp;

                } catch (Exception e) {
                }

                return null;

            }
            // Returns the beneficiary list, or null on any failure, which onPostExecute case 13
            // treats as empty.
            case 13: {

                String[] requests = (String[]) args;

                try {

                    return new ContentManager().getBeneficiaries(AppSession.userInfo.getEeClId());

                } catch (Exception e) {
                }

                return null;

            }
            // The fetch is limited to the fragment's selected plan id.
            case 9: {

                String[] requests = (String[]) args;

                try {

                    return new ContentManager().getPensionApplications(AppSession.userInfo.getEeClId(), ((PensionFragment) target).selectedPlanId);

                } catch (Exception e) {
                }

                return null;

            }
            // Fetches one page of 15 messages, at the page number kept on the fragment.
            case 8: {

                try {
                    GenericListResponseWithCode temp = new ContentManager().getMessages(AppSession.userInfo.getEeClId(), ((MessageListFragment) target).page, 15);

                    return temp;

                } catch (Exception e) {
                }

                return null;
            }
            // Sends one password-related request. Its kind is named by a marker in requests[2], or
            // in requests[3] for reset. The outcome goes to onProgressUpdate case 7 as a single
            // code.
            case 7: {

                String[] requests = (String[]) args;

                try {

                    // requests[0] is trimmed before sending, so stray spaces around the first
                    // field do not reach the server.
                    if (requests[2].equals("FORGOT_PASSWORD")) {

                        LoginSession.getInstance();

                        int code = new ApiClient().getAuthApiClient().
                                create(ApiInterface.class).
                                forgotPassword(new ForgotPasswordBody(requests[0].trim(), requests[1]), "API_KEY_PLACEHOLDER").execute().code();

                        // Any answer below 500 is reported as success (200), so the user sees the
                        // same email-sent message whatever the server decided. Codes of 500 or
                        // more are passed through as they are.
                        if (code == 200) {

                            publishProgress(new Integer[]{200});

                        } else if (code >= 500) {

                            publishProgress(new Integer[]{code});

                        } else {
                            publishProgress(new Integer[]{200});

                        }


                    } else if (requests[2].equals("FORGOT_USERNAME")) {

                        LoginSession.getInstance();

                        int code = new ApiClient().getAuthApiClient().
                                create(ApiInterface.class).
                                forgotUsername(new ForgotUsernameBody(requests[0].trim(), requests[1]), "API_KEY_PLACEHOLDER").execute().code();

                        if (code == 200) {

                            publishProgress(new Integer[]{201});

                        } else if (code >= 500) {

                            publishProgress(new Integer[]{code});

                        } else {
                            publishProgress(new Integer[]{201});

                        }


                    } else if (requests[3].equals("RESET_PASSWORD")) {

                        // Reached only when requests[2] is neither forgot marker. Its three body
                        // fields are requests[0] (trimmed), [1] and [2].
                        LoginSession.getInstance();

                        int code = new ApiClient().getAuthApiClient().
                                create(ApiInterface.class).
                                resetPassword(new ResetPasswordBody(requests[0].trim(), requests[1], requests[2]), "API_KEY_PLACEHOLDER").execute().code();

                        // Any code below 400 counts as success (202) and any other becomes 500.
                        // For example, a 409 reply shows the server error text.
                        if (code < 400) {

                            publishProgress(new Integer[]{202});

                        } else {
                            publishProgress(new Integer[]{500});
                        }
                    }

                } catch (Exception e) {

                    // Network or parsing failures also report 500, so the user gets the server
                    // error text.
                    publishProgress(new Integer[]{500});

                    e.printStackTrace();


                }


                return "Executed";

            }
            // Fetches the clients for the signed-in user and publishes one code that
            // onProgressUpdate case 6 acts on. The task's return value is always null.
            case 6: {

                MultiClientActivity target = (MultiClientActivity) this.target;

                try {


                    Retrofit retrofit = new ApiClient().getClient();
                    ApiInterface apiService = retrofit.create(ApiInterface.class);

                    Call<ClientResponse> call = apiService.getClients();
                    Response<ClientResponse> response = call.execute();

                    int status = response.code();

                    // Only a 503 has its error body parsed, as an ErrorResponse array, and stored
                    // before the restart code -2.
                    if (status == 503) {

                        Converter<ResponseBody, ErrorResponse[]> converter = retrofit.responseBodyConverter(ErrorResponse[].class, new Annotation[0]);

                        ErrorResponse[] errors = converter.convert(response.errorBody());

                        AppUtils.storeLoginError(errors);


                        publishProgress(new Integer[]{-2});


                    } else if (status == 204 || status == 401 || status == 403) {

                        // No content, unauthorized and forbidden are all treated as an invalid
                        // login.
                        publishProgress(new Integer[]{-3});

                    } else {

                        // Any other status, including other errors, reads the body. A null body
                        // throws and ends as -1.
                        ClientResponse resp = response.body();

                        ArrayList<Client> temp = resp.getCollection();

                        for (Client item : temp) {
                            target.pendingItems.add(item);
                        }

                        // The count of clients decides the flow: 0 gives -3, 1 gives 1988
                        // (continue directly), and 2 or more gives 1987 (show the picker). Because
                        // the list is appended to, entries already present count too.
                        if (target.pendingItems.isEmpty()) {

                            publishProgress(new Integer[]{-3});
                        } else if (target.pendingItems.size() == 1) {

                            publishProgress(new Integer[]{1988});

                        } else {

                            publishProgress(new Integer[]{1987});

                        }

                    }


                } catch (Exception e) {

                    // Every exception is reported as -1, whatever its kind.
                    String blurb = e.toString();

                    publishProgress(new Integer[]{-1});

                }


                return null;

            }

            // The HSA record is stored on the fragment, and deposits are prepared here only when
            // it is non-null, before onPostExecute refreshes the adapters.
            case 0: {

                String[] requests = (String[]) args;

                HsaDetailsFragment target = (HsaDetailsFragment) this.target;


                try {

                    target.hsaRecord = new ContentManager().getHSA(AppSession.userInfo.getEeClId());

                    if (target.hsaRecord != null) {

                        target.populateDeposits();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "Executed";
            }

            // Calls handleProgress directly, not publishProgress, so the LoginStatusUpdater
            // runnables are posted to the UI thread from here. A failure is treated the same as no
            // update.
            case 5: {

                System.out.println("Checking updates on background ... ");

                try {
                    if (UpdateChecker.checkForUpdate()) {

                        handleProgress(1);

                        return Boolean.TRUE;
                    } else {

                        handleProgress(-1);

                        return Boolean.FALSE;
                    }
                } catch (Exception e) {

                    handleProgress(-1);

                    return Boolean.FALSE;
                }
            }

        }

        // Reached only by the default case after a failure, which gives onPostExecute null.
        return null;
    }

    /**
     * Runs on the main thread with doInBackground's result. Each case closes the loading dialog
     * that onPreExecute opened and binds the data; the position of the close differs per case.
     */
    @Override
    public final void onPostExecute(Object args) {
        switch (taskType) {

            case 1: {
                String arg = (String) args;
                ReceiptsFragment target = (ReceiptsFragment) this.target;
                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                // Only a successful completion asks the claims history to reload. A failed one shows
                // the error and stays on the screen.
                if ("SUCCESS".equals(arg)) {
                    app.claims2.ClaimsHistoryFragment.reloadRequested = true;
                } else {
                    app.biometric.BiometricUtils.showAlert(activity, null, Strings.get("sorryTryAgain"));
                    return;
                }
                // After success, navigation is locked and the receipts screen is popped off the
                // back stack.
                MainActivity.lockNavigation();
                target.getActivity().getSupportFragmentManager().popBackStack();


                return;

            }
            case 4: {

                ArrayList<portal.aqua.entities.Pair> loaded = (ArrayList<portal.aqua.entities.Pair>) args;

                BookletsFragment target = (BookletsFragment) this.target;

                // A load started by a second resume before the first one ended adds nothing.
                if (AppSession.formsBooklets.isEmpty()) {
                    AppSession.formsBooklets.addAll(loaded);
                }
                target.adapter.notifyDataSetChanged();

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);


                return;

            }
            // The HSA summary and both adapters are refreshed even when the fetch failed, so they
            // show whatever the fragment held before.
            case 0: {
                String val = (String) args;

                HsaDetailsFragment dialog = (HsaDetailsFragment) this.target;
                FragmentActivity activity = dialog.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                dialog.updateSummary();

                dialog.depositAdapter.notifyDataSetChanged();

                dialog.expenseAdapter.notifyDataSetChanged();

                return;

            }
            // As with HSA, the summary and adapters are refreshed whether or not a new record
            // arrived.
            case 3: {
                String arg = (String) args;

                WellnessBankFragment target = (WellnessBankFragment) this.target;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                target.showBankSummary();
                target.carryForwardAdapter.notifyDataSetChanged();
                target.historyAdapter.notifyDataSetChanged();


                return;

            }
            // Adds one page of messages and decides whether more pages remain.
            case 8: {
                MessageListFragment frag = (MessageListFragment) this.target;

                FragmentActivity activity = frag.getActivity();
                GenericListResponseWithCode defaultVal = (GenericListResponseWithCode) args;

                ArrayList<Message> messages = frag.messages;

                AppUtils.showLoadingDialog(activity, false);

                // The page always advances, even when the fetch failed and returned null.
                frag.page = frag.page + 1;
                frag.loading = false;

                // A null result ends paging, so a failed page stops further loads.
                if (defaultVal == null) {

                    frag.endReached = true;

                } else {

                    // HTTP 206 means a partial page with more to come; any other code ends paging.
                    // For example, a 206 on page 0 moves to page 1 and leaves paging open.
                    if (defaultVal.getHttpCode() == 206)
                        frag.endReached = false;
                    else
                        frag.endReached = true;

                    ArrayList<Message> temp = defaultVal.getCollection();
                    for (Message val : temp) {

                        messages.add(val);

                    }

                }

                // An empty list gets a single "EMPTY" row carrying the empty-messages text, so the
                // adapter has something to show. On a later page that row stays first.
                if (messages.isEmpty()) {
                    messages.add(new Message("EMPTY", Strings.get("messagesEmpty"), "", false, false));
                }

                frag.adapter.notifyDataSetChanged();

                return;

            }
            // Results are appended to the fragment's plans. The empty text shows only when the
            // list is still empty afterwards, at 17sp.
            case 9: {
                ArrayList args1 = (ArrayList) args;

                PensionFragment frag = (PensionFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                ArrayList planList = frag.plans;

                AppUtils.showLoadingDialog(activity, false);


                if (args1 != null) {

                    planList.addAll(args1);

                }

                if (planList.isEmpty()) {

                    frag.emptyText.setVisibility(View.VISIBLE);
                    frag.emptyText.setTextSize(17.0f);

                    frag.emptyText.setText(Strings.get("emptyList"));

                } else {
                    frag.emptyText.setVisibility(View.GONE);
                }

                frag.adapter.notifyDataSetChanged();

                return;

            }
            // Beneficiaries are appended the same way; the empty message shows only while the list
            // stays empty.
            case 13: {

                ArrayList args1 = (ArrayList) args;

                PensionBeneficiariesFragment frag = (PensionBeneficiariesFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                ArrayList planList = frag.beneficiaries;

                AppUtils.showLoadingDialog(activity, false);


                if (args1 != null) {

                    planList.addAll(args1);

                }

                if (planList.isEmpty()) {

                    frag.emptyMessage.setVisibility(View.VISIBLE);
                    frag.emptyMessage.setText(Strings.get("noBeneficiariesFound"));

                } else {
                    frag.emptyMessage.setVisibility(View.GONE);
                }

                // The adapter is static on the fragment class and may not be created yet, hence
                // the null check.
                if (PensionBeneficiariesFragment.adapter != null) PensionBeneficiariesFragment.adapter.notifyDataSetChanged();


                return;
            }
            // Contacts are appended when present, and no placeholder row is added when the list is
            // empty.
            case 10: {
                ArrayList<AuthorizedContact> args1 = (ArrayList<AuthorizedContact>) args;

                AuthorizedContactsFragment target = (AuthorizedContactsFragment) this.target;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);
                if (args1 != null) {
                    target.contacts.addAll(args1);
                }
                target.adapter.notifyDataSetChanged();

                return;
            }
            // Read-only contacts: when none are on file, one contact whose first field holds the
            // empty-list text is added as a placeholder row.
            case 11: {
                ArrayList<AuthorizedContact> args1 = (ArrayList<AuthorizedContact>) args;

                ReadOnlyContactsFragment frag = (ReadOnlyContactsFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                ArrayList<AuthorizedContact> contactsList = frag.contacts;

                AppUtils.showLoadingDialog(activity, false);


                if (args1 != null) {

                    for (AuthorizedContact contact : args1)

                        contactsList.add(contact);
                }

                // The check is on the whole list after appending, so existing rows also prevent
                // the placeholder.
                if (contactsList.isEmpty()) {

                    String emptyList = Strings.get("emptyList");

                    contactsList.add(new AuthorizedContact(emptyList, "", "", ""));

                }

                frag.adapter.notifyDataSetChanged();
                return;
            }
            // The banking outcome was handled by handleProgress during doInBackground, so only the
            // dialog on ClaimSubmitFragment's host activity is closed.
            case 2: {
                String val = (String) args;

                AppUtils.showLoadingDialog(ClaimSubmitFragment.hostActivity, false);

                super.onPostExecute(val);

                return;

            }
            // The update outcome was already posted through LoginStatusUpdater; only the loading
            // dialog is closed here.
            case 5: {
                Boolean val = (Boolean) args;

                LoginActivity target = (LoginActivity) this.target;

                AppUtils.showLoadingDialog(target, false);

                super.onPostExecute(val);

                return;

            }
            // doInBackground returns null for this type, so the cast passes and nothing is bound;
            // every outcome was handled in onProgressUpdate.
            case 6: {
                String arg = (String) args;
                super.onPostExecute(arg);
                return;

            }
            // Builds two views when estimates exist: a card with plan details and a table of
            // estimate rows, both added to the fragment's container. They are added each time this
            // runs.
            case 19: {
                String arg = (String) args;

                PensionEstimatesFragment frag = (PensionEstimatesFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                if (frag.pensionEstimates != null) {


                    RecyclerView cardView = new RecyclerView(frag.getContext(), null);

                    cardView.setBackgroundResource(R.drawable.solid_white_shadow_curve_bg);
                    cardView.setHasFixedSize(true);

                    cardView.setLayoutManager(new LinearLayoutManager(frag.getContext()));

                    ArrayList<Pair[]> cardItems = new ArrayList<>();

                    // The first row of blank pairs fills the card's header slot, so the detail row
                    // follows it.
                    cardItems.add(new Pair[]{new Pair("", ""), new Pair("", "")});
                    String planNameText = Strings.get("planName");

                    String beneficiariesText = Strings.get("beneficiaries");

                    String estimateAsOfText = Strings.get("estimateAsOf");

                    String clientPensionPlanName = frag.pensionEstimates.getClientPensionPlanName();

                    String beneficiaries = frag.pensionEstimates.getBeneficiaries();

                    String estimateAsOfDate = frag.pensionEstimates.getEstimateAsOfDate();

                    // The detail row pairs each label with its value: plan name, beneficiaries and
                    // estimate date.
                    cardItems.add(new Pair[]{new Pair(planNameText, clientPensionPlanName), new Pair(beneficiariesText, beneficiaries),
                            new Pair(estimateAsOfText, estimateAsOfDate)});

                    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    cardParams.setMargins(28, 35, 28, 21);
                    cardView.setElevation(10.0f);
                    cardView.setLayoutParams(cardParams);
                    cardView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    cardView.setHasFixedSize(true);
                    BenefitAdapter cardAdapter = new BenefitAdapter(frag.getContext(), cardItems);
                    cardView.setAdapter(cardAdapter);

                    cardAdapter.notifyDataSetChanged();
                    cardView.setNestedScrollingEnabled(false);

                    frag.container.addView(cardView);

                    RecyclerView table = null;
                    PensionEstimateRecyclerViewAdapter tableAdapter = null;

                    ArrayList<PensionEstimatesRow> tableRows = frag.pensionEstimates.getTableRows();


                    table = new RecyclerView(frag.getContext(), null);

                    table.setLayoutManager(new LinearLayoutManager(frag.getContext()));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.setMargins(20, 35, 20, 21);
                    table.setElevation(10.0f);
                    table.setLayoutParams(params);
                    table.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    table.setHasFixedSize(true);


                    // empty1 stays true only if every employee value is empty, and empty2 only if
                    // every employer value is empty.
                    Boolean empty1 = true;
                    Boolean empty2 = true;

                    for (PensionEstimatesRow row : tableRows) {

                        if (!PensionEstimatesFragment.isEmptyValue(row.getEmployerValue()))
                            empty2 = false;

                        if (!PensionEstimatesFragment.isEmptyValue(row.getEmployeeValue()))
                            empty1 = false;
                    }

                    int viewMode;


                    // All-empty employee values pick mode 1; else all-empty employer values pick
                    // mode 2; else mode 0. For example, rows with only employer values give mode
                    // 1, and no rows at all also give mode 1.
                    if (empty1) {
                        viewMode = 1;
                    } else if (empty2) {
                        viewMode = 2;
                    } else {
                        viewMode = 0;
                    }

                    tableAdapter = new PensionEstimateRecyclerViewAdapter(frag.getContext(), tableRows, viewMode);

                    table.setAdapter(tableAdapter);

                    table.setNestedScrollingEnabled(false);

                    frag.container.addView(table);
                    frag.updateSummary();

                }


                return;

            }
            // The dependents summary refreshes from AppSession.dependentsResponse, which is null
            // after a failed fetch.
            case 16: {
                String args1 = (String) args;

                DependentsSummaryFragment frag = (DependentsSummaryFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                frag.updateList();

                return;
            }
            // With no dependents, or a failed fetch, a label is added and the list hidden.
            // Otherwise the rows are rebuilt from scratch.
            case 15: {
                String args1 = (String) args;

                DependentsEditFragment frag = (DependentsEditFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                ArrayList<Pair> items2 = frag.items;

                // A null response is checked before its collection, so a failed fetch does not
                // throw here.
                if (AppSession.dependentsResponseAlt == null || AppSession.dependentsResponseAlt.getCollection().size() == 0) {

                    AppUtils.addLabel(Strings.get("noDependentsBlurb"), frag.listContainer, true, 75, 75, true);
                    frag.recyclerView.setVisibility(View.GONE);


                } else {

                    // Clearing first stops a repeated load from doubling the rows. The first row
                    // is the benefits toggle, using the same text for both fields.
                    items2.clear();

                    String benefitsToggleKey = Strings.get("benefitsToggle");
                    String benefitsToggleKey2 = Strings.get("benefitsToggle");

                    items2.add(new Pair(benefitsToggleKey, benefitsToggleKey2));

                    for (Dependent item : AppSession.dependentsResponseAlt.getCollection()) {

                        // Each dependent becomes one row: "First Last" with the edit label.
                        items2.add(new Pair(item.getFirstName() + " " + item.getLastName(), Strings.get("edit")));

                    }

                    frag.recyclerView.setVisibility(View.VISIBLE);
                    frag.adapter.notifyDataSetChanged();

                }


                return;

            }
            // Both adapters are notified before the dialog closes. Closing is guarded, since the
            // fragment may be detached.
            case 14: {
                String args1 = (String) args;

                ContactListFragment frag = (ContactListFragment) this.target;
                frag.primaryAdapter.notifyDataSetChanged();
                (frag).secondaryAdapter.notifyDataSetChanged();


                try {

                    FragmentActivity activity = frag.getActivity();

                    AppUtils.showLoadingDialog(activity, false);


                } catch (Exception e) {
                }

                return;
            }
            // The dialog close is guarded the same way. Then the banking title is made visible and
            // the list refreshed.
            case 12: {

                String args1 = (String) args;

                BankingListFragment target = (BankingListFragment) this.target;

                try {

                    FragmentActivity activity = target.getActivity();

                    AppUtils.showLoadingDialog(activity, false);

                } catch (Exception e) {
                }


                MainActivity.updateTitleVisibility(Constants.FRAGMENT_BANKING_INFO, true);
                target.adapter.notifyDataSetChanged();

                return;
            }
            // Only refreshes the adapter over the shared profile rows filled by doInBackground.
            case 17: {
                String arg = (String) args;

                PersonalInfoFragment frag = (PersonalInfoFragment) this.target;
                (frag).adapter.notifyDataSetChanged();
                FragmentActivity activity = frag.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                return;

            }
            // The preferences in AppSession are bound even when the fetch failed, so the previous
            // value, possibly null, is passed on.
            case 18: {
                String arg = (String) args;

                PreferencesFragment frag = (PreferencesFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                frag.bindPreferences(AppSession.profilePreferences);

                MainActivity.updateTitleVisibility(Constants.FRAGMENT_PROFILE_PREFERENCES, true);

                return;

            }
            // The list is replaced from AppSession.trustBalances only when that is non-null;
            // otherwise the previous items stay.
            case 21: {

                String args1 = (String) args;

                BalanceListFragment frag = (BalanceListFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                AppUtils.showLoadingDialog(activity, false);


                LinkedList benefitItems = frag.items;

                if (AppSession.trustBalances != null) {


                    benefitItems.clear();
                    benefitItems.addAll(AppSession.trustBalances);

                    frag.adapter.notifyDataSetChanged();

                }

                return;

            }
            // Shows the balances returned by doInBackground and switches the layout for vacation
            // accounts.
            case 20: {
                ArrayList<TrustBalanceDetails> temp = (ArrayList<TrustBalanceDetails>) args;

                BalanceFragment frag = (BalanceFragment) this.target;

                FragmentActivity activity = frag.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                boolean isVacation = false;

                ArrayList<TrustBalanceDetails> list = frag.balances;

                // The list is cleared even on failure, so a failed fetch leaves it empty and the
                // empty text shows.
                list.clear();
                if (temp != null) {


                    list.addAll(temp);

                    if (!list.isEmpty()) {

                        // The first balance decides the layout: bank type "ASP" counts as
                        // vacation. An empty or failed result is not vacation.
                        isVacation = list.get(0).getBankType().equals("ASP");

                    } else {
                        isVacation = false;
                    }

                    frag.balanceAdapter.notifyDataSetChanged();


                }

                // The empty view is set visible here but is not hidden when rows exist.
                if (list.isEmpty()) {

                    frag.emptyView.setVisibility(View.VISIBLE);
                    frag.emptyView.setText(Strings.get("emptyList"));

                }

                frag.updateVisibility(isVacation);

                return;

            }
            // Swaps the search results into the adapter and toggles the empty label.
            case 23: {
                String arg = (String) args;

                DrugListFragment target = (DrugListFragment) this.target;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                // A null drugs list changes neither view, so both keep their earlier visibility.
                if (target.drugs != null && target.drugs.isEmpty()) {

                    target.emptyLabel.setVisibility(View.VISIBLE);
                    target.drugList.setVisibility(View.GONE);

                } else if (target.drugs != null && !target.drugs.isEmpty()) {
                    target.emptyLabel.setVisibility(View.GONE);
                    target.drugList.setVisibility(View.VISIBLE);
                }

                PortalListAdapter drugAdapter = target.adapter;
                ArrayList drugs = target.drugs;
                // The static selection is reset, so no row from the previous results stays
                // selected.
                PortalListAdapter.selectedPosition = -1;
                PortalListAdapter.selectedDrug = null;
                ((ArrayList) drugAdapter.data).clear();
                drugAdapter.data = drugs;
                target.adapter.notifyDataSetChanged();

                return;

            }
            case 24: {
                COBResponse arg = (COBResponse) args;

                CobListFragment l = (CobListFragment) this.target;

                FragmentActivity activity = l.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                // A failed fetch leaves the list unset, so the next resume fetches again.
                if (arg == null) return;

                // Replaced with a fresh list each time, and the pharmacy-disclaimer flag is reset
                // to null. Null fields therefore leave both empty rather than stale.
                AppSession.cobList = new ArrayList<>();

                AppSession.showPharmacyDisclaimer = null;

                if (arg != null) {


                    if (arg.getCollection() != null)
                        AppSession.cobList.addAll(arg.getCollection());

                    if (arg.getShowPharmacyDisclaimer() != null)
                        AppSession.showPharmacyDisclaimer = arg.getShowPharmacyDisclaimer();

                }

                // The list is updated before the adapter is pointed at the new session list, then
                // notified.
                l.updateList();
                l.adapter.items = AppSession.cobList;
                l.adapter.notifyDataSetChanged();

                return;

            }
            case 25: {
                COBResponse arg = (COBResponse) args;

                CobReadOnlyFragment target = (CobReadOnlyFragment) this.target;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                // A failed fetch leaves the list unset, so the next resume fetches again.
                if (arg == null) {
                    target.updateList();
                    return;
                }

                AppSession.cobList = new ArrayList<>();

                AppSession.showPharmacyDisclaimer = null;

                if (arg != null) {


                    if (arg.getCollection() != null)
                        AppSession.cobList.addAll(arg.getCollection());

                    if (arg.getShowPharmacyDisclaimer() != null)
                        AppSession.showPharmacyDisclaimer = arg.getShowPharmacyDisclaimer();

                }


                // Same binding as type 24, but reached only with a non-null response; the null
                // path above calls updateList alone.
                target.updateList();
                target.adapter.items = AppSession.cobList;
                target.adapter.notifyDataSetChanged();

                return;

            }
            // Builds the benefits page by adding views to the fragment's container in a fixed
            // order: plan cards, the current coverage list, a status message, future coverage,
            // waived benefits, and finally the disclaimer.
            case 26: {
                String val = (String) args;

                BenefitsFragment target = (BenefitsFragment) this.target;

                String emptyList;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                // populate all the benefit items in AppSession.benefitCards

                ArrayList<Pair[]> benefitItems;
                RecyclerView cardView;
                LinearLayout.LayoutParams cardParams;
                BenefitAdapter cardAdapter;


                // One loop pass per plan in AppSession.benefitCards, each plan holding rows of
                // label/value pairs.
                for (int j = 0; j < AppSession.benefitCards.size(); j++) {

                    ArrayList<Pair[]> planItems = (ArrayList<Pair[]>) AppSession.benefitCards.get(j);

                    emptyList = Strings.get("plan");

                    for (int i = 0; i < planItems.size(); i++) {

                        cardView = new RecyclerView(target.getContext(), null);

                        cardView.setBackgroundResource(R.drawable.solid_white_shadow_curve_bg);
                        cardView.setHasFixedSize(true);

                        cardView.setLayoutManager(new LinearLayoutManager(target.getContext()));

                        benefitItems = new ArrayList<>();

                        // Each card starts with a header row that uses the plan label in both
                        // pairs, followed by the plan's rows.
                        benefitItems.add(new Pair[]{new Pair(emptyList, ""),
                                new Pair(emptyList, "")});

                        for (Pair[] p : planItems) {
                            benefitItems.add(p);
                        }
                        cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                        if (benefitItems.isEmpty()) {

                            benefitItems.add(new Pair[]{new Pair(emptyList, ""),
                                    new Pair(emptyList, "")});
                            benefitItems.add(new Pair[]{new Pair(emptyList, ""),
                                    new Pair(Strings.get(Strings.get("emptyList")), "")});
                        }

                        cardParams.setMargins(28, 35, 28, 21);

                        cardView.setElevation(10.0f);

                        cardView.setLayoutParams(cardParams);

                        cardView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                        cardView.setHasFixedSize(true);

                        cardAdapter = new BenefitAdapter(target.getContext(), benefitItems);

                        cardView.setAdapter(cardAdapter);

                        cardAdapter.notifyDataSetChanged();

                        cardView.setNestedScrollingEnabled(false);

                        target.container.addView(cardView);

                    }

                }


                // The current coverage list is added only when it has entries.
                if (AppSession.benefitsCoverage != null && !AppSession.benefitsCoverage.isEmpty()) {

                    BenefitsFragment.addBenefitList(target, AppSession.benefitsCoverage, false);

                }

                String temp = null;

                // The status code kept by doInBackground picks the message: 200 none, 204 no
                // benefits on file, 206 some unavailable, and 500 or more unavailable. Other
                // codes, such as 404, add no label.
                if (target.statusCode == 200) {


                    temp = null;

                } else if (target.statusCode == 204) {

                    temp = Strings.get("noBenefitsOnFile");
                } else if (target.statusCode == 206) {

                    temp = Strings.get("someBenefitsUnavailableMessage");
                } else if (target.statusCode >= 500) {

                    temp = Strings.get("benefitsUnavailableMessage");
                }

                if (temp != null) {
                    AppUtils.addLabel(temp, target.container, false, 30, 10, false);
                }

                // Future coverage gets a heading and blurb before its list, and only when it has
                // entries.
                if (AppSession.futureBenefitsCoverage != null && !AppSession.futureBenefitsCoverage.isEmpty()) {

                    AppUtils.addLabel(Strings.get("futureBenefits"), target.container, false, 30, 30, true);
                    AppUtils.addLabel(Strings.get("futureCoverageBlurb"), target.container, false, 30, 80, false);

                    BenefitsFragment.addBenefitList(target, AppSession.futureBenefitsCoverage, true);
                }


                // Waived benefits are shown in their own card through a PortalListAdapter of type
                // 6, with the session list as its data.
                if (AppSession.waivedBenefits != null && !AppSession.waivedBenefits.isEmpty()) {

                    benefitItems = (ArrayList) AppSession.waivedBenefits;

                    cardView = new RecyclerView(target.getContext(), null);
                    cardView.setBackgroundResource(R.drawable.solid_white_shadow_curve_bg);


                    cardView.setLayoutManager(new LinearLayoutManager(target.getContext()));

                    cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cardParams.setMargins(20, 35, 20, 21);

                    cardView.setElevation(10.0f);

                    AppUtils.addLabel(Strings.get("waivedBenefits"), target.container, false, 15, 10, true);

                    cardView.setLayoutParams(cardParams);

                    cardView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                    cardView.setHasFixedSize(true);

                    PortalListAdapter waiverAdapter = new PortalListAdapter(6);
                    waiverAdapter.source = LayoutInflater.from(target.getContext());
                    waiverAdapter.data = benefitItems;

                    cardView.setAdapter(waiverAdapter);

                    cardView.setNestedScrollingEnabled(false);

                    target.container.addView(cardView);

                }

                // The disclaimer is added last in every outcome, so it stays at the bottom of the
                // container.
                AppUtils.addLabel(Strings.get("myBenefitsDisclaimer"), target.container, false, 30, 80, false);

                return;

            }
            // Shows the coverage lookup result: a title, subtitle and patient line, then one
            // summary outcome and the detail sections.
            case 22: {
                CoverageLookup arg = (CoverageLookup) args;

                CoverageLookupFragment target = (CoverageLookupFragment) this.target;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                target.sectionContainer.setVisibility(View.VISIBLE);

                // The disclaimer shows until the session records it as dismissed.
                if (!AppSession.dialogDismissed) {
                    target.showDisclaimer();
                }

                // A null result, such as a failed search or an unknown product type, shows only
                // the section container and the disclaimer.
                if (arg != null) {

                    target.titleView.setText(Strings.get("checkCoverage"));

                    if (arg.getService().isEmpty()) {

                        target.subtitleView.setVisibility(View.GONE);

                    } else {

                        target.subtitleView.setText(arg.getService());

                        target.subtitleView.setVisibility(View.VISIBLE);

                    }

                    target.amountView.setText(Strings.get("coverageFor") + " " + arg.getPatient());

                    String temp = "";

                    // The outcomes are exclusive and checked in order: prior authorization, no
                    // coverage, not yet available, then full detail. For example, a result that
                    // needs prior authorization shows none of the detail sections.
                    if (arg.isPriorAuthorizationRequired()) {
                        if (!(arg.getPriorAuthorizationUrl().equals(""))) {
                            target.addCaption(Strings.get("priorAuthRequired"), target.summaryContainer);
                            String linkTitle = Strings.get("priorAuthForm");
                            String linkLocation = arg.getPriorAuthorizationUrl();
                            ViewGroup summaryContainer = target.summaryContainer;

                            Context context = target.getContext();
                            Button linkButton = new Button(context);
                            linkButton.setText(linkTitle);

                            LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linkParams.setMargins(5, 15, 5, 15);
                            linkButton.setLayoutParams(linkParams);

                            linkButton.setTextSize(13);
                            linkButton.setTextColor(target.getResources().getColor(R.color.link, target.getActivity().getTheme()));
                            linkButton.setBackgroundColor(Color.TRANSPARENT);

                            // The form link opens through DispatchClickListener type 13 with the
                            // URL. With an empty URL only the caption is shown.
                            linkButton.setOnClickListener(new DispatchClickListener(13, target, linkLocation));

                            summaryContainer.addView(linkButton);


                        } else {

                            target.addCaption(Strings.get("priorAuthRequired"), target.summaryContainer);

                        }

                    } else if (arg.isNoCoverage()) {

                        // No coverage adds just its caption.
                        String noCoverageMessage = Strings.get("noCoverage");

                        target.addCaption(noCoverageMessage, target.summaryContainer);

                    } else if (arg.isCoverageNotYetAvailable()) {

                        target.addCaption(Strings.get("coverageNotAvailable"), target.summaryContainer);

                    } else {

                        // Full detail: deductible, coinsurance and maximums sections always, each
                        // with notes built from the province-rule flag. Only maximums passes true
                        // to buildNotes.
                        String tooltipKey;


                        // Trusteed plans use their own maximums tooltip.
                        tooltipKey = target.trusteed ? Strings.get("tooltipForMaximumsTrusteed") : Strings.get("tooltipForMaximums");


                        target.addSectionView("deductible", Strings.get("deductible"), arg.getDeductible(), target.sectionContainer, Strings.get("tooltipForDeductible"),
                                target.buildNotes(arg.getDeductible(), arg.getUsingProvinceRule(), false));

                        target.addSectionView("coinsurance", Strings.get("coinsurance"), arg.getCoinsurance(), target.sectionContainer, Strings.get("tooltipForCoinsurance"),
                                target.buildNotes(arg.getCoinsurance(), arg.getUsingProvinceRule(), false));

                        target.addSectionView("maximums", Strings.get("maximums"), arg.getMaximums(), target.sectionContainer, tooltipKey,
                                target.buildNotes(arg.getMaximums(), arg.getUsingProvinceRule(), true));


                        // Frequency applies to medical and dental only, so RX results have no
                        // frequency section.
                        if (target.productType.equals("MEDICAL") || target.productType.equals("DENTAL")) {

                            target.addSectionView("frequency", Strings.get("frequency"), arg.getFrequency(), target.sectionContainer, Strings.get("tooltipForFrequency"),
                                    target.buildNotes(arg.getFrequency(), arg.getUsingProvinceRule(), false));

                        }

                        // Dental adds a fee-guide block, but only when the fragment's inflater is
                        // set.
                        if (target.productType.equals("DENTAL")) {

                                String dentalFeeGuideKey = Strings.get("dentalFeeGuide");
                                String provinceRule = arg.getProvinceRuleProvinceNm();
                                String feeGuide = arg.getDentalFeeGuideYearTx();
                                String provinceId = arg.getProvinceRuleId();
                                String dentalSpecialtyId = arg.getDentalSpecialtyId();

                                ViewGroup sectionContainer = target.sectionContainer;

                                LayoutInflater inflater = target.inflater;

                                if (inflater != null) {
                                    View configView = inflater.inflate(R.layout.list_item_coverage_config, sectionContainer, false);

                                    TextView label = configView.findViewById(R.id.config_label);
                                    label.setText(dentalFeeGuideKey);

                                    tooltipKey = Strings.get("tooltipForDentalFeeGuide");

                                    TextView infoIcon = configView.findViewById(R.id.info_icon);

                                    com.bumptech.glide.FontCache.setTypeface(infoIcon, App.context, "fonts/fontawesome.ttf");
                                    infoIcon.setText(App.context.getString(R.string.fa_info_circle));

                                    String tooltip = Strings.getTooltip(tooltipKey);

                                    infoIcon.setOnClickListener(new InfoClickListener(target.getActivity(), tooltip));

                                    tooltip = Strings.getTooltip(tooltipKey);

                                    label.setOnClickListener(new InfoClickListener(target.getActivity(), tooltip));

                                    LinearLayout detailsContainer = configView.findViewById(R.id.details_layout);

                                    // A dental specialty adds the specialty suffix to whichever
                                    // province message follows.
                                    if (dentalSpecialtyId != null) {
                                        temp = " " + Strings.get("provinceRuleWithSpecial");
                                    }

                                    // The province rule id picks one of three messages, each with
                                    // the province name in its placeholder. The check ignores
                                    // case, and any other id adds no state row.
                                    if (provinceId.equalsIgnoreCase("employee")) {

                                        String provinceMessage = Strings.get("provinceRuleIdEmployeeMsg").replace("[placeholder]", provinceRule);

                                        target.addLabeledRow(Strings.get("state"), provinceMessage + temp, detailsContainer);

                                    } else if (provinceId.equalsIgnoreCase("service-provider")) {

                                        String provinceMessage = Strings.get("provinceRuleIdServiceProviderMsg").replace("[placeholder]", provinceRule);

                                        target.addLabeledRow(Strings.get("state"), provinceMessage + temp, detailsContainer);

                                    } else if (provinceId.equalsIgnoreCase("province")) {

                                        String provinceMessage = Strings.get("provinceRuleIdProvinceMsg").replace("[placeholder]", provinceRule);

                                        target.addLabeledRow(Strings.get("state"), provinceMessage + temp, detailsContainer);
                                    }

                                    // The fee-guide year row is added whatever the province rule
                                    // id.
                                    target.addLabeledRow(Strings.get("year"), feeGuide, detailsContainer);

                                    sectionContainer.addView(configView);
                                }

                            }


                        // The captions that follow are independent and may all appear together.
                        if (arg.getPhysicianReferralRequired()) {

                            target.addCaption(Strings.get("coverageBlurbForReferral"), target.summaryContainer);

                        }

                        if (arg.getPatientHasCOB()) {

                            if (target.trusteed) {
                                target.addCaption(Strings.get("coverageBlurbForCOBTrusteed"), target.summaryContainer);
                            } else {
                                target.addCaption(Strings.get("coverageBlurbForCOB"), target.summaryContainer);

                            }

                        }

                        if (arg.getNotes() != null) {


                            target.addCaption(arg.getNotes(), target.summaryContainer);


                        }

                        // The deadline note and the other footer notes go to the footer container,
                        // not the summary.
                        if (arg.getSubmissionDeadlinePeriod() != null) {

                            target.addCaption(Strings.get("coverageDeadlineNote").replace("[placeholder]", arg.getSubmissionDeadlinePeriod()), target.footerContainer);

                        }

                        if (arg.getTelus()) {

                            target.addCaption(Strings.get("coverageTelusEClaimNote"), target.footerContainer);

                        }

                        if (target.productType.equals("RX")) {

                            target.addCaption(Strings.get("otherPlanRulesNote"), target.footerContainer);

                        }

                    }


                }


                return;

            }
            // Builds the proof-type spinner from AppSession.proofTypes and chooses which type
            // starts selected.
            case 27: {
                Boolean args1 = (Boolean) args;

                ProofFragment target = (ProofFragment) this.target;

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                String selectedType;

                // In read-only mode, a type is preselected only when exactly one exists; otherwise
                // nothing is.
                if (target.readOnly) {
                    if (AppSession.proofTypes != null && AppSession.proofTypes.size() == 1) {

                        selectedType = ((IdName) AppSession.proofTypes.get(0)).getId();

                    } else {
                        selectedType = null;
                    }

                } else {
                    // In edit mode the existing proof's type is preselected, when there is a
                    // proof.
                    selectedType = target.proof != null ? target.proof.getProofTypeId() : null;
                }

                // The spinner is rebuilt on each run and stored on the fragment.
                target.beneficiarySpinner = new BeneficiarySpinner(target.getContext(), target.fileTypeSpinner, AppSession.proofTypes, selectedType, true);

                return;

            }
            // Shows claim search results in a new adapter each time.
            case 28: {

                HistoryClaimResponse arg = (HistoryClaimResponse) args;

                ClaimsHistoryFragment target = (ClaimsHistoryFragment) this.target;

                // A null result leaves the previous items and adapter in place.
                if (arg != null) {

                    target.items = new ArrayList<>();

                    for (ClaimHistoryEntry val : arg.getCollection()) {
                        target.items.add(val);
                    }

                    ClaimHistoryAdapter sampleAdapter = new ClaimHistoryAdapter(target.getContext(), target.items, target.getActivity(), null);

                    target.recyclerView.setAdapter(sampleAdapter);

                }

                FragmentActivity activity = target.getActivity();

                AppUtils.showLoadingDialog(activity, false);

                return;

            }
            // The request's outcome was shown through onProgressUpdate, so only the dialog's
            // activity loading dialog is closed.
            case 7: {
                String arg = (String) args;
                PasswordDialog target = (PasswordDialog) this.target;

                AppUtils.showLoadingDialog(target.activity, false);

                return;

            }

            // Finishes coverage-code loading for ClaimSubmitFragment: the spinner is refreshed and
            // re-enabled, and a service may be selected automatically.
            default: {
                String args1 = (String) args;

                // A null result means the fetch failed, so the spinner stays disabled as
                // onPreExecute left it.
                if (args1 != null) {

                    try {

                        ClaimSubmitFragment.serviceAdapter.notifyDataSetChanged();
                        ClaimSubmitFragment.serviceSpinner.setEnabled(true);

                        // 1.0 is the default treatment length, written with two decimals in the
                        // default locale, such as "1.00".
                        Double number = 1.0;

                        // A saved selection above the placeholder is restored once and then
                        // cleared to -1, so the next load does not reuse it.
                        if(ClaimSubmitFragment.selectedServiceIndex > 0){

                            ClaimSubmitFragment.serviceSpinner.setSelection(ClaimSubmitFragment.selectedServiceIndex);
                            ClaimSubmitFragment.selectedServiceIndex = -1;

                        } else {

                            // Size 2 means the placeholder plus exactly one service, which is
                            // selected automatically. Any other size selects the placeholder.
                            if (ClaimSubmitFragment.serviceList.size() == 2) {

                                ClaimSubmitFragment.serviceSpinner.setSelection(1);

                                // Only medical claims set up treatment length. It is shown when
                                // the one coverage code is a service, with its units in the label
                                // ("days" when units are null); otherwise it is hidden and reset.
                                if (ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("medical")) {
                                    if (((CoverageCode) ClaimSubmitFragment.coverageResponse.getCollection().get(0)).getService()) {

                                        ClaimSubmitFragment.hasTreatmentLength = true;
                                        String units = ((CoverageCode) ClaimSubmitFragment.coverageResponse.getCollection().get(0)).getUnits();

                                        if (units == null) {

                                            ClaimSubmitFragment.treatmentLengthLabel.setText(Strings.get("lengthOfTreatment") + " (" + Strings.get("days") + ")");
                                        } else {

                                            ClaimSubmitFragment.treatmentLengthLabel.setText(Strings.get("lengthOfTreatment") + " (" + Strings.get(units) + ")");
                                        }

                                        // An edited length is kept once: the flag is consumed, and
                                        // the next load writes the default again.
                                        if (ClaimSubmitFragment.treatmentLengthEdited) {

                                            ClaimSubmitFragment.treatmentLengthEdited = false;

                                        } else {

                                            ClaimSubmitFragment.treatmentLengthInput.setText(String.format("%.2f", number));

                                        }

                                        ClaimSubmitFragment.treatmentLengthLayout.setVisibility(View.VISIBLE);

                                    } else {

                                        ClaimSubmitFragment.hasTreatmentLength = false;
                                        ClaimSubmitFragment.treatmentLengthLayout.setVisibility(View.GONE);
                                        ClaimSubmitFragment.treatmentLengthInput.setText(String.format("%.2f", number));

                                    }
                                }


                            } else {

                                ClaimSubmitFragment.serviceSpinner.setSelection(0);
                            }


                        }

                        // The label color is updated with the previous hasLoadedServices value, so
                        // the first load passes false before the flag is set to true.
                        ClaimSubmitFragment.updateSpinnerLabelColor(ClaimSubmitFragment.serviceSpinner, ClaimSubmitFragment.serviceLabel, ClaimSubmitFragment.hasLoadedServices);
                        ClaimSubmitFragment.hasLoadedServices = true;

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                return;

            }
        }
    }

}
