/*
 * Loads HSA or wellness coverage for a CoverageDetailFragment off the main thread and renders it
 * into that fragment. onPreExecute shows the loading dialog. doInBackground asks ContentManager
 * for the record of the session user's eeClId and the fragment's selected plan, and returns null
 * on any exception. onPostExecute hides the dialog, reveals the disclaimer button, opens the
 * disclaimer, sets the title and appends text and link lines to blurbContainer. The task reads and
 * writes the fragment's public fields directly, so the fragment's onCreateView must already have
 * run before execute is called.
 */
package app.benefits;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.Menu;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import solver.TextJoiner;

public final class CoverageLoadTask extends AsyncTask<String, Void, Object> {

    /**
     * Supplies the selected plan, the trusteed flag and the views to fill; it is held for the
     * whole life of the task.
     */
    public final CoverageDetailFragment fragment;

    /** 0=HSA 1=Wellness */
    public final int mode;

    public CoverageLoadTask(CoverageDetailFragment f, int m) {
        super();
        mode = m;
        fragment = f;
    }

    @Override
    public void onPreExecute() {
        AppUtils.showLoadingDialog(fragment.getActivity(), true);
    }

    @Override
    public Object doInBackground(String... params) {
        // Only 0 takes the HSA path; every other mode value takes the wellness path, and
        // onPostExecute switches the same way so the casts there match what is returned here.
        switch (mode) {
            case 0:
                HSARecord record = null;
                try {
                    // Any exception, including a null session user or selected plan, is printed
                    // and leaves the record null, which onPostExecute shows as the "no coverage"
                    // line rather than as an error.
                    record = new ContentManager().getHSACategory(AppSession.userInfo.getEeClId(), fragment.selectedPlan.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return record;
            default:
                WellnessRecord record1 = null;
                try {
                    record1 = new ContentManager().getWellnessCategory(AppSession.userInfo.getEeClId(), fragment.selectedPlan.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return record1;
        }
    }


    @Override
    public void onPostExecute(Object obj) {
        switch (mode) {
            case 0:
                // The cast holds because doInBackground with the same mode returned only an
                // HSARecord or null.
                HSARecord hsa = (HSARecord) obj;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                // Show the disclaimer link
                fragment.disclaimerButton.setVisibility(TextView.VISIBLE);
                // The disclaimer opens automatically each time a load finishes, before any
                // coverage text is appended.
                fragment.showDisclaimer();

                fragment.titleView.setText(fragment.selectedPlan.getName());
                // Any one of the three conditions is enough to show the single "no coverage" line
                // and skip everything else.
                if (hsa == null || hsa.getNoCoverage() || (hsa.getCoverageErrorTx() != null)) {
                    fragment.addBlurb(Strings.text("noCoverage"), fragment.blurbContainer);
                } else {
                    if (null != hsa.getNotes()) {
                        fragment.addBlurb(hsa.getNotes(), fragment.blurbContainer);
                    }
                    if (hsa.getPhysicianReferralRequired()) {
                        fragment.addBlurb(Strings.text("coverageBlurbForReferral"), fragment.blurbContainer);
                    }

                    // When the "totalYear" amount is null or empty, blurb stays empty and the
                    // forfeit note is skipped even if a forfeit is pending.
                    String balanceAmount = AppUtils.getAmountFormatted("totalYear", hsa);
                    String blurb = "";
                    if (null != balanceAmount && !balanceAmount.isEmpty()) {
                        // The trailing space lets the next sentence join cleanly; for example, a
                        // template "You have [placeholder] left" with "$250.00" becomes "You have
                        // $250.00 left ".
                        blurb = Strings.text("hsaCurrentlyAvailable").replace("[placeholder]", balanceAmount) + " ";
                        if (AppUtils.isForfeitPending(hsa)) {
                            String forfeitAmount = AppUtils.getAmountFormatted("forfeit", hsa);
                            // "[placeholder]" is replaced first and does not match inside
                            // "[placeholder1]" because of the closing bracket, so the date slot
                            // survives for the second replace; a null end date removes the token
                            // instead of printing "null".
                            String forfeitMayApply = Strings.text("hsaBalanceTooltip").replace("[placeholder]", forfeitAmount).replace("[placeholder1]", hsa.getGracePeriodEndDate() == null ? "" : hsa.getGracePeriodEndDate());
                            blurb = com.google.android.gms.internal.measurement.TextHelpers.appendAndBuild(TextJoiner.builder(blurb), forfeitMayApply, " ");
                        }
                    }

                    // Without a CRA link, the plan description, chosen by trusteed, is appended to
                    // the balance text. With the link, the balance text is added alone, which may
                    // be an empty line when no balance was formatted.
                    if (!hsa.showCRALink()) {
                        if (fragment.trusteed)
                            blurb = TextJoiner.builder(blurb).append(Strings.description("coverageBlurbForHSATrusteed")).toString();
                        else {
                            blurb = TextJoiner.builder(blurb).append(Strings.description("coverageBlurbForHSA")).toString();
                        }
                        fragment.addBlurb(blurb, fragment.blurbContainer);
                    } else {
                        fragment.addBlurb(blurb, fragment.blurbContainer);
                    }

                    // The CRA link is added only when a session menu exists, its CRA URL is
                    // non-null and the fragment is still attached; the attachment check matters
                    // because the styling below reads the fragment's resources and activity theme.
                    if (hsa.showCRALink() && null != AppSession.menu) {
                        Menu menu = AppSession.menu;
                        final String m = menu.getCRAUrl();
                        if (null != m && fragment.isAdded()) {
                            String cra = hsa.hsaDisclaimerOrCRA();
                            // Reads the same menu URL again, so it equals m.
                            final String targetUrl = AppSession.menu.getCRAUrl();

                            // Builds the link inline with the same styling as addLinkBlurb, but
                            // its text comes from the record and the listener receives 1 instead
                            // of 0.
                            final ViewGroup container = fragment.blurbContainer;
                            TextView link = new TextView(fragment.getContext());
                            link.setText(cra);
                            ViewGroup.MarginLayoutParams linkParms = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            ((LinearLayout.LayoutParams) linkParms).setMargins(5, 15, 5, 15);
                            link.setLayoutParams(linkParms);
                            link.setTextSize(15);
                            link.setTextColor(fragment.getResources()
                                    .getColor(R.color.theme_bg_dark_blue, fragment.getActivity().getTheme()));
                            link.setBackgroundColor(Color.TRANSPARENT);

                            link.setOnClickListener(
                                    new ClickActionListener(fragment, targetUrl, 1));
                            container.addView(link);
                        }
                    }
                    // In the covered case the claims window link is always the last line added.
                    fragment.addLinkBlurb(Strings.text("hsaWindowText"), "/claims/hsa", fragment.blurbContainer);
                }
                break;
            default:
                // The wellness path mirrors the HSA one, but it has no notes, referral or CRA
                // lines.
                WellnessRecord wellness = (WellnessRecord) obj;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                // Show the disclaimer link
                fragment.disclaimerButton.setVisibility(TextView.VISIBLE);
                fragment.showDisclaimer();

                fragment.titleView.setText(fragment.selectedPlan.getName());
                if (wellness == null || wellness.getNoCoverage() || (wellness.getCoverageErrorTx() != null))
                    fragment.addBlurb(Strings.text("noCoverage"), fragment.blurbContainer);
                else {
                    // Wellness shows "currentBalance" where HSA shows "totalYear", and it reuses
                    // the HSA tooltip text for the forfeit sentence.
                    String balanceAmount = AppUtils.getAmountFormatted("currentBalance", wellness);
                    String blurb = "";
                    if (balanceAmount != null && !balanceAmount.isEmpty()) {
                        blurb = Strings.text("wellnessCurrentlyAvailable").replace("[placeholder]", balanceAmount) + " ";
                        if (AppUtils.isForfeitPending(wellness)) {
                            String forfeitAmount = AppUtils.getAmountFormatted("forfeit", wellness);
                            String forfeitMayApply = Strings.text("hsaBalanceTooltip").replace("[placeholder]", forfeitAmount).replace("[placeholder1]", wellness.getGracePeriodEndDate() == null ? "" : wellness.getGracePeriodEndDate());
                            blurb = com.google.android.gms.internal.measurement.TextHelpers.appendAndBuild(TextJoiner.builder(blurb), forfeitMayApply, " ");
                        }
                    }

                    // Wellness always appends its description, chosen by trusteed, to the balance
                    // text as a single line.
                    if (fragment.trusteed)
                        blurb = TextJoiner.builder(blurb).append(Strings.description("coverageBlurbForWellnessTrusteed")).toString();
                    else
                        blurb = TextJoiner.builder(blurb).append(Strings.description("coverageBlurbForWellness")).toString();

                    fragment.addBlurb(blurb, fragment.blurbContainer);
                    // The wellness claims link always follows that line.
                    fragment.addLinkBlurb(Strings.text("wellnessWindowText"), "/claims/wellness", fragment.blurbContainer);
                }
                break;
        }
    }
}
