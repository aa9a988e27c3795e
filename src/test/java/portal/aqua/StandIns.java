package portal.aqua;

import java.io.IOException;
import java.io.UncheckedIOException;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

import app.work.LoginFormHolder;
import portal.aqua.login.LoginActivity;
import portal.aqua.login.MultiClientActivity;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import server.ESignServer;
import server.PortalServer;

/** Starts the portal and e-sign stand-ins once per test JVM and points the app's base-URL setting at the portal. */
public final class StandIns {
    public static PortalServer portal;
    public static ESignServer esign;

    private StandIns() {}

    public static synchronized PortalServer start() {
        if (portal == null) {
            try {
                portal = PortalServer.start(0);
                esign = portal.esign;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("portal.baseUrl", portal.baseUrl().replaceAll("/$", ""));
        // The device key store the SDK's secure store needs (installed before any test starts the SDK).
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(new portal.aqua.login.BiometricLoginTest.TestKeyStore());
        }
        // WorkManager as the app's startup provider sets it up on a device (the SDK schedules telemetry uploads with it).
        try {
            androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notYet) {
            androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(), new androidx.work.Configuration.Builder()
                    .setTaskExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build());
        }
        return portal;
    }

    /** Signs jsmith in through the launcher's login form, picks the first client and returns the started MainActivity. */
    public static MainActivity signIn() {
        submitLogin("jsmith", "Winter2026!");
        return openMain();
    }

    /** Opens the launcher, taps sign in and submits the login form with these credentials. */
    public static LoginActivity submitLogin(String username, String password) {
        start();
        LoginActivity.firstLaunch = true; // as after a logout: the launcher clears the last member's session
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(); // the check that each resume starts shows its loading over the screen until it ends
        AlertDialog before = LoginFormHolder.dialog;
        login.findViewById(R.id.signInBtn).performClick();
        AlertDialog form = await(() -> LoginFormHolder.dialog != before ? LoginFormHolder.dialog : null); // opens once the update check ends
        ((EditText) form.findViewById(R.id.username)).setText(username);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return login;
    }

    /** Waits for the loading screen the login starts, picks the first client if asked and returns the started MainActivity. */
    public static MainActivity openMain() {
        return openMain(null);
    }

    /** As openMain(), picking the client with this name (the first when null). */
    public static MainActivity openMain(String client) {
        Intent next = await(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        MultiClientActivity loading = Robolectric.buildActivity(MultiClientActivity.class, next).setup().get();
        Intent main = await(() -> {
            if (loading.errorDialog != null && loading.errorDialog.isShowing()) {
                ListView list = loading.errorDialog.findViewById(R.id.select);
                int row = 0;
                while (client != null && find(list.getChildAt(row), client) == null) row++;
                list.performItemClick(list.getChildAt(row), row, row);
            }
            return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        mainController = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle(); // the menu and card refresh that the start-up runs
        return mainController.get();
    }

    /** The last MainActivity that openMain started. */
    public static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /**
     * In the SDK's signing screen that started starts, the signer taps the signing page's button for event
     * (signing_complete, cancel or decline); the screen closes and the MainActivity comes back to the front.
     */
    public static void signingPage(Intent started, String event) throws IOException {
        androidx.fragment.app.FragmentActivity signing = Robolectric.buildActivity(com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = signing.findViewById(com.dalvoza.androidsdk.ui.R.id.ds_online_signing_web_view);
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
        java.util.regex.Matcher go = java.util.regex.Pattern.compile("location.href='([^']+)'\\+ev\\+'([^']+)'").matcher(new String(page.getInputStream().readAllBytes(), "UTF-8"));
        if (!go.find()) throw new AssertionError("no signing page");
        java.net.HttpURLConnection tap = (java.net.HttpURLConnection) new java.net.URL(portal.baseUrl() + go.group(1).substring(1) + event + go.group(2)).openConnection();
        tap.setInstanceFollowRedirects(false);
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap.getHeaderField("Location"));
        mainController.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the supplier gives a value (at most 20 s). */
    public static <T> T await(Supplier<T> until) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            T value = until.get();
            if (value != null) return value;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Runs the main looper until the work the app started (AsyncTasks, OkHttp calls, Rx workers) has been done for a
     * while and its results have run, so none lands in the next test.
     */
    /** A slow network: the portal answers nothing for 3 s from now; the flag it returns turns true once it answers again. */
    public static java.util.concurrent.atomic.AtomicBoolean slowPortal() throws InterruptedException {
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        new Thread(() -> {
            synchronized (portal) { // the portal answers once this block ends
                slow.countDown();
                try { Thread.sleep(3000); } catch (InterruptedException e) { }
                answered.set(true);
            }
        }).start();
        slow.await();
        return answered;
    }

    public static void idle() {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        await(() -> {
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
                    || !org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()
                    || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.RUNNABLE
                            && (t.getName().startsWith("OkHttp http") || t.getName().startsWith("Rx")));
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] >= 6 ? true : null;
        });
    }

    /** The first shown TextView under root whose text contains text, or null. */
    public static android.widget.TextView find(android.view.View root, String text) {
        if (root.getVisibility() != android.view.View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) return (android.widget.TextView) root;
        if (root instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.widget.TextView found = find(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Waits until a shown TextView under root contains text (scrolling lists to reach it), then clicks the nearest view that
     * takes clicks; when none around the text does, touches the text's middle as a finger would, so a view lying under it takes the tap.
     */
    public static void click(android.view.View root, String text) {
        android.view.View shown = await(() -> {
            android.widget.TextView found = find(root, text);
            if (found == null) scroll(root);
            return found;
        });
        android.view.View v = shown;
        while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        if (v.hasOnClickListeners()) v.performClick();
        else tap(shown);
        ShadowLooper.idleMainLooper();
    }

    private static void tap(android.view.View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
    }

    private static void scroll(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) ((androidx.recyclerview.widget.RecyclerView) v).scrollBy(0, 200);
        else if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) scroll(((android.view.ViewGroup) v).getChildAt(i));
    }

    /** The texts of the shown TextViews under root, each in brackets, in layout order. */
    public static String shown(android.view.View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    private static void texts(android.view.View v, StringBuilder out) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) out.append(" [").append(((android.widget.TextView) v).getText()).append(']');
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
