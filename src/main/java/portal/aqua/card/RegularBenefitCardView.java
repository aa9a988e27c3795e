/*
 * Shows the regular benefit card from the saved BenefitCard. It draws the base header and member
 * block, then a heading followed by the policies found for the three type keys, in the order the
 * keys are checked, each under a separator line, and finally the frame. The policy list is built
 * once, while the card itself is read again from storage on every draw.
 */
package portal.aqua.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.LinkedList;
import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.Policy;
import portal.aqua.utils.dictionary.Loc;

public class RegularBenefitCardView extends BenefitCardView{
    public RegularBenefitCardView(Context context) {
        super(context);
        setupPolicies();
    }

    /**
     * Stays null until a saved card is found; then holds the matching policies in key order,
     * skipping any that are absent.
     */
    private List<Policy> policiesInOrder;

    /**
     * Leaves the list null when no card is saved, so onDraw can build it on a later draw.
     */
    private void setupPolicies() {
        BenefitCard benefitCard = (BenefitCard) new PersistenceHelper().getSavedObject("benefitCard");
        if(benefitCard == null) {
            return;
        }
        policiesInOrder = new LinkedList<Policy>();

        Policy rxPolicy = benefitCard.policyFor(kRX);
        if(rxPolicy != null) {
            policiesInOrder.add(rxPolicy);
        }
        Policy dentalPolicy = benefitCard.policyFor(kDENTAL);
        if(dentalPolicy != null) {
            policiesInOrder.add(dentalPolicy);
        }
        Policy telusPolicy = benefitCard.policyFor(kTELUS);
        if(telusPolicy != null) {
            policiesInOrder.add(telusPolicy);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF layoutIn = new RectF(canvas.getClipBounds());
        // The card is read again on each draw, but policies come from construction time, or from
        // the first draw that finds a saved card.
        BenefitCard benefitCard = (BenefitCard) new PersistenceHelper().getSavedObject("benefitCard");
        if(benefitCard == null) {
            return;
        }
        if(policiesInOrder == null) {
            setupPolicies();
        }
        drawTop(canvas, benefitCard, layoutIn);
        drawMain(canvas, benefitCard, layoutIn, false);
        // With no matching policies, the heading is skipped and only the frame is added.
        if(policiesInOrder.size() == 0)  {
            drawBorder(canvas, layoutIn);
            return;
        }

        // Policy rows start at 43.5% of the height, below the member block, and each drawPolicy
        // call returns the y for the next row.
        Float y = layoutIn.height() * 0.435f;
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(kSecondColor);
        mPaint.setTextSize(defaultFontSize * 0.83f);
        drawText(canvas, Loc.getTextOffline("Pay Direct Information"), leftMargin, y, mPaint);
        y = y + lineH * 0.9f;

        for(Policy policy: policiesInOrder) {
            y = drawPolicy(canvas, policy, y, mPaint);
        }
        drawBorder(canvas, layoutIn);
    }
}
