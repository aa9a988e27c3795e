/*
 * Draws the benefit card: the header and member details from the cached benefit card, then a
 * titled list of pay-direct policies, then the border. Each drawPolicy call returns the top for
 * the next entry, chaining the blocks down the card, and each block gets a divider above it.
 */
package app.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.Iterator;
import java.util.LinkedList;

import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.Policy;

import app.state.AppSession;
import app.strings.Strings;

public final class BenefitCardView extends BaseCardView {
    /**
     * Policies drawn in list order, each cast to Policy. An empty list draws only the header, the
     * member info and the border.
     */
    public LinkedList policies;

    public BenefitCardView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect clipBounds = canvas.getClipBounds();
        RectF rectF = new RectF(clipBounds);
        Object session = AppSession.menu;
        BenefitCard benefitCard = (BenefitCard) AppSession.loadCachedObject("benefitCard");
        // Without a cached card nothing is drawn beyond the base metrics, not even the border.
        if (benefitCard == null) {
            return;
        }
        drawHeader(canvas, benefitCard.getLastLoginDate(), rectF);
        drawBenefitCardInfo(canvas, benefitCard, rectF, Boolean.FALSE);
        if (this.policies.size() == 0) {
            drawBorder(canvas, rectF);
            return;
        }
        Float titleTop = Float.valueOf(rectF.height() * 0.435f);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setColor(secondaryColor);
        this.paint.setTextSize(this.baseTextSize * 0.83f);
        drawLeftText(canvas, Strings.get("Pay Direct Information"), this.leftMargin, titleTop, this.paint);
        // The first policy starts 0.9 lineHeight below the title.
        Float policyTop = Float.valueOf((this.lineHeight.floatValue() * 0.9f) + titleTop.floatValue());
        Iterator it = this.policies.iterator();
        while (it.hasNext()) {
            policyTop = Float.valueOf(drawPolicy(canvas, (Policy) it.next(), policyTop, this.paint, Boolean.TRUE));
        }
        drawBorder(canvas, rectF);
    }
}
