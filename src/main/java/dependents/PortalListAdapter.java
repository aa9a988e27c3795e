/*
 * One adapter class serves several unrelated lists, and every callback switches on the fixed
 * viewType. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder must therefore
 * agree on each type's holder class and item class. For types 0 to 6 the caller sets source to a
 * LayoutInflater and data to the list after the one-argument constructor. Types 0, 1 and 6 split
 * rows into a header at position 0 and body rows, while the other types use one row kind. The drug
 * selection of type 3 lives in static fields, so every instance shares it.
 */
package dependents;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drugsearch.DrugListFragment;
import app.drugsearch.DrugViewHolder;
import app.providers.DispatchClickListener;
import app.strings.Strings;
import app.ui.MenuItemViewHolder;
import app.util2.AppUtils;
import listeners.OverpaymentViewHolder;
import portal.aqua.R;
import portal.aqua.benefits.DetailItemViewHolder;
import portal.aqua.benefits.ItemViewHolder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import portal.aqua.entities.Beneficiary;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Drug;
import portal.aqua.entities.OverpaymentEntry;
import portal.aqua.entities.Pair;
import portal.aqua.entities.WaivedBenefit;

/**
 * Shared adapter for several lists; the view type passed to the constructor selects
 * which list is shown. Types 0 to 6 read their items from {@code data}, type 7 reads
 * overpayment entries from {@code source} and keeps its context in {@code data}.
 */
public final class PortalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position of the chosen drug row, compared with each bound row to check its radio button.
     * Being static, it is shared by all instances and is not reset here when the list changes.
     */
    public static int selectedPosition= RecyclerView.NO_POSITION;
    public final int viewType;
    /**
     * Both fields are untyped and their meaning depends on viewType, so a wrong pairing shows up
     * as a ClassCastException in the first callback that casts them.
     */
    public  Object source;
    public  Object data;
    /**
     * Stays null until a drug is chosen, and while it is null, multi-row drug lists dim
     * DrugListFragment.dimmedLayout.
     */
    public static Drug selectedDrug;

    /**
     * Callers using this constructor must set source and data before the RecyclerView asks for a
     * count or a row.
     */
    public PortalListAdapter(final int n) {
        this.viewType=n;
    }

    public PortalListAdapter(final Context context, final ArrayList entries) {
        this.viewType = 7;
        this.data = context;
        this.source = entries;
    }

    @Override
    public final int getItemCount() {
        // The default branch covers type 7 and any unknown type, counting the list in source.
        // Every other type counts the list in data.
        switch (this.viewType) {
            default: {
                return ((List)this.source).size();
            }
            case 0: {
                final ArrayList<?> list = (ArrayList<?>)this.data;
                return list.size();
            }
            case 1: {
                final ArrayList<?> list = (ArrayList<?>)this.data;
                return list.size();
            }
            case 2: {
                final ArrayList<?> list = (ArrayList<?>)this.data;
                return list.size();
            }
            case 3: {
                final ArrayList<?> list = (ArrayList<?>)this.data;
                return list.size();
            }
            case 4: {
                final ArrayList<?> list = (ArrayList<?>)this.data;
                return list.size();
            }
            case 5: {
                final ArrayList<?> list = (ArrayList<?>)this.data;
                return list.size();
            }
            case 6: {
                final ArrayList<?> list = (ArrayList<?>)this.data;
                return list.size();
            }
        }
    }

    @Override
    public int getItemViewType(int n) {
        // For types without a header, super returns 0 for every position, and onCreateViewHolder
        // ignores that value for them.
        switch (viewType) {
            default: {
                return super.getItemViewType(n);
            }
            case 0:
            case 1:
            case 6:
                // The first row is the header
                if (n == 0) {
                    n = 0;
                }
                else {
                    n = 1;
                }
                return n;
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        switch (this.viewType) {
            default: {
                // The default branch binds overpayment rows (type 7). The view names do not match
                // their content: dateText shows the transaction type, amountText the amount and
                // statusText the created date.
                final OverpaymentViewHolder overpaymentViewHolder = (OverpaymentViewHolder)holder;
                final OverpaymentEntry entry = (OverpaymentEntry)((List)this.source).get(n);
                // The currency format follows the device's default locale, so the same amount can
                // show a different symbol and separators on another device.
                final NumberFormat currencyInstance = NumberFormat.getCurrencyInstance();
                final TextView dateText = overpaymentViewHolder.dateText;
                final TextView balanceText = overpaymentViewHolder.balanceText;
                dateText.setText(Strings.get("type") + ": " + entry.getTransactionType());
                overpaymentViewHolder.amountText.setText(Strings.get("amount") + ": " + currencyInstance.format(entry.getTransactionAmount()));
                overpaymentViewHolder.statusText.setText(Strings.get("date") + ": " + entry.getCreatedDate());
                final String chequeInfo = entry.getChequeInfo();
                // The balance line shows only for non-empty cheque info.
                if (chequeInfo != null && !chequeInfo.isEmpty()) {
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText(chequeInfo);
                } else {
                    // Hidden explicitly because a recycled holder may still show an earlier row's
                    // cheque info.
                    balanceText.setVisibility(View.GONE);
                }
                return;
            }
            case 0: {
                final BenefitViewHolder benefitViewHolder = (BenefitViewHolder)holder;
                // The header row hides only its section header and never reads the placeholder
                // item at index 0.
                if (n == 0) {
                    benefitViewHolder.headerText.setVisibility(View.GONE);

                } else {
                    final Benefit benefit = (Benefit) ((ArrayList) this.data).get(n);
                    final TextView nameText = benefitViewHolder.nameText;
                    final TextView cobText = benefitViewHolder.cobText;
                    nameText.setText(benefit.getName());
                    benefitViewHolder.effectiveLabel.setText(Strings.get("effectiveDate"));
                    benefitViewHolder.effectiveDateText.setText(benefit.getEffectiveDate());
                    // Benefit rows always hide the type, amount, status and date views, showing
                    // only the name, effective date and optional coordination-of-benefits text.
                    benefitViewHolder.typeText.setVisibility(View.GONE);
                    benefitViewHolder.amountText.setVisibility(View.GONE);
                    benefitViewHolder.statusText.setVisibility(View.GONE);
                    benefitViewHolder.dateText.setVisibility(View.GONE);
                    final String cobEffectiveDate = benefit.getCobEffectiveDate();
                    if (cobEffectiveDate != null && !cobEffectiveDate.isEmpty()) {
                        cobText.setVisibility(View.VISIBLE);
                        // String.replace swaps every "[placeholder]" in the translated blurb for
                        // the coordination date, so the blurb may mention the date more than once.
                        cobText.setText(Strings.get("cobBenefitBlurb").replace("[placeholder]", cobEffectiveDate));
                    } else {
                        cobText.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 1: {
                final BenefitEditViewHolder dependentRowViewHolder = (BenefitEditViewHolder)holder;
                // Type 1 items are Pair entries: the key is shown as the main text and the value
                // as a link-coloured subtitle.
                final ArrayList<Pair> list = (ArrayList<Pair>)this.data;
                list.get(n).getKey();
                list.get(n).getValue();
                if (n == 0) {

                    dependentRowViewHolder.labelView.setText(list.get(0).getKey());
                    // Row 0 copies its key into the label and then hides it, so nothing of it is
                    // visible.
                    dependentRowViewHolder.labelView.setVisibility(View.GONE);
                }
                else if (list.get(n).getKey().toLowerCase().contains(Strings.get("noDependentsBlurb").toLowerCase())) {
                    dependentRowViewHolder.valueView.setText(Strings.get("noDependentsBlurb"));

                    dependentRowViewHolder.subtitleView.setVisibility(View.GONE);
                }
                else {
                    final TextView valueView = dependentRowViewHolder.valueView;
                    final TextView subtitleView = dependentRowViewHolder.subtitleView;
                    // The subtitle is made visible again because a recycled holder may come from
                    // an empty-state row that hid it.
                    subtitleView.setVisibility(View.VISIBLE);
                    final TextView delete = dependentRowViewHolder.detailView;
                    // Concatenating with "" turns a null key or value into the text "null" instead
                    // of throwing.
                    valueView.setText(list.get(n).getKey() + "");
                    subtitleView.setText(list.get(n).getValue() + "");
                    // The icon font must be applied before the trash glyph is set, or the glyph
                    // would show as a plain character.
                    portal.aqua.utils.FontManager.setAwesomeIcons(delete, delete.getContext(), "fonts/fontawesome.ttf");
                    delete.setText(delete.getContext().getString(R.string.fa_trash));
                    delete.setTypeface(delete.getTypeface(), Typeface.BOLD);
                    // The link colour is looked up through the inflater's context, which is why
                    // type 1 needs a LayoutInflater in source.
                    subtitleView.setTextColor(((LayoutInflater)this.source).getContext().getResources().getColor(R.color.link_text));
                    subtitleView.setTypeface(delete.getTypeface(), Typeface.BOLD);
                    // The name, subtitle and trash icon each get a listener carrying the position
                    // n from this bind, all with the same type 1.
                    dependentRowViewHolder.valueView.setOnClickListener(new DependentItemClickListener(n,1));

                    subtitleView.setOnClickListener(new DependentItemClickListener(n,1));
                    delete.setOnClickListener(new DependentItemClickListener(n,1));
                }
                return;
            }

            case 2: {
                final MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder)holder;
                final ArrayList<CharSequence> list2 = (ArrayList<CharSequence>)this.data;
                // Positions past the end of the list leave the title as it was, since nothing is
                // bound for them.
                if (n < list2.size()) {
                    menuItemViewHolder.title.setText(list2.get(n));
                }
                return;
            }
            case 3: {
                final DrugViewHolder drugViewHolder = (DrugViewHolder)holder;

                ((Drug)((ArrayList)this.data).get(n)).getDin();
                ((Drug)((ArrayList)this.data).get(n)).getDrugName();
                ((Drug)((ArrayList)this.data).get(n)).getChemicalName();
                ((Drug)((ArrayList)this.data).get(n)).getStrength();
                ((Drug)((ArrayList)this.data).get(n)).getDosage();
                ((ArrayList)this.data).size();

                // Builds the row as HTML: the drug name in bold with the DIN label and number, a
                // line break, then chemical name, strength and dosage with the dosage label.
                String text= "<b>" + ((Drug)((ArrayList)this.data).get(n)).getDrugName() + "</b> "+ Strings.get("din")
                        + " " + ((Drug)((ArrayList)this.data).get(n)).getDin() + "<br/>"
                        +((Drug)((ArrayList)this.data).get(n)).getChemicalName() + " - "
                        +((Drug)((ArrayList)this.data).get(n)).getStrength() + ", "
                        + ((Drug)((ArrayList)this.data).get(n)).getDosage()+ " " + Strings.get("dosage");



                AppUtils.setHtmlText(drugViewHolder.nameView, text);

                // Uses the binding position so only the row at selectedPosition shows a checked
                // radio, and every other rebound row is unchecked.
                drugViewHolder.radio.setChecked(PortalListAdapter.selectedPosition == drugViewHolder.getBindingAdapterPosition());
                // DispatchClickListener of type 14 is handed this adapter and the holder to react
                // to taps on the row.
                drugViewHolder.container.setOnClickListener(new DispatchClickListener(14, this, drugViewHolder));

                // A single result is selected automatically
                if (((ArrayList)this.data).size()==1) {
                    drugViewHolder.radio.setChecked(true);
                    PortalListAdapter.selectedPosition = drugViewHolder.getBindingAdapterPosition();
                    PortalListAdapter.selectedDrug= (Drug)((ArrayList)this.data).get(PortalListAdapter.selectedPosition);
                    DrugListFragment.dimmedLayout.setAlpha(1f);
                    DrugListFragment.dimmedLayout.setFocusable(true);
                    DrugListFragment.dimmedLayout.requestFocus();
                }else if (PortalListAdapter.selectedDrug==null){
                    DrugListFragment.dimmedLayout.setAlpha(.2f);
                }
                return;
            }
            case 4: {
                final DetailItemViewHolder detailItemViewHolder = (DetailItemViewHolder)holder;
                final Beneficiary beneficiary = (Beneficiary)((ArrayList)this.data).get(n);
                final String name = beneficiary.getName();
                String s;
                // A beneficiary shows as "name (relationship)" when both the relationship and its
                // name exist, for example "Sam (Spouse)", and otherwise as the name alone.
                if (beneficiary.getRelationship() != null && beneficiary.getRelationship().getName() != null) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append(name);
                    sb.append(" (");
                    sb.append(beneficiary.getRelationship().getName());
                    sb.append(")");
                    s = sb.toString();
                }
                else {
                    s = name;
                }
                detailItemViewHolder.nameView.setText(s);
                // The policy-number slot of the shared detail layout is reused for the
                // beneficiary's percentage, and the fields this list has no use for are hidden.
                detailItemViewHolder.policyNumberLabel.setText(Strings.get("percentage"));
                detailItemViewHolder.policyNumberView.setText(beneficiary.getPercentage());
                detailItemViewHolder.coverageAmountView.setVisibility(View.GONE);
                detailItemViewHolder.carrierView.setVisibility(View.GONE);
                detailItemViewHolder.effectiveDateView.setVisibility(View.GONE);
                detailItemViewHolder.effectiveDateLabel.setVisibility(View.GONE);
                detailItemViewHolder.badgeView.setVisibility(View.GONE);
                return;
            }
            case 5: {
                final DetailItemViewHolder detailItemViewHolder2 = (DetailItemViewHolder)holder;
                final Dependent dependent = (Dependent)((ArrayList)this.data).get(n);
                detailItemViewHolder2.nameView.setText(dependent.getNameAndRelationship());
                detailItemViewHolder2.coverageAmountView.setVisibility(View.GONE);
                detailItemViewHolder2.carrierView.setVisibility(View.GONE);
                detailItemViewHolder2.effectiveDateView.setVisibility(View.GONE);
                detailItemViewHolder2.effectiveDateLabel.setVisibility(View.GONE);
                // Dependents reuse the same slot for their effective date.
                detailItemViewHolder2.policyNumberLabel.setText(Strings.get("effectiveDate"));
                detailItemViewHolder2.policyNumberView.setText(dependent.getEffectiveDate());
                final TextView badgeView = detailItemViewHolder2.badgeView;
                // The badge is hidden first so a recycled row loses any earlier badge, and it is
                // shown again only when AppUtils.getCobBlurb returns text.
                badgeView.setVisibility(View.GONE);
                final String cobBlurb = AppUtils.getCobBlurb(dependent);
                if (cobBlurb != null) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(AppUtils.getCobBlurb(dependent));
                }
                return;
            }
            case 6: {
                final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                final WaivedBenefit waivedBenefit = (WaivedBenefit)((ArrayList)this.data).get(n);
                final String name2 = waivedBenefit.getName();
                String effectiveDate = waivedBenefit.getEffectiveDate();
                // Row 0 is a real waived benefit, not a placeholder, and also shows the blurb.
                // Because position 0 has its own view type, the holder bound there never comes
                // from a body row that hid firstView.
                if (n==0)
                {
                    itemViewHolder.firstView.setText(Strings.get("waivedCoverageBlurb"));
                }else
                    itemViewHolder.firstView.setVisibility(View.GONE);
                itemViewHolder.secondView.setText(Strings.get("name"));
                itemViewHolder.fourthView.setText(Strings.get("waivedDate"));
                itemViewHolder.thirdView.setText(name2);
                itemViewHolder.fifthView.setText(effectiveDate);
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        RecyclerView.ViewHolder holder = null;
        switch (this.viewType) {

            default: {
                // Overpayment rows inflate with the Context kept in data, since the two-argument
                // constructor puts the entries in source.
                final View inflate = LayoutInflater.from((Context)this.data).inflate(R.layout.transaction_info_layout, viewGroup, false);
                final OverpaymentViewHolder overpaymentViewHolder = new OverpaymentViewHolder(inflate);
                overpaymentViewHolder.dateText = (TextView) inflate.findViewById(R.id.txtTransactionType);
                overpaymentViewHolder.amountText = (TextView) inflate.findViewById(R.id.txtTransactionAmount);
                overpaymentViewHolder.statusText = (TextView) inflate.findViewById(R.id.txtTransactionDate);
                overpaymentViewHolder.balanceText = (TextView) inflate.findViewById(R.id.txtBalance);
                return overpaymentViewHolder;
            }
            case 0:
                LayoutInflater from = (LayoutInflater)this.source;
                // getItemViewType only returns 0 or 1 for type 0, so both header and body rows get
                // a BenefitViewHolder and the null result is never returned.
                if (n == 0) {
                    View inflate = from.inflate(R.layout.item_benefit_header, viewGroup, false);
                    holder = new BenefitViewHolder(inflate);
                } else if (n == 1) {
                    View inflate2 = from.inflate(R.layout.benefit_item_layout, viewGroup, false);
                    holder = new BenefitViewHolder(inflate2);
                }
                return holder;
            case 1:
                BenefitEditViewHolder dependentRowViewHolder;

                 if (n == 0) {
                    // The header row of type 1 is inflated and then hidden, so position 0 shows
                    // nothing.
                    final View inflate = ((LayoutInflater)this.source).inflate(R.layout.item_benefit_header, viewGroup, false);
                    inflate.setVisibility(View.GONE);
                    dependentRowViewHolder = new BenefitEditViewHolder(inflate);
                }
                else if (n == 1) {
                    final View inflate2 = ((LayoutInflater)this.source).inflate(R.layout.beneficiary_item_layout, viewGroup, false);
                    dependentRowViewHolder = new BenefitEditViewHolder(inflate2);
                }
                else {
                    dependentRowViewHolder = null;
                }
                return dependentRowViewHolder;

            case 2: {
                final View inflate3 = ((LayoutInflater)this.source).inflate(R.layout.menu_item_layout, viewGroup, false);
                final MenuItemViewHolder menuItemViewHolder = new MenuItemViewHolder(inflate3);
                menuItemViewHolder.title = (TextView) inflate3.findViewById(R.id.txtTitle);
                return menuItemViewHolder;
            }
            case 3: {
                final View inflate4 = ((LayoutInflater)this.source).inflate(R.layout.mylist_item_layout, viewGroup, false);
                final DrugViewHolder drugViewHolder = new DrugViewHolder(inflate4);
                drugViewHolder.nameView = (TextView) inflate4.findViewById(R.id.drugText);
                drugViewHolder.radio = (RadioButton) inflate4.findViewById(R.id.selectRadio);
                drugViewHolder.container = (LinearLayout) inflate4.findViewById(R.id.drugDetails);
                return drugViewHolder;
            }
            case 4: {
                // Types 4 and 5 both use the benefit item layout inside a DetailItemViewHolder and
                // differ only in how they are bound.
                final View inflate5 = ((LayoutInflater)this.source).inflate(R.layout.benefit_item_layout, viewGroup, false);
                return new DetailItemViewHolder(inflate5);
            }
            case 5: {
                final View inflate6 = ((LayoutInflater)this.source).inflate(R.layout.benefit_item_layout, viewGroup, false);
                return new DetailItemViewHolder(inflate6);
            }
            case 6: {
                // Type 6 ignores the view type here, so header and body rows use the same layout
                // and differ only in what binding shows.
                final View inflate7 = ((LayoutInflater)this.source).inflate(R.layout.effective_date_layout, viewGroup, false);
                final ItemViewHolder itemViewHolder = new ItemViewHolder(inflate7);
                itemViewHolder.firstView = (TextView) inflate7.findViewById(R.id.totalPremiumDue);
                itemViewHolder.secondView = (TextView) inflate7.findViewById(R.id.txtNameLabel);
                itemViewHolder.thirdView = (TextView) inflate7.findViewById(R.id.txtWaivedName);
                itemViewHolder.fourthView = (TextView) inflate7.findViewById(R.id.txtDateLabel);
                itemViewHolder.fifthView = (TextView) inflate7.findViewById(R.id.txtNext);
                return itemViewHolder;
            }
        }
    }
}
