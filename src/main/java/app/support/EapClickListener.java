/*
 * Click handler for MentalHealthFragment, chosen by action. Action 0 shows a loading dialog and
 * runs a SwitchingRunnable on a fresh single-thread executor. The runnable is given the fragment
 * and a main-looper handler. Actions 1 and 2 dial the EAP phone number. Action 3 and every other
 * value open the EAP URL. The fragment assigns 0 to the specialist button, 1 and 2 to the phone
 * text and icon, and 3 and 4 to the URL link and icon.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dispatch.SwitchingRunnable;
import app.util2.AppUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EapClickListener implements View.OnClickListener {

    public final MentalHealthFragment fragment;
    public final int action;

    public EapClickListener(MentalHealthFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0 :

                ExecutorService executor = Executors.newSingleThreadExecutor();
                // The handler is bound to the main looper, so the background task can post its UI
                // work back to the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                FragmentActivity activity = fragment.getActivity();

                AppUtils.showLoadingDialog(activity, true);

                executor.execute(
                        new SwitchingRunnable(
                                28,
                                fragment,
                                handler));
                // shutdown() stops the executor from taking new work, but the task already
                // submitted still runs to completion.
                executor.shutdown();
                break;
            case 1 :
                // The number is read on each click, so it always comes from the fragment's stored
                // info. That info is non-null whenever the fragment has attached these listeners.
                String number1 = fragment.mentalHealthInfo.getEapPhoneNumber();
                activity = fragment.getActivity();
                AppUtils.callPhone(activity, number1);
                break;
            case 2 :
                String number2 = fragment.mentalHealthInfo.getEapPhoneNumber();
                activity = fragment.getActivity();
                AppUtils.callPhone(activity, number2);
                break;
            case 3 :
                fragment.openUrl(fragment.mentalHealthInfo.getEapUrl());
                break;
            default :
                fragment.openUrl(fragment.mentalHealthInfo.getEapUrl());
        }
    }
}
