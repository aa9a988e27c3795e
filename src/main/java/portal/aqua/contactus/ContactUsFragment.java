/*
 * Builds the contact screen from a ContactUs object loaded under the saved-object key "contactUs".
 * Up to four contact points fill label/value/icon rows, and an address section and a website row
 * follow. A live chat section appears only when an external chat URL exists. All views are looked
 * up in onCreateView before showBenefitCardInfo runs, since it writes to them. Tapping a row's
 * value or icon, through addAction, opens an email chooser, places a call through Utils.onCall, or
 * opens the URL with onLink.
 */
package portal.aqua.contactus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Address;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ContactUs;
import portal.aqua.portal.MainActivity;
import portal.aqua.utils.AnalyticsEvent;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ContactUsFragment extends Fragment {
    /**
     * For row N, tN_1 is the label, tN_2 the value and tN_3 the icon. Rows 1 to 4 hold contact
     * points, row 5 the website, and row 6 is always hidden.
     */
    TextView t1_1, t1_2, t1_3, t2_1, t2_2, t2_3, t3_1, t3_2, t3_3, t4_1, t4_2, t4_3, t5_1, t5_2, t5_3, t6_1, t6_2, t6_3, title1, title2;
    TextView addressTitle, addressSubtitle, addressValue, addressIcon;
    LinearLayout contactUsSection3;
    private FrameLayout offlineHeaderLayout;
    private LinearLayout simpleHeaderLayout;
    private TextView simpleTitleTx;

    @Override
    public void onResume() {
        // Marks this screen's drawer entry before the superclass resume runs.
        MainActivity.setDrawerSelectionForCurrentActivity(4);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_offline_contact, container, false);

        // The offline contact layout is reused, with its offline header swapped for the simple
        // header.
        offlineHeaderLayout = rootView.findViewById(R.id.offlineHeaderLayout);
        offlineHeaderLayout.setVisibility(View.GONE);
        simpleHeaderLayout = rootView.findViewById(R.id.simpleHeaderLayout);
        simpleHeaderLayout.setVisibility(View.VISIBLE);
        simpleTitleTx = rootView.findViewById(R.id.simpleTitleTx);
        simpleTitleTx.setText(Loc.get("contactUs"));
        contactUsSection3 = rootView.findViewById(R.id.contactUsSection3);
        //Title 1
        title1 = rootView.findViewById(R.id.title1);
        //Title 2
        title2 = rootView.findViewById(R.id.title2);
        //Line 1
        t1_1 = rootView.findViewById(R.id.value1_1);
        t1_2 = rootView.findViewById(R.id.value1_2);
        t1_3 = rootView.findViewById(R.id.value1_3);
        //Line 2
        t2_1 = rootView.findViewById(R.id.value2_1);
        t2_2 = rootView.findViewById(R.id.value2_2);
        t2_3 = rootView.findViewById(R.id.value2_3);
        //Line 3
        t3_1 = rootView.findViewById(R.id.value3_1);
        t3_2 = rootView.findViewById(R.id.value3_2);
        t3_3 = rootView.findViewById(R.id.value3_3);
        //Line 4
        t4_1 = rootView.findViewById(R.id.value4_1);
        t4_2 = rootView.findViewById(R.id.value4_2);
        t4_3 = rootView.findViewById(R.id.value4_3);
        //Line 5
        t5_1 = rootView.findViewById(R.id.value5_1);
        t5_2 = rootView.findViewById(R.id.value5_2);
        t5_3 = rootView.findViewById(R.id.value5_3);
        //Line 6
        t6_1 = rootView.findViewById(R.id.value6_1);
        t6_2 = rootView.findViewById(R.id.value6_2);
        t6_3 = rootView.findViewById(R.id.value6_3);
        // address
        addressTitle = rootView.findViewById(R.id.titleAddress);
        addressSubtitle = rootView.findViewById(R.id.addressSubtitle);
        addressValue = rootView.findViewById(R.id.addressValue);
        addressIcon = rootView.findViewById(R.id.addressIcon);

        PersistenceHelper savedObjectsHelper = new PersistenceHelper();
        // This is null when nothing is saved under that key. The contact rows are then left as
        // inflated.
        ContactUs contactUs = (ContactUs) savedObjectsHelper.getSavedObject("contactUs");
        if (contactUs != null)
            showBenefitCardInfo(contactUs);

        // Runs even when contactUs is null, because showLiveChatInfo hides its section in that
        // case.
        showLiveChatInfo(rootView, contactUs);

        return rootView;
    }

    private void showBenefitCardInfo(ContactUs contactUs) {
        // contactUs must be non-null before this call, which onCreateView ensures. getContacts
        // must also return non-null, since size is called on it.
        List<ContactPoint> contacts = contactUs.getContacts();
        if (contactUs != null && contactUs.getName() != null && !contactUs.getName().isEmpty()) {
            title1.setText(contactUs.getName());
        } else {
            // Fallback title used when the name is null or empty.
            title1.setText("myGroupSource");
        }

        // Contacts fill rows by index, so a list of 2 fills rows 1 and 2 and hides rows 3 and 4.
        // Contacts beyond the fourth are not shown.
        if (contacts.size() > 0) {
            loadContactRow(contacts.get(0), t1_1, t1_2, t1_3);
        } else {
            hideContactRow(t1_1, t1_2, t1_3);
        }

        if (contacts.size() > 1) {
            loadContactRow(contacts.get(1), t2_1, t2_2, t2_3);
        } else {
            hideContactRow(t2_1, t2_2, t2_3);
        }

        if (contacts.size() > 2) {
            loadContactRow(contacts.get(2), t3_1, t3_2, t3_3);
        } else {
            hideContactRow(t3_1, t3_2, t3_3);
        }

        if (contacts.size() > 3) {
            loadContactRow(contacts.get(3), t4_1, t4_2, t4_3);
        } else {
            hideContactRow(t4_1, t4_2, t4_3);
        }
        Address address = contactUs.getAddress();
        // The address section shows only if the first line exists and is non-null.
        if (address != null && address.getLine().size() >= 1 && address.getLine().get(0) != null) {
            contactUsSection3.setVisibility(View.VISIBLE);

            addressTitle.setText(Loc.getTextOffline("address"));
            addressSubtitle.setText(Loc.getTextOffline("address"));
            String addressString = "";
            // City, state abbreviation and zip follow all the lines, once. Lines ["1 Main St",
            // "Unit 2"] with "Town", "ON", "K1A" give " 1 Main St Unit 2 Town ON K1A". getState
            // must be non-null here.
            for (String strStreetAddress : address.getLine()) {
                addressString += " " + strStreetAddress;
            }
            addressString += " " + (address.getCity() == null ? "" : address.getCity())
                    + " " + (address.getState().getAbbreviation() == null ? "" : address.getState().getAbbreviation())
                    + " " + (address.getZip() == null ? "" : address.getZip());
            addressValue.setText(addressString);

            FontManager.setAwesomeIcons(addressIcon, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            addressIcon.setText(getString(R.string.fa_home));

        } else {
            contactUsSection3.setVisibility(View.GONE);
        }

        // The website row is filled even when getWebsite returns null.
        title2.setText(Loc.getTextOffline("website"));
        t5_1.setText(Loc.getTextOffline("website"));
        t5_2.setText(contactUs.getWebsite());

        FontManager.setAwesomeIcons(t5_3, MainActivity.currentActivity, "fonts/fontawesome.ttf");
        t5_3.setText(getString(R.string.fa_globe));
        hideContactRow(t6_1, t6_2, t6_3);

        // Each shown contact row gets the action of its contact's system (email, phone or
        // website) with the value text of that row; row 5 opens the website.
        if (t1_3.getVisibility() == View.VISIBLE) {
            // An icon is still visible only if hideContactRow was not called for its row, which
            // means that contact exists and get stays in range.
            addRowAction(contacts.get(0), t1_2, t1_3);
        }
        if (t2_3.getVisibility() == View.VISIBLE) {
            addRowAction(contacts.get(1), t2_2, t2_3);
        }
        if (t3_3.getVisibility() == View.VISIBLE) {
            addRowAction(contacts.get(2), t3_2, t3_3);
        }
        if (t4_3.getVisibility() == View.VISIBLE) {
            addRowAction(contacts.get(3), t4_2, t4_3);
        }
        if (t5_3.getVisibility() == View.VISIBLE) {
            // The website row uses type 2 directly. Both its value and its icon open the site.
            addAction(t5_3, 2, t5_2.getText().toString());
            addAction(t5_2, 2, t5_2.getText().toString());
        }
    }

    /**
     * Maps the system to an action code: "email" is 0, "phone" is 1, "website" is 2, and anything
     * else is -1, whose click does nothing. system must be non-null here.
     */
    private void addRowAction(ContactPoint contactPoint, TextView valueView, TextView iconView) {
        String system = contactPoint.getSystem();
        int type = system.equals("email") ? 0 : system.equals("phone") ? 1 : system.equals("website") ? 2 : -1;
        addAction(valueView, type, valueView.getText().toString());
        addAction(iconView, type, valueView.getText().toString());
    }

    /**
     * The string is captured when the action is attached, so a later change to the view's text
     * does not change the action. Types other than 0, 1 and 2 do nothing.
     */
    public void addAction(View masterView, final int type, final String s) {

        masterView.setOnClickListener(v -> {
            if (type == 0) {
                onEmail(s);
            }
            if (type == 1) {
                Utils.onCall(s, this.getActivity());
            }
            if (type == 2) {
                onLink(s);
            }
        });
    }

    private void onLink(String url) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        String fullUrl = url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            fullUrl = "http://" + url;
        }
        i.setData(Uri.parse(fullUrl));
        startActivity(i);
    }

    private void onEmail(String s) {
        // Sends to the single recipient s through a chooser. If no app can handle it, a toast is
        // shown instead.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{s});

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.currentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * GONE removes the row's views from the layout, not only from sight.
     */
    private void hideContactRow(TextView t1, TextView t2, TextView t3) {
        t1.setVisibility(View.GONE);
        t2.setVisibility(View.GONE);
        t3.setVisibility(View.GONE);
    }


    /**
     * The label is the localized text for the system name. The icon is set only for phone, email
     * and website, so any other system keeps the icon's layout text.
     */
    private void loadContactRow(ContactPoint contactPoint, TextView t1, TextView t2, TextView t3) {
        String use = contactPoint.getSystem();
        t1.setText(Loc.getTextOffline(use));
        t2.setText(contactPoint.getValue());

        if (use.equals("phone")) {
            FontManager.setAwesomeIcons(t3, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            t3.setText(getString(R.string.fa_phone));
        } else if (use.equals("email")) {
            FontManager.setAwesomeIcons(t3, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            t3.setText(getString(R.string.fa_envelope_o));
        } else if (use.equals("website")) {
            FontManager.setAwesomeIcons(t3, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            t3.setText(getString(R.string.fa_globe));
        }
    }

    private void showLiveChatInfo(View rootView, ContactUs contactUs) {
        LinearLayout section = rootView.findViewById(R.id.contactUsSectionLiveChat);
        // hide live chat section if no external url is available
        if (contactUs == null || contactUs.getExternalChatUrl() == null || contactUs.getExternalChatUrl().length() <= 0) {
            section.setVisibility(View.GONE);
        } else {
            section.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.titleLiveChat)).setText(Loc.getTextOffline("liveChat"));
            ((TextView) rootView.findViewById(R.id.subtitleLiveChat)).setText(Loc.getTextOffline("liveChat"));

            TextView liveChatValue = rootView.findViewById(R.id.liveChatValue);
            liveChatValue.setText(Loc.getTextOffline("chatNow"));

            TextView liveChatIcon = rootView.findViewById(R.id.liveChatIcon);
            FontManager.setAwesomeIcons(liveChatIcon, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            liveChatIcon.setText(getString(R.string.fa_external_link));

            // The value and the icon both open the chat URL and log the chat analytics event.
            // contactUs is non-null in this branch.
            liveChatValue.setOnClickListener(v -> {
                onLink(contactUs.getExternalChatUrl());
                AnalyticsEvent.logChatLink();
            });

            liveChatIcon.setOnClickListener(v -> {
                onLink(contactUs.getExternalChatUrl());
                AnalyticsEvent.logChatLink();
            });
        }
    }

}
