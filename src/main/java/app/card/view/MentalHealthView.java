/*
 * Draws the mental-health card from the cached MentalHealthInfo and turns two tap areas into a
 * phone call and a web page visit. onSizeChanged builds four rectangles from the view size. onDraw
 * writes labels into them and onTouchEvent tests touches against them, so both rely on
 * onSizeChanged having run. Below the base header come the name, the certificate and the client,
 * then a grey panel with messages, an optional policy number and access code, and the two action
 * areas.
 */
package app.card.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;

import portal.aqua.card.Card;
import portal.aqua.entities.MentalHealthInfo;

import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import solver.TextJoiner;

public final class MentalHealthView extends BaseCardView {
    /**
     * Tap areas: specialist above phone in the left column, and review above provider in the
     * right. The upper rectangle of each pair spans 78–86% of the height and the lower one 86–94%.
     */
    public RectF specialistRect;
    public RectF phoneRect;
    public RectF reviewRect;
    public RectF providerRect;

    public MentalHealthView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect clipBounds = canvas.getClipBounds();
        RectF rectF = new RectF(clipBounds);
        Object session = AppSession.menu;
        MentalHealthInfo mentalHealthInfo = (MentalHealthInfo) AppSession.loadCachedObject("mentalHealthInfo");
        // Without cached info nothing is drawn beyond the base metrics.
        if (mentalHealthInfo == null) {
            return;
        }
        drawHeader(canvas, mentalHealthInfo.getLastMobileLoginDate(), rectF);
        this.paint.setColor(-16777216);
        this.paint.setTextSize(this.baseTextSize * 1.25f);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        drawLeftText(canvas, TextJoiner.builderOf(mentalHealthInfo.getFirstName(), " ").append(mentalHealthInfo.getLastName()).toString(), this.leftMargin, Float.valueOf(rectF.height() * 0.2f), this.paint);
        this.paint.setTypeface(Typeface.DEFAULT);
        Float left = this.leftMargin;
        Float certificateTop = Float.valueOf(rectF.height() * 0.28f);
        this.paint.setTextSize(this.baseTextSize);
        drawLeftText(canvas, "" + Strings.get("Certificate") + " " + mentalHealthInfo.getCertNumber(), left, certificateTop, this.paint);
        drawFittedText(canvas, mentalHealthInfo.getClientName(), left, Float.valueOf(this.lineHeight.floatValue() + certificateTop.floatValue()), this.contentWidth, this.paint);
        this.paint.setTextSize(this.baseTextSize);
        // The grey panel starts smallGap above 44% of the height and runs to the bottom.
        // drawDivider then resets the paint color, so the message color is set again below.
        Float panelTop = Float.valueOf((rectF.height() * 0.44f) - this.smallGap.floatValue());
        this.paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawRect(new RectF(0.0f, panelTop.floatValue(), rectF.width(), rectF.height()), this.paint);
        drawDivider(panelTop, Float.valueOf(0.0f), Float.valueOf(rectF.width()), canvas, this.paint);
        Float messageTop = Float.valueOf(rectF.height() * 0.46f);
        this.paint.setColor(Color.GRAY);
        // French text uses 0.75 of the base size instead of 0.85.
        if (Strings.language.startsWith("fr")) {
            this.paint.setTextSize(this.baseTextSize * 0.75f);
        } else {
            this.paint.setTextSize(this.baseTextSize * 0.85f);
        }
        drawCenteredText(canvas, Strings.get("mentalHealthMessage1"), Float.valueOf(rectF.width() * 0.5f), messageTop, this.paint);
        // The second message line sits one text size below the first.
        drawCenteredText(canvas, Strings.get("mentalHealthMessage2"), Float.valueOf(rectF.width() * 0.5f), Float.valueOf(this.paint.getTextSize() + messageTop.floatValue()), this.paint);
        // The access message appears only when a policy number or an access code is non-empty. The
        // number and code sit at fixed offsets of 1.1 and 2.2 text sizes below 60% of the height,
        // so a missing policy number leaves its slot empty rather than moving the code up.
        if ((mentalHealthInfo.getPolicyNumber() != null && !mentalHealthInfo.getPolicyNumber().isEmpty()) || (mentalHealthInfo.getAccessCode() != null && !mentalHealthInfo.getAccessCode().isEmpty())) {
            drawCenteredText(canvas, Strings.get("mentalHealthAccessMessage"), Float.valueOf(rectF.width() * 0.5f), Float.valueOf(rectF.height() * 0.6f), this.paint);
        }
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        if (mentalHealthInfo.getPolicyNumber() != null && !mentalHealthInfo.getPolicyNumber().isEmpty()) {
            drawCenteredText(canvas, Strings.get("policyNumber") + ": " + mentalHealthInfo.getPolicyNumber(), Float.valueOf(rectF.width() * 0.5f), Float.valueOf((this.paint.getTextSize() * 1.1f) + (rectF.height() * 0.6f)), this.paint);
        }
        if (mentalHealthInfo.getAccessCode() != null && !mentalHealthInfo.getAccessCode().isEmpty()) {
            drawCenteredText(canvas, Strings.get("accessCode") + ": " + mentalHealthInfo.getAccessCode(), Float.valueOf(rectF.width() * 0.5f), Float.valueOf((this.paint.getTextSize() * 2.2f) + (rectF.height() * 0.6f)), this.paint);
        }
        this.paint.setColor(brandColor);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setTextSize(this.baseTextSize * 1.05f);
        // The specialist label and phone number are drawn only for a non-empty phone number, the
        // same test the touch handler applies.
        if (mentalHealthInfo.getEapPhoneNumber() != null && mentalHealthInfo.getEapPhoneNumber().length() > 0) {
            drawCenteredTextInRect(canvas, Strings.get("talkToSpecialist"), this.specialistRect, this.paint);
            drawCenteredTextInRect(canvas, mentalHealthInfo.getEapPhoneNumber(), this.phoneRect, this.paint);
        }
        if (mentalHealthInfo.getEapUrl() != null && mentalHealthInfo.getEapUrl().length() > 0) {
            // In French the review label spans three lines, all positioned from reviewRect. The
            // first is raised a quarter text size, and the next two are pushed down 0.7 and 1.65
            // text sizes rather than drawn in providerRect.
            if (Strings.language.startsWith("fr")) {
                drawCenteredTextInRect(canvas, Strings.get("reviewYour"), new RectF(this.reviewRect.left, this.reviewRect.top - (this.paint.getTextSize() * 0.25f), this.reviewRect.right, this.reviewRect.bottom - (this.paint.getTextSize() * 0.25f)), this.paint);
                drawCenteredTextInRect(canvas, Strings.get("providerInformation"), new RectF(this.reviewRect.left, (this.paint.getTextSize() * 0.7f) + this.reviewRect.top, this.reviewRect.right, (this.paint.getTextSize() * 0.7f) + this.reviewRect.bottom), this.paint);
                drawCenteredTextInRect(canvas, Strings.get("providerInformation2"), new RectF(this.reviewRect.left, (this.paint.getTextSize() * 1.65f) + this.reviewRect.top, this.reviewRect.right, (this.paint.getTextSize() * 1.65f) + this.reviewRect.bottom), this.paint);
            } else {
                drawCenteredTextInRect(canvas, Strings.get("reviewYour"), this.reviewRect, this.paint);
                drawCenteredTextInRect(canvas, Strings.get("providerInformation"), this.providerRect, this.paint);
            }
        }
        drawBorder(canvas, rectF);
    }

    /**
     * For 1000x600: specialist (50,468,480,516), phone (50,516,480,564), review (520,468,950,516)
     * and provider (520,516,950,564).
     */
    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        float viewWidth = (float) width;
        float viewHeight = (float) height;
        this.specialistRect = new RectF(0.05f * viewWidth, 0.78f * viewHeight, 0.48f * viewWidth, 0.86f * viewHeight);
        this.reviewRect = new RectF(0.52f * viewWidth, 0.78f * viewHeight, viewWidth * 0.95f, 0.86f * viewHeight);
        this.phoneRect = new RectF(this.specialistRect.left, this.specialistRect.bottom, this.specialistRect.right, viewHeight * 0.94f);
        this.providerRect = new RectF(this.reviewRect.left, this.reviewRect.bottom, this.reviewRect.right, viewHeight * 0.94f);
    }

    /**
     * Acts only on ACTION_UP (1). The info is reloaded from the cache at tap time, and each action
     * runs only when its field is non-empty. Returning true for every event keeps the gesture's
     * later events coming to this view.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (motionEvent.getAction() == 1) {
            if (this.specialistRect.contains(x, y) || this.phoneRect.contains(x, y)) {
                Object session = AppSession.menu;
                MentalHealthInfo mentalHealthInfo = (MentalHealthInfo) AppSession.loadCachedObject("mentalHealthInfo");
                if (mentalHealthInfo != null && mentalHealthInfo.getEapPhoneNumber() != null && mentalHealthInfo.getEapPhoneNumber().length() > 0) {
                    AppUtils.callPhone(Card.instance, mentalHealthInfo.getEapPhoneNumber());
                }
            } else if (this.reviewRect.contains(x, y) || this.providerRect.contains(x, y)) {
                Object session = AppSession.menu;
                MentalHealthInfo mentalHealthInfo = (MentalHealthInfo) AppSession.loadCachedObject("mentalHealthInfo");
                if (mentalHealthInfo != null && mentalHealthInfo.getEapUrl() != null && mentalHealthInfo.getEapUrl().length() > 0) {
                    String eapUrl = mentalHealthInfo.getEapUrl();
                    if (!eapUrl.startsWith("http://") && !eapUrl.startsWith("https://")) {
                        eapUrl = "http://" + eapUrl;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(eapUrl));
                    Card.instance.startActivity(intent);
                    return true;
                }
            }
        }
        return true;
    }
}
