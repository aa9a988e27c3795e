/*
 * Draws the travel card from the benefit card cached in the session, not from fields of the view.
 * Taps on its two emergency buttons become phone calls. onSizeChanged sets the button rectangles
 * as fractions of the view size; onDraw paints those rectangles and onTouchEvent hit-tests them,
 * so both rely on a size having been set first. Drawing and taps both stop short when no card or
 * no OOC policy is cached.
 */
package cardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.card.view.BaseCardView;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.card.Card;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.Policy;

/**
 * The travel (out-of-country) card: header, name with the OOC certificate number, a grey panel
 * with the "OOC" policy, and two emergency numbers (primaryRect, secondaryRect) that place a call
 * when tapped.
 */
public final class ClaimCardView extends BaseCardView {
    public RectF primaryRect;
    public RectF secondaryRect;

    public ClaimCardView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip bounds give the card's area, and every position below is a fraction of its
        // width or height.
        RectF rectF = new RectF(canvas.getClipBounds());
        BenefitCard benefitCard = (BenefitCard) AppSession.loadCachedObject("benefitCard");
        // Until the session has a cached card, nothing is drawn beyond the base view's own
        // drawing.
        if (benefitCard == null) {
            return;
        }
        drawHeader(canvas, benefitCard.getLastLoginDate(), rectF);
        drawBenefitCardInfo(canvas, benefitCard, rectF, Boolean.TRUE);
        Policy policy = benefitCard.policyFor("OOC");
        // Without an OOC policy the card ends after the name block, with no grey panel or buttons.
        if (policy == null) {
            drawBorder(canvas, rectF);
            return;
        }
        // The panel starts smallGap above 44% of the height (264 px minus the gap on a 600 px
        // card) and runs to the bottom edge.
        Float panelTop = Float.valueOf((rectF.height() * 0.44f) - this.smallGap.floatValue());
        this.paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawRect(new RectF(0.0f, panelTop.floatValue(), rectF.width(), rectF.height()), this.paint);
        drawDivider(panelTop, Float.valueOf(0.0f), Float.valueOf(rectF.width()), canvas, this.paint);
        // The policy text starts at 46% of the height, just inside the panel.
        drawPolicy(canvas, policy, Float.valueOf(rectF.height() * 0.46f), this.paint, Boolean.FALSE);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setColor(Color.GRAY);
        this.paint.setTextSize(this.baseTextSize * 0.75f);
        drawCenteredText(canvas, Strings.get("Emergency Contact Numbers"), Float.valueOf(rectF.width() * 0.5f), Float.valueOf(rectF.height() * 0.78f), this.paint);
        // Both buttons are filled in brandColor; the numbers then go on top in white, at a larger
        // size.
        this.paint.setColor(brandColor);
        canvas.drawRect(this.primaryRect, this.paint);
        canvas.drawRect(this.secondaryRect, this.paint);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextSize(this.baseTextSize * 1.05f);
        // A missing contact leaves its button drawn but empty.
        if (benefitCard.getPrimaryContact() != null) {
            drawCenteredTextInRect(canvas, benefitCard.getPrimaryContact().getValue(), this.primaryRect, this.paint);
        }
        if (benefitCard.getAlternateContact() != null) {
            drawCenteredTextInRect(canvas, benefitCard.getAlternateContact().getValue(), this.secondaryRect, this.paint);
        }
        this.paint.setColor(Color.GRAY);
        this.paint.setTextSize(this.baseTextSize * 0.65f);
        // The "collect" note is centered under the right-hand button, on that button's x.
        drawCenteredText(canvas, Strings.get("collect"), Float.valueOf(this.secondaryRect.centerX()), Float.valueOf(rectF.height() * 0.93f), this.paint);
        drawBorder(canvas, rectF);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // For example, a 1000x600 view gives primary (50,504)-(480,552) and secondary
        // (520,504)-(950,552), with a 4% gap between them.
        this.primaryRect = new RectF(0.05f * width, 0.84f * height, 0.48f * width, 0.92f * height);
        this.secondaryRect = new RectF(0.52f * width, 0.84f * height, 0.95f * width, 0.92f * height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Only a finger lift acts, but every event returns true, so the whole gesture stays with
        // this view.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            BenefitCard benefitCard = (BenefitCard) AppSession.loadCachedObject("benefitCard");
            // Without an OOC policy no buttons are drawn, so a tap there calls no one.
            if (benefitCard == null || benefitCard.policyFor("OOC") == null) {
                return true;
            }
            // Primary is checked first; a single point cannot be in both rectangles, since they do
            // not overlap.
            if (this.primaryRect.contains(motionEvent.getX(), motionEvent.getY()) && benefitCard.getPrimaryContact() != null && benefitCard.getPrimaryContact().getValue() != null) {
                AppUtils.callPhone(Card.instance, benefitCard.getPrimaryContact().getValue());
            } else if (this.secondaryRect.contains(motionEvent.getX(), motionEvent.getY()) && benefitCard.getAlternateContact() != null && benefitCard.getAlternateContact().getValue() != null) {
                AppUtils.callPhone(Card.instance, benefitCard.getAlternateContact().getValue());
            }
        }
        return true;
    }
}
