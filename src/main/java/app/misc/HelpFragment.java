package app.misc;

import portal.aqua.security.SecurityPreferencesViewFragment;

/** The profile's "security preferences" row: the read-only security preferences screen. */
public class HelpFragment extends SecurityPreferencesViewFragment {
}
