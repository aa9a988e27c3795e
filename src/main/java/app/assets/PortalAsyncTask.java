/*
 * One AsyncTask subclass serves six screens, and the mode fixed by its constructor picks the
 * branch taken in every callback. Each constructor stores the owning fragment or activity and
 * seeds result. onPreExecute shows loading UI, doInBackground fetches through ContentManager into
 * result or into the owner's fields, and onPostExecute reads those back to build the screen. In
 * multi-client mode the background work waits on the activity's flags, loads the signed-in user
 * and then the profile data in fixed steps, starts nine DataLoadRunnable threads and waits for
 * them. Along the way it publishes status codes, and onProgressUpdate restarts the app on any
 * negative code. Much of the state is shared through static AppSession fields that later screens
 * read.
 */
package app.assets;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedList;

import app.biometric.BiometricUtils;
import app.claims.handler.DialogClickListener;
import app.claims2.ClaimHistoryAdapter;
import app.claims2.ClaimPhotosFragment;
import app.report.ReportSelectionFragment;
import app.session.DataLoadRunnable;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AnalyticsHolder;
import app.util2.AppUtils;
import app.workhistory.WorkHistoryFragment;
import adjudication.ClaimFragment;
import portal.aqua.claims.history.response.HistoryClaimResponse;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.entities.Client;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.entities.PhotoClaimHistoryPhoto;
import portal.aqua.entities.TimePeriod;
import portal.aqua.entities.UserInfo;
import portal.aqua.entities.WorkHistoryRecord;
import portal.aqua.login.MultiClientActivity;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ApiClient;
import portal.aqua.rest.ApiInterface;
import portal.aqua.rest.ContentManager;
import portal.aqua.trusteed.workHistory.response.WorkHistoryRecordResponse;

import retrofit2.Call;
import retrofit2.HttpException;

public final class PortalAsyncTask extends AsyncTask {
    /**
     * Picks the branch in all four callbacks, from the constants at the end of the class. A value
     * with no matching case makes doInBackground return "TASK_EXECUTED" and leaves the other
     * callbacks doing nothing.
     */
    public final int mode;
    /**
     * Cast to the owner type that matches mode in every callback, so a fragment or activity of
     * another type fails with ClassCastException.
     */
    public final Object owner;

    /**
     * Holds a Boolean for claim photos and a ContentManager for multi-client and report selection,
     * both set in the constructor; claim photos then replaces the Boolean with the fetched list.
     * In the other modes it holds the fetched response, and null
     * means the fetch did not succeed.
     */
    public Object result;

    /**
     * The mode constants are private, so a caller outside this class passes the raw number. Work
     * history (2) and claims (4) have no constructor of their own and can only be reached through
     * this one.
     */
    public PortalAsyncTask(Fragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    public PortalAsyncTask(ClaimPhotosFragment fragment) {
        this.mode = MODE_CLAIM_PHOTOS;
        this.owner = fragment;
        // The static claimEntry must be set before this runs. The Boolean stored here is passed to
        // getPhotoClaims in doInBackground before result is replaced by the fetched list.
        result = ClaimPhotosFragment.claimEntry.isClaimFromPhotoClaimList();
    }

    public PortalAsyncTask(MultiClientActivity activity) {
        this.mode = MODE_MULTI_CLIENT;
        this.owner = activity;
        // This ContentManager is read back from result in doInBackground, where it serves as the
        // manager for every profile-loading step.
        result = new ContentManager();

    }

    public PortalAsyncTask(ReportSelectionFragment fragment) {
        this.mode = MODE_REPORT_SELECTION;
        this.owner = fragment;
        // Read back from result in doInBackground to fetch the report's option lists.
        result = new ContentManager();
    }

    public PortalAsyncTask(PhotoClaimFragment fragment) {
        this.mode = MODE_PHOTO_CLAIM;
        this.owner = fragment;
        // result stays null unless the submission succeeds, and onPostExecute treats null as
        // failure.
        result = null;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        switch (mode) {
            case MODE_PHOTO_CLAIM: {
                // execute must be given a PhotoClaim array, and only its first element is
                // submitted.
                PhotoClaim[] data = (PhotoClaim[]) args;
                try {
                    // This branch uses the shared ContentManager instance rather than a new one.
                    // Any non-null return value is read as success in onPostExecute, which casts
                    // it to ArrayList.
                    result = ContentManager
                            .getInstance()
                            .processPhotoClaim(AppSession.userInfo.getEeClId(), data[0]);
                } catch (HttpException e) {
                    // After either kind of exception result stays null, so onPostExecute shows the
                    // cannot-save alert.
                    e.printStackTrace();
                } catch (Exception e) {
                }
                return "Executed";
            }
            case MODE_MULTI_CLIENT: {

                String[] strings = (String[]) args;

                // The activity's flags and counters (cancelled, pendingItems, mode, retryIndex)
                // are read here from a background thread.
                MultiClientActivity activity = (MultiClientActivity) owner;
                ContentManager manager = (ContentManager) result;

                // busy-wait until the activity raises the flag
                while (!activity.cancelled) {
                }

                // Fetches the user for the client at index activity.mode in pendingItems. The
                // result goes into both AppSession and PersistenceHelper so the two code trees see
                // the same user.
                try {
                    ApiInterface apiService = new ApiClient().getClient().create(ApiInterface.class);

                    Call call = apiService.getUserInfoAPI(((Client) activity.pendingItems.get(activity.mode)).getUserId());
                    //management web service considered getUserInfo OK only when Response object has two properties inside "data": {"username" and EE CLID} both with value
                    // the portal tree (portal.aqua.**) reads the same signed-in user from PersistenceHelper
                    AppSession.userInfo = portal.aqua.database.PersistenceHelper.userInfo = (UserInfo) call.execute().body();
                } catch (Exception e) {
                    e.toString();
                    // Clearing userInfo makes the finally block publish -1. It also makes every
                    // later getEeClId call in this branch throw NullPointerException inside its
                    // own try.
                    AppSession.userInfo = portal.aqua.database.PersistenceHelper.userInfo = null;
                } finally {
                    // The finally block publishes exactly one status whether or not the call
                    // throws. If the call throws, userInfo is cleared and the failure status follows. A
                    // negative status makes onProgressUpdate restart the app.
                    if (AppSession.userInfo != null && AppSession.userInfo.getEeClId() != null)
                        publishProgress(new Integer[]{1987});
                    else
                        publishProgress(new Integer[]{-1});
                }

                // Nine loaders, indexes 0 to 8, each run on a new thread with this task.
                // The task waits for activity.retryIndex to reach 9, the same count, so
                // adding or removing a loader means changing that number too.
                new Thread(new DataLoadRunnable(this, 0)).start();
                // Each loader gets this task so it can report through publish.
                new Thread(new DataLoadRunnable(this, 1)).start();

                new Thread(new DataLoadRunnable(this, 2)).start();

                new Thread(new DataLoadRunnable(this, 3)).start();

                new Thread(new DataLoadRunnable(this, 4)).start();

                new Thread(new DataLoadRunnable(this, 5)).start();

                new Thread(new DataLoadRunnable(this, 6)).start();

                new Thread(new DataLoadRunnable(this, 7)).start();

                new Thread(new DataLoadRunnable(this, 8)).start();

                // Each step has its own try, so one failed call does not stop the steps after it.
                // On success a step publishes its code (109 to 117), and with no id it publishes
                // the negative code. In a catch, only steps 110, 111 and 112 publish the negative
                // code; the others only log. For example, with userInfo null, step 110 publishes
                // -110 and the app restarts, while step 114 publishes nothing.
                try {
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            // Step 109 loads contact info and phone uses together and reports both
                            // under one code.
                            manager.getContactInfo(AppSession.userInfo.getEeClId());
                            manager.getPhoneUses();
                            publishProgress(new Integer[]{109});
                        } else
                            publishProgress(new Integer[]{-109});
                    } catch (Exception e) {
                        e.toString();
                        e.printStackTrace();
                    }
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            // Step 110 calls getContactInfo again on its own and reports under its
                            // own code.
                            manager.getContactInfo(AppSession.userInfo.getEeClId());

                            publishProgress(new Integer[]{110});
                        } else
                            publishProgress(new Integer[]{-110});
                    } catch (Exception e) {
                        e.toString();

                        publishProgress(new Integer[]{-110});
                        e.printStackTrace();
                    }
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            manager.getBankingInfo(AppSession.userInfo.getEeClId());
                            // Profile preferences are stored in AppSession within the banking
                            // step, so both share status 111.
                            AppSession.profilePreferences = manager.getProfilePreferences(AppSession.userInfo.getEeClId());
                            publishProgress(new Integer[]{111});
                        } else
                            publishProgress(new Integer[]{-111});
                    } catch (Exception e) {
                        e.toString();

                        publishProgress(new Integer[]{-111});
                        e.printStackTrace();
                    }
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            // This step publishes no status on either path; it only calls the
                            // server.
                            manager.validateExternalMessages(AppSession.userInfo.getEeClId());
                        }
                    } catch (Exception e) {
                        e.toString();
                        e.printStackTrace();
                    }
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            // Steps 114 to 117 each store their response in an AppSession field
                            // for later screens.
                            AppSession.messagesInfo = manager.getMessagesInfo(AppSession.userInfo.getEeClId());
                            publishProgress(new Integer[]{114});
                        } else
                            publishProgress(new Integer[]{-114});
                    } catch (Exception e) {
                        e.toString();
                        e.printStackTrace();
                    }
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            AppSession.interceptedMessages = manager.getInterceptedMessages(AppSession.userInfo.getEeClId());
                            publishProgress(new Integer[]{115});
                        } else
                            publishProgress(new Integer[]{-115});
                    } catch (Exception e) {
                        e.toString();
                        e.printStackTrace();
                    }
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            AppSession.workplaceSavingsInfo = manager.getWorkplaceSavingInfo(AppSession.userInfo.getEeClId());
                            publishProgress(new Integer[]{116});
                        } else
                            publishProgress(new Integer[]{-116});
                    } catch (Exception e) {
                        e.toString();
                        e.printStackTrace();
                    }
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            AppSession.ancillaryBenefitInfo = manager.getAncillaryBenefitInfo(AppSession.userInfo.getEeClId());
                            publishProgress(new Integer[]{117});
                        } else
                            publishProgress(new Integer[]{-117});
                    } catch (Exception e) {
                        e.toString();
                        e.printStackTrace();
                    }
                    try {
                        if (AppSession.userInfo.getEeClId() != null) {
                            AppSession.contactUs = manager.getContactUs(AppSession.userInfo.getEeClId());
                            // The contact-us data is also written to the cache, not just kept in
                            // AppSession.
                            AppSession.saveCachedObject(AppSession.contactUs);
                            publishProgress(new Integer[]{112});
                        } else
                            publishProgress(new Integer[]{-112});
                    } catch (Exception e) {
                        e.toString();
                        publishProgress(new Integer[]{-112});
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.toString();
                    // Reached only by an exception that escapes the inner catch blocks. It
                    // publishes the same -1 as a failed user fetch, so the app restarts.
                    publishProgress(new Integer[]{-1});
                }

                // wait until all nine loaders have reported back
                while (activity.retryIndex < 9) {
                    // Yields instead of sleeping, so the thread keeps polling retryIndex until it
                    // reaches 9.
                    Thread.yield();
                }
                // onPostExecute therefore runs only after retryIndex has reached 9.
                return "Executed";
            }
            case MODE_WORK_HISTORY: {
                String[] strings = (String[]) args;
                WorkHistoryFragment fragment = (WorkHistoryFragment) owner;
                ContentManager manager = new ContentManager();
                String requestedPeriod = strings[0];
                // The requested period is stored statically before the fetch, so it stays in place
                // even when the fetch fails.
                WorkHistoryFragment.selectedPeriodId = requestedPeriod;
                try {
                    // getDateRange gives the start and end dates as elements 0 and 1, which bound
                    // the page request.
                    String[] dateRange = AppUtils.getDateRange(requestedPeriod);

                    // Asks for one page of 15 records at the fragment's current page number, with
                    // its applied and pending filters.
                    WorkHistoryRecordResponse response = manager.getWorkHistory(
                            AppSession.userInfo.getEeClId(),
                            fragment.pageNumber,
                            15,
                            dateRange[0],
                            dateRange[1],
                            fragment.appliedFilter,
                            fragment.pendingFilter);

                    result = response;

                    // Increments only after a successful fetch, so a failed page keeps its number
                    // and is asked for again. For example, page 0 succeeds and the next request
                    // uses 1; if page 0 fails, the next request uses 0 again.
                    fragment.pageNumber++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "Executed";
            }
            case MODE_REPORT_SELECTION: {
                String[] strings = (String[]) args;
                ContentManager manager = (ContentManager) result;
                ReportSelectionFragment fragment = (ReportSelectionFragment) owner;
                try {
                    // Which lists get filled depends on the report key in args[0]; a key matching
                    // neither report leaves the fragment's lists untouched.
                    if ("planMaximumsReport".equals(strings[0])) {
                        fragment.selectionNames = new ArrayList<>();
                        // The placeholder fills spinner position 0, so position i maps to
                        // planOptions element i - 1. The family-member list has no placeholder, so
                        // its positions match dependentOptions directly.
                        fragment.selectionNames.add(Strings.get("selectionPlaceholder"));

                        fragment.planOptions = manager.getPlanMaximumBenefits(AppSession.userInfo.getEeClId());
                        for (Object object : fragment.planOptions) {
                            TimePeriod period = (TimePeriod) object;
                            fragment.selectionNames.add(period.getName());
                        }
                        fragment.familyMemberNames = new ArrayList<>();
                        fragment.dependentOptions = manager.getPlanMaximumFamilyMembers(AppSession.userInfo.getEeClId());
                        for (Object dependent : fragment.dependentOptions) {
                            TimePeriod period = (TimePeriod) dependent;
                            fragment.familyMemberNames.add(period.getName());
                        }
                    }

                    if ("claimHistoryReport".equals(strings[0])) {

                        // Here the claim-type names get no placeholder, while the year names do.
                        fragment.selectionNames = new ArrayList<>();

                        fragment.yearNames = new ArrayList<>();
                        fragment.yearNames.add(Strings.get("selectionPlaceholder"));

                        // If getYear throws, planOptions keeps its previous value. onPostExecute
                        // then sends the user back if that value is null or empty.
                        fragment.years = manager.getYear(AppSession.userInfo.getEeClId());

                        fragment.planOptions = manager.getClaimTypeHistoryReportFilter(AppSession.userInfo.getEeClId());
                        for (Object object : fragment.years) {
                            TimePeriod period = (TimePeriod) object;
                            // Years show their value, while claim types further down show their
                            // description.
                            fragment.yearNames.add(period.getValue());
                        }

                        for (Object object : fragment.planOptions) {
                            TimePeriod period = (TimePeriod) object;
                            fragment.selectionNames.add(period.getDescription());
                        }

                        // Claimants come from the session filter rather than from a fetch.
                        fragment.claimants = AppSession.claimantsFilter;

                    }
                } catch (Exception e) {
                    // A failure here only prints; any lists filled before the failing call stay on
                    // the fragment.
                    System.out.println(e);
                }
                return "Executed";
            }
            case MODE_CLAIMS: {
                String[] strings = (String[]) args;
                try {
                    // args holds the claim id at index 0 and its start date at index 1.
                    String claimId = strings[0];
                    String startDate = strings[1];
                    ContentManager manager = new ContentManager();
                    // result becomes the history response, or stays unset if getClaim throws, and
                    // onPostExecute then leaves the list as it was.
                    result = manager.getClaim(claimId, startDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "Executed";
            }
            case MODE_CLAIM_PHOTOS: {
                String[] strings = (String[]) args;
                ClaimPhotosFragment fragment = (ClaimPhotosFragment) owner;
                try {
                    // onPostExecute clears the list and refills it only from a fetched list, so a
                    // failed fetch leaves it empty and onPostExecute shows the empty view.
                    ArrayList<PhotoClaimHistoryPhoto> collection = new ContentManager().getPhotoClaims(
                            AppSession.userInfo.getEeClId(),
                            ClaimPhotosFragment.claimEntry.getId(),
                            (Boolean) result).getCollection();

                    result = collection;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the other branches this one breaks out, so the task returns
                // "TASK_EXECUTED".
                break;
            }
        }
        return "TASK_EXECUTED";
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case MODE_WORK_HISTORY: {
                WorkHistoryFragment fragment = (WorkHistoryFragment) owner;
                // With shouldReload false, no further page is requested while this one loads.
                // onPostExecute sets it again from the outcome.
                fragment.shouldReload = false;
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.recyclerView.setVisibility(View.VISIBLE);
                // Headers are cleared here because onPostExecute adds the empty-list and
                // disclaimer headers again.
                fragment.headerContainer.removeAllViews();
                break;
            }
            case MODE_CLAIMS: {
                Fragment fragment = (ClaimFragment) owner;
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                break;
            }
            case MODE_REPORT_SELECTION: {
                Fragment fragment = (ReportSelectionFragment) owner;
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                break;
            }
            case MODE_CLAIM_PHOTOS: {
                Fragment fragment = (ClaimPhotosFragment) owner;
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                break;
            }

            case MODE_PHOTO_CLAIM: {
                Fragment fragment = (PhotoClaimFragment) owner;
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                break;
            }
        }
    }

    @Override
    public final void onPostExecute(Object s) {
        switch (mode) {
            case MODE_PHOTO_CLAIM: {
                PhotoClaimFragment fragment = (PhotoClaimFragment) owner;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                if ((ArrayList) result != null) {
                    String message = Strings.get("photoClaimSubmittedMessage");
                    FragmentActivity activity = fragment.getActivity();
                    // The dialog cannot be cancelled, so the user must press OK, which is handled
                    // by DialogClickListener with code 0.
                    new AlertDialog.Builder(activity)
                            .setTitle("")
                            .setPositiveButton(Strings.get("ok"), new DialogClickListener(0, activity))
                            .setCancelable(false)
                            .setMessage(message)
                            .show();
                    // The pending claims are cleared only after a successful submission, so a
                    // failed one keeps them for another try.
                    PhotoClaimFragment.claims.clear();
                } else {
                    String message = Strings.get("cannotSave");
                    String serverError = Strings.get("serverError");
                    BiometricUtils.showAlert(fragment.getContext(), message, serverError);
                }
                break;
            }
            case MODE_CLAIM_PHOTOS: {
                ClaimPhotosFragment fragment = (ClaimPhotosFragment) owner;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                fragment.photos.clear();
                if (result instanceof ArrayList)
                    for (PhotoClaimHistoryPhoto item : (ArrayList<PhotoClaimHistoryPhoto>) result)
                        fragment.photos.add(item);
                fragment.adapter.notifyDataSetChanged();
                ArrayList photos = fragment.photos;
                if (photos != null && !photos.isEmpty()) {
                    fragment.emptyView.setVisibility(View.GONE);
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.recyclerView.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case MODE_CLAIMS: {
                ClaimFragment fragment = (ClaimFragment) owner;
                HistoryClaimResponse historyClaimResponse = (HistoryClaimResponse) result;
                if (historyClaimResponse != null) {
                    // A new list replaces the old items, and a read-only adapter shows them; with
                    // a null response the earlier adapter stays in place.
                    fragment.items = new ArrayList<>();

                    for (Object object : historyClaimResponse.getCollection())
                        fragment.items.add((ClaimHistoryEntry) object);
                    ClaimHistoryAdapter adapter = new ClaimHistoryAdapter(fragment.getContext(), fragment.items, fragment.getActivity(), null);
                    adapter.readOnly = true;
                    fragment.recyclerView.setAdapter(adapter);
                }
                // The loading dialog is hidden on both paths, whether or not a response arrived.
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                break;
            }
            case MODE_WORK_HISTORY: {
                super.onPostExecute((String) s);

                WorkHistoryFragment fragment = (WorkHistoryFragment) owner;
                View progressBar = fragment.progressBar;
                // Records accumulate across pages: each successful page is appended to the same
                // list.
                LinkedList<WorkHistoryRecord> records = fragment.records;

                progressBar.setVisibility(View.GONE);
                fragment.updatePeriodLabel();

                WorkHistoryRecordResponse response = (WorkHistoryRecordResponse) result;

                if (response == null) {
                    // The failed page is asked for again on the next scroll, and the error is
                    // shown instead of the empty-list header.
                    fragment.shouldReload = true;
                    BiometricUtils.showAlert(fragment.getContext(), Strings.get("cannotSave"), Strings.get("serverError"));
                    break;
                }

                if (response != null && response.getCollection() != null)
                    for (WorkHistoryRecord item : response.getCollection())
                        records.add(item);

                // 206 means more pages are still to come
                if (response != null)
                    fragment.shouldReload = response.getResponseCode() == 206;

                // The emptiness test covers all pages loaded so far, not just this response.
                if (records.isEmpty()) {
                    WorkHistoryFragment.addHeader(fragment, Strings.get("emptyList"));

                    if (fragment.appliedFilter != null)
                        WorkHistoryFragment.addHeader(fragment, Strings.get("adjustmentDisclaimer"));

                } else if (!fragment.shouldReload) {
                    WorkHistoryRecord footer = null;

                    if (fragment.appliedFilter != null) {
                        boolean garnishmentFound = false;
                        // The first record with a garnishment yields a garnishment footer, with
                        // the adjustment text added if the fragment has an adjustment. If no
                        // record has one, an adjustment-only footer is built when hasAdjustment is
                        // true.
                        for (WorkHistoryRecord record : records) {
                            if (record.isShowGarnishment()) {
                                garnishmentFound = true;
                                String disclaimerText = Strings.get("garnishmentDisclaimer");
                                String adjustment = null;
                                if (fragment.hasAdjustment()) {
                                    adjustment = Strings.get("adjustmentDisclaimer");
                                }
                                footer = WorkHistoryRecord.initWithFooters(disclaimerText, adjustment);
                                break;
                            }
                        }
                        if (!garnishmentFound && fragment.hasAdjustment()) {
                            String disclaimerText = Strings.get("adjustmentDisclaimer");
                            footer = WorkHistoryRecord.initWithFooters(disclaimerText, null);
                        }
                    }

                    // The footer is appended as a record so the adapter shows it as the last row.
                    if (footer != null)
                        records.add(footer);
                }
                fragment.adapter.notifyDataSetChanged();

                break;
            }
            case MODE_MULTI_CLIENT: {
                MultiClientActivity activity = (MultiClientActivity) owner;

                // doInBackground has already waited for all nine loaders to report back

                if (activity.paused && activity.stopped && activity.destroyed && activity.finishing && activity.resumed && activity.started && activity.cardOpened && activity.dialogShown) {
                    Intent mainIntent = new Intent(App.instance, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP lets MainActivity clear any activities above it in
                    // the back stack before this one finishes.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(mainIntent);
                    activity.finish();
                    activity.cancelled = false;

                    activity.paused = false;
                    activity.stopped = false;
                    activity.destroyed = false;
                    activity.finishing = false;
                    activity.resumed = false;
                    activity.started = false;
                    activity.cardOpened = false;
                    activity.dialogShown = false;

                    // Resetting the counter to 0 lets a later run wait for its own nine loaders
                    // from zero.
                    activity.retryIndex = 0;

                    activity.showLoading(false);

                    if (AnalyticsHolder.analytics != null) {
                        // The login event is logged only when an analytics instance has been set.
                        AnalyticsHolder.analytics.logEvent("login", null);
                    }
                }
                break;
            }

            case MODE_REPORT_SELECTION: {
                ReportSelectionFragment fragment = (ReportSelectionFragment) owner;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                // A claim-history report with no claim types shows an upload error and goes back.
                // The return skips building the form and the super call.
                if (fragment.selectedReport.equals("claimHistoryReport")) {
                    if (fragment.planOptions == null || fragment.planOptions.isEmpty()) {
                        BiometricUtils.showUploadError(null, fragment.getContext());
                        fragment.getActivity().onBackPressed();
                        return;
                    }
                }
                if (fragment.selectedReport.equals("planMaximumsReport")) {
                    // The labels are passed as keys; each spinner is filled from the name lists
                    // built in doInBackground.
                    fragment.addLabel("benefit");
                    fragment.addSpinner(fragment.selectionNames);
                    fragment.addLabel("familyMember");
                    fragment.addSpinner(fragment.familyMemberNames);
                    fragment.addRunButton();
                }

                if (fragment.selectedReport.equals("claimHistoryReport")) {
                    fragment.addLabel("year");
                    fragment.addSpinner(fragment.yearNames);
                    fragment.addLabel("claimant");
                    // The claimant and status spinners are built from the session filters rather
                    // than from fields filled in doInBackground.
                    fragment.addSpinner(ReportSelectionFragment.toDescriptions(AppSession.claimantsFilter));
                    fragment.addLabel("claimStatus");
                    fragment.addSpinner(ReportSelectionFragment.toDescriptions(AppSession.claimStatusesFilter));
                    fragment.addLabel("claimType");
                    fragment.addSpinner(fragment.selectionNames);
                    fragment.addRunButton();
                }
                super.onPostExecute((String) s);
                break;
            }
        }
    }

    @Override
    public final void onProgressUpdate(Object[] integers) {
        switch (mode) {
            case MODE_MULTI_CLIENT: {
                MultiClientActivity activity = (MultiClientActivity) owner;
                Integer status = (Integer) integers[0];
                // Any negative code, whether the -1 from the user fetch or a failed step such as
                // -110, saves an apiError preference and restarts the app. Positive codes such as
                // 1987 or 109 pass straight to super.
                if (status < 0) {
                    AppUtils.putPreference("apiError", "apiError");
                    MultiClientActivity.restartApp(activity.getApplicationContext());
                }
                super.onProgressUpdate((Integer[]) integers);
                break;
            }
            case MODE_WORK_HISTORY: {
                super.onProgressUpdate((Integer[]) integers);
                break;
            }
            case MODE_REPORT_SELECTION: {
                super.onProgressUpdate((Integer[]) integers);
                break;
            }
        }
    }

    /** Lets the load steps (DataLoadRunnable) report a status code from their threads. */
    public static void publish(PortalAsyncTask task, Integer[] values) {
        // publishProgress is protected in AsyncTask, so DataLoadRunnable, in another package, can
        // only reach it through this public static helper.
        task.publishProgress(values);
    }

    /**
     * The six mode numbers, 0 to 5, are switch labels in the callbacks and must stay distinct.
     */
    private final static int MODE_WORK_HISTORY = 2;
    private final static int MODE_MULTI_CLIENT = 1;
    private final static int MODE_CLAIM_PHOTOS = 5;
    private final static int MODE_REPORT_SELECTION = 3;
    private final static int MODE_CLAIMS = 4;
    private final static int MODE_PHOTO_CLAIM = 0;
}
