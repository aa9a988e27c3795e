/*
 * Maps an app path to a fresh fragment instance for Router. fragmentForPath first normalizes the
 * slashes, then matches exact paths in a switch, where several paths can share one fragment class.
 * Paths that carry extra data fall to the default branch, which handles claim searches with query
 * parameters and interactive messages with ids. An unmatched or null path gives null, which Router
 * reports as a failed navigation. The addBackButton flag reaches only the claims search fragment,
 * and the id reaches only the interactive message fragment.
 */
package portal.aqua.portal;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import portal.aqua.benefits.checkCoverage.CheckCoverageFragment;
import portal.aqua.benefits.cob.CoordOfBenefitsFragment;
import portal.aqua.benefits.myBenefits.MyBenefitsFragment;
import portal.aqua.benefits.proofs.ProofsFragment;
import portal.aqua.benefits.reports.ReportsFragment;
import portal.aqua.claims.ClaimsSearchFragment;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.claims.history.HistoryFragment;
import portal.aqua.claims.hsaBank.HsaBankFragment;
import portal.aqua.claims.userInfo.BankingEditClaimFragment;
import portal.aqua.claims.wellnessBank.MyWellnessFragment;
import portal.aqua.contactus.ContactUsFragment;
import portal.aqua.formsbooklets.FormsBookletsFragment;
import portal.aqua.messages.interactive.InteractiveFragment;
import portal.aqua.profile.belviria.AuthorizedContactsEditableFragment;
import portal.aqua.profile.beneficiaries.BeneficiariesFragment;
import portal.aqua.profile.contact.ContactEditFragment;
import portal.aqua.profile.dependents.DependentsFragment;
import portal.aqua.profile.preferences.ProfilePreferencesEditFragment;
import portal.aqua.trusteed.annualStatements.AnnualStatementFragment;
import portal.aqua.trusteed.pensionEstimates.PensionEstimatesFragment;
import portal.aqua.trusteed.trustBalances.TrustBalancesFragment;
import portal.aqua.trusteed.workHistory.WorkHistoryFragment;

public class Routes {

    /**
     * Short form for callers with no extra data: it requests a back button and passes no id.
     */
    public static Fragment fragmentForPath(String path) {
        return fragmentForPath(path, true, null);
    }

    public static Fragment fragmentForPath(String path, Boolean addBackButton, String id) {
        if (path == null) return null;
        // Normalizing lets "claims/history/" and "/claims/history" reach the same case.
        path = standardSlash(path);
        Fragment result = null;
        // Matching is exact, so a path with a query string or an extra segment misses every case
        // below and is left to the default branch.
        switch (path) {
            case "/benefitcoverage/benefits":
                result = new MyBenefitsFragment();
                break;
            case "/benefitcoverage/uploaded-documents":
                result = new ProofsFragment();
                break;
            case "/benefitcoverage/forms":
            case "/claims/forms":
                result = new FormsBookletsFragment();
                break;
            case "/benefitcoverage/annual-statements":
                result = new AnnualStatementFragment();
                break;
            case "/benefitcoverage/cob":
            case "/profile/cob":
                result = new CoordOfBenefitsFragment();
                break;
            case "/benefitcoverage/dependents":
            case "/profile/dependents":
                result = new DependentsFragment();
                break;
            case "/benefitcoverage/check-coverage":
            case "/claims/check-coverage":
                result = new CheckCoverageFragment();
                break;
            case "/profile/edit":
                result = new ContactEditFragment();
                break;
            case "/profile/authorized-contacts":
                result = new AuthorizedContactsEditableFragment();
                break;
            case "/profile/beneficiaries":
                result = new BeneficiariesFragment();
                break;
            case "/profile/preferences/edit":
                result = new ProfilePreferencesEditFragment();
                break;
            case "/profile/banking/edit":
                result = new BankingEditClaimFragment();
                break;
            case "/claims/submit-claim":
                result = new SubmissionFragment();
                break;
            case "/claims/wellness":
                result = new MyWellnessFragment();
                break;
            case "/claims/hsa":
                result = new HsaBankFragment();
                break;
            case "/claims/reports":
                result = new ReportsFragment();
                break;
            case "/claims/history":
                result = new HistoryFragment();
                break;
            case "/contact-us":
                result = new ContactUsFragment();
                break;
            case "/mental-health":
                result = new MyMentalHealthFragment();
                break;
            case "/trusteed/forms":
                result = new FormsBookletsFragment();
                break;
            case "/trusteed/beneficiares":
                result = new BeneficiariesFragment();
                break;
            case "/trusteed/trusteed-balances":
                result = new TrustBalancesFragment();
                break;
            case "/trusteed/annual-statements":
                result = new AnnualStatementFragment();
                break;
            case "/trusteed/pension-estimates":
                result = new PensionEstimatesFragment();
                break;
            case "/trusteed/work-history":
                result = new WorkHistoryFragment();
                break;
            default:
                // Prefix matching lets "/claims/search?claim_id=12&cheque_id=7" arrive here; the
                // bundle then gets claim_id "12" and cheque_id "7". A key missing from the query
                // is simply not put into the bundle.
                if (path.startsWith("/claims/search")) {
                    HashMap<String, String> d = Routes.parseQueryParameters(path);
                    ClaimsSearchFragment fragment = new ClaimsSearchFragment();
                    fragment.addBackButtonBehaviour = addBackButton;
                    Bundle b = new Bundle();
                    if (d.containsKey("claim_id")) {
                        String theClaimId = d.get("claim_id");
                        b.putString("claim_id", theClaimId);
                    }
                    if (d.containsKey("cheque_id")) {
                        String theChequeId = d.get("cheque_id");
                        b.putString("cheque_id", theChequeId);
                    }
                    fragment.setArguments(b);
                    result = fragment;
                } else if (path.startsWith("/interactive-messages")) {
                    // ".../<messageId>/not-interested" opens the message in not-interested mode
                    if (lastSegment(path).equals("not-interested")) {
                        // For "/interactive-messages/42/not-interested" the segments are "",
                        // "interactive-messages", "42" and "not-interested", so "42" is the
                        // message id passed; for "/interactive-messages/42" the last segment "42"
                        // is used directly.
                        result = new InteractiveFragment(true, secondLastSegment(path), id);
                    } else {
                        result = new InteractiveFragment(false, lastSegment(path), id);
                    }
                }
        }
        return result;
    }

    /**
     * Adds a leading slash if one is missing and strips one trailing slash, so "contact-us/"
     * becomes "/contact-us". Only a single trailing slash is removed, so "/contact-us//" becomes
     * "/contact-us/" and matches no case.
     */
    private static String standardSlash(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static String lastSegment(String path) {
        String s[] = path.split("/");
        // String.split drops trailing empty strings, so a string made only of slashes yields an
        // empty array; the guard returns "" for that case.
        return s.length > 0 ? s[s.length - 1] : "";
    }

    private static String secondLastSegment(String path) {
        String s[] = path.split("/");
        return s.length > 1 ? s[s.length - 2] : "";
    }

    private static HashMap<String, String> parseQueryParameters(String fullPath) {
        HashMap<String, String> queryParameters = new HashMap<String, String>();
        // Everything after the last "?" is treated as the query. With no "?" the whole path is
        // parsed, and since no piece contains "=", "/claims/search" yields an empty map.
        String splitted[] = fullPath.split("\\?");
        String path = splitted[splitted.length - 1];
        splitted = path.split("&");
        for (String parameter : splitted) {
            String s[] = parameter.split("=");
            // A piece like "a" or "a=" splits into one element and is skipped. In "a=b=c" only "b"
            // is stored, and a repeated key keeps its last value.
            if (s.length > 1) {
                queryParameters.put(s[0], s[1]);
            }
        }
        return queryParameters;
    }
}
