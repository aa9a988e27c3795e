package claimreports;

import app.report.ReportsMenuFragment;

/**
 * The claims reports screen opened from the toolbar action of page 105: the same reports menu
 * that the claims menu opens.
 */
public class ClaimsReportFragment extends ReportsMenuFragment {
}
