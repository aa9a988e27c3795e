/*
 * Forwards a tap to the adapter's showEobDetail with the benefit group and row fixed at
 * construction, so each list item's listener carries its own pair.
 */
package app.claims;

import app.claims.handler.ReceiptEobAdapter;

import android.view.View;

import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBRow;

public final class ClaimEobClickListener implements View.OnClickListener {
	public final ClaimEOBRow row;
	public final ReceiptEobAdapter handler;
	public final ClaimEOBBenefitGroup benefitGroup;
	public final int index;


	public ClaimEobClickListener (ReceiptEobAdapter handler, ClaimEOBBenefitGroup benefitGroup, ClaimEOBRow row, int index) {
		this.index = index;
		this.handler = handler;
		this.benefitGroup = benefitGroup;
		this.row = row;
	}

	@Override
	public void onClick (View v) {
		ClaimEOBBenefitGroup claimEOBBenefitGroup = benefitGroup;

		// Group and row are final fields, so a given listener always opens the same entry it was
		// built for.
		handler.showEobDetail(claimEOBBenefitGroup, row);
	}


}
