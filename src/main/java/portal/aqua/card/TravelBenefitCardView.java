/*
 * Shows the travel card: the base header and a member block with the OOC certificate number. When
 * the saved card has an OOC policy, a light gray lower panel holds that policy, an emergency
 * heading, two action-colored buttons showing the primary and alternate contact values, and a note
 * under the right button. onSizeChanged sets the button rectangles from the view size. Drawing and
 * hit-testing in onTouchEvent both use them; a release inside a button calls that contact's
 * number. Drawing and touch handling both read the card from storage each time.
 */
package portal.aqua.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.Policy;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class TravelBenefitCardView extends BenefitCardView {
    public Paint mIconPaint;

    /**
     * Empty until onSizeChanged runs; an empty rect contains no point, so taps before sizing do
     * nothing.
     */
    RectF leftButtonRect = new RectF(0, 0, 0, 0);
    RectF rightButtonRect = new RectF(0, 0, 0, 0);

    public TravelBenefitCardView(Context context) {
        super(context);
        mIconPaint = new Paint();
        mIconPaint.setColor(kActionColor);
        mIconPaint.setAntiAlias(true);
        mIconPaint.setStyle(Paint.Style.FILL);
        mIconPaint.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome.ttf"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The buttons span 84% to 92% of the height and split the width into 5% to 48% and 52% to
        // 95%. Example: for a 1000x800 view, the left button runs from (50, 672) to (480, 736).
        leftButtonRect = new RectF(0.05f * w, 0.84f * h, 0.48f * w, 0.92f * h);
        rightButtonRect = new RectF(0.52f * w, 0.84f * h, 0.95f * w, 0.92f * h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF layoutIn = new RectF(canvas.getClipBounds());
        BenefitCard benefitCard = (BenefitCard) new PersistenceHelper().getSavedObject("benefitCard");
        if(benefitCard == null) {
            return;
        }
        super.drawTop(canvas, benefitCard, layoutIn);
        super.drawMain(canvas, benefitCard, layoutIn, true);

        //region OOC SECTION
        Policy oocPolicy = benefitCard.policyFor(kOOC);
        // Without an OOC policy, only the header, member block and frame are shown, with no
        // buttons.
        if (oocPolicy == null) {
            drawBorder(canvas, layoutIn);
            return;
        }
        // The gray panel starts one line adjust above 44% of the height and runs to the bottom,
        // with a full-width separator at its top. The policy is drawn without its own separator,
        // 2% of the height lower.
        Float y = layoutIn.height() * 0.44f;
        Float pad = y - lineAdjust;
        mPaint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawRect(new RectF(0, pad, layoutIn.width(), layoutIn.height()), mPaint);
        drawHorizontalLine(pad, 0f, layoutIn.width(), canvas, mPaint);
        y = y + layoutIn.height() * 0.02f;
        y = drawPolicy(canvas, oocPolicy, y, mPaint, false);
        //endregion

        //region EMERGENCY
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(defaultFontSize * 0.75f);
        // The heading y is fixed at 78% of the height, whatever y drawPolicy returned.
        y = layoutIn.height() * 0.78f;

        Float x = layoutIn.width() * 0.5f;
        drawTextCentered(
                canvas,
                Loc.getTextOffline("Emergency Contact Numbers"),
                x,
                y,
                mPaint);
        //endregion

        //region BUTTONS
        mPaint.setColor(kActionColor);
        canvas.drawRect(leftButtonRect, mPaint);
        canvas.drawRect(rightButtonRect, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(defaultFontSize * 1.05f);
        // Each contact value is drawn centered in its button only when that contact exists.
        if (benefitCard.getPrimaryContact() != null) {
            drawTextCentered(canvas, benefitCard.getPrimaryContact().getValue(), leftButtonRect, mPaint);
        }
        if (benefitCard.getAlternateContact() != null) {
            drawTextCentered(canvas, benefitCard.getAlternateContact().getValue(), rightButtonRect, mPaint);
        }
        //endregion

        //region BOTTOM
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(defaultFontSize * 0.65f);
        // The note is centered under the right button at 93% of the height.
        drawTextCentered(canvas, Loc.getTextOffline("collect"), rightButtonRect.centerX(), layoutIn.height() * 0.93f, mPaint);
        //endregion
        drawBorder(canvas, layoutIn);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // Every event is consumed by returning true, which keeps the gesture coming to this view
        // so ACTION_UP arrives. Only the release position decides which button was hit.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if(leftButtonRect.contains(x, y)) {
                    BenefitCard benefitCard = (BenefitCard) new PersistenceHelper().getSavedObject("benefitCard");
                    // A call needs a saved card with an OOC policy, so taps where no buttons are
                    // drawn do nothing. It also needs a primary contact that has a value.
                    if(benefitCard != null && benefitCard.policyFor(kOOC) != null
                            && benefitCard.getPrimaryContact() != null && benefitCard.getPrimaryContact().getValue() != null) {
                        phone(benefitCard.getPrimaryContact().getValue());
                    }
                } else if(rightButtonRect.contains(x, y)) {
                    BenefitCard benefitCard = (BenefitCard) new PersistenceHelper().getSavedObject("benefitCard");
                    if(benefitCard != null && benefitCard.policyFor(kOOC) != null
                            && benefitCard.getAlternateContact() != null && benefitCard.getAlternateContact().getValue() != null) {
                        phone(benefitCard.getAlternateContact().getValue());
                    }
                }
        }
        return true;
    }

    private void phone(String number) {
        // Passes the number to Utils.onCall together with the shared Card.instance.
        Utils.onCall(number , Card.instance);
    }
}
