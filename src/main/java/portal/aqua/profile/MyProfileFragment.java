/*
 * Builds the profile menu screen. onCreateView inflates a vertical RecyclerView list, and addItems
 * fills it with rows chosen from the flags of PersistenceHelper.menu and from biometric support on
 * the device. Each row's click handler either swaps a detail fragment into the main content frame
 * through goFrag, recording it on the back stack, or opens the change-password dialog. onResume
 * runs after onCreateView. It resets MainActivity's shared static views (drawer selection, title,
 * drawer toggle) and writes the localized section title into the static header view captured
 * during view creation.
 */
package portal.aqua.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.benefits.cob.CoordOfBenefitsFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Menu;
import portal.aqua.login.PasswordHelper;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.PortalItemData;
import portal.aqua.portal.PortalItemRecycleViewAdapter;
import portal.aqua.profile.belviria.AuthorizedContactsFragment;
import portal.aqua.profile.bank.BankingInfoFragment;
import portal.aqua.profile.beneficiaries.BeneficiariesFragment;
import portal.aqua.profile.contact.ContactInfoFragment;
import portal.aqua.profile.dependents.DependentsFragment;
import portal.aqua.profile.preferences.ProfileFragment;
import portal.aqua.profile.preferences.ProfilePreferencesFragment;
import portal.aqua.security.BiometricAuthentication;
import portal.aqua.security.SecurityPreferencesViewFragment;
import portal.aqua.utils.dictionary.Loc;

public class MyProfileFragment extends Fragment {

    private PortalItemRecycleViewAdapter adapter;
    ArrayList<PortalItemData> items;
    /**
     * Static, so it holds the header view of the most recently created instance. onResume writes
     * the localized title into it, which needs onCreateView to have run first; the fragment
     * lifecycle keeps that order.
     */
    public static TextView sectionNameTextView;
    public static ImageView backgroundImage;

    private void setLocalization() {
        sectionNameTextView.setText(Loc.get("myProfile"));
    }

    @Override
    public void onResume() {
        // Marks drawer entry 2 and hides the activity's shared title, because this screen shows
        // its own header text in sectionNameTextView instead.
        MainActivity.setDrawerSelectionForCurrentActivity(2);
        MainActivity.titleView.setVisibility(View.INVISIBLE);
        setLocalization();

        // The drawer indicator and unlocked drawer are set again on every resume, including when
        // coming back here from the back stack, so this screen always returns with the drawer
        // usable.
        MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        super.onResume();
    }

    public MyProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the claims layout, which supplies the itemAdapter list and the
        // sectionNameTextView header.
        View view = inflater.inflate(R.layout.fragment_claims, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.itemAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The list is created before the adapter and filled only after the adapter is attached.
        // addItems ends with notifyDataSetChanged so the attached adapter redraws the appended
        // rows.
        items = new ArrayList<>();

        adapter = new PortalItemRecycleViewAdapter(this.getContext(), items);
        recyclerView.setAdapter(adapter);
        addItems();

        sectionNameTextView = (TextView) view.findViewById(R.id.sectionNameTextView);

        return view;
    }

    private void addItems() {
        // Without the menu flags no row can be decided, so the list stays empty and no change
        // notification is sent.
        if (PersistenceHelper.menu == null) {
            return;
        }
        // Rows are appended in display order. Each row gets a key, an icon glyph from the named
        // font file, a boolean flag and a click handler.
        items.add(new PortalItemData("personalInfoHeader", getString(R.string.user), "fonts/portal_icons.ttf", false,
                view -> {
                    goFrag(new ProfileFragment());
                }));

        items.add(new PortalItemData("contactInformation", getString(R.string.phone), "fonts/portal_icons.ttf", false,
                view -> {
                    goFrag(new ContactInfoFragment());
                }));

        // Banking appears only when all three menu checks pass. For example, a welfare-affiliated
        // plan that shows banking but does not allow it gets no banking row.
        if (PersistenceHelper.menu.isShowBanking() && PersistenceHelper.menu.allowBanking() &&
                PersistenceHelper.menu.isPlanAffiliationWelfare()) {
            items.add(new PortalItemData("bankingInformation", getString(R.string.fa_dollar), "fonts/fontawesome.ttf", false,
                    view -> {
                        goFrag(new BankingInfoFragment());
                    }));
        }

        items.add(new PortalItemData("communicationPreferences", getString(R.string.fa_sliders), "fonts/fontawesome.ttf", false,
                view -> {
                    goFrag(new ProfilePreferencesFragment());
                }));
        // This row depends on the device rather than the menu: it is added only when biometric
        // authentication can be used here.
        if (BiometricAuthentication.deviceCanUseBio())
            items.add(new PortalItemData("securityPreferences", getString(R.string.lock), "fonts/portal_icons.ttf", false,
                    view -> {
                        goFrag(new SecurityPreferencesViewFragment());
                    }));

        items.add(new PortalItemData("authorizedContacts", getString(R.string.fa_envelope_o), "fonts/fontawesome.ttf", false,
                view -> {
                    goFrag(new AuthorizedContactsFragment());
                }));

        // status GONE hides the item
        int dependentStatus = PersistenceHelper.menu.viewStatusForDependents();
        // Status DISABLED passes true as the row's boolean flag. Any other status except GONE shows the
        // row with false.
        if (dependentStatus != View.GONE)
            items.add(new PortalItemData("dependents", getString(R.string.fa_child), "fonts/fontawesome.ttf", dependentStatus == Menu.DISABLED ? true : false,
                    view -> {
                        goFrag(new DependentsFragment());
                    }));

        // Beneficiaries follow the same status rule as dependents: GONE drops the row, and
        // DISABLED sets its flag to true.
        int beneficiaryStatus = PersistenceHelper.menu.viewStatusForBeneficiaries();
        if (beneficiaryStatus != View.GONE)
            items.add(new PortalItemData("beneficiaries", getString(R.string.beneficiary), "fonts/portal_icons.ttf", beneficiaryStatus == Menu.DISABLED ? true : false,
                    view -> {
                        goFrag(new BeneficiariesFragment());
                    }));

        // The COB row needs both allowCOB and a welfare plan affiliation.
        if (PersistenceHelper.menu.allowCOB() &&
                PersistenceHelper.menu.isPlanAffiliationWelfare())
            items.add(new PortalItemData("myCOBs", getString(R.string.umbrella_x2), "fonts/portal_icons.ttf", false,
                    view -> {
                        goFrag(new CoordOfBenefitsFragment());
                    }));

        items.add(new PortalItemData("changePassword", getString(R.string.fa_asterisk), "fonts/fontawesome.ttf", false,
                view -> {
                    // This last row opens a password dialog on the hosting activity instead of
                    // navigating to a fragment.
                    new PasswordHelper(getActivity()).updatePasswordDialog(false);
                }));

        adapter.notifyDataSetChanged();
    }


    /**
     * Replaces whatever occupies content_frame with the given fragment and adds the transaction to
     * the back stack, so pressing back returns to this menu. A null fragment is ignored. The
     * context must be a FragmentActivity for the cast to succeed.
     */
    public void goFrag(Fragment frag) {
        if (frag == null)
            return;
        FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, frag);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void launchPostScriptLink() {
        launchLink("https://www.postscripts.ca/");
    }

    /**
     * Opens the URL through an ACTION_VIEW intent started from the application context.
     * FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity context.
     * Any failure, such as no app being able to handle the link, is only printed.
     */
    private void launchLink(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
