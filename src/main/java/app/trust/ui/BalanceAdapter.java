/*
 * Backs a RecyclerView in one of five modes, fixed at construction by viewType: enrolled
 * dependents (0), id/name entries (1), trust balance details (2), trust balances (3), and
 * COBDependent rows for any other value. The adapter callbacks switch on that mode and cast the
 * shared items list to the element type that mode expects, so the caller must fill items with the
 * matching kind of list. The public fields inflater, context, items and extra have to be set
 * before the RecyclerView asks for rows. showBalance and showDetails replace the fragment in
 * R.id.content_frame and push the change onto the back stack.
 */
package app.trust.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.balance.BalanceClickListener;
import banking.balance.BalanceFragment;
import app.balance.BalanceHolder;
import app.balance.DetailClickListener;
import app.balance.DetailHolder;

import app.workhistory.WorkHistoryFragment;

import app.pension.ui.SectionViewHolder;
import app.providers.DispatchClickListener;
import app.claim.ui.ActionClickListener;
import app.strings.Strings;
import app.cob.CobViewHolder;
import contact.ContactActionListener;

import portal.aqua.R;
import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.entities.COBDependent;
import portal.aqua.entities.IdName;
import portal.aqua.entities.TrustBalance;
import portal.aqua.entities.TrustBalanceDetails;

public final class BalanceAdapter extends RecyclerView.Adapter {
	/**
	 * Must be set before the first onCreateViewHolder call, since every mode inflates its row
	 * layout through it.
	 */
	public LayoutInflater inflater;
	/**
	 * Used for fonts and string resources while binding, and cast to FragmentActivity by
	 * showBalance and showDetails, so those two need it to be a FragmentActivity.
	 */
	public Context context;
	/**
	 * Element type depends on the mode: List<DependentInfo> for 0, ArrayList<IdName> for 1,
	 * ArrayList<TrustBalanceDetails> for 2, LinkedList<TrustBalance> for 3,
	 * ArrayList<COBDependent> otherwise. A list of another class throws ClassCastException at the
	 * cast. Modes 2 and 3 read it without a null check, so it must be non-null there.
	 */
	public List items;
	/**
	 * Its type depends on the caller: mode-3 binding reads it as an Integer text color, while
	 * showDetails reads it as the TrustBalance whose type becomes the work-history filter.
	 */
	public Object extra;
	/**
	 * Adapter mode. It is separate from the per-row view type that RecyclerView passes in, and it
	 * never changes after construction.
	 */
	public final int viewType;

	public BalanceAdapter(final int viewType) {
		this.viewType = viewType;
	}

	/**
	 * Chooses the layout by the adapter mode in this.viewType. The parameter with the same name is
	 * consulted only in mode 3, where getItemViewType marks button rows with 1. Each branch
	 * inflates with attachToRoot false, since RecyclerView attaches the row itself, then caches
	 * the child views on the holder so that binding skips findViewById.
	 */
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		switch (this.viewType) {
		case 3: { // trust balances
			final View view;
			// 1 means getItemViewType found isButton() true for this row, so the row gets the
			// action layout; 0 gets the balance layout.
			if (viewType == 1) {
				view = this.inflater.inflate(R.layout.action, parent, false);
			} else {
				view = this.inflater.inflate(R.layout.balance, parent, false);
			}

			final BalanceHolder holder = new BalanceHolder(view);
			holder.nameView = (TextView) view.findViewById(R.id.awardName);
			holder.updatedView = (TextView) view.findViewById(R.id.updated);
			holder.amountView = (TextView) view.findViewById(R.id.amount);
			holder.moreInfoView = (TextView) view.findViewById(R.id.moreInfo);
			holder.stateView = (TextView) view.findViewById(R.id.stateIcon);
			holder.iconView = (TextView) view.findViewById(R.id.actionIcon);
			return holder;
		}
		case 2: { // trust balance details
			final View view = this.inflater.inflate(R.layout.balance_details, parent, false);
			final DetailHolder holder = new DetailHolder(view);
			holder.amountLabel = (TextView) view.findViewById(R.id.detailLabel);
			holder.amountView = (TextView) view.findViewById(R.id.detailText);
			holder.paymentInfoView = (TextView) view.findViewById(R.id.name);
			final TextView remittanceNumber = (TextView) view.findViewById(R.id.remittanceNumber);
			remittanceNumber.setVisibility(View.GONE);
			holder.iconView = (TextView) view.findViewById(R.id.moreInfoIcon);
			return holder;
		}
		case 1: { // id/name entries
			final View view = this.inflater.inflate(R.layout.section, parent, false);
			final SectionViewHolder holder = new SectionViewHolder(view);
			holder.container = (LinearLayout) view.findViewById(R.id.container);
			holder.primaryText = (TextView) view.findViewById(R.id.primaryText);
			holder.secondaryText = (TextView) view.findViewById(R.id.secondaryText);
			return holder;
		}
		// Taken for any mode outside 0 to 3, even though it is written before case 0. It reuses
		// the balance_details layout with its views repurposed: detailLabel shows benefits, and
		// remittanceNumber holds the relationship code but stays hidden.
		default: { // COB dependents
			final View view = this.inflater.inflate(R.layout.balance_details, parent, false);
			// Full-width, wrap-height params with 5-pixel side margins replace the root params the
			// inflated layout had.
			ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			view.setLayoutParams(params);

			final CobViewHolder holder = new CobViewHolder(view);
			holder.benefitsView = (TextView) view.findViewById(R.id.detailLabel);
			holder.detailView = (TextView) view.findViewById(R.id.detailText);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.relationshipView = (TextView) view.findViewById(R.id.remittanceNumber);
			holder.relationshipView.setVisibility(View.GONE);
			holder.iconView = (TextView) view.findViewById(R.id.moreInfoIcon);
			holder.rowLayout = (LinearLayout) view.findViewById(R.id.cobLayout);
			return holder;
		}
		case 0: { // enrolled dependents
			final View view = this.inflater.inflate(R.layout.dependent, parent, false);
			final android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			view.setLayoutParams(params);

			final DependentHolder holder = new DependentHolder(view);
			holder.rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
			holder.detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
			holder.benefitsLayout = (LinearLayout) view.findViewById(R.id.benefitsLayout);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			final TextView statusLabel = (TextView) view.findViewById(R.id.moreInfo);
			final TextView benefitsLabel = (TextView) view.findViewById(R.id.stateIcon);
			holder.statusView = (TextView) view.findViewById(R.id.status);
			holder.benefitsView = (TextView) view.findViewById(R.id.benefits);
			holder.iconView = (TextView) view.findViewById(R.id.moreInfoIcon);
			return holder;
		}
		}
	}

	/**
	 * Shows a BalanceFragment for the balance in R.id.content_frame (MainActivity). context must be a
	 * FragmentActivity or the cast throws.
	 */
	public void showBalance(final TrustBalance balance) {
		final BalanceFragment fragment = new BalanceFragment();
		fragment.details = balance;
		final FragmentManager manager = ((FragmentActivity) this.context).getSupportFragmentManager();
		manager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("x").commit();
	}

	/**
	 * Opens the work-history screen filtered by the balance in extra: its type becomes
	 * appliedFilter and the details' work-history selection becomes pendingFilter. It needs extra
	 * to be a TrustBalance and context to be a FragmentActivity.
	 */
	public void showDetails(final TrustBalanceDetails details) {
		final String title = ((TrustBalance) this.extra).getType();
		final String text = details.getWorkHistorySelect();
		final WorkHistoryFragment fragment = new WorkHistoryFragment();
		fragment.appliedFilter = title;
		fragment.pendingFilter = text;
		final FragmentManager manager = ((FragmentActivity) this.context).getSupportFragmentManager();
		// addToBackStack lets Back return to the replaced screen; commit is asynchronous, so the
		// new fragment appears on a later frame.
		manager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("x").commit();
	}

	/**
	 * Reports zero for a null list in modes 0 and 1 and in the default mode; modes 2 and 3 expect
	 * items to be set.
	 */
	@Override
	public final int getItemCount() {
		switch (this.viewType) {
		case 0:
			return this.items == null ? 0 : this.items.size();
		case 1:
			return this.items == null ? 0 : ((ArrayList<?>) this.items).size();
		case 2:
			return ((ArrayList<TrustBalanceDetails>) this.items).size();
		case 3:
			return ((LinkedList<TrustBalance>) this.items).size();
		default:
			return this.items == null ? 0 : ((ArrayList<COBDependent>) this.items).size();
		}
	}

	/**
	 * Only mode 1 supplies its own ids, taken from IdName.hashCode, so entries with equal hashes
	 * share an id. Other modes return the base adapter's NO_ID.
	 */
	@Override
	public long getItemId(final int index) {
		switch (this.viewType) {
		case 1:
			final IdName item = ((ArrayList<IdName>) this.items).get(index);
			return item.hashCode();
		default:
			return super.getItemId(index);
		}
	}

	/**
	 * Mode 1 returns the position itself, so every row is its own view type and a holder is never
	 * reused for another position. Mode 3 returns 1 for button rows and 0 otherwise; other modes
	 * return the base value 0.
	 */
	@Override
	public int getItemViewType(final int index) {
		switch (this.viewType) {
		case 1: {
			return index;
		}
		case 3: {
			// button rows get their own layout
			final LinkedList<TrustBalance> list = (LinkedList<TrustBalance>) this.items;
			if (list.get(index).isButton()) {
				return 1;
			} else {
				return 0;
			}
		}
		default:
			return super.getItemViewType(index);
		}
	}

	/**
	 * Casts holder and items by mode, matching the holders built in onCreateViewHolder, then fills
	 * the text and click listeners for the row at index.
	 */
	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
		switch (this.viewType) {
		case 2: {
			final DetailHolder detailHolder = (DetailHolder) holder;
			final ArrayList<TrustBalanceDetails> list = (ArrayList<TrustBalanceDetails>) this.items;

			final TrustBalanceDetails details = list.get(index);
			detailHolder.paymentInfoView.setText(details.getPaymentInfo());
			detailHolder.amountLabel.setText(Strings.get("amount"));
			detailHolder.amountView.setText(details.getTransactionAmount());

			final TextView iconView = detailHolder.iconView;
			final Context context = this.context;
			// The font-awesome typeface is what makes the fa_chevron_right string render as a
			// chevron icon; the same pairing recurs in every mode.
			com.bumptech.glide.FontCache.setTypeface(iconView, context, "fonts/fontawesome.ttf");
			final Resources resources = context.getResources();
			final String s = resources.getString(R.string.fa_chevron_right);
			iconView.setText(s);

			// Each tappable view gets its own DetailClickListener for this details item, and the
			// four differ only by the codes 0 to 3.
			detailHolder.amountLabel.setOnClickListener(new DetailClickListener(this, details, 0));
			detailHolder.amountView.setOnClickListener(new DetailClickListener(this, details, 1));
			detailHolder.paymentInfoView.setOnClickListener(new DetailClickListener(this, details, 2));
			iconView.setOnClickListener(new DetailClickListener(this, details, 3));
			return;
		}
		case 1: {
			final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
			final ArrayList<IdName> list = (ArrayList<IdName>) this.items;
			list.get(index).getName();
			sectionHolder.primaryText.setText(list.get(index).getName());
			final TextView secondaryText = sectionHolder.secondaryText;

			final Context context = this.context;
			com.bumptech.glide.FontCache.setTypeface(secondaryText, context, "fonts/fontawesome.ttf");
			final String s = context.getString(R.string.fa_chevron_right);
			secondaryText.setText(s);

			// The listener receives the row position, not the IdName, together with the code 4 and
			// this adapter.
			sectionHolder.container.setOnClickListener(new ActionClickListener(index, 4, this));
			return;
		}
		default: {
			final CobViewHolder cobHolder = (CobViewHolder) holder;
			final Context cobContext = this.context;
			final ArrayList<COBDependent> cobList = (ArrayList<COBDependent>) this.items;

			if (cobList != null) {
				final COBDependent item = cobList.get(index);

				// setTextSize(float) is in sp, so benefits show at 11sp.
				cobHolder.benefitsView.setTextSize(11f);
				cobHolder.nameView.setText(item.getNameAndRelationship());
				cobHolder.relationshipView.setText(item.getRelationshipCode());
				cobHolder.benefitsView.setText(item.selectedBenefits());
				// In this mode only the name, benefits and icon stay visible, because the
				// relationship view was already hidden at creation.
				cobHolder.detailView.setVisibility(View.GONE);

				final TextView iconView = cobHolder.iconView;
				com.bumptech.glide.FontCache.setTypeface(iconView, cobContext, "fonts/fontawesome.ttf");
				final Resources resources = cobContext.getResources();
				final String s = resources.getString(R.string.fa_chevron_right);
				iconView.setText(s);

				cobHolder.rowLayout.setOnClickListener(new ContactActionListener(this, item, index));
			}
			return;
		}
		case 3: {
			final BalanceHolder balanceHolder = (BalanceHolder) holder;
			final Context context = this.context;
			// In mode 3, extra must hold the Integer color used for the more-information text and
			// its icon.
			final Integer color = (Integer) this.extra;
			final LinkedList<TrustBalance> list = (LinkedList<TrustBalance>) this.items;

			// A button row binds to the balance just above it: for a list [balance A, button], all
			// of row 1's listeners carry A. A button at index 0 has no predecessor, so it falls to
			// the else branch.
			if (index > 0 && this.getItemViewType(index) == 1) {
				final TrustBalance balance = list.get(index - 1); // previous element
				final TextView moreInfo = balanceHolder.moreInfoView;
				final TextView moreInfoIcon = balanceHolder.iconView;
				moreInfo.setTextColor(color);

				com.bumptech.glide.FontCache.setTypeface(moreInfoIcon, context, "fonts/fontawesome.ttf");

				final Resources resources = context.getResources();
				final String s = resources.getString(R.string.fa_chevron_right);
				moreInfoIcon.setText(s);
				moreInfoIcon.setTextColor(color);
				moreInfo.setText(Strings.get("moreInformation"));

				// The three listeners share that balance and differ only by the codes 0, 1 and 2.
				moreInfo.setOnClickListener(new BalanceClickListener(this, balance, 0));
				balanceHolder.stateView.setOnClickListener(new BalanceClickListener(this, balance, 1));
				moreInfoIcon.setOnClickListener(new BalanceClickListener(this, balance, 2));
			} else {
				final TrustBalance trustBalance = list.get(index);
				// The else branch clears the text so a recycled holder does not keep the previous
				// row's update line.
				if (trustBalance.getUpdatedDate() != null) {
					// The [placeholder] token in the lastUpdated text is swapped for the date
					// string: a template "Updated [placeholder]" with date D becomes "Updated D".
					final String s = Strings.get("lastUpdated").replace("[placeholder]", trustBalance.getUpdatedDate());
					balanceHolder.updatedView.setText(s);
				} else {
					balanceHolder.updatedView.setText("");
				}

				balanceHolder.nameView.setText(trustBalance.getName());
				balanceHolder.amountView.setText(trustBalance.getAmountFormatted());
			}

			return;
		}
		case 0: {
			final DependentHolder dependentHolder = (DependentHolder) holder;
			final Context context = this.context;
			// This mode needs only the List interface, unlike the concrete-class casts in the
			// other modes.
			final List<DependentInfo> list = (List<DependentInfo>) this.items;
			if (list != null) {
				final DependentInfo dependentInfo = list.get(index);
				final LinearLayout detailsLayout = dependentHolder.detailsLayout;
				final TextView iconView = dependentHolder.iconView;

				// Set on every bind, so a recycled row always starts with its details collapsed.
				detailsLayout.setVisibility(View.GONE);

				// First and last name are joined with one space, and every row is labelled with
				// the covered string.
				dependentHolder.nameView.setText(dependentInfo.getFirstName() + " " + dependentInfo.getLastName());
				dependentHolder.statusView.setText(Strings.get("covered"));
				dependentHolder.benefitsView.setText(dependentInfo.selectedBenefits());
				// Width 0 with weight 1.5 makes the benefits column take its width from its weight
				// share in the parent LinearLayout.
				dependentHolder.benefitsLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));

				com.bumptech.glide.FontCache.setTypeface(iconView, context, "fonts/fontawesome.ttf");
				final Resources resources = context.getResources();
				final String chevron = resources.getString(R.string.fa_chevron_right);
				iconView.setText(chevron);

				// Tapping anywhere on the row hands this dependent to a DispatchClickListener with
				// code 1.
				dependentHolder.rootLayout.setOnClickListener(new DispatchClickListener(1, this, dependentInfo));
			}
			return;
		}
		}
	}
}
