/*
 * Shows the profile's communication preferences as two lists, notification rows and
 * document-delivery rows. onCreateView inflates the layout and connects each RecyclerView to a
 * PairListAdapter backed by one of the field lists. onResume starts a BackgroundTask with this
 * fragment when AppSession.loadedItems is empty, and otherwise binds the held
 * AppSession.profilePreferences at once. bindPreferences rebuilds both lists and notifies the
 * adapters, so it can only run after onCreateView has created the views and adapters.
 * MainActivity's title visibility is switched on in onResume and off again in onStop.
 */
package app.preferences;

import portal.aqua.portal.R;
import app.providers.PairListAdapter;

import app.biometric.CloseableUtils;
import app.state.AppSession;
import app.strings.Strings;
import hsa.ui.BackgroundTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import portal.aqua.entities.Pair;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;

public class PreferencesFragment extends Fragment {
    /**
     * Each adapter keeps a reference to its list, so bindPreferences refills these lists in place
     * and only notifies the adapters.
     */
    public final ArrayList notificationItems = new ArrayList();

    public final ArrayList documentItems = new ArrayList();

    public RecyclerView notificationList;

    public RecyclerView documentList;

    public PairListAdapter notificationAdapter;

    public PairListAdapter documentAdapter;

    public TextView titleView;

    public TextView messageView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_profile, container, false);
        titleView = view.findViewById(R.id.titleTx);
        messageView = view.findViewById(R.id.disclaimerMessageTx);
        notificationList = view.findViewById(R.id.first);
        final var app = App.instance;
        var linearLayoutManager = new LinearLayoutManager(getContext());
        notificationList.setLayoutManager(linearLayoutManager);

        notificationList.setVisibility(View.VISIBLE);
        notificationAdapter = new PairListAdapter(view.getContext(), notificationItems, 1);
        notificationList.setAdapter(notificationAdapter);

        documentList = view.findViewById(R.id.second);
        // Each RecyclerView needs its own LayoutManager, since one instance cannot be attached to
        // two lists, so a new one is created here rather than reusing the first.
        linearLayoutManager = new LinearLayoutManager(getContext());
        documentList.setLayoutManager(linearLayoutManager);
        documentList.setVisibility(View.VISIBLE);
        documentAdapter = new PairListAdapter(view.getContext(), documentItems, 1);
        documentList.setAdapter(documentAdapter);
        titleView.setText(Strings.get("communicationPreferences"));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AppSession.loadedItems.isEmpty()) {
            new BackgroundTask(18, this).execute(new String[0]);
        } else {
            bindPreferences(AppSession.profilePreferences);
        }
        MainActivity.updateTitleVisibility(103, true);
        titleView.setText(Strings.get("communicationPreferences"));
    }

    @Override
    public final void onStop() {
        // Runs before super.onStop and undoes the visibility change made in onResume; the first
        // argument differs from the one passed there.
        MainActivity.updateTitleVisibility(101, false);
        super.onStop();
    }

    public final void bindPreferences(ProfilePreferences profilePreferences) {
        // Both lists are cleared first, so a null profilePreferences leaves both lists empty. In
        // that case the message view is still shown and filled, and both adapters are still
        // notified.
        notificationItems.clear();
        documentItems.clear();
        if (profilePreferences != null) {
            var notifications = notificationItems;
            notifications.add(new Pair(Strings.get("notifications"), "HEADER"));
            notifications.add(new Pair(Strings.get("messageAlerts"),
                    profilePreferences.getMessagesNotificationType(), null,
                    Strings.get("messageAlertsTooltip")));
            // The document section gets its HEADER pair only when at least one of the three flags
            // is true, so a section with no rows has no header. The notification section always
            // has its header and the message-alerts row.
            if (profilePreferences.getShowPension() ||
                    profilePreferences.getShowEligibilityNotice() ||
                    profilePreferences.getShowTaxFormat()) {
                documentItems.add(new Pair(Strings.get("documentDelivery"), "HEADER"));
            }
            if (profilePreferences.getShowPension()) {
                documentItems.add(new Pair(Strings.get("pensionStatements"),
                        profilePreferences.getPensionStatementFormat()));
            }
            // The blurb key is chosen before the eligibility check. With userInfo null, or not
            // trusteed, the key stays eligibilityNoticeBlurb; a trusteed user gets
            // trusteedEligibilityNoticeBlurb as the tooltip of the eligibility row.
            String key = "eligibilityNoticeBlurb";
            final var userInfo = AppSession.userInfo;
            if (userInfo != null && userInfo.isTrusteed().booleanValue()) {
                key = "trusteedEligibilityNoticeBlurb";
            }
            if (profilePreferences.getShowEligibilityNotice()) {
                documentItems.add(new Pair(Strings.get("eligibilityNotices"),
                        profilePreferences.getEligibilityNoticeFormat(), null, Strings.get(
                        key)));
            }
            if (profilePreferences.getShowTaxFormat()) {
                documentItems.add(new Pair(Strings.get("taxStatementFormat"),
                        profilePreferences.getTaxFormatName()));
            }
        }
        // The message is set on every bind, whether or not preferences were present.
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(CloseableUtils.getMessageText());
        notificationAdapter.notifyDataSetChanged();
        documentAdapter.notifyDataSetChanged();
    }
}
