/*
 * A Runnable that carries a card screen and a mode code. Mode 0 refreshes the dependents response
 * in AppSession and then decides whether the screen's action button is visible. Any other mode
 * calls AppUtils.showLoadingDialog with false for the card.
 */
package app.card.view;

import android.view.View;

import java.io.IOException;

import portal.aqua.card.Card;
import portal.aqua.entities.BenefitCard;
import portal.aqua.rest.ContentManager;

import app.state.AppSession;
import app.util2.AppUtils;

public final class CardSetupTask implements Runnable {
    public final int mode;
    public final Card card;

    public CardSetupTask(Card card, int mode) {
        this.mode = mode;
        this.card = card;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Card card = this.card;
        switch (mode) {
            case 0: {
                Card current = Card.instance;
                // The card type defaults to 0 when the intent has no such extra.
                int cardType = card.getIntent().getIntExtra("CardType", 0);
                try {
                    // Dependents are fetched only when user info is present; on an IOException the
                    // previous response is kept.
                    if (AppSession.userInfo != null) {
                        AppSession.dependentsResponse = new ContentManager().getDependents(AppSession.userInfo.getEeClId());
                    }
                } catch (IOException e) {
                    e.getMessage();
                }
                Object session = AppSession.menu;
                BenefitCard benefitCard = (BenefitCard) AppSession.loadCachedObject("benefitCard");
                // Type 2 always shows the button, and type 1 shows it only for a card with an OOC
                // policy. Any other type shows it when the card has an RX, DENTAL or TELUS policy.
                // Without a cached card, only type 2 shows it.
                if (cardType == 2 || (benefitCard != null && (cardType == 1 ? benefitCard.policyFor("OOC") != null
                        : benefitCard.policyFor("RX") != null || benefitCard.policyFor("DENTAL") != null
                        || benefitCard.policyFor("TELUS") != null))) {
                    try {
                        card.actionButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        card.actionButton.setVisibility(View.GONE);
                        e.getMessage();
                    }
                } else {
                    card.actionButton.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                Card current = Card.instance;
                AppUtils.showLoadingDialog(card, false);
                return;
            }
        }
    }
}
