/*
 * Builds the online contact screen by reusing the offline contact layout, hiding its offline
 * header and showing a simple titled header. onCreateView reads a cached ContactUs object from
 * AppSession, fills up to four contact rows and hides the unused ones, then fills the address and
 * website rows. Live chat and opening hours appear only when the cached data has them. After
 * binding, each filled row is wired to a ContactActionListener in mode 0, whose clicks call back
 * into this fragment's openUrl or start mail and phone activities from it. onResume highlights an
 * entry in the main activity's navigation list.
 */
package contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import portal.aqua.entities.Address;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ContactUs;
import portal.aqua.portal.MainActivity;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.portal.R;

public class ContactUsFragment
extends Fragment {
    /**
     * These view fields stay null until onCreateView assigns them from the inflated layout.
     */
    public LinearLayout addressContainer;
    public TextView addressIcon;
    public TextView addressLabel;
    public TextView addressTitle;
    public TextView addressValue;
    public TextView firstContactIcon;
    public TextView firstContactLabel;
    public TextView firstContactValue;
    public TextView fourthContactIcon;
    public TextView fourthContactLabel;
    public TextView fourthContactValue;
    public TextView liveChatLabel;
    public TextView liveChatTitle;
    public TextView liveChatValue;
    public TextView nameView;
    public TextView secondContactIcon;
    public TextView secondContactLabel;
    public TextView secondContactValue;
    public TextView thirdContactIcon;
    public TextView thirdContactLabel;
    public TextView thirdContactValue;
    public TextView websiteIcon;
    public TextView websiteLabel;
    public TextView websiteTitle;
    public TextView websiteValue;

    /**
     * Fills one contact row: the label comes from Strings.getLabel of the point's system, the
     * value is shown as given, and only phone, email and website get an icon-font glyph; any other
     * system leaves the icon as the layout had it. getSystem() must be non-null, since equals is
     * called on it.
     */
    public final void bindContactPoint(ContactPoint contactPoint, TextView labelView, TextView valueView, TextView iconView) {
        String system = contactPoint.getSystem();
        labelView.setText(Strings.getLabel(system));
        valueView.setText(contactPoint.getValue());
        if (system.equals("phone")) {
            com.bumptech.glide.FontCache.setTypeface(iconView, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            iconView.setText(this.getString(R.string.fa_phone));
            return;
        }
        if (system.equals("email")) {
            com.bumptech.glide.FontCache.setTypeface(iconView, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            iconView.setText(this.getString(R.string.fa_envelope_o));
            return;
        }
        if (system.equals("website")) {
            com.bumptech.glide.FontCache.setTypeface(iconView, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            iconView.setText(this.getString(R.string.fa_globe));
        }
    }

    /**
     * Sets all three views to GONE, so they take no space. onCreateView later tests an icon's
     * visibility to decide whether its row gets a click action.
     */
    public static void hideContactRow(TextView labelView, TextView valueView, TextView iconView) {
        labelView.setVisibility(View.GONE);
        valueView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
    }

    // option 0 sends an e-mail, 1 calls a phone number, 2 opens a URL
    public final void setActionOnClick(View view, int option, String value) {
        // Mode 0 makes the listener cast its owner back to this fragment, so URL clicks come back
        // to openUrl here.
        view.setOnClickListener(new ContactActionListener(value, option, 0, this));
    }

    /**
     * Maps the point's system to a ContactActionListener option, for example phone to 1, and
     * attaches it to both the value and the icon. An unknown system returns early and leaves the
     * row with no click action.
     */
    private void wireContactRow(ContactPoint contactPoint, TextView valueView, TextView iconView) {
        String system = contactPoint.getSystem();
        int option = system.equals("email") ? 0 : system.equals("phone") ? 1 : system.equals("website") ? 2 : -1;
        if (option < 0) {
            return;
        }
        // The value is read back from the view, so bindContactPoint must already have filled this
        // row.
        String value = valueView.getText().toString();
        this.setActionOnClick(valueView, option, value);
        this.setActionOnClick(iconView, option, value);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view returned from onCreateView is attached by the
        // fragment manager.
        View view = inflater.inflate(R.layout.activity_offline_contact, container, false);
        ((FrameLayout) view.findViewById(R.id.offlineHeaderLayout)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.simpleHeaderLayout)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.simpleTitleTx)).setText(Strings.get("contactUs"));
        this.addressContainer = (LinearLayout) view.findViewById(R.id.contactUsSection3);
        this.nameView = (TextView) view.findViewById(R.id.title1);
        this.websiteTitle = (TextView) view.findViewById(R.id.title2);
        // Rows 1 to 4 use ids valueN_1, valueN_2 and valueN_3 for label, value and icon; row 5
        // holds the website.
        this.firstContactLabel = (TextView) view.findViewById(R.id.value1_1);
        this.firstContactValue = (TextView) view.findViewById(R.id.value1_2);
        this.firstContactIcon = (TextView) view.findViewById(R.id.value1_3);
        this.secondContactLabel = (TextView) view.findViewById(R.id.value2_1);
        this.secondContactValue = (TextView) view.findViewById(R.id.value2_2);
        this.secondContactIcon = (TextView) view.findViewById(R.id.value2_3);
        this.thirdContactLabel = (TextView) view.findViewById(R.id.value3_1);
        this.thirdContactValue = (TextView) view.findViewById(R.id.value3_2);
        this.thirdContactIcon = (TextView) view.findViewById(R.id.value3_3);
        this.fourthContactLabel = (TextView) view.findViewById(R.id.value4_1);
        this.fourthContactValue = (TextView) view.findViewById(R.id.value4_2);
        this.fourthContactIcon = (TextView) view.findViewById(R.id.value4_3);
        this.websiteLabel = (TextView) view.findViewById(R.id.value5_1);
        this.websiteValue = (TextView) view.findViewById(R.id.value5_2);
        this.websiteIcon = (TextView) view.findViewById(R.id.value5_3);
        // The sixth row's views are hidden further down; live chat uses the separate
        // contactUsSectionLiveChat section instead.
        this.liveChatTitle = (TextView) view.findViewById(R.id.value6_1);
        this.liveChatLabel = (TextView) view.findViewById(R.id.value6_2);
        this.liveChatValue = (TextView) view.findViewById(R.id.value6_3);
        this.addressTitle = (TextView) view.findViewById(R.id.titleAddress);
        this.addressLabel = (TextView) view.findViewById(R.id.addressSubtitle);
        this.addressValue = (TextView) view.findViewById(R.id.addressValue);
        this.addressIcon = (TextView) view.findViewById(R.id.addressIcon);
        Object menu = AppSession.menu;
        // When nothing is cached this is null and the whole block below is skipped, so the rows
        // keep their layout defaults and no click listeners are set on them.
        ContactUs contactUs = (ContactUs) AppSession.loadCachedObject("contactUs");
        if (contactUs != null) {
            List<ContactPoint> contacts = contactUs.getContacts();
            if (contactUs.getName() != null && contactUs.getName() != null) {
                this.nameView.setText(contactUs.getName());
            } else {
                // Falls back to a fixed name when the cached one is null.
                this.nameView.setText("myGroupSource");
            }
            // Contacts fill rows by position: with n contacts, the first min(n, 4) rows are bound
            // and the rest are hidden, and entries past the fourth are not shown. For example, two
            // contacts bind rows 1 and 2 and hide rows 3 and 4. The list itself must be non-null.
            if (contacts.size() > 0) {
                this.bindContactPoint(contacts.get(0), this.firstContactLabel, this.firstContactValue, this.firstContactIcon);
            } else {
                ContactUsFragment.hideContactRow(this.firstContactLabel, this.firstContactValue, this.firstContactIcon);
            }
            if (contacts.size() > 1) {
                this.bindContactPoint(contacts.get(1), this.secondContactLabel, this.secondContactValue, this.secondContactIcon);
            } else {
                ContactUsFragment.hideContactRow(this.secondContactLabel, this.secondContactValue, this.secondContactIcon);
            }
            if (contacts.size() > 2) {
                this.bindContactPoint(contacts.get(2), this.thirdContactLabel, this.thirdContactValue, this.thirdContactIcon);
            } else {
                ContactUsFragment.hideContactRow(this.thirdContactLabel, this.thirdContactValue, this.thirdContactIcon);
            }
            if (contacts.size() > 3) {
                this.bindContactPoint(contacts.get(3), this.fourthContactLabel, this.fourthContactValue, this.fourthContactIcon);
            } else {
                ContactUsFragment.hideContactRow(this.fourthContactLabel, this.fourthContactValue, this.fourthContactIcon);
            }
            Address address = contactUs.getAddress();
            // The address section shows only when the address exists, has at least one line and
            // its first line is non-null; otherwise it is collapsed.
            if (address != null && address.getLine().size() >= 1 && address.getLine().get(0) != null) {
                this.addressContainer.setVisibility(View.VISIBLE);
                this.addressTitle.setText(Strings.getLabel("address"));
                this.addressLabel.setText(Strings.getLabel("address"));
                String text = "";
                for (String line : address.getLine()) {
                    // getState() must be non-null below. Parts are joined with single spaces, and a
                    // null city or zip becomes empty. For example, line "L1", city "C", state "S"
                    // and zip "Z" give " L1 C S Z", with a leading space.
                    text = text + " " + line;
                }
                text = text + " " + (address.getCity() == null ? "" : address.getCity()) + " " + (address.getState().getAbbreviation() == null ? "" : address.getState().getAbbreviation()) + " " + (address.getZip() == null ? "" : address.getZip());
                this.addressValue.setText(text);
                com.bumptech.glide.FontCache.setTypeface(this.addressIcon, MainActivity.currentActivity, "fonts/fontawesome.ttf");
                this.addressIcon.setText(this.getString(R.string.fa_home));
            } else {
                this.addressContainer.setVisibility(View.GONE);
            }
            // The website row is filled whenever contactUs is present, without checking
            // getWebsite().
            this.websiteTitle.setText(Strings.getLabel("website"));
            this.websiteLabel.setText(Strings.getLabel("website"));
            this.websiteValue.setText(contactUs.getWebsite());
            com.bumptech.glide.FontCache.setTypeface(this.websiteIcon, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            this.websiteIcon.setText(this.getString(R.string.fa_globe));
            ContactUsFragment.hideContactRow(this.liveChatTitle, this.liveChatLabel, this.liveChatValue);
            // Wiring runs after binding and hiding, so a visible icon marks a bound row. A row was
            // bound only when contacts has its index, so each get below finds an element.
            if (this.firstContactIcon.getVisibility() == View.VISIBLE) {
                this.wireContactRow(contacts.get(0), this.firstContactValue, this.firstContactIcon);
            }
            if (this.secondContactIcon.getVisibility() == View.VISIBLE) {
                this.wireContactRow(contacts.get(1), this.secondContactValue, this.secondContactIcon);
            }
            if (this.thirdContactIcon.getVisibility() == View.VISIBLE) {
                this.wireContactRow(contacts.get(2), this.thirdContactValue, this.thirdContactIcon);
            }
            if (this.fourthContactIcon.getVisibility() == View.VISIBLE) {
                this.wireContactRow(contacts.get(3), this.fourthContactValue, this.fourthContactIcon);
            }
            // Nothing above hides the website icon, so this test depends on the layout's default
            // visibility; both views then open the website as a URL.
            if (this.websiteIcon.getVisibility() == View.VISIBLE) {
                this.setActionOnClick(this.websiteIcon, 2, this.websiteValue.getText().toString());
                this.setActionOnClick(this.websiteValue, 2, this.websiteValue.getText().toString());
            }
        }
        LinearLayout liveChatContainer = (LinearLayout) view.findViewById(R.id.contactUsSectionLiveChat);
        // Live chat is shown only for a non-empty chat URL. The text and the icon each get their
        // own ExternalChatListener, with modes 0 and 1, and both open that URL.
        if (contactUs != null && contactUs.getExternalChatUrl() != null && contactUs.getExternalChatUrl().length() > 0) {
            liveChatContainer.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.titleLiveChat)).setText(Strings.getLabel("liveChat"));
            ((TextView) view.findViewById(R.id.subtitleLiveChat)).setText(Strings.getLabel("liveChat"));
            TextView chatNowView = (TextView) view.findViewById(R.id.liveChatValue);
            chatNowView.setText(Strings.getLabel("chatNow"));
            TextView chatIconView = (TextView) view.findViewById(R.id.liveChatIcon);
            com.bumptech.glide.FontCache.setTypeface(chatIconView, MainActivity.currentActivity, "fonts/fontawesome.ttf");
            chatIconView.setText(this.getString(R.string.fa_external_link));
            chatNowView.setOnClickListener(new ExternalChatListener(this, contactUs, 0));
            chatIconView.setOnClickListener(new ExternalChatListener(this, contactUs, 1));
        } else {
            liveChatContainer.setVisibility(View.GONE);
        }
        // Hours are rendered as HTML and shown only when non-empty; otherwise the view keeps the
        // visibility the layout gives it.
        if (contactUs != null && contactUs.getHoursTx() != null && !contactUs.getHoursTx().isEmpty()) {
            TextView hoursView = (TextView) view.findViewById(R.id.hoursText);
            AppUtils.setHtmlText(hoursView, contactUs.getHoursTx());
            hoursView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public final void onResume() {
        // MainActivity.instance may be null; when it is set, item 4 of its navigation list is
        // selected and checked while this screen is shown.
        MainActivity activity = MainActivity.instance;
        if (activity != null) {
            activity.navList.setSelection(4);
            activity.navList.setItemChecked(4, true);
        }
        super.onResume();
    }

    public final void openUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(!url.startsWith("http://") && !url.startsWith("https://") ? "http://".concat(url) : url));
        this.startActivity(intent);
    }
}
