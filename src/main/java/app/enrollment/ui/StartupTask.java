/*
 * Runnable whose behaviour is chosen by an integer kind. Kinds 0 to 5 drive the loading dialog or
 * a validation error, and kind 6 copies stored app locales to the system locale service once.
 * Kinds 7 to 9 form a chain that writes the app profile through ProfileInstaller. Kind 7 posts
 * kind 8 to the main looper after a delay, kind 8 runs kind 9 on a one-thread pool, and kind 9 or
 * any unlisted kind calls writeProfile off the main thread.
 */
package app.enrollment.ui;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.biometric.BiometricUtils;
import core.LocaleStorage;
import localization.LocaleListHolder;
import localization.LocaleListWrapper;
import app.util2.AppUtils;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    public final int kind;
    public final Context context;

    public StartupTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * Only the context is kept, not the initializer, and the kind is fixed to 7, which starts the
     * profile-writing chain.
     */
    public StartupTask(ProfileInstallerInitializer initializer, Context context) {
        this.kind = 7;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kinds 0, 3 and 5 pass false and kinds 2 and 4 pass true to
                // AppUtils.showLoadingDialog; each casts the context to Activity.
                AppUtils.showLoadingDialog((Activity) this.context, false);
                return;
            case 1:
                BiometricUtils.showValidationError(this.context);
                return;
            case 2:
                AppUtils.showLoadingDialog((Activity) this.context, true);
                return;
            case 3:
                AppUtils.showLoadingDialog((Activity) this.context, false);
                return;
            case 4:
                AppUtils.showLoadingDialog((Activity) this.context, true);
                return;
            case 5:
                AppUtils.showLoadingDialog((Activity) this.context, false);
                return;
            case 6:
                {
                    // On API 33+, hand the stored app locales to the system locale service once.
                    int sdk = Build.VERSION.SDK_INT;
                    // Below API 33 no sync is done.
                    if (sdk >= 33) {
                        Context applicationContext;
                        ComponentName componentName = new ComponentName(applicationContext = this.context,
                                "androidx.appcompat.app.AppLocalesMetadataHolderService");
                        // The holder service is enabled once
                        // syncing is done, so this block runs at most once per install.
                        if (applicationContext.getPackageManager().getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            // The app locales the system already holds, read from its locale
                            // service (empty when there is no service).
                            Object localeService = applicationContext.getSystemService(Context.LOCALE_SERVICE);
                            // Without a locale service, the system's list is treated as empty.
                            LocaleListWrapper create = localeService != null
                                    ? new LocaleListWrapper(new LocaleListHolder(((LocaleManager) localeService).getApplicationLocales()))
                                    : LocaleListWrapper.EMPTY;
                            // Stored locales are pushed only when the system holds none, so an app
                            // locale already set on the system is kept.
                            if (create.impl.localeList.isEmpty()) {
                                String storedLocales = LocaleStorage.readStoredLocales(applicationContext);
                                Object systemService = applicationContext.getSystemService(Context.LOCALE_SERVICE);
                                if (systemService != null) {
                                    ((LocaleManager) systemService).setApplicationLocales(LocaleList.forLanguageTags(storedLocales));
                                }
                            }
                            // Enabled with DONT_KILL_APP, marking the sync done
                            // without restarting the process.
                            applicationContext.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                    return;
                }
            case 7:
                {
                    // Delay the profile write by a few seconds plus some jitter.
                    Handler handler = Handler.createAsync(Looper.getMainLooper());
                    // Math.max(1000, 1) is 1000, so the jitter is 0 to 999 ms and the total delay
                    // is 5000 to 5999 ms.
                    int jitter = new Random().nextInt(Math.max(1000, 1));
                    handler.postDelayed(new StartupTask(this.context, 8), jitter + 5000);
                    return;
                }
            case 8:
                // Zero core threads, at most one thread and no keep-alive, so the pool's thread
                // exits soon after the write finishes.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(this.context, 9));
                return;
            default:
                {
                    ProfileInstaller.writeProfile(this.context);
                    return;
                }
        }
    }
}
