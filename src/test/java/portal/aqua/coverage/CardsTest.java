package portal.aqua.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static portal.aqua.coverage.CoverageUi.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.internal.pay.zzn;

import portal.aqua.StandIns;
import portal.aqua.card.Card;
import portal.aqua.login.LoginActivity;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J24 and J25: the cards, offline from the launcher after a first sign-in, and adding one to the wallet. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** J24: a member who accepts the terms gets the card cached; the launcher then shows benefit and travel cards without sign-in. */
    @Test
    public void cardsOfflineFromLauncher() {
        StandIns.start();
        StandIns.portal.doc("api/user/EE1001/menu").getAsJsonObject().addProperty("onlineAcceptance", false);
        try {
            StandIns.signIn();
            settle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StandIns.await(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("mentalHealthInfo") ? true : null);
        } finally {
            StandIns.portal.doc("api/user/EE1001/menu").getAsJsonObject().addProperty("onlineAcceptance", true);
        }

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_benefitCardTitle).performClick();
        String benefit = drawn(Shadows.shadowOf(login).getNextStartedActivity());
        assertTrue(benefit, benefit.contains("[John A Smith]") && benefit.contains("G12345") && benefit.contains("D45678"));
        login.findViewById(R.id.btn_travelCardTitle).performClick();
        String travel = drawn(Shadows.shadowOf(login).getNextStartedActivity());
        assertTrue(travel, travel.contains("OOC-77100") && travel.contains("T98765"));
        login.findViewById(R.id.btn_mentalHealthCard).performClick();
        String eap = drawn(Shadows.shadowOf(login).getNextStartedActivity());
        assertTrue(eap, eap.contains("[John Smith]") && eap.contains("C1001") && eap.contains("[1-800-555-0123]"));
    }

    /** J25: after a usual sign-in (terms accepted before) the card is fetched; from the benefit menu it offers the wallet, and a tap hands the wallet a pass built from the card. */
    @Test
    public void addCardToWallet() {
        MainActivity m = StandIns.signIn();
        StandIns.await(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("benefitCard") ? true : null);
        settle();
        open(m, app.strings.Strings.get("myPension"), "benefitCard");
        Intent next = Shadows.shadowOf(m).getNextStartedActivity();
        Card card = Robolectric.buildActivity(Card.class, next).setup().get();
        settle();
        assertEquals(View.VISIBLE, card.actionButton.getVisibility());
        zzn.savedPasses.clear();
        StandIns.click(card.actionButton, "Add to Wallet");
        String pass = StandIns.await(() -> zzn.savedPasses.isEmpty() ? null : zzn.savedPasses.get(0));
        assertTrue(pass, pass.contains("C1001") && pass.contains("G12345") && pass.contains("Anna Smith")); // a dependent
        for (String line : pass.split("\n")) assertEquals(line, 0, line.replace("\\\"", "").chars().filter(c -> c == '"').count() % 2); // no text runs over a line
    }

    /** Opens the card the intent names and returns the texts it draws. */
    private static String drawn(Intent intent) {
        Card card = Robolectric.buildActivity(Card.class, intent).setup().get();
        card.cardView.layout(0, 0, 800, 640);
        StringBuilder out = new StringBuilder();
        card.cardView.draw(new Canvas(Bitmap.createBitmap(800, 640, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append('[').append(text).append(']');
            }
        });
        return out.toString();
    }
}
