/*
 * Runs one of several portal network calls off the main thread and applies the result on the UI
 * thread, with kind choosing the branch in every callback. Data moves through static fields rather
 * than constructor arguments: receipts go to ReceiptsFragment, providers to ClaimSubmitFragment,
 * message info to AppSession. For kinds 0, 5 and 6, onPreExecute shows a loading dialog and
 * onPostExecute hides it. Kind 1 chains into a new kind 2 task when marking a message read
 * succeeds. Kind 4 only posts a push token and has no post-step of its own.
 */
package app.claims.handler;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import portal.aqua.portal.R;
import portal.aqua.entities.Asset;
import portal.aqua.entities.MessageDetail;
import portal.aqua.entities.MessagesInfo;
import portal.aqua.entities.PushNotificationToken;
import portal.aqua.entities.ServiceProvider;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ApiClient;
import portal.aqua.rest.ApiInterface;
import portal.aqua.rest.ContentManager;

import adjudication.ClaimSubmitFragment;
import app.providers.PairListAdapter;
import app.providers.ProviderAdapter;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

/**
 * Raw AsyncTask: params arrive as the array given to execute, so the caller must pass a String[]
 * (or a PushNotificationToken[] for kind 4); any other array type fails the cast.
 */
public final class PortalTask extends AsyncTask {
    public final int kind;

    public PortalTask(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object doInBackground(Object[] params) {

        // Runs on the background thread; most branches swallow exceptions and return null or a
        // partial result, which the matching onPostExecute branch uses to decide what to show.
        switch (kind) {
            case 0: {
                String[] str = (String[]) params;
                ArrayList<Asset> fetched = new ArrayList<>();
                try {
                    // The fetched receipts replace the list in onPostExecute, so on failure it ends
                    // up empty or partly filled; whatever was fetched is returned either way.
                    for (Asset currentReceipt : new ContentManager().getReceipts(AppSession.userInfo.getEeClId(), ReceiptsFragment.claimId).getCollection()) {
                        fetched.add(currentReceipt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return fetched;
            }
            case 1: {
                String[] str = (String[]) params;
                MessageDetail messageDetail = null;
                try {
                    // The first string parameter is sent to putMessageRead; null on failure tells
                    // onPostExecute to skip the refresh.
                    messageDetail = new ContentManager().putMessageRead(AppSession.userInfo.getEeClId(), str[0]);
                } catch (Exception e) {
                }
                return messageDetail;
            }
            case 2: {
                String[] var = (String[]) params;
                MessagesInfo serviceResults = null;
                try {
                    // Kinds 2 and 3 make the same fetch; only kind 2's onPostExecute stores the
                    // result.
                    serviceResults = new ContentManager().getMessagesInfo(AppSession.userInfo.getEeClId());
                } catch (Exception e) {
                }
                return serviceResults;
            }
            case 3: {
                String[] str = (String[]) params;
                MessagesInfo messagesInfo = null;
                try {
                    messagesInfo = new ContentManager().getMessagesInfo(AppSession.userInfo.getEeClId());
                } catch (Exception e) {
                }
                return messagesInfo;
            }
            case 4: {
                // Read outside the try block, so an empty array throws instead of being swallowed.
                PushNotificationToken token = ((PushNotificationToken[]) params)[0];

                try {
                    ApiInterface apiInterface = new ApiClient().getClient().create(ApiInterface.class);
                    // The call runs synchronously on this thread and its response is ignored; the
                    // task returns null either way.
                    apiInterface.postPushNotificationToken(AppSession.userInfo.getEeClId(), token).execute();
                } catch (Exception e) {
                }
                return null;
            }
            case 5: {
                String[] str = (String[]) params;
                try {
                    // The response is kept in AppSession, and its collection is added to
                    // providerResults; this branch does not clear providerResults first.
                    AppSession.serviceProviderResponse = new ContentManager().getServiceProvider(AppSession.userInfo.getEeClId(), ClaimSubmitFragment.claim.getClaimTypeCategoryId());
                    if (AppSession.serviceProviderResponse != null) {
                        ClaimSubmitFragment.providerResults.addAll(AppSession.serviceProviderResponse.getCollection());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns "Executed" even after an exception; the kind 5 post-step decides only
                // from providerResults.
                return "Executed";
            }
            default: {
                String[] params1 = (String[]) params;
                try {
                    // The old list is cleared before the request, so if the request throws the
                    // list stays empty and null is returned.
                    ClaimSubmitFragment.providerList.clear();
                    ClaimSubmitFragment.providerList = new ContentManager().getServiceProviderParameters(AppSession.userInfo.getEeClId(), ClaimSubmitFragment.claim.getClaimTypeCategoryId(), params1).getCollection();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null is the failure signal that makes onPostExecute show the server error
                    // alert.
                    return null;
                }
                return "Executed";
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (kind) {
            case 0: {
                // Never null for kind 0, because doInBackground returns the list even after an
                // error.
                ArrayList fetched = (ArrayList) result;
                AppUtils.showLoadingDialog(MainActivity.instance, false);
                ReceiptsFragment.receipts.clear();
                ReceiptsFragment.receipts.addAll(fetched);
                ReceiptsFragment.adapter.notifyDataSetChanged();
                // A non-empty list shows the submit button and blurb only when submitted is set,
                // and hides both otherwise; an empty list leaves the button state to
                // updateSubmitButton.
                if (ReceiptsFragment.receipts.size() >= 1) {
                    if (ReceiptsFragment.submitted) {
                        ReceiptsFragment.submitButton.setVisibility(View.VISIBLE);
                        ReceiptsFragment.submitButton.setAlpha(1.0f);
                        ReceiptsFragment.submitButton.setEnabled(true);
                        ReceiptsFragment.messageView.setVisibility(View.VISIBLE);
                        ReceiptsFragment.messageView.setText(Strings.get("submitDocumentsBlurb"));
                        ReceiptsFragment.messageView.setTextColor(App.context.getResources().getColor(R.color.claims_color_0355));
                    } else {
                        ReceiptsFragment.submitButton.setVisibility(View.GONE);
                        ReceiptsFragment.messageView.setVisibility(View.GONE);
                    }
                } else {
                    ReceiptsFragment.updateSubmitButton();
                }
                break;
            }
            case 1: {
                MessageDetail messageDetail = (MessageDetail) result;
                if (messageDetail != null) {
                    // Refreshes the stored message info only after the read mark succeeded.
                    new PortalTask(2).execute(new String[0]);
                }
                break;
            }
            case 2: {
                MessagesInfo messagesInfo = (MessagesInfo) result;
                if (messagesInfo != null) {
                    AppSession.messagesInfo = messagesInfo;
                }
                break;
            }
            case 3: {
                MessagesInfo messagesInfo = (MessagesInfo) result;
                // The kind 3 result is fetched but not used here.
                break;
            }
            case 5: {
                String response = (String) result;
                AppUtils.showLoadingDialog(ClaimSubmitFragment.hostActivity, false);
                ArrayList providerResults = ClaimSubmitFragment.providerResults;
                if (providerResults != null && providerResults.size() > 0) {
                    PairListAdapter providerListAdapter = new PairListAdapter(App.context, providerResults, 0);
                    ClaimSubmitFragment.listView.setAdapter(providerListAdapter);
                } else {
                    // No providers returned: show a single empty provider entry
                    ArrayList dummy = new ArrayList<>();
                    dummy.add(new ServiceProvider());

                    ProviderAdapter providerAdapter = new ProviderAdapter(App.context, dummy, ClaimSubmitFragment.hostActivity);
                    ClaimSubmitFragment.listView.setAdapter(providerAdapter);
                }
                break;
            }
            case 6: {
                String response = (String) result;
                AppUtils.showLoadingDialog(ClaimSubmitFragment.hostActivity, false);
                ArrayList providerList = ClaimSubmitFragment.providerList;
                // Three outcomes: success with a list opens provider step 9, a null response shows
                // the server error, and a non-null response with a null list shows nothing beyond
                // hiding the loader.
                if (providerList != null && response != null) {
                    ClaimSubmitFragment.showProviderStep(9, providerList);
                } else if (response == null) {
                    app.biometric.BiometricUtils.showAlert(ClaimSubmitFragment.hostActivity, Strings.get("sorry"), Strings.get("serverError"));
                }
                break;
            }
            default:
                // Reached by kind 4 and any kind above 6; the base AsyncTask method does nothing.
                super.onPostExecute(result);
        }
    }

    @Override
    public void onPreExecute() {
        // Shows the loader on the activity that the matching onPostExecute branch later hides it
        // from: MainActivity.instance for receipts, ClaimSubmitFragment.hostActivity for
        // providers.
        switch (kind) {
            case 0:
                AppUtils.showLoadingDialog(MainActivity.instance, true);
                break;
            case 5:
                AppUtils.showLoadingDialog(ClaimSubmitFragment.hostActivity, true);
                break;
            case 6:
                AppUtils.showLoadingDialog(ClaimSubmitFragment.hostActivity, true);
                break;
            default:
                super.onPreExecute();
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        switch (kind) {
            case 0:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                super.onProgressUpdate(values);
        }
    }
}
