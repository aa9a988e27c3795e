package app.coverage;

import app.cob.CobReadOnlyFragment;

/** The profile's "my COBs" row: the read-only coordination-of-benefits list. */
public class CoverageFragment extends CobReadOnlyFragment {
}
