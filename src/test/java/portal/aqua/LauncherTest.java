package portal.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import portal.aqua.portal.R;

/** The start: the manifest's launcher opens under Robolectric against the stand-ins and shows its first screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsSignIn() throws Exception {
        // Sets the portal base-URL property, the key store and WorkManager before the activity is
        // created.
        StandIns.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity of this package may answer MAIN/LAUNCHER; zero or two fail here.
        assertEquals(1, found.size());
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create and resume with the launch intent.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println(cls.getName() + " shows:" + StandIns.shown(activity.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInBtn).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_contactUs).hasOnClickListeners());
        // Waits until the background work stays quiet for six polls in a row, so it does not reach
        // the next test.
        StandIns.idle(); // the launcher's update check
    }
}
