/*
 * Screen showing the user's mental-health benefit and EAP contact details. The constructor fetches
 * MentalHealthInfo once for the signed-in user's client id and keeps null when the fetch throws
 * IOException. onCreateView binds the views, hides the specialist button and creates the Google
 * Pay client. It then asks, asynchronously, whether passes can be saved. onResume fills the
 * localized texts and builds the HTML access message from the policy number and access code. It
 * also shows or hides the EAP phone and URL rows and attaches EapClickListener handlers that dial
 * or open them.
 */
package app.support;

import app.session.SessionLock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import helpers.SoftInputHelper;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import com.google.android.gms.internal.pay.zzn;
import com.google.android.gms.pay.Pay;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.api.GoogleApi;

import java.io.IOException;

import org.joda.time.DateTime;

import portal.aqua.entities.MentalHealthInfo;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public class MentalHealthFragment extends Fragment {

    /**
     * Fetched once per fragment instance and never refreshed. Null means the lookup failed, and
     * onResume then skips the access, phone and URL sections.
     */
    public final MentalHealthInfo mentalHealthInfo;

    public TextView titleView;
    public TextView messageView;
    public TextView accessView;

    public Button specialistButton;
    public TextView specialistView;

    public TextView phoneView;
    public TextView phoneIcon;

    public TextView urlBlurbView;
    public TextView urlLinkView;
    public TextView urlIcon;

    public LinearLayout phoneLayout;
    public LinearLayout urlLayout;

    /**
     * Static, so it is shared by all instances. It is replaced in each onCreateView and set to
     * null in onDestroyView.
     */
    public static zzn payClient;

    public MentalHealthFragment() {
        MentalHealthInfo info;
        try {
            // The lookup runs inside the constructor, so creating the fragment waits for it. An
            // IOException is swallowed rather than propagated.
            info = ContentManager.getInstance().getMentalHealthInfo(AppSession.userInfo.getEeClId());
        } catch (IOException e) {
            info = null;
        }
        this.mentalHealthInfo = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_mental_health, container, false);

        titleView = fragmentView.findViewById(R.id.mental_health_title);
        messageView = fragmentView.findViewById(R.id.mental_health_message);
        accessView = fragmentView.findViewById(R.id.access_message);
        specialistView = fragmentView.findViewById(R.id.mental_health_talk_to_specialist);
        phoneView = fragmentView.findViewById(R.id.mental_health_phone);
        phoneIcon = fragmentView.findViewById(R.id.mental_health_phone_icon);
        urlBlurbView = fragmentView.findViewById(R.id.mental_health_url_blurb);
        urlLinkView = fragmentView.findViewById(R.id.mental_health_url_link);
        urlIcon = fragmentView.findViewById(R.id.mental_health_url_icon);

        phoneLayout = fragmentView.findViewById(R.id.eap_phone_line);
        urlLayout = fragmentView.findViewById(R.id.eap_url_line);

        ImageView backdrop = fragmentView.findViewById(R.id.iv_benefits_backdrop);
        AppUtils.setRandomBackground(backdrop);

        specialistButton = fragmentView.findViewById(R.id.mental_health_talk_to_specialist_button);
        // The listener is attached before the button is hidden. It is ready if the button is later
        // made visible; while the button is GONE it cannot be clicked.
        specialistButton.setOnClickListener(new EapClickListener(this, 0));
        specialistButton.setVisibility(View.GONE);

        FragmentActivity activity = getActivity();
        // The activity is passed both as the Activity and as the Context argument of the client.
        payClient = new zzn(activity, activity, Pay.a, null, GoogleApi.Settings.DEFAULT_SETTINGS);

        // The availability check completes later. The success callback receives this fragment, and
        // the failure callback is a separate handler.
        Task task = payClient.getPayApiAvailabilityStatus(com.google.android.gms.pay.PayClient.RequestType.SAVE_PASSES);
        task.addOnSuccessListener(new com.google.android.datatransport.runtime.scheduling.jobscheduling.PayCheckAndConfirmCallback(5, this));
        task.addOnFailureListener(new SoftInputHelper(17));

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        payClient = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        MentalHealthInfo info = this.mentalHealthInfo;

        DateTime now = SessionLock.timestamp;
        titleView.setText(Strings.get("myMentalHealth"));
        messageView.setText(Strings.get("mentalHealthMessage"));
        // With no info, accessView is left at its layout visibility. Otherwise exactly one of
        // three messages is built: both values, policy number only, or access code only. A value
        // counts as present only when it is non-null and non-empty.
        if (info != null){
            if (info.getPolicyNumber() != null && !info.getPolicyNumber().isEmpty() && info.getAccessCode() != null  && !info.getAccessCode().isEmpty()) {
                // The list is HTML markup rendered through setHtmlText. The &nbsp; entities indent
                // each item.
                String accessMessage =
                        Strings.getRaw("mentalHealthAccessMessage") + "\n      <ul>" +
                        "\n        <li>&nbsp;&nbsp;" + Strings.getRaw("policyNumber") + ": <b>" + info.getPolicyNumber() + "</b></li>" +
                        "\n        <li>&nbsp;&nbsp;" + Strings.getRaw("accessCode") + ": <b>" + info.getAccessCode() + "</b></li>" +
                        "\n      </ul>";
                AppUtils.setHtmlText(accessView, accessMessage);
                accessView.setVisibility(View.VISIBLE);
            }
            else if (info.getPolicyNumber() != null && !info.getPolicyNumber().isEmpty()) {
                String accessMessage =
                        Strings.getRaw("mentalHealthAccessMessage") + "\n      <ul>" +
                        "\n        <li>&nbsp;&nbsp;" + Strings.getRaw("policyNumber") + ": <b>" + info.getPolicyNumber() + "</b></li>" +
                        "\n      </ul>";
                AppUtils.setHtmlText(accessView, accessMessage);
                accessView.setVisibility(View.VISIBLE);
            }
            else if (info.getAccessCode() != null  && !info.getAccessCode().isEmpty()) {
                String accessMessage =
                        Strings.getRaw("mentalHealthAccessMessage") + "\n      <ul>" +
                        "\n        <li>&nbsp;&nbsp;" + Strings.getRaw("accessCode") + ": <b>" + info.getAccessCode() + "</b></li>" +
                        "\n      </ul>";
                AppUtils.setHtmlText(accessView, accessMessage);
                accessView.setVisibility(View.VISIBLE);
            }
        }

        specialistView.setText(Strings.get("talkToSpecialist"));

        // The icon TextViews draw glyphs from the bundled icon font, so each must get that
        // typeface before its glyph text is set.
        com.bumptech.glide.FontCache.setTypeface(phoneIcon, App.context, "fonts/fontawesome.ttf");
        phoneIcon.setText(getString(R.string.icon_phone_number));

        urlBlurbView.setText(Strings.get("mentalHealthUrlBlurb"));
        urlLinkView.setText(Strings.get("mentalHealthUrlLink"));

        com.bumptech.glide.FontCache.setTypeface(urlIcon, App.context, "fonts/fontawesome.ttf");
        urlIcon.setText(getString(R.string.icon_link));

        // Each row is shown only for a non-null, non-empty value and hidden otherwise. When info
        // is null, neither visibility nor listeners are touched.
        if (info != null) {
            if (info.getEapPhoneNumber() != null && !info.getEapPhoneNumber().isEmpty()) {
                phoneLayout.setVisibility(View.VISIBLE);
            }
            else {
                phoneLayout.setVisibility(View.GONE);
            }

            if (info.getEapUrl() != null && !info.getEapUrl().isEmpty()) {
                urlLayout.setVisibility(View.VISIBLE);
            }
            else {
                urlLayout.setVisibility(View.GONE);
            }

            // Listener actions 1 and 2 both dial the number, and 3 and 4 both open the URL, so
            // text and icon behave the same.
            phoneView.setText(info.getEapPhoneNumber());
            phoneView.setOnClickListener(new EapClickListener(this, 1));
            phoneIcon.setOnClickListener(new EapClickListener(this, 2));

            urlLinkView.setOnClickListener(new EapClickListener(this, 3));
            urlIcon.setOnClickListener(new EapClickListener(this, 4));
        }
    }

    /**
     * Opens the given address in whatever app handles ACTION_VIEW. url must be non-null.
     * startActivity is not guarded, so a device with no matching app throws
     * ActivityNotFoundException.
     */
    public final void openUrl(String url) {
        /*
        Just in case an http scheme was not specified
        */
        if (!url.startsWith("http://") &&  !url.startsWith("https://")) url = "http://" + url;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) data.toString();
        if (requestCode == 999) {
            if (resultCode == 2) {
                if (data != null) {
                    data.getStringExtra("extra_api_error_message");
                }
            }
        }
    }
}
