/*
 * Reacts to the coverage screen's spinners, with one instance per spinner told apart by kind. Kind
 * 0 drives the whole form: a new benefit choice hides every detail layout, then reveals and loads
 * only the ones its benefit type needs, filling the category and patient lists from the chosen
 * benefit's code. Kind 1 loads coverage codes for the chosen category. Every kind except 0 ends by
 * asking the fragment to re-check the Next button through updateNextButton.
 */
package app.benefits;

import android.view.View;
import android.widget.AdapterView;

public final class BenefitSpinnerListener implements AdapterView.OnItemSelectedListener {
    // Selects which spinner of the coverage screen this listener serves
    public final int kind;
    /**
     * Screen whose layouts, option lists and saved position every branch reads and changes.
     */
    public final CheckCoverageFragment fragment;
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 0: {
                CheckCoverageFragment fragment = this.fragment;
                System.out.println("mBenefitSpinner.onItemSelected() position: " + position + " ...lastPosition: " + fragment.savedPosition);
                // Picking the position already recorded in savedPosition does nothing, so a
                // callback for an unchanged choice neither resets the form nor reloads the lists.
                if (position != fragment.savedPosition) {
                    fragment.savedPosition = position;
                    // All seven detail layouts are hidden first; each type branch below re-shows
                    // only the ones it uses, so nothing from the previous benefit stays on screen.
                    fragment.benefitLayout.setVisibility(View.GONE);
                    fragment.categoryLayout.setVisibility(View.GONE);
                    fragment.coverageCodeLayout.setVisibility(View.GONE);
                    fragment.patientLayout.setVisibility(View.GONE);
                    fragment.procedureCodeLayout.setVisibility(View.GONE);
                    fragment.hsaLayout.setVisibility(View.GONE);
                    fragment.wellnessLayout.setVisibility(View.GONE);
                    // Position 0 counts as no benefit chosen; only positions above it are looked
                    // up in benefitOptions.
                    if (position > 0) {
                        // The type string picks the branch; a type matched by none of the named
                        // ones is passed to showCoverageBlurb as its key, and every detail layout
                        // stays hidden.
                        String benefitType = fragment.benefitOptions.getType(position);
                        if (benefitType.equals("MEDICAL")) {
                            fragment.clearCoverageBlurb();
                            String benefitCode = fragment.benefitOptions.getCode(position);
                            // Both lists are keyed by the benefit's code, so a MEDICAL choice
                            // shows the category and patient pickers filled for that benefit.
                            fragment.categoryOptions.load(benefitCode);
                            fragment.patientOptions.load(benefitCode);
                            fragment.benefitLayout.setVisibility(View.VISIBLE);
                            fragment.categoryLayout.setVisibility(View.VISIBLE);
                            fragment.patientLayout.setVisibility(View.VISIBLE);
                        } else if (benefitType.equals("NONE")) {
                            fragment.clearCoverageBlurb();
                        } else if (benefitType.equals("RX")) {
                            // An RX benefit shows the coverage code and patient pickers only when
                            // lookup is enabled for its position; otherwise only the RX blurb
                            // appears and the layouts stay hidden.
                            if (fragment.benefitOptions.isLookupEnabled(position)) {
                                fragment.clearCoverageBlurb();
                                String rxCode = fragment.benefitOptions.getCode(position);
                                fragment.patientOptions.load(rxCode);
                                fragment.coverageCodeLayout.setVisibility(View.VISIBLE);
                                fragment.patientLayout.setVisibility(View.VISIBLE);
                            } else {
                                fragment.showCoverageBlurb("RX");
                            }
                        } else if (benefitType.equals("DENTAL")) {
                            // Clears any code typed for an earlier dental choice before the
                            // procedure code field is shown again.
                            fragment.procedureCodeEditText.setText("");
                            fragment.clearCoverageBlurb();
                            String dentalCode = fragment.benefitOptions.getCode(position);
                            fragment.patientOptions.load(dentalCode);
                            fragment.procedureCodeLayout.setVisibility(View.VISIBLE);
                            fragment.patientLayout.setVisibility(View.VISIBLE);
                        } else if (benefitType.equals("HSA")) {
                            fragment.clearCoverageBlurb();
                            // HSA and WELLNESS return here with Next enabled and every detail
                            // layout left hidden, skipping the disable step that all other
                            // branches reach.
                            fragment.enableNextButton(true);
                            return;
                        } else if (benefitType.equals("WELLNESS")) {
                            fragment.clearCoverageBlurb();
                            fragment.enableNextButton(true);
                            return;
                        } else {
                            fragment.showCoverageBlurb(benefitType);
                        }
                    } else {
                        // With no benefit chosen, the dependent pickers are disabled and any blurb
                        // is removed.
                        fragment.enableCategory(false);
                        fragment.enableCoverageCode(false);
                        fragment.enablePatient(false);
                        fragment.clearCoverageBlurb();
                    }
                    // Every other path ends with Next disabled; later spinner callbacks call
                    // updateNextButton to re-check it once further choices are made.
                    fragment.enableNextButton(false);
                    return;
                }
                return;
            }
            case 1: {
                CheckCoverageFragment fragment = this.fragment;
                if (position > 0) {
                    // A real category loads its coverage codes; position 0 instead disables the
                    // coverage code picker.
                    String categoryCode = fragment.categoryOptions.getCode(position);
                    fragment.coverageCodeOptions.load(categoryCode);
                } else {
                    fragment.enableCoverageCode(false);
                }
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
            // Kinds 2 and above only re-check the Next button when an item is picked.
            case 2: {
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
            case 3: {
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
            case 4: {
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
            default: {
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
        }
    }
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // When a spinner loses its selection, each kind disables what depends on it: kind 0 the
        // category, coverage code and patient pickers, kind 1 the coverage codes, kind 2 the
        // patient picker, and any higher kind disables Next before re-checking it.
        switch (kind) {
            case 0: {
                CheckCoverageFragment fragment = this.fragment;
                fragment.enableCategory(false);
                fragment.enableCoverageCode(false);
                fragment.enablePatient(false);
                fragment.clearCoverageBlurb();
                return;
            }
            case 1: {
                CheckCoverageFragment fragment = this.fragment;
                fragment.enableCoverageCode(false);
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
            case 2: {
                CheckCoverageFragment fragment = this.fragment;
                fragment.enablePatient(false);
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
            case 3: {
                CheckCoverageFragment fragment = this.fragment;
                fragment.enableNextButton(false);
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
            case 4: {
                CheckCoverageFragment fragment = this.fragment;
                fragment.enableNextButton(false);
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
            default: {
                CheckCoverageFragment fragment = this.fragment;
                fragment.enableNextButton(false);
                CheckCoverageFragment.updateNextButton(fragment);
                return;
            }
        }
    }

    /**
     * The kind is fixed at construction, so each spinner needs its own instance.
     */
    public BenefitSpinnerListener(int kind, CheckCoverageFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
