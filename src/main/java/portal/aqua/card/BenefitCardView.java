/*
 * Draws a benefit card onto a Canvas in parts that subclasses put together. onDraw derives
 * margins, font size and line height from the clip bounds. drawTop, drawMain, drawPolicy and
 * drawBorder then use those values to lay out the header band, the member block, the policy rows
 * and the frame. A single shared mPaint carries color, typeface, size, style and alignment from
 * call to call, so each helper sets what it needs and several reset it afterwards. Subclasses must
 * run super.onDraw before any drawing helper so the measurements are current. The static text
 * helpers place text by the top of its line rather than its baseline, and they wrap or shrink text
 * that would overflow a width.
 */
package portal.aqua.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.Carrier;
import portal.aqua.entities.Policy;
import portal.aqua.portal.App;
import portal.aqua.utils.dictionary.Loc;

public class BenefitCardView extends View {
    /**
     * Read once from app resources through the app-wide context when the class loads. The header
     * band uses kSecondColor and the rule under it uses kActionColor.
     */
    public static final int kActionColor = App.getContext().getResources().getColor(
            R.color.colorPrimary);
    public static final int kSecondColor = App.getContext().getResources().getColor(
            R.color.colorPrimaryDark);
    public static final String kBrandName = "myGroupSource";
    public static final int kLogoResource = R.drawable.logo_navbar;

    /**
     * Keys passed to BenefitCard.policyFor to pick out a policy by type; each subclass chooses
     * which keys it shows.
     */
    public static final String kRX = "RX";
    public static final String kDENTAL = "DENTAL";
    public static final String kTELUS = "TELUS";
    public static final String kOOC = "OOC";

    public Paint mPaint;

    /**
     * width and height are the card size chosen by sizeView. The Float fields are recomputed from
     * the clip bounds in every onDraw, so their starting values only hold until the first draw.
     */
    float width, height;
    Float defaultFontSize = 17.0f;
    Float leftMargin = 0.0f;
    Float rightMargin = 0.0f;
    Float marginToMargin = 0.0f;
    Float lineH = 0.0f;
    Float lineAdjust = 0.0f;

    public BenefitCardView(Context context) {
        super(context);
        setupPaint();
    }

    /**
     * Starts mPaint as an anti-aliased fill in the action color; later helpers change it freely.
     */
    private void setupPaint() {
        mPaint = new Paint();
        mPaint.setColor(kActionColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    //region HELPERS
    public void sizeView(int containerWidth, int containerHeight) {
        // Fits a card with a 5:4 width-to-height ratio into the container. Width starts at 70% of
        // the container height; if the resulting height would exceed 96% of the container width,
        // height is capped there and width is recomputed. Example: a 1000x1600 container gives
        // width 1120 and height 896, which is under the 960 cap, so both stand. The view must
        // already have layout params, because the returned object is changed in place.
        width = 0.70f * containerHeight;
        height = width * 0.8f;
        if (height > 0.96f * containerWidth) {
            height = 0.96f * containerWidth;
            width = height * 1.25f;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = (int) (width);
        lp.height = (int) (height);
        setLayoutParams(lp);
    }

    //region DRAW
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);

        // Every proportion is measured against the clip bounds, so the layout scales with the area
        // being drawn. Example: a 1000x800 clip gives margins at 40 and 960, a usable width of
        // 920, font size 40, line height 54.4 and a line adjust of about 6.53.
        RectF layoutIn = new RectF(canvas.getClipBounds());
        leftMargin = 0.04f * layoutIn.width();
        rightMargin = 0.96f * layoutIn.width();
        marginToMargin = 0.92f * layoutIn.width();
        defaultFontSize = 0.05f * layoutIn.height();
        lineH = defaultFontSize * 1.36f;
        lineAdjust = lineH * 0.12f;
    }

    /**
     * Paints a white background, then a header band over the top 17% of the height with an
     * action-colored rule along its lower edge, then the logo at the left. It adds right-aligned
     * white notes: the last-updated text when a date exists, and a warning when Card.isSpecialCard
     * is set. The paint is left as a black fill with the default typeface.
     */
    protected void drawTop(Canvas canvas, BenefitCard benefitCard, RectF layoutIn) {
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(layoutIn, mPaint);

        mPaint.setColor(kSecondColor);
        canvas.drawRect(new RectF(0, 0, layoutIn.width(), 0.17f * layoutIn.height()), mPaint);

        // Stroke style and width are put back right after the rule, because the same paint then
        // fills and draws text.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(layoutIn.width() * 0.009f);
        mPaint.setColor(kActionColor);
        canvas.drawLine(0, 0.17f * layoutIn.height(), layoutIn.width(), 0.17f * layoutIn.height(), mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);

        // The logo is decoded from resources on every call and scaled into its box; a null source
        // rect means the whole bitmap is used.
        Bitmap clientLogo = BitmapFactory.decodeResource(getResources(), kLogoResource);
        canvas.drawBitmap(clientLogo, null,
                new RectF(leftMargin, 0.016f * layoutIn.height(), 0.42f * layoutIn.width(),
                        0.126f * layoutIn.width()), null);

        mPaint.setColor(Color.BLACK);

        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(defaultFontSize * 0.8f);
        String lastUpdated = benefitCard.getLastLoginDate();
        if (lastUpdated != null) {
            // The [placeholder] token in the localized string is replaced by the date.
            drawTextRightAlign(canvas, Loc.getTextOffline("lastUpdated").replace("[placeholder]", lastUpdated), rightMargin, layoutIn.height() * 0.04f, mPaint);
        }
        if(Card.isSpecialCard) {
            drawTextRightAlign(canvas, Loc.getTextOffline("loginWarning"), rightMargin, layoutIn.height() * 0.09f, mPaint);
        }
        mPaint.setColor(Color.BLACK);
    }

    /**
     * Uses its own Paint, so mPaint is left untouched. It strokes a gray frame around the whole
     * view, then a rounded rectangle over the clip bounds whose corner radius is 3% of the height.
     */
    protected void drawBorder(Canvas canvas, RectF layoutIn) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#666666"));
        paint.setStrokeWidth(0.01f * layoutIn.height());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        Float radiusX = 0.03f * layoutIn.height();
        canvas.drawRoundRect(layoutIn, radiusX, radiusX, paint);
    }

    /**
     * Draws the member name in bold at 1.25 times the base size at 20% of the height. The
     * certificate line goes at 28%, using the OOC variant when ooc is true. The client name goes
     * one line lower, fitted to the usable width by drawTextInWidth.
     */
    protected void drawMain(Canvas canvas, BenefitCard benefitCard, RectF layoutIn, Boolean ooc) {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(defaultFontSize * 1.25f);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        String firstName = benefitCard.getProfile().getFirstName();
        String middleName = benefitCard.getProfile().getMiddleName();
        // The middle name is added only when it is present and not empty, so no stray space
        // appears between the names.
        firstName = (middleName == null || middleName.isEmpty()) ? firstName : firstName + " " + middleName;
        String name = firstName + " " + benefitCard.getProfile().getLastName();
        drawText(canvas, name, leftMargin, layoutIn.height() * 0.2f, mPaint);

        mPaint.setTypeface(Typeface.DEFAULT);
        Float x = leftMargin;
        Float y = layoutIn.height() * 0.28f;
        mPaint.setTextSize(defaultFontSize);
        drawText(canvas, ooc ? benefitCard.oocCertificateNumberWithLabel() : benefitCard.certificateNumberWithLabel(), x, y, mPaint);

        y = y + lineH;
        drawTextInWidth(canvas, benefitCard.getClientName(), x, y, marginToMargin, mPaint);
        // drawTextInWidth may have left a smaller size on the paint, so the base size is restored
        // for the text that follows.
        mPaint.setTextSize(defaultFontSize);
    }

    /**
     * Draws the policy with a separator above it and returns the y at which the next block should
     * start.
     */
    public float drawPolicy(Canvas canvas, Policy policy, Float y, Paint mPaint) {
        return drawPolicy(canvas, policy, y, mPaint, true);
    }

    /**
     * Lays out one policy block from y down. It draws an optional faint separator just above, then
     * the bold type name wrapped across the usable width. The number goes either right-aligned on
     * that line or on its own indented line. A further line holds the carrier name and carrier
     * number when a carrier exists. Returns the last line's y plus 1.1 line heights, which callers
     * pass back in as the next y.
     */
    public float drawPolicy(Canvas canvas, Policy policy, Float y, Paint mPaint, Boolean lined) {
        if(lined)
            drawHorizontalLine(y - lineAdjust, leftMargin, rightMargin, canvas, mPaint);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        String display = policy.getTypeDisplay();
        if(display == null) {
            display = "";
        }
        // Passing the paint's own size keeps the current size; the returned y is the top of the
        // last line the type text used.
        Float nextY = drawWrappingText(canvas, display, mPaint.getTextSize(), leftMargin, y, marginToMargin, mPaint);
        // a new Float is returned only when the type text wrapped onto another line
        Boolean newLine = nextY != y;
        String certNumberLabel = policy.numberWithLabel();
        // Even when the type fits on one line, the number drops to its own line if the type, a gap
        // of 0.4 base font sizes and the number together exceed the usable width. Example: with a
        // usable width of 920 and a gap of 16, a 600-wide type and a 320-wide number total 936, so
        // the number moves below.
        if(!newLine) {
            Rect boundsRank = new Rect();
            mPaint.getTextBounds(display, 0, display.length(), boundsRank);
            Float gap = defaultFontSize * 0.4f;
            Rect boundsNumber = new Rect();
            mPaint.getTextBounds(certNumberLabel, 0, certNumberLabel.length(), boundsNumber);
            if(boundsRank.width() + gap + boundsNumber.width() > marginToMargin){
                newLine = true;
            }
        }

        mPaint.setTypeface(Typeface.DEFAULT);
        if(certNumberLabel != null && !certNumberLabel.isEmpty()) {
            if(newLine) {
                // Lines below the type are indented to 1.3 times the left margin and spaced 0.9
                // line heights apart.
                nextY = nextY + lineH * 0.9f;
                drawText(canvas, certNumberLabel, leftMargin * 1.3f, nextY, mPaint);
            } else {
                drawTextRightAlign(canvas, certNumberLabel, rightMargin, nextY, mPaint);
            }
        }

        Carrier carrier = policy.getCarrier();
        if (carrier != null) {
            nextY = nextY + lineH * 0.9f;
            drawText(canvas, carrier.getName(), leftMargin * 1.3f, nextY, mPaint);
            drawTextRightAlign(canvas, carrier.numberWithLabel(), rightMargin, nextY, mPaint);
        }


        return nextY + lineH * 1.1f;
    }

    /**
     * Strokes a line in the second color at alpha 76 of 255 (about 30% opacity), with a stroke
     * width of 5% of the base font size. It then resets the paint to an opaque black fill for the
     * text that follows.
     */
    protected void drawHorizontalLine(Float y, Float left, Float right, Canvas canvas, Paint mPaint) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(defaultFontSize * 0.05f);
        mPaint.setColor(kSecondColor);
        mPaint.setAlpha(76);
        canvas.drawLine(left, y, right, y, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(255);
    }

    //region CANVAS HELPERS
    public static void drawText(Canvas canvas, String text, Float x, Float y, Paint mPaint) {
        // Places text by its top: y is moved down by the bounds height of the sample "Ty" at the
        // current size, so callers give the top of the line rather than the baseline. Null text
        // draws nothing.
        if (text == null) return;
        mPaint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        mPaint.getTextBounds("Ty", 0, 2, bounds);
        canvas.drawText(text, x, y + bounds.height(), mPaint);
    }

    public static void drawTextRightAlign(Canvas canvas, String text, Float x, Float y, Paint mPaint) {
        // Uses the same top-based placement as drawText, with x as the right edge, and leaves the
        // paint right-aligned.
        if (text == null) return;
        Rect bounds = new Rect();
        mPaint.getTextBounds("Ty", 0, 2, bounds);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, x, y + bounds.height(), mPaint);
    }

    /**
     * Uses the same top-based placement, with x as the horizontal center.
     */
    public static void drawTextCentered(Canvas canvas, String text, Float x, Float y, Paint mPaint) {
        if (text == null) return;
        Rect bounds = new Rect();
        mPaint.getTextBounds("Ty", 0, 2, bounds);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y + bounds.height(), mPaint);
    }

    /**
     * Centers the text in rect on both axes. The baseline is placed half of this text's own
     * measured height below the rect's center.
     */
    public static void drawTextCentered(Canvas canvas, String text, RectF rect, Paint mPaint) {
        if (text == null) return;
        Rect bounds = new Rect();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        Float x = rect.centerX();
        Float y = rect.centerY() + 0.5f * bounds.height();
        canvas.drawText(text, x, y, mPaint);
    }

    /**
     * Fits one line into width. Text that fits is drawn as it is. Text up to 1.5 times too wide is
     * drawn with its size divided by that ratio. Wider text is wrapped word by word at 75% of the
     * size. Example: text 1200 wide in a width of 920 gives a scale of about 1.30, so size 40
     * becomes about 30.7. The paint keeps the changed size afterwards.
     */
    public void drawTextInWidth(Canvas canvas, String text, Float x, Float y, Float width, Paint mPaint) {
        if (text == null) return;
        mPaint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        if (bounds.width() > width) {
            Float scale = bounds.width() / width;
            Float textSize = mPaint.getTextSize();
            if (scale > 1.5f) {
                // much too wide: wrap at a smaller size instead of shrinking
                Float smallSet = 0.75f * textSize;
                // Adds the original text height and subtracts 0.7 of the smaller size, since
                // drawWrappingText then adds its own sample-text height.
                Float startY = y + bounds.height() - 0.7f * smallSet;
                drawWrappingText(canvas, text, smallSet, x, startY, width, mPaint);
                return;
            } else {
                mPaint.setTextSize(textSize * (1 / scale));
                mPaint.getTextBounds("ty", 0, 2, bounds);
            }
        }
        canvas.drawText(text, x, y + bounds.height(), mPaint);
    }

    public static Float drawWrappingText(Canvas canvas, String text, Float textSize, Float x, Float y, Float width, Paint mPaint) {
        if (text == null) return y;
        Float padX = 0.25f * textSize;
        Float padY = textSize * 1.1f;
        String[] components = text.split(" ");
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        mPaint.getTextBounds("Ty", 0, 2, bounds);
        Float offset = 0f;
        Rect bounds1 = new Rect();
        for (String component : components) {
            mPaint.getTextBounds(component, 0, component.length(), bounds1);
            if (offset + bounds1.width() >= width) {
                offset = 0f;
                y += padY;
            }
            canvas.drawText(component, x + offset, y + bounds.height(), mPaint);
            offset += (bounds1.width() + padX);
        }
        return y;
    }

    /**
     * Measures the text at a test size of 48, then scales the size in proportion so the measured
     * width becomes desiredWidth. Example: text 240 wide at size 48 with a desired width of 120
     * gives size 24.
     */
    private static void setTextSizeForWidth(Paint paint, float desiredWidth,
                                            String text) {
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();
        paint.setTextSize(desiredTextSize);
    }
}
