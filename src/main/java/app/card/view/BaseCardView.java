/*
 * Draws the shared parts of a benefit-style card onto a Canvas and offers text helpers that
 * subclasses call from their own onDraw. The base onDraw only recomputes the layout metrics
 * (margins, text size, line height) from the clip bounds. A subclass must therefore call
 * super.onDraw before any drawing method that reads those metrics. The instance drawing methods
 * reuse one shared paint and change its color, size, typeface, style and alignment, so each caller
 * sets what it needs before drawing. The text helpers take the top of a line as y and turn it into
 * a baseline by adding a measured glyph height.
 */
package app.card.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import portal.aqua.card.Card;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.Carrier;
import portal.aqua.entities.Policy;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

import app.strings.Strings;
import com.google.android.gms.internal.measurement.TextHelpers;
import solver.TextJoiner;

/**
 * Holds the shared Paint and the layout metrics. The metrics start at zero, with a base text size
 * of 17, and only take real values once onDraw runs.
 */
public abstract class BaseCardView extends View {
    public final Paint paint;
    /**
     * Resolved once when the class loads, through App.context, so that context must exist before
     * any card view class is first used.
     */
    public static final int brandColor = App.context.getResources().getColor(R.color.brand);
    public static final int secondaryColor = App.context.getResources().getColor(R.color.cardFamily);
    public Float baseTextSize = Float.valueOf(17.0f);
    public float baseHeight;
    public float baseWidth;
    /**
     * Layout metrics in pixels, derived in onDraw from the drawn area. The constructor fills them
     * with zero so that arithmetic on them never unboxes null.
     */
    public Float leftMargin;
    public Float rightEdge;
    public Float contentWidth;
    public Float lineHeight;
    public Float smallGap;

    public BaseCardView(Context context) {
        super(context);
        Float zero = Float.valueOf(0.0f);
        this.leftMargin = zero;
        this.rightEdge = zero;
        this.contentWidth = zero;
        this.lineHeight = zero;
        this.smallGap = zero;
        this.paint = new Paint();
        this.paint.setColor(brandColor);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Strokes the whole view outline and then a rounded rectangle over rectF. The stroke width is
     * 1% and the corner radius 3% of rectF's height; for a 600 px area that is a 6 px stroke and
     * an 18 px radius. A private paint leaves the shared paint's state untouched.
     */
    public final void drawBorder(Canvas canvas, RectF rectF) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#666666"));
        paint.setStrokeWidth(rectF.height() * 0.01f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);
        float height = rectF.height() * 0.03f;
        canvas.drawRoundRect(rectF, height, height, paint);
    }

    /**
     * Centers text horizontally on x, taking y as the top of the line. The height of the bounds of
     * "Ty" is added to y, so every line gets the same baseline offset whatever its own letters.
     * Null text draws nothing, and the paint is left center-aligned.
     */
    public static void drawCenteredText(Canvas canvas, String text, Float x, Float y, Paint textPaint) {
        if (text == null) {
            return;
        }
        Rect rect = new Rect();
        textPaint.getTextBounds("Ty", 0, 2, rect);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x.floatValue(), y.floatValue() + ((float) rect.height()), textPaint);
    }

    /**
     * Draws a horizontal line at y in the secondary color, with a stroke of 5% of the base text
     * size and alpha 76 of 255 (about 30%). It then resets the paint to fill style, zero stroke,
     * full alpha and the body text color, so any color the caller had set is lost.
     */
    public final void drawDivider(Float y, Float startX, Float endX, Canvas canvas, Paint linePaint) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(this.baseTextSize * 0.05f);
        linePaint.setColor(secondaryColor);
        linePaint.setAlpha(76);
        canvas.drawLine(startX, y, endX, y, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(0.0f);
        linePaint.setColor(-16777216);
        linePaint.setAlpha(255);
    }

    /**
     * Draws text left-aligned within maxWidth. Text that is up to 1.5 times too wide has its paint
     * size scaled by maxWidth/width: 1200 px of text in 920 px gives a ratio of about 1.30, so
     * size 30 becomes about 23. Wider text is wrapped instead. The paint keeps the reduced size
     * afterwards, so callers reset it.
     */
    public static void drawFittedText(Canvas canvas, String text, Float x, Float y, Float maxWidth, Paint textPaint) {
        if (text == null) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        if (rect.width() > maxWidth.floatValue()) {
            float width = (float) rect.width();
            float limit = maxWidth.floatValue();
            float ratio = (width / limit);
            float textSize = textPaint.getTextSize();
            // Far too wide: wrap onto several lines in a smaller size instead of shrinking
            if (ratio > 1.5f) {
                // Wrapping uses three quarters of the current size; for example, a ratio of 1.6 at
                // size 30 wraps at 22.5.
                float smallSize = textSize * 0.75f;
                drawWrappedText(canvas, text, Float.valueOf(smallSize), x, Float.valueOf((y.floatValue() + ((float) rect.height())) - (0.7f * smallSize)), maxWidth, textPaint);
                return;
            }
            textPaint.setTextSize(1.0f / ratio * textSize);
            // Remeasures at the new size so that the baseline offset below matches the shrunken
            // glyphs.
            textPaint.getTextBounds("ty", 0, 2, rect);
        }
        // When the text fits, rect still holds that text's own bounds, so its baseline offset
        // depends on its letters rather than on a fixed sample.
        canvas.drawText(text, x.floatValue(), y.floatValue() + ((float) rect.height()), textPaint);
    }

    /**
     * Fills rectF with the header background and paints the top 17% of its height as a band, with
     * a brand-colored line along the band's bottom. Then it places the logo and right-aligns the
     * last-updated text and, for special cards, a login warning at rightEdge. It needs leftMargin,
     * rightEdge and baseTextSize from onDraw.
     */
    public final void drawHeader(Canvas canvas, String lastUpdated, RectF rectF) {
        this.paint.setColor(-1);
        canvas.drawRect(rectF, this.paint);
        this.paint.setColor(secondaryColor);
        canvas.drawRect(new RectF(0.0f, 0.0f, rectF.width(), rectF.height() * 0.17f), this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(rectF.width() * 0.009f);
        this.paint.setColor(brandColor);
        canvas.drawLine(0.0f, rectF.height() * 0.17f, rectF.width(), rectF.height() * 0.17f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(0.0f);
        // The logo box's bottom follows the view width while its top follows the height: for a
        // 1000x600 area it spans 40 to 420 across and 9.6 to 126 down.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo), null, new RectF(this.leftMargin.floatValue(), rectF.height() * 0.016f, rectF.width() * 0.42f, rectF.width() * 0.126f), null);
        this.paint.setColor(-16777216);
        this.paint.setColor(-1);
        this.paint.setTypeface(Typeface.DEFAULT);
        this.paint.setTextSize(this.baseTextSize * 0.8f);
        if (lastUpdated != null) {
            // The localized template has its [placeholder] token replaced by the date string.
            drawRightText(canvas, Strings.get("lastUpdated").replace("[placeholder]", lastUpdated), this.rightEdge, Float.valueOf(rectF.height() * 0.04f), this.paint);
        }
        if (Card.isSpecialCard) {
            drawRightText(canvas, Strings.get("loginWarning"), this.rightEdge, Float.valueOf(rectF.height() * 0.09f), this.paint);
        }
        // Restores the body text color for later drawing.
        this.paint.setColor(-16777216);
    }

    /**
     * Left-aligned at x, using the same "Ty"-based baseline as drawCenteredText; null draws
     * nothing.
     */
    public static void drawLeftText(Canvas canvas, String text, Float x, Float y, Paint textPaint) {
        if (text == null) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect = new Rect();
        textPaint.getTextBounds("Ty", 0, 2, rect);
        canvas.drawText(text, x.floatValue(), y.floatValue() + ((float) rect.height()), textPaint);
    }

    /**
     * Centers text in rectF on both axes using the text's own bounds, so the baseline sits half
     * the text height below the center. Null draws nothing.
     */
    public static void drawCenteredTextInRect(Canvas canvas, String text, RectF rectF, Paint textPaint) {
        if (text == null) {
            return;
        }
        Rect rect = new Rect();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, rectF.centerX(), rectF.centerY() + (((float) rect.height()) * 0.5f), textPaint);
    }

    /**
     * Writes the member's name in bold at 20% of the height, including the middle name only when
     * it is non-empty. The certificate line goes at 28%, using the out-of-country variant when
     * isOoc is true. The client name goes one lineHeight lower, fitted into contentWidth.
     */
    public final void drawBenefitCardInfo(Canvas canvas, BenefitCard benefitCard, RectF rectF, Boolean isOoc) {
        this.paint.setColor(-16777216);
        this.paint.setTextSize(this.baseTextSize * 1.25f);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        String firstName = benefitCard.getProfile().getFirstName();
        String middleName = benefitCard.getProfile().getMiddleName();
        if (!(middleName == null || middleName.isEmpty())) {
            firstName = TextHelpers.join(firstName, " ", middleName);
        }
        drawLeftText(canvas, TextJoiner.builderOf(firstName, " ").append(benefitCard.getProfile().getLastName()).toString(), this.leftMargin, Float.valueOf(rectF.height() * 0.2f), this.paint);
        this.paint.setTypeface(Typeface.DEFAULT);
        Float left = this.leftMargin;
        Float certificateTop = Float.valueOf(rectF.height() * 0.28f);
        this.paint.setTextSize(this.baseTextSize);
        drawLeftText(canvas, isOoc == true ? benefitCard.oocCertificateNumberWithLabel() : benefitCard.certificateNumberWithLabel(), left, certificateTop, this.paint);
        Float clientTop = Float.valueOf(this.lineHeight.floatValue() + certificateTop.floatValue());
        drawFittedText(canvas, benefitCard.getClientName(), left, clientTop, this.contentWidth, this.paint);
        // drawFittedText may have shrunk the size, so it is reset here.
        this.paint.setTextSize(this.baseTextSize);
    }

    /**
     * Draws one policy block starting at top and returns the top for the next block. The bold type
     * name wraps within contentWidth. The number shares that line only if the type did not wrap
     * and the type width, plus a 0.4-text-size gap, plus the number width fits; otherwise it gets
     * its own indented line. With lineHeight 40.8, no wrap, the number inline and a carrier, the
     * carrier sits at top+36.72 and the method returns top+81.6.
     */
    public final float drawPolicy(Canvas canvas, Policy policy, Float top, Paint textPaint, Boolean isFirst) {
        Boolean wrapped = false;
        if (isFirst) {
            // The divider sits smallGap above the block; drawDivider restores fill style, full
            // alpha and the body color on textPaint.
            drawDivider(Float.valueOf(top.floatValue() - this.smallGap.floatValue()), this.leftMargin, this.rightEdge, canvas, textPaint);
        }
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        String typeDisplay = policy.getTypeDisplay();
        if (typeDisplay == null) {
            typeDisplay = "";
        }
        Float typeBottom = drawWrappedText(canvas, typeDisplay, Float.valueOf(textPaint.getTextSize()), this.leftMargin, top, this.contentWidth, textPaint);
        // drawWrappedText hands back the same object when no line break was needed
        if (typeBottom != top) {
            wrapped = true;
        }
        Boolean numberOnOwnLine = wrapped;
        String numberWithLabel = policy.numberWithLabel();
        if (wrapped == false && numberWithLabel != null) {
            Rect rect = new Rect();
            textPaint.getTextBounds(typeDisplay, 0, typeDisplay.length(), rect);
            float width = (float) rect.width();
            Float gap = Float.valueOf(0.4f * this.baseTextSize);
            textPaint.getTextBounds(numberWithLabel, 0, numberWithLabel.length(), rect);
            if (width + gap.floatValue() + ((float) rect.width()) > this.contentWidth.floatValue()) {
                numberOnOwnLine = true;
            }
        }
        textPaint.setTypeface(Typeface.DEFAULT);
        Float lineTop = Float.valueOf(typeBottom.floatValue());
        if (!(numberWithLabel == null || numberWithLabel.isEmpty())) {
            if (numberOnOwnLine == true) {
                Float numberTop = Float.valueOf((this.lineHeight.floatValue() * 0.9f) + lineTop.floatValue());
                // Indented lines start at 1.3 times the left margin.
                drawLeftText(canvas, numberWithLabel, Float.valueOf(this.leftMargin.floatValue() * 1.3f), numberTop, textPaint);
                lineTop = numberTop;
            } else {
                drawRightText(canvas, numberWithLabel, this.rightEdge, lineTop, textPaint);
            }
        }
        Carrier carrier = policy.getCarrier();
        if (carrier != null) {
            Float carrierTop = Float.valueOf((this.lineHeight.floatValue() * 0.9f) + lineTop.floatValue());
            drawLeftText(canvas, carrier.getName(), Float.valueOf(this.leftMargin.floatValue() * 1.3f), carrierTop, textPaint);
            drawRightText(canvas, carrier.numberWithLabel(), this.rightEdge, carrierTop, textPaint);
            lineTop = carrierTop;
        }
        // Leaves 1.1 lineHeight below the last line drawn.
        return (this.lineHeight.floatValue() * 1.1f) + lineTop.floatValue();
    }

    public static void drawRightText(Canvas canvas, String text, Float x, Float y, Paint textPaint) {
        if (text == null) {
            return;
        }
        Rect rect = new Rect();
        textPaint.getTextBounds("Ty", 0, 2, rect);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, x.floatValue(), y.floatValue() + ((float) rect.height()), textPaint);
    }

    public static Float drawWrappedText(Canvas canvas, String text, Float textSize, Float left, Float top, Float maxWidth, Paint textPaint) {
        if (text == null) {
            return top;
        }
        float wordGap = 0.25f * textSize.floatValue();
        float lineStep = 1.1f * textSize.floatValue();
        String[] words = text.split(" ");
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize.floatValue());
        Float offset = Float.valueOf(0.0f);
        Rect rect = new Rect();
        textPaint.getTextBounds("Ty", 0, 2, rect);
        Float lineTop = top;
        Rect wordRect = new Rect();
        int length = words.length;
        for (int i = 0; i < length; i++) {
            String word = words[i];
            textPaint.getTextBounds(word, 0, word.length(), wordRect);
            // With maxWidth 920 and offset 800, a 150 px word gives 950 ≥ 920, so the offset
            // resets to 0 and the line moves down.
            if (offset.floatValue() + ((float) wordRect.width()) >= maxWidth.floatValue()) {
                offset = Float.valueOf(0.0f);
                lineTop = Float.valueOf(lineTop.floatValue() + lineStep);
            }
            canvas.drawText(word, offset.floatValue() + left.floatValue(), lineTop.floatValue() + ((float) rect.height()), textPaint);
            offset = Float.valueOf(((float) wordRect.width()) + wordGap + offset.floatValue());
        }
        return lineTop;
    }

    /**
     * Sets every layout metric the helpers use from the clip bounds. For a 1000x600 area: margins
     * 40 and 960, content width 920, text size 30, line height 40.8 and small gap about 4.9.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Gives this view a software layer, with the shared paint passed as the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, this.paint);
        RectF rectF = new RectF(canvas.getClipBounds());
        // Layout metrics are proportional to the drawn area
        this.leftMargin = Float.valueOf(rectF.width() * 0.04f);
        this.rightEdge = Float.valueOf(rectF.width() * 0.96f);
        this.contentWidth = Float.valueOf(rectF.width() * 0.92f);
        this.baseTextSize = Float.valueOf(rectF.height() * 0.05f);
        this.lineHeight = Float.valueOf(this.baseTextSize.floatValue() * 1.36f);
        this.smallGap = Float.valueOf(this.lineHeight.floatValue() * 0.12f);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
