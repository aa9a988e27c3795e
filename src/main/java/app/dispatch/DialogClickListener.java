package app.dispatch;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;

import adjudication.ClaimSubmitFragment;
import app.biometric.BiometricUtils;
import portal.aqua.entities.HSASplitModel;
import portal.aqua.rest.ContentManager;
import app.state.AppSession;
import app.util2.AppUtils;

import retrofit2.Response;

/**
 * mode 0 sends the HSA percentage for the fragment's split. Any other mode calls the activity's
 * fragment manager N() count times.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;  // 0 = HSA split submit, otherwise repeated fragment manager step
    public final int count;
    public final Object target;

    /**
     * This constructor is used when clicking "OK" in the disclaimer alert of the HSA Split fragment
     * @param fragment The fragment to process the actions
     * @param countValue The hsa value
     */
    public DialogClickListener(HsaSplitFragment fragment, int countValue) {
        this.mode = 0;
        this.target = fragment;
        // count carries the seek bar's HSA percentage and is sent as hsaPct.
        this.count = countValue;
    }

    /**
     * @param count Number of iterations run on click
     * @param fragment The activity whose fragment manager is used
     */
    public DialogClickListener(int count, FragmentActivity fragment) {
        this.mode = 1;
        this.count = count;
        this.target = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                HsaSplitFragment hsaFragment = (HsaSplitFragment) target;
                AppUtils.showLoadingDialog(hsaFragment.getActivity(), true);
                Response<Void> hsaValue = null;
                // Create and populate the request model.
                HSASplitModel splitUpdateModel = new HSASplitModel();
                splitUpdateModel.setHsaPct(count);
                try {
                    ContentManager contentManager = ContentManager.getInstance();
                    hsaValue = contentManager.putHSASplitData(AppSession.userInfo.getEeClId(), hsaFragment.splitId, splitUpdateModel);
                } catch (IOException e) {
                    // On an IOException hsaValue stays null, so the status handling below
                    // reports the upload error.
                    hsaValue = null;
                }
                AppUtils.showLoadingDialog(hsaFragment.getActivity(), false);
                // 200 navigates via O(1, "message_fragment"), but only while attached. 422 shows
                // the API error. Any other code, or a null response, shows the upload error.
                if (hsaValue != null && hsaValue.code() == 200) {
                    if (hsaFragment.getActivity() != null) {
                        hsaFragment.getActivity().getSupportFragmentManager().popBackStack("message_fragment", 1);
                    }
                } else if (hsaValue != null && hsaValue.code() == 422) {
                    BiometricUtils.showApiError(hsaValue, hsaFragment.getContext());
                } else {
                    BiometricUtils.showUploadError(hsaValue, hsaFragment.getContext());
                }
                break;
            default:
                FragmentActivity requestFragment = (FragmentActivity) target;
                // A count of zero or less runs nothing. currentStep is set to 1 after each N()
                // call.
                for (int i = 0; i < count; i++) {
                    requestFragment.getSupportFragmentManager().popBackStack();
                    ClaimSubmitFragment.currentStep = 1;
                }
                break;
        }
    }
}
