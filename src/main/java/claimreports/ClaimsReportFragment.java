package claimreports;

import app.security.BiometricFragment;

/**
 * The screen the toolbar's edit action opens on page 105, the security preferences
 * (HelpFragment): the biometric sign-in switch.
 */
public class ClaimsReportFragment extends BiometricFragment {
}
