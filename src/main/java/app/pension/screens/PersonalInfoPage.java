/*
 * Shows the member's personal details read-only as the step before the benefits page. loadData
 * fetches a ConfirmInfo and keeps it both in the page and in AppSession.confirmInfo. showContent
 * then copies its fields into the labels, assembles a one-line address and shows the spouse rows
 * only for a married status. The constructor sets only the fixed captions and the update link, so
 * no member data shows until loadData and showContent have both run.
 */
package app.pension.screens;

import app.pages.BasePage;

import app.providers.NavClickListener;

import app.work.DownloadBodySource;

import app.strings.Strings;
import app.state.AppSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import portal.aqua.pension.pensionApplication.entities.ConfirmInfo;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public final class PersonalInfoPage extends BasePage {
    /**
     * This stays null until loadData runs, and while it is null showContent leaves every value
     * field untouched.
     */
    public ConfirmInfo confirmInfo = null;
    public View rootView = null;
    public final TextView nameText;
    public final TextView birthDateText;
    public final TextView homePhoneText;
    public final TextView mobilePhoneText;
    public final TextView maritalStatusText;
    public final TextView spouseNameText;
    public final TextView spouseBirthDateText;
    public final TextView addressText;
    public final LinearLayout spouseNameRow;
    public final LinearLayout spouseBirthRow;

    public PersonalInfoPage() {
        super(2);

        // Caption views are looked up as locals and only get their text in the constructor, while
        // the value views are kept in fields for showContent.
        LayoutInflater inflater = getInflater();
        this.rootView = inflater.inflate(R.layout.personal_information, null);
        TextView nameTitleText = this.rootView.findViewById(R.id.name_text);
        this.nameText = this.rootView.findViewById(R.id.name);
        TextView birthDateTitleText = this.rootView.findViewById(R.id.birth_date_text);
        this.birthDateText = this.rootView.findViewById(R.id.birth_date);
        TextView homePhoneTitleText = this.rootView.findViewById(R.id.imp_home_number);
        this.homePhoneText = this.rootView.findViewById(R.id.imp_home_number_text);
        TextView mobilePhoneTitleText = this.rootView.findViewById(R.id.imp_mobile_number);
        this.mobilePhoneText = this.rootView.findViewById(R.id.imp_mobile_number_text);
        TextView addressTitleText = this.rootView.findViewById(R.id.address_title);
        this.addressText = this.rootView.findViewById(R.id.address_text);
        TextView maritalStatusTitleText = this.rootView.findViewById(R.id.marital_status_text);
        this.maritalStatusText = this.rootView.findViewById(R.id.marital_status);
        TextView spouseNameTitleText = this.rootView.findViewById(R.id.spouse_name_text);
        this.spouseNameText = rootView.findViewById(R.id.spouse_name);
        TextView spouseBirthDateTitleText = this.rootView.findViewById(R.id.spouse_birth_date_text);
        this.spouseBirthDateText = rootView.findViewById(R.id.spouse_birth_date);
        this.spouseNameRow = this.rootView.findViewById(R.id.spouse_name_row);
        this.spouseBirthRow = this.rootView.findViewById(R.id.spouse_birth_row);
        TextView hintText = this.rootView.findViewById(R.id.hint_text);
        TextView requestLinkText = this.rootView.findViewById(R.id.ste_request_process_link_text);
        TextView FAIcon = this.rootView.findViewById(R.id.ste_request_process_link_icon);
        LinearLayout requestLinkContainer = this.rootView.findViewById(R.id.ste_request_process_link);

        nameTitleText.setText(Strings.get("name"));
        birthDateTitleText.setText(Strings.get("birthDate"));
        homePhoneTitleText.setText(Strings.get("home") + " " + Strings.get("phoneNumber"));
        mobilePhoneTitleText.setText(Strings.get("mobile") + " " + Strings.get("phoneNumber"));
        addressTitleText.setText(Strings.get("address"));
        maritalStatusTitleText.setText(Strings.get("maritalStatus"));
        spouseNameTitleText.setText(Strings.get("spouseName"));
        spouseBirthDateTitleText.setText(Strings.get("spouseBirthdate"));
        hintText.setText(Strings.get("personalInfoBlurb"));

        // The glyph string set on the next line only renders as an icon with this font applied, so
        // the two calls belong together.
        com.bumptech.glide.FontCache.setTypeface(FAIcon, App.instance, "fonts/fontawesome.ttf");
        FAIcon.setText(App.instance.getString(R.string.fa_icon_personal));
        FAIcon.setElevation(6.0f);

        requestLinkText.setText(Strings.get("update"));

        // Tapping the update link hands navigation to NavClickListener with code 2; this page
        // changes nothing itself.
        requestLinkContainer.setOnClickListener(new NavClickListener(2));
    }

    @Override
    public final String getTitle() {
        return Strings.get("personalInfo");
    }

    @Override
    public final View getView() {
        return this.rootView;
    }

    @Override
    public final void showContent(Context context) {
        if (this.confirmInfo != null) {
            this.nameText.setText(this.confirmInfo.getEmployeeName());
            this.birthDateText.setText(this.confirmInfo.getBirthDate());
            this.maritalStatusText.setText(this.confirmInfo.getMaritalStatusName());
            String address = "";
            if (this.confirmInfo.getAddressLine1() != null && !this.confirmInfo.getAddressLine1().isEmpty()) {
                address = this.confirmInfo.getAddressLine1();
            }

            if (this.confirmInfo.getAddressLine2() != null && !this.confirmInfo.getAddressLine2().isEmpty()) {
                address = new StringBuilder(address).append(" ").append(this.confirmInfo.getAddressLine2()).toString();
            }

            if (this.confirmInfo.getCity() != null && !this.confirmInfo.getCity().isEmpty()) {
                address = new StringBuilder(address).append(", ").append(this.confirmInfo.getCity()).toString();
            }

            if (this.confirmInfo.getStateShortName() != null && !this.confirmInfo.getStateShortName().isEmpty()) {
                address = new StringBuilder(address).append(", ").append(this.confirmInfo.getStateShortName()).toString();
            }

            if (this.confirmInfo.getZipCode() != null && !this.confirmInfo.getZipCode().isEmpty()) {
                address = new StringBuilder(address).append(", ").append(this.confirmInfo.getZipCode()).toString();
            }

            this.addressText.setText(address);
            // Phone numbers are shown exactly as ConfirmInfo returns them.
            this.homePhoneText.setText(this.confirmInfo.getHomePhoneNumber());
            this.mobilePhoneText.setText(this.confirmInfo.getMobilePhoneNumber());

            // The constant is written first, so a null status id counts as not married and hides
            // both spouse rows, just like any other non-married status.
            if ("MARRIED".equals(this.confirmInfo.getMaritalStatusId())) {
                this.spouseNameText.setText(this.confirmInfo.getSpouseName());
                this.spouseBirthDateText.setText(this.confirmInfo.getSpouseBirthDate());
                this.spouseNameRow.setVisibility(View.VISIBLE);
                this.spouseBirthRow.setVisibility(View.VISIBLE);
            } else {
                this.spouseNameRow.setVisibility(View.GONE);
                this.spouseBirthRow.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public final BasePage nextPage() {
        // Next always leads to the benefits page, whose Previous leads back here.
        return new BenefitsPage();
    }

    @Override
    public final boolean isBackable() { // the first page: no Previous
        return false;
    }

    @Override
    public final void loadData() throws IOException {
        // The fetched object is stored in both AppSession.confirmInfo and this page's field, and
        // showContent reads only the field.
        confirmInfo = AppSession.confirmInfo = ContentManager.getInstance().getConfirmInfo();
    }
}
