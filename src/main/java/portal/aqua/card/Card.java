/*
 * Activity that shows one card view, chosen by the intent's "CardType" extra: 2 builds a
 * mental-health view, 1 a claim view and anything else a benefit view filled from the cached
 * "benefitCard" object. Once the window has focus, the card is sized from the decor view's
 * dimensions. Unless isSpecialCard is set, it creates a Google Pay client and asks whether passes
 * can be saved, leaving the outcome to the task's listeners. The static instance and payClient
 * point at the latest activity and are cleared in onDestroy only by that same activity.
 */
package portal.aqua.card;

import app.session.SessionLock;
import app.session.SessionTimer;
import app.state.AppSession;
import app.util2.AppUtils;
import app.claim.ui.ActionClickListener;
import app.card.view.BaseCardView;
import app.card.view.MentalHealthView;
import app.card.view.BenefitCardView;
import cardview.ClaimCardView;

import helpers.SoftInputHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.internal.pay.zzn;
import com.google.android.gms.pay.Pay;
import com.google.android.gms.tasks.Task;

import java.util.LinkedList;

import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.Policy;
import portal.aqua.portal.R;

public class Card extends Activity {
    /**
     * Static. Callers set it before each start: true from the launcher, false when the in-app menu
     * is created; a type 2 card sets it to true here. When true, the button is hidden and the
     * Google Pay setup is skipped.
     */
    public static boolean isSpecialCard;
    /**
     * Created only on the non-special path of onCreate.
     */
    public static zzn payClient;
    /**
     * Set to the newest activity; onDestroy clears it only if it still points at the one being
     * destroyed, so an older activity finishing late leaves a newer one in place.
     */
    public static Card instance;
    public LinearLayout cardContainer;
    public BaseCardView cardView;
    public Button actionButton;

    public Card() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            data.toString();
        }

        if(requestCode == 999 && resultCode == 2 && data != null) {
            data.getStringExtra("extra_api_error_message");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Policy policy;
        int cardType;
        Context appCtx;
        Object cardData;
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, false);
        this.setContentView(R.layout.activity_card);
        Card.instance = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A missing extra gives 0, which falls through to the benefit card branch.
        cardType = this.getIntent().getIntExtra("CardType", 0);
        this.cardContainer = this.findViewById(R.id.cardContainer);
        if(cardType == 2) {
            // This static flag then hides the action button and skips the Pay check below.
            Card.isSpecialCard = true;
            appCtx = this.getApplicationContext();
            this.cardView = new MentalHealthView(appCtx);
            ((MentalHealthView)this.cardView).specialistRect = new RectF(0f, 0f, 0f, 0f);
            ((MentalHealthView)this.cardView).phoneRect = new RectF(0f, 0f, 0f, 0f);
            ((MentalHealthView)this.cardView).reviewRect = new RectF(0f, 0f, 0f, 0f);
            ((MentalHealthView)this.cardView).providerRect = new RectF(0f, 0f, 0f, 0f);
            Paint paint = new Paint();
            paint.setColor(BaseCardView.brandColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(com.bumptech.glide.FontCache.getTypeface(appCtx, "fonts/fontawesome.ttf"));
        }
        else if(cardType == 1) {
            appCtx = this.getApplicationContext();
            this.cardView = new ClaimCardView(appCtx);
            ((ClaimCardView)this.cardView).primaryRect = new RectF(0f, 0f, 0f, 0f);
            ((ClaimCardView)this.cardView).secondaryRect = new RectF(0f, 0f, 0f, 0f);
            Paint paint = new Paint();
            paint.setColor(BaseCardView.brandColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(com.bumptech.glide.FontCache.getTypeface(appCtx, "fonts/fontawesome.ttf"));
        }
        else {
            appCtx = this.getApplicationContext();
            this.cardView = new BenefitCardView(appCtx);
            // When nothing is cached, the benefit view's policies are not set here.
            cardData = AppSession.loadCachedObject("benefitCard");
            if(cardData != null) {
                ((BenefitCardView)this.cardView).policies = new LinkedList();
                policy = ((BenefitCard)cardData).policyFor("RX");
                if(policy != null) {
                    ((BenefitCardView)this.cardView).policies.add(policy);
                }

                policy = ((BenefitCard)cardData).policyFor("DENTAL");
                if(policy != null) {
                    ((BenefitCardView)this.cardView).policies.add(policy);
                }

                policy = ((BenefitCard)cardData).policyFor("TELUS");
                if(policy != null) {
                    ((BenefitCardView)this.cardView).policies.add(policy);
                }
            }
        }

        // BOUNDS gives the view a rectangular outline matching its bounds, used for elevation
        // shadows.
        this.cardView.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        // The card is added before any sizing; onWindowFocusChanged relies on the layout params
        // this gives it.
        this.cardContainer.addView(this.cardView);
        this.actionButton = this.findViewById(R.id.cardActionButton);
        this.actionButton.setOnClickListener(new ActionClickListener(cardType, 5, this));
        if(Card.isSpecialCard) {
            this.actionButton.setVisibility(View.GONE);
            return;
        }

        // The button starts hidden on this path too.
        this.actionButton.setVisibility(View.GONE);
        // Google Pay client; the task's listeners react to its result
        Card.payClient = new zzn(this, this, Pay.a, null, GoogleApi.Settings.DEFAULT_SETTINGS);
        // Asynchronous: the status arrives later through the listeners attached below, not from
        // this call.
        Task task = Card.payClient.getPayApiAvailabilityStatus(com.google.android.gms.pay.PayClient.RequestType.SAVE_PASSES);
        task.addOnSuccessListener(new com.google.android.datatransport.runtime.scheduling.jobscheduling.PayCheckAndConfirmCallback(25, this));
        task.addOnFailureListener(new SoftInputHelper(19));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(Card.instance == this) {
            Card.instance = null;
            Card.payClient = null;
        }
    }

    @Override
    public final void onUserInteraction() {
        // Both a logged-in user and an existing session lock are needed; each interaction creates
        // a new SessionTimer to report it.
        if(AppSession.userInfo != null && SessionLock.instance != null) {
            new SessionTimer().onUserInteraction();
            return;
        }

        System.out.println("User not logged in");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View root = this.getWindow().getDecorView();
        BaseCardView cardView = this.cardView;
        int viewWidth = root.getWidth();
        int viewHeight = root.getHeight();
        float maxHeight = ((float)viewHeight) * 0.7f;
        cardView.baseWidth = maxHeight;
        cardView.baseHeight = maxHeight * 0.8f;
        float maxWidth = ((float)viewWidth) * 0.96f;
        if(cardView.baseHeight > maxWidth) {
            cardView.baseHeight = maxWidth;
            // Keeps the width to height ratio at 1.25, the same as 1 to 0.8 above.
            cardView.baseWidth = cardView.baseHeight * 1.25f;
        }

        // Non-null only because onCreate already added the card to its container.
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        int scaledWidth = (int)cardView.baseWidth;
        params.width = scaledWidth;
        int scaledHeight = (int)cardView.baseHeight;
        params.height = scaledHeight;
        cardView.setLayoutParams(params);
    }
}
