/*
 * Fetches the signed-in user's HSA or wellness record off the main thread and turns it into the
 * coverage blurb on the fragment. A loading dialog is shown before the fetch and hidden when the
 * result arrives. Any failure during the fetch becomes a null result, which the display step
 * treats the same as a record with no coverage. The kind, fixed in the constructor, picks the
 * record type in both the fetch and the display step, so the two always agree.
 */
package app.benefits;

import android.view.View;
import android.os.AsyncTask;

import portal.aqua.portal.R;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.rest.ContentManager;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

public final class RecordLoadTask extends AsyncTask<String, Void, Object> {
    // 0 loads the HSA record, anything else the wellness record
    public final int kind;
    public final CheckCoverageFragment fragment;

    @Override
    public final Object doInBackground(String[] params) {
        switch (kind) {
            case 0: {
                try {
                    return new ContentManager().getHSA(AppSession.userInfo.getEeClId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            default: {
                try {
                    return new ContentManager().getWellness(AppSession.userInfo.getEeClId());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }
    }

    @Override
    public final void onPostExecute(Object object) {
        String blurb;
        switch (kind) {
            case 0: {
                String message;
                // The cast holds because doInBackground ran with the same kind and returned an
                // HSARecord or null.
                HSARecord record = (HSARecord) object;
                CheckCoverageFragment fragment = this.fragment;
                // The dialog is hidden before any branch, so every outcome, including the
                // no-coverage return, dismisses it.
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                // Either a no-coverage flag or any non-empty error text replaces the whole message
                // with the no-coverage string, as does a record that failed to load.
                if (record == null || record.getNoCoverage() || (record.getCoverageErrorTx() != null && !record.getCoverageErrorTx().isEmpty())) {
                    fragment.coverageBlurbText.setVisibility(View.VISIBLE);
                    fragment.coverageBlurbText.setText(Strings.get("noCoverage"));
                    return;
                }
                // With no yearly total, the amount sentence is left out and only the blurb, if
                // any, is shown.
                String totalYear = AppUtils.getAmountFormatted("totalYear", record);
                if (totalYear == null || totalYear.isEmpty()) {
                    message = "";
                } else {
                    String available = Strings.get("hsaCurrentlyAvailable").replace("[placeholder]", totalYear);
                    if (AppUtils.isForfeitPending(record)) {
                        String forfeit = AppUtils.getAmountFormatted("forfeit", record);
                        // Replacing "[placeholder]" leaves "[placeholder1]" untouched because
                        // their closing characters differ, so the forfeit amount and the grace
                        // period end date each fill their own slot; a missing end date becomes an
                        // empty string.
                        message = available + " " + Strings.get("hsaBalanceTooltip").replace("[placeholder]", forfeit).replace("[placeholder1]", record.getGracePeriodEndDate() == null ? "" : record.getGracePeriodEndDate()) + " ";
                    } else {
                        message = available + " ";
                    }
                }
                // When the record does not ask for the CRA link, the static HSA blurb is appended
                // and the second text view hidden; the trusteed wording is chosen by the
                // fragment's flag.
                if (!record.showCRALink()) {
                    if (fragment.isTrusteed.booleanValue()) {
                        blurb = Strings.getBlurb("coverageBlurbForHSATrusteed");
                    } else {
                        blurb = Strings.getBlurb("coverageBlurbForHSA");
                    }
                    message = message + blurb;
                    fragment.coverageBlurbSecondText.setVisibility(View.GONE);
                }
                fragment.coverageBlurbText.setVisibility(View.VISIBLE);
                fragment.coverageBlurbText.setText(message);
                // With the CRA link, the second text view is set up as a disclaimer in the app's
                // primary colour instead of appending the blurb.
                if (record.showCRALink()) {
                    record.setupDisclaimer(fragment.coverageBlurbSecondText, fragment.getResources().getColor(R.color.colorPrimary));
                    return;
                }
                return;
            }
            default: {
                WellnessRecord record = (WellnessRecord) object;
                CheckCoverageFragment fragment = this.fragment;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                if (record == null || record.getNoCoverage() || (record.getCoverageErrorTx() != null && !record.getCoverageErrorTx().isEmpty())) {
                    fragment.coverageBlurbText.setVisibility(View.VISIBLE);
                    fragment.coverageBlurbText.setText(Strings.get("noCoverage"));
                    return;
                }
                String currentBalance = AppUtils.getAmountFormatted("currentBalance", record);
                String message = "";
                // As with HSA, the balance sentence and any forfeit note appear only when a
                // current balance was formatted.
                if (currentBalance != null && !currentBalance.isEmpty()) {
                    message = Strings.get("wellnessCurrentlyAvailable").replace("[placeholder]", currentBalance) + " ";
                    if (AppUtils.isForfeitPending(record)) {
                        String forfeit = AppUtils.getAmountFormatted("forfeit", record);
                        message = message + Strings.get("hsaBalanceTooltip").replace("[placeholder]", forfeit).replace("[placeholder1]", record.getGracePeriodEndDate() == null ? "" : record.getGracePeriodEndDate()) + " ";
                    }
                }
                // Unlike HSA, the wellness blurb is always appended, even when no balance sentence
                // was built.
                if (fragment.isTrusteed.booleanValue()) {
                    blurb = message + Strings.getBlurb("coverageBlurbForWellnessTrusteed");
                } else {
                    blurb = message + Strings.getBlurb("coverageBlurbForWellness");
                }
                // Hides coverageBlurbLayout and the second text view and shows only the assembled
                // text.
                fragment.coverageBlurbLayout.setVisibility(View.GONE);
                fragment.coverageBlurbText.setVisibility(View.VISIBLE);
                fragment.coverageBlurbText.setText(blurb);
                fragment.coverageBlurbSecondText.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // Both kinds show the same loading dialog before the fetch starts.
        switch (kind) {
            case 0: {
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                return;
            }
            default: {
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                return;
            }
        }
    }

    public RecordLoadTask(int kind, CheckCoverageFragment fragment) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }
}
