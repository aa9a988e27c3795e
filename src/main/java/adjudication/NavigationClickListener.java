/*
 * Sends taps on the service-entry navigation buttons to ClaimSubmitFragment, choosing the target
 * by the action code given at construction. Actions 0 and 3 both show view 10. Action 1 and any
 * unknown code open the date picker, seeded with the current date text. Action 2 opens view 11
 * only while the service list is below its limit.
 */
package adjudication;

import android.view.View;
import android.widget.Toast;

import app.strings.Strings;
import portal.aqua.portal.App;

public final class NavigationClickListener implements View.OnClickListener {

    public final int action;

    public NavigationClickListener(final int type) {
        this.action = type;
    }

    @Override
    public final void onClick (View v) {
        switch (this.action) {
            case 0:
                ClaimSubmitFragment.showView(10, 0, false);
                break;

            case 1:
                ClaimSubmitFragment.showDatePicker(ClaimSubmitFragment.serviceDateInput.getText().toString());
                break;

            case 2:
                // The check is strictly less than. For example, with maxServicesPerClaim 5 and
                // five items, a toast appears in which "[placeholder]" is replaced by " 5"; the
                // leading space comes from the concatenation.
                if (ClaimSubmitFragment.serviceItems.size() < ClaimSubmitFragment.maxServicesPerClaim) {
                    ClaimSubmitFragment.showView(11, 0, false);
                } else {
                    // build max reached string
                    String msg = Strings.get("maximumClaimsPerSubmissionBlurb").replace("[placeholder]", " " + ClaimSubmitFragment.maxServicesPerClaim);
                    Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                ClaimSubmitFragment.showView(10, 0, false); break;

            default:
                ClaimSubmitFragment.showDatePicker(ClaimSubmitFragment.serviceDateInput.getText().toString());
                break;
        }
    }
}
