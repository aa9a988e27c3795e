/*
 * Validates the service-entry form, then either appends a new item to
 * ClaimSubmitFragment.serviceItems or, when editing, rewrites the item at a given index. Action 0
 * handles prescription items with its own field checks and messages. Action 1 relies on
 * validateServiceForm and sets a coverage code only for some claim categories. Any other action
 * also stores an optional cob amount and treatment length. Each successful save hides the
 * keyboard, shows view 10 and refreshes summaryAdapter. All fields and spinners are static members
 * of ClaimSubmitFragment, and spinner positions are reduced by one when indexing
 * dependentsResponse and coverageResponse, because position 0 has no matching collection entry.
 */
package adjudication;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.util2.AppUtils;
import app.strings.Strings;
import portal.aqua.entities.CoverageCode;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.ServiceItem;
import portal.aqua.entities.ServiceItemRx;

public final class ServiceItemSaveListener implements View.OnClickListener {

    /**
     * Chooses the item kind: 0 for prescriptions, 1 for the plain service form, anything else for
     * the form that adds a cob amount and a treatment length.
     */
    public final int action;
    /**
     * When true, a valid save overwrites serviceItems.get(index) instead of appending; the
     * constructor takes it from showEditButton.
     */
    public final boolean editing;
    /**
     * Position in serviceItems of the item being edited; it is only read when editing is true.
     */
    public final int index;

    public ServiceItemSaveListener(final int index, final int action, final boolean showEditButton) {
        this.action = action;
        this.editing = showEditButton;
        this.index = index;
    }

    @Override
    public final void onClick (View view) {
        // add service item
        final ArrayList<ServiceItem> serviceItems = ClaimSubmitFragment.serviceItems;
        BigDecimal bigDecimalAmount, bigDecimalCobAmount;
        String cobAmount, amount;

        switch (this.action) {

            case 0: // add rx
                // get cost values
                amount      = ClaimSubmitFragment.amountInput.getText().toString();
                cobAmount   = ClaimSubmitFragment.cobAmountInput.getText().toString();

                // The amount starts at zero, so if parseAmount throws, the value saved for the
                // item is "0".
                bigDecimalAmount        = new BigDecimal(0);
                bigDecimalCobAmount     = null;

                // parse the user-typed amounts; the cob amount stays null if it can't be parsed

                try {
                    bigDecimalAmount = AppUtils.parseAmount(amount, Locale.getDefault());
                } catch (Exception ex) { ex.printStackTrace(); }

                try {
                    bigDecimalCobAmount = AppUtils.parseAmount(cobAmount, Locale.getDefault());
                } catch (Exception ex) { ex.printStackTrace(); }

                // refresh the validation colours of the fields

                ClaimSubmitFragment.updateValidationColor(ClaimSubmitFragment.dinInput, ClaimSubmitFragment.dinLabel, ClaimSubmitFragment.dinInput.getText().toString());
                // Colours are refreshed on every click, before any check below, so field
                // highlighting updates even when the save is refused.
                ClaimSubmitFragment.updateValidationColor(ClaimSubmitFragment.quantityInput, ClaimSubmitFragment.quantityLabel, ClaimSubmitFragment.quantityInput.getText().toString());
                // The fee and cob amount colour calls also receive amountInput, so their colour
                // can depend on the amount field.
                ClaimSubmitFragment.updateValidationColorWithCob(ClaimSubmitFragment.dispenseFeeInput, ClaimSubmitFragment.dispenseFeeLabel, ClaimSubmitFragment.dispenseFeeInput.getText().toString(), ClaimSubmitFragment.amountInput);
                ClaimSubmitFragment.updateValidationColor(ClaimSubmitFragment.amountInput, ClaimSubmitFragment.amountLabel, ClaimSubmitFragment.amountInput.getText().toString());
                ClaimSubmitFragment.updateValidationColorWithCob(ClaimSubmitFragment.cobAmountInput, ClaimSubmitFragment.cobAmountLabel, ClaimSubmitFragment.cobAmountInput.getText().toString(), ClaimSubmitFragment.amountInput);
                ClaimSubmitFragment.updateValidationColor(ClaimSubmitFragment.serviceDateInput, ClaimSubmitFragment.dateLabel, ClaimSubmitFragment.serviceDateInput.getText().toString());

                ClaimSubmitFragment.updateSpinnerColors();

                // get number value of items
                int quantity                = -1;
                // -1 marks an empty or unreadable value; for quantity, fee and amount it fails the
                // greater-than-zero checks below.
                double bigDecimalDispenseFee   = -1, amountParse, cobAmountParse;

                // parse quantity
                if (!FieldUtils.isTextEmpty(ClaimSubmitFragment.quantityInput)) {
                    try {
                        // A non-integer quantity such as "2.5" makes parseInt throw and quietly
                        // leaves quantity at -1, which the quantity check then rejects.
                        quantity = Integer.parseInt(ClaimSubmitFragment.quantityInput.getText().toString());
                    } catch (Exception ex) {}
                }
                // parse dispense fee
                if (!FieldUtils.isTextEmpty(ClaimSubmitFragment.dispenseFeeInput)) {
                    try {
                        // The "$" is removed and the rest parsed with the default locale's
                        // NumberFormat, which reads only the leading number, so "4.50 extra" gives
                        // 4.5 under an English locale.
                        final String dFee = ClaimSubmitFragment.dispenseFeeInput.getText().toString().replace("$", "").trim();
                        final NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
                        bigDecimalDispenseFee = format.parse(dFee).doubleValue();
                    } catch (Exception ex) { bigDecimalDispenseFee = -1; }
                }
                // parse amount
                if(!FieldUtils.isTextEmpty(ClaimSubmitFragment.amountInput)) {
                    try {
                        final NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
                        final String strToParse = ClaimSubmitFragment.amountInput.getText().toString()
                                .replace("$", "")
                                .trim();
                        amountParse = format.parse(strToParse).doubleValue();
                    } catch (Exception ex) {
                        // Unlike the fee, an amount that has text but cannot be read ends the
                        // click here, before any validation message, so nothing is shown or saved.
                        amountParse = -1;
                        ex.printStackTrace();
                        return;
                    }
                } else {
                    amountParse = -1;
                }
                // parse cob amount
                if(!FieldUtils.isTextEmpty(ClaimSubmitFragment.cobAmountInput)) {
                    try {
                        final NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
                        final String strToParse = ClaimSubmitFragment.cobAmountInput.getText().toString()
                                .replace("$", "")
                                .trim();
                        cobAmountParse = format.parse(strToParse).doubleValue();
                    } catch (Exception ex) {
                        // The same early return applies to a cob amount that has text but cannot
                        // be read.
                        cobAmountParse = -1;
                        ex.printStackTrace();
                        return;
                    }
                } else {
                    cobAmountParse = -1;
                }

                // begin validation

                // patient
                boolean invalidPatient      = false;
                // Both a null selection and position 0 count as no patient; this check keeps the
                // position - 1 lookup into dependentsResponse from reaching index -1 when saving.
                if ((ClaimSubmitFragment.patientSpinner.getSelectedItem() == null) || (ClaimSubmitFragment.patientSpinner.getSelectedItemPosition() == 0)) {
                    invalidPatient = true;
                }

                // service date
                final boolean invalidDate   = FieldUtils.isTextEmpty(ClaimSubmitFragment.serviceDateInput);

                // din (at most 10 characters)
                boolean invalidDin          = false;
                // Only emptiness and length are checked here; an 11-character value fails, while a
                // 10-character one passes.
                if (FieldUtils.isTextEmpty(ClaimSubmitFragment.dinInput) || (ClaimSubmitFragment.dinInput.getText().toString().length() > 10)) {
                    invalidDin = true;
                }

                // quantity (greater than zero, at most 6 characters)
                boolean invalidQuantity     = false;
                // "1234567" parses to a positive int but has 7 characters, so it fails; "0" fails
                // on its value, and unparsable text fails through the -1 default.
                if (FieldUtils.isTextEmpty(ClaimSubmitFragment.quantityInput) || (quantity <= 0) || (ClaimSubmitFragment.quantityInput.getText().toString().length() > 6)) {
                    invalidQuantity = true;
                }

                // amount (greater than zero)
                boolean invalidAmount       = false;
                if (FieldUtils.isTextEmpty(ClaimSubmitFragment.amountInput) || (amountParse <= 0)) {
                    invalidAmount = true;
                }
                // amount charge limit
                final boolean overChargeLimit   = (amountParse >= 1E07) ? true : false;

                // dispense fee (optional)
                boolean invalidDispenseFee      = false;
                boolean overDispenseQuantity    = false;
                if (!FieldUtils.isTextEmpty(ClaimSubmitFragment.dispenseFeeInput)) {
                    // The fee must be positive and strictly below the amount. For example, amount
                    // 12.50 with fee 15 fails, and so does fee 0 with any amount.
                    if ((bigDecimalDispenseFee <= 0) || (amountParse <= bigDecimalDispenseFee)) {
                        invalidDispenseFee = true;
                    }
                    // Fees of 10000 or more are flagged and handled together with the other limits
                    // below.
                    overDispenseQuantity = (bigDecimalDispenseFee >= 10000.0) ? true : false;
                }

                // cob amount (optional)
                boolean invalidCobAmount    = false;
                boolean overCobLimit        = false;
                if (!FieldUtils.isTextEmpty(ClaimSubmitFragment.cobAmountInput)) {
                    // A cob amount equal to or above the amount fails; for example, amount 100
                    // with cob 100 is invalid. The separate limit below uses the same 1E07 bound
                    // as the amount.
                    if (amountParse <= cobAmountParse) {
                        invalidCobAmount = true;
                    }
                    overCobLimit = (cobAmountParse >= 1E07) ? true : false;
                }

                // general validation (if a field is empty)
                final EditText fieldsToCheck[] = { ClaimSubmitFragment.dinInput, ClaimSubmitFragment.quantityInput, ClaimSubmitFragment.amountInput };
                // Only DIN, quantity and amount are scanned for empty text; the fee and cob amount
                // are optional and are not in the array.
                boolean shouldValidate = false;
                final AlertDialog.Builder b = AppUtils.dialogBuilder;
                for (int i = 0; i < fieldsToCheck.length; i++) {
                    final String value = fieldsToCheck[i].getText().toString();
                    if (value.equals("")) {
                        shouldValidate = true;
                        break;
                    }
                }
                // if a field is empty, or invalid patient or invalid date
                if (shouldValidate || invalidPatient || invalidDate) {
                    // Only the first failing check shows a message, in this order: empty fields,
                    // patient or date, DIN, quantity, fee, amount, cob amount. For example, amount
                    // 0 with fee 5 fails the fee branch first and reports
                    // drugCostAmountValidation, not claimAmountValidationMessage.
                    ClaimSubmitFragment.showMessage(Strings.get("editRxServiceValidationMessage"));
                }
                // invalidate an invalid din
                else if (invalidDin) {
                    ClaimSubmitFragment.showMessage(Strings.get("dinNumericValidationMessage"));
                }
                // invalidate an invalid quantity
                else if (invalidQuantity) {
                    ClaimSubmitFragment.showMessage(Strings.get("quantityAmountValidationMessage"));
                }
                // invalidate an invalid dispense fee
                else if (invalidDispenseFee) {
                    // invalidDispenseFee has two causes, and the amount comparison picks the
                    // message. Amount 12.50 with fee 15 shows drugCostAmountValidation; amount
                    // 12.50 with fee 0 shows dispenseFeeValidationMessage.
                    if (amountParse <= bigDecimalDispenseFee) {
                        ClaimSubmitFragment.showMessage(Strings.get("drugCostAmountValidation"));
                    } else {
                        ClaimSubmitFragment.showMessage(Strings.get("dispenseFeeValidationMessage"));
                    }
                }
                // invalidate an invalid amount
                else if (invalidAmount) {
                    ClaimSubmitFragment.showMessage(Strings.get("claimAmountValidationMessage"));
                }
                // invalidate an invalid cob amount
                else if (invalidCobAmount) {
                    ClaimSubmitFragment.showMessage(Strings.get("cobCostAmountValidation"));
                }
                // amounts over the limits are not saved
                else if (overChargeLimit || overCobLimit || overDispenseQuantity) {
                }
                // all checks passed, save the item
                else {
                    // showRxInfo is cleared on both the add and the edit path before the item is
                    // written.
                    ClaimSubmitFragment.showRxInfo = false;
                    final ServiceItemRx serviceItem = new ServiceItemRx();

                    // Editing overwrites the existing entry field by field from the same inputs,
                    // and casts it to ServiceItemRx for the DIN, quantity and fee setters.
                    if (this.editing) {
                        // If any lookup or cast throws, the remaining setters are skipped and only
                        // the stack trace is printed; the closing steps after this block still
                        // run.
                        try {
                            ((ServiceItem)serviceItems.get(this.index)).setAmount(String.valueOf(bigDecimalAmount));
                            ((ServiceItem)serviceItems.get(this.index)).setClaimantId(((Dependent)ClaimSubmitFragment.dependentsResponse.getCollection().get(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition() - 1)).getId());

                            if (bigDecimalCobAmount == null) {
                                ((ServiceItem)serviceItems.get(this.index)).setCobAmount(null);
                            } else {
                                ((ServiceItem)serviceItems.get(this.index)).setCobAmount(String.valueOf(bigDecimalCobAmount));
                            }
                            ((ServiceItem)serviceItems.get(this.index)).setDisplayDate(ClaimSubmitFragment.serviceDateInput.getText().toString());
                            ((ServiceItem)serviceItems.get(this.index)).setServiceDate(ClaimSubmitFragment.emptyText);
                            ((ServiceItem)serviceItems.get(this.index)).setClaimPatientIndex(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition());
                            ((ServiceItem)serviceItems.get(this.index)).setPatientName(ClaimSubmitFragment.patientSpinner.getSelectedItem().toString());
                            ((ServiceItemRx)serviceItems.get(this.index)).setDin(ClaimSubmitFragment.dinInput.getText().toString());
                            ((ServiceItemRx)serviceItems.get(this.index)).setDispensedQuantity(ClaimSubmitFragment.quantityInput.getText().toString());

                            // set dispensingFee, if available
                            try {
                                // An empty field or a fee that parses to 0 is stored as "";
                                // isEmpty is tested first, so an empty field never reaches parse.
                                String dispensingFee = ClaimSubmitFragment.dispenseFeeInput.getText().toString();
                                // feeToParse is taken before the French comma swap below, so
                                // NumberFormat for a French default locale reads "4,50" as 4.5
                                // while the stored string becomes "4.50".
                                final String feeToParse = dispensingFee.replace("$", "").trim();
                                // change , to . (french)
                                if (Locale.getDefault().getLanguage().equals("fr")) {
                                    dispensingFee = dispensingFee.replace(",", ".").replace("$", "").trim();
                                }
                                // format into number
                                final NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
                                // don't submit if the fee is empty or 0
                                if (dispensingFee.isEmpty() || (format.parse(feeToParse).doubleValue() == 0)) {
                                    ((ServiceItemRx)serviceItems.get(this.index)).setDispensingFee("");
                                } else {
                                    ((ServiceItemRx)serviceItems.get(this.index)).setDispensingFee(dispensingFee);
                                }
                            } catch (Exception ex) { ex.printStackTrace(); }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // The claimant is the dependent at spinner position minus one; for
                        // example, position 2 maps to collection index 1, and the patient check
                        // above rules out position 0.
                        serviceItem.setClaimantId(((Dependent)ClaimSubmitFragment.dependentsResponse.getCollection().get(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition() - 1)).getId());
                        serviceItem.setAmount(String.valueOf(bigDecimalAmount));

                        if (bigDecimalCobAmount == null) {
                            serviceItem.setCobAmount(null);
                        } else {
                            serviceItem.setCobAmount(String.valueOf(bigDecimalCobAmount));
                        }
                        // emptyText holds the date in dateFormatEn, as written by
                        // ServiceDateListener, while the display date keeps the localized text
                        // from the field.
                        serviceItem.setServiceDate(ClaimSubmitFragment.emptyText);
                        serviceItem.setDisplayDate(ClaimSubmitFragment.serviceDateInput.getText().toString());
                        serviceItem.setClaimPatientIndex(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition());
                        serviceItem.setPatientName(ClaimSubmitFragment.patientSpinner.getSelectedItem().toString());
                        serviceItem.setDin(ClaimSubmitFragment.dinInput.getText().toString());
                        serviceItem.setDispensedQuantity(ClaimSubmitFragment.quantityInput.getText().toString());

                        // set dispensingFee, if available
                        try {
                            // change , to . (french)
                            if (Locale.getDefault().getLanguage().equals("fr")) {
                                // Under a French locale "12,50 $" is stored as "12.50". Other
                                // locales store the field text unchanged, "$" included, and an
                                // empty field is stored as "".
                                serviceItem.setDispensingFee(ClaimSubmitFragment.dispenseFeeInput.getText().toString().replace(",", ".").replace("$", "").trim());
                            } else {
                                serviceItem.setDispensingFee(ClaimSubmitFragment.dispenseFeeInput.getText().toString());
                            }
                        } catch (Exception ex) { ex.printStackTrace(); }

                        // Only a new item sets the next button's alpha to 1.0; the edit path
                        // leaves it as it was.
                        serviceItems.add(serviceItem);
                        ClaimSubmitFragment.nextButton.setAlpha(1.0f);
                    }
                    // These closing steps run after both add and edit, including when the edit
                    // block caught an exception.
                    AppUtils.hideKeyboard(ClaimSubmitFragment.hostActivity);
                    ClaimSubmitFragment.showView(10, 0, false);
                    // notify recycler view of changes
                    ClaimSubmitFragment.summaryAdapter.notifyDataSetChanged();
                }
                break;

            case 1: // add service
                // get cost
                amount = ClaimSubmitFragment.amountInput.getText().toString();
                // The amount starts at zero, so an unreadable amount is saved as "0". For this
                // action, acceptance is decided entirely by validateServiceForm, and when it
                // returns false nothing is changed.
                bigDecimalAmount = new BigDecimal(0);

                try {
                    bigDecimalAmount = AppUtils.parseAmount(amount, Locale.getDefault());
                } catch (Exception ex) { ex.printStackTrace(); }

                // validate & save to list if no errors occurred
                if (ClaimSubmitFragment.validateServiceForm()) {
                    // reset balance alert
                    ClaimSubmitFragment.showBalanceDialog = false;
                    // create object
                    final ServiceItem serviceItem = new ServiceItem();

                    if (this.editing) {
                        try {
                            ((ServiceItem)serviceItems.get(this.index)).setAmount(String.valueOf(bigDecimalAmount));
                            ((ServiceItem)serviceItems.get(this.index)).setClaimantId(((Dependent)ClaimSubmitFragment.dependentsResponse.getCollection().get(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition() - 1)).getId());

                            // Only the categories "hsa" and "wellness", compared ignoring case,
                            // take a coverage code from the service spinner, again at position
                            // minus one. For other categories the coverage code is never set here,
                            // so an edited item keeps its old one.
                            if (ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("hsa")) {
                                ((ServiceItem)serviceItems.get(this.index)).setCoverageCode(((CoverageCode)ClaimSubmitFragment.coverageResponse.getCollection().get(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition() - 1)).getId());
                            } else if (ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                                ((ServiceItem)serviceItems.get(this.index)).setCoverageCode(((CoverageCode)ClaimSubmitFragment.coverageResponse.getCollection().get(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition() - 1)).getId());
                            }

                            ((ServiceItem)serviceItems.get(this.index)).setDisplayDate(ClaimSubmitFragment.serviceDateInput.getText().toString());
                            ((ServiceItem)serviceItems.get(this.index)).setServiceDate(ClaimSubmitFragment.emptyText);
                            ((ServiceItem)serviceItems.get(this.index)).setClaimTypeIndex(ClaimSubmitFragment.typeSpinner.getSelectedItemPosition());
                            ((ServiceItem)serviceItems.get(this.index)).setClaimServiceIndex(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition());
                            ((ServiceItem)serviceItems.get(this.index)).setClaimPatientIndex(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition());
                            ((ServiceItem)serviceItems.get(this.index)).setName(ClaimSubmitFragment.serviceSpinner.getSelectedItem().toString());
                            ((ServiceItem)serviceItems.get(this.index)).setPatientName(ClaimSubmitFragment.patientSpinner.getSelectedItem().toString());

                            // update sync object
                            ClaimSubmitFragment.syncCoverageCodes();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // create object
                        serviceItem.setAmount(String.valueOf(bigDecimalAmount));
                        serviceItem.setClaimantId(((Dependent)ClaimSubmitFragment.dependentsResponse.getCollection().get(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition() - 1)).getId());

                        // Same category rule as the edit path: only hsa and wellness items get a
                        // coverage code on creation.
                        if (ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("hsa")) {
                            serviceItem.setCoverageCode(((CoverageCode)ClaimSubmitFragment.coverageResponse.getCollection().get(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition() - 1)).getId());
                        } else if (ClaimSubmitFragment.claim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                            serviceItem.setCoverageCode(((CoverageCode)ClaimSubmitFragment.coverageResponse.getCollection().get(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition() - 1)).getId());
                        }

                        serviceItem.setServiceDate(ClaimSubmitFragment.emptyText);
                        serviceItem.setDisplayDate(ClaimSubmitFragment.serviceDateInput.getText().toString());
                        serviceItem.setClaimTypeIndex(ClaimSubmitFragment.typeSpinner.getSelectedItemPosition());
                        serviceItem.setClaimServiceIndex(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition());
                        serviceItem.setClaimPatientIndex(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition());
                        serviceItem.setName(ClaimSubmitFragment.serviceSpinner.getSelectedItem().toString());
                        serviceItem.setPatientName(ClaimSubmitFragment.patientSpinner.getSelectedItem().toString());
                        // add to array
                        serviceItems.add(serviceItem);
                        // update sync object
                        ClaimSubmitFragment.syncCoverageCodes();

                        ClaimSubmitFragment.nextButton.setAlpha(1.0f);
                    }
                    AppUtils.hideKeyboard(ClaimSubmitFragment.hostActivity);
                    ClaimSubmitFragment.showView(10, 0, false);
                    // notify recycler view of changes
                    ClaimSubmitFragment.summaryAdapter.notifyDataSetChanged();
                }
                break;

            default: // add service
                // get costs
                amount          = ClaimSubmitFragment.amountInput.getText().toString();
                cobAmount       = ClaimSubmitFragment.cobAmountInput.getText().toString();
                // The amount starts at zero, so an amount parseAmount rejects is saved as "0".
                bigDecimalAmount = new BigDecimal(0);
                bigDecimalCobAmount = null;

                try {
                    bigDecimalAmount = AppUtils.parseAmount(amount, Locale.getDefault());
                } catch (Exception ex) { ex.printStackTrace(); }

                try {
                    // The cob amount is parsed only when the field has text, so an empty field
                    // leaves it null and the item is given a null cob amount.
                    if (!cobAmount.isEmpty()) {
                        bigDecimalCobAmount = AppUtils.parseAmount(cobAmount, Locale.getDefault());
                    }
                } catch (Exception ex) { ex.printStackTrace(); }

                // validate & save to list if no errors occurred
                if (ClaimSubmitFragment.validateServiceForm()) {
                    // duration
                    BigDecimal optionalOutpatientDuration = new BigDecimal(0);
                    // get the value for later use
                    if (ClaimSubmitFragment.hasTreatmentLength) {
                        // The treatment length is read only when hasTreatmentLength is set; a
                        // value parseAmount rejects leaves the zero default, which is saved as
                        // "0".
                        final String duration = ClaimSubmitFragment.treatmentLengthInput.getText().toString();

                        try {
                            optionalOutpatientDuration = AppUtils
                                    .parseAmount(duration, Locale.getDefault());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // create object
                    final ServiceItem serviceItem = new ServiceItem();

                    // Unlike action 1, this path always sets a coverage code from the service
                    // spinner position minus one, whatever the claim category. When no treatment
                    // length applies, both length fields are set to null, so an edited item that
                    // had a length loses it.
                    if (this.editing) {
                        try {
                            ((ServiceItem)serviceItems.get(this.index)).setAmount(String.valueOf(bigDecimalAmount));
                            ((ServiceItem)serviceItems.get(this.index)).setClaimantId(((Dependent)ClaimSubmitFragment.dependentsResponse.getCollection().get(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition() - 1)).getId());
                            ((ServiceItem)serviceItems.get(this.index)).setCoverageCode(((CoverageCode)ClaimSubmitFragment.coverageResponse.getCollection().get(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition() - 1)).getId());

                            if (bigDecimalCobAmount == null) {
                                ((ServiceItem)serviceItems.get(this.index)).setCobAmount(null);
                            } else {
                                ((ServiceItem)serviceItems.get(this.index)).setCobAmount(String.valueOf(bigDecimalCobAmount));
                            }
                            ((ServiceItem)serviceItems.get(this.index)).setDisplayDate(ClaimSubmitFragment.serviceDateInput.getText().toString());
                            ((ServiceItem)serviceItems.get(this.index)).setServiceDate(ClaimSubmitFragment.emptyText);
                            ((ServiceItem)serviceItems.get(this.index)).setClaimTypeIndex(ClaimSubmitFragment.typeSpinner.getSelectedItemPosition());
                            ((ServiceItem)serviceItems.get(this.index)).setClaimServiceIndex(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition());
                            ((ServiceItem)serviceItems.get(this.index)).setClaimPatientIndex(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition());
                            ((ServiceItem)serviceItems.get(this.index)).setName(ClaimSubmitFragment.serviceSpinner.getSelectedItem().toString());
                            ((ServiceItem)serviceItems.get(this.index)).setPatientName(ClaimSubmitFragment.patientSpinner.getSelectedItem().toString());

                            // duration
                            if (ClaimSubmitFragment.hasTreatmentLength) {
                                ((ServiceItem) serviceItems.get(this.index)).setLengthOfTreatment(String.valueOf(optionalOutpatientDuration));
                                // set unit type, "days" when the coverage code has none
                                final String units = ((CoverageCode) ClaimSubmitFragment.coverageResponse.getCollection().get(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition() - 1)).getUnits();
                                // A coverage code without units falls back to "days"; for example,
                                // units null with a length of 3 stores "3" and "days".
                                if (units == null) {
                                    ((ServiceItem) serviceItems.get(this.index)).setLengthOfTreatmentType("days");
                                } else {
                                    ((ServiceItem) serviceItems.get(this.index)).setLengthOfTreatmentType(units);
                                }
                            // if there is no length, still account for it
                            } else {
                                ((ServiceItem) serviceItems.get(this.index)).setLengthOfTreatmentType(null);
                                ((ServiceItem) serviceItems.get(this.index)).setLengthOfTreatment(null);
                            }
                            // update sync object
                            ClaimSubmitFragment.syncCoverageCodes();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // set claimant
                        serviceItem.setClaimantId(((Dependent)ClaimSubmitFragment.dependentsResponse.getCollection().get(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition() - 1)).getId());
                        // cov code
                        serviceItem.setCoverageCode(((CoverageCode)ClaimSubmitFragment.coverageResponse.getCollection().get(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition() - 1)).getId());
                        // set cost amount
                        serviceItem.setAmount(String.valueOf(bigDecimalAmount));
                        // set cob cost amount, if available
                        if (bigDecimalCobAmount == null) {
                            serviceItem.setCobAmount(null);
                        } else {
                            serviceItem.setCobAmount(String.valueOf(bigDecimalCobAmount));
                        }
                        // set service date
                        serviceItem.setServiceDate(ClaimSubmitFragment.emptyText);
                        serviceItem.setDisplayDate(ClaimSubmitFragment.serviceDateInput.getText().toString());
                        // set claim details
                        serviceItem.setClaimTypeIndex(ClaimSubmitFragment.typeSpinner.getSelectedItemPosition());
                        serviceItem.setClaimServiceIndex(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition());
                        serviceItem.setClaimPatientIndex(ClaimSubmitFragment.patientSpinner.getSelectedItemPosition());
                        serviceItem.setName(ClaimSubmitFragment.serviceSpinner.getSelectedItem().toString());
                        serviceItem.setPatientName(ClaimSubmitFragment.patientSpinner.getSelectedItem().toString());
                        // duration
                        if (ClaimSubmitFragment.hasTreatmentLength) {
                            // New items follow the same length and unit rules as the edit path
                            // above, with the length stored as the string form of the parsed
                            // decimal.
                            serviceItem.setLengthOfTreatment(String.valueOf(optionalOutpatientDuration));
                            // set unit type, "days" when the coverage code has none
                            final String units = ((CoverageCode) ClaimSubmitFragment.coverageResponse.getCollection().get(ClaimSubmitFragment.serviceSpinner.getSelectedItemPosition() - 1)).getUnits();
                            if (units == null) {
                                serviceItem.setLengthOfTreatmentType("days");
                            } else {
                                serviceItem.setLengthOfTreatmentType(units);
                            }
                            // if there is no length, still account for it
                        } else {
                            serviceItem.setLengthOfTreatmentType(null);
                            serviceItem.setLengthOfTreatment(null);
                        }

                        // add to array
                        serviceItems.add(serviceItem);

                        // update sync object
                        ClaimSubmitFragment.syncCoverageCodes();
                        ClaimSubmitFragment.nextButton.setAlpha(1.0f);
                    }
                    // set default type to current option
                    ClaimSubmitFragment.defaultTypeIndex = ClaimSubmitFragment.typeSpinner.getSelectedItemPosition();
                    // defaultTypeIndex is updated from the type spinner after both add and edit,
                    // but only in this action.
                    AppUtils.hideKeyboard(ClaimSubmitFragment.hostActivity);
                    ClaimSubmitFragment.showView(10, 0, false);
                    // notify recycler view of changes
                    ClaimSubmitFragment.summaryAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
