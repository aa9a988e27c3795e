/*
 * Builds the profile screen as a vertical list of menu rows and sends each row's tap to another
 * screen. onCreateView fills a list shared with a ChoiceAdapter, adding rows according to flags in
 * AppSession.menu and BiometricUtils, and gives each row a MenuClickListener carrying a fixed
 * position number. That listener calls back into replaceFragment, which swaps the content
 * container and records the change on the back stack. onResume depends on the static title field
 * that onCreateView sets, and updates the shared MainActivity drawer and title views.
 */
package app.profile;

import portal.aqua.portal.R;
import app.state.AppSession;
import app.claim.ui.ChoiceAdapter;
import app.biometric.BiometricUtils;
import app.strings.Strings;
import app.support.MenuListItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import portal.aqua.entities.Menu;
import portal.aqua.portal.MainActivity;

public class ProfileFragment extends Fragment {
  /**
   * Static, so it holds the title view of the most recently created instance; onResume writes to
   * it, so onCreateView must have run first.
   */
  public static TextView title;

  public ChoiceAdapter adapter;
  public ArrayList items;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.fragment_claims, container, false);
    RecyclerView recyclerView = layout.findViewById(R.id.itemAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
    items = new ArrayList();
    // The adapter gets the same list object that is filled below, so rows added later show up once
    // it is notified.
    adapter = new ChoiceAdapter(getContext(), items);
    recyclerView.setAdapter(adapter);
    // With no menu loaded, no rows are added and the list stays empty.
    if (AppSession.menu != null) {
      // Each position number is fixed per row and read by MenuClickListener, not taken from the
      // row's index; when an optional row is left out, later rows keep their numbers, so with
      // banking hidden the preferences row sits at index 2 but still carries 3.
      items.add(new MenuListItem(
        "personalInfoHeader",
        getString(R.string.user),
        "fonts/portal_icons.ttf",
        false,
        new MenuClickListener(this, 0)));
      items.add(new MenuListItem(
        "contactInformation",
        getString(R.string.phone),
        "fonts/portal_icons.ttf",
        false,
        new MenuClickListener(this, 1)));
      // Banking is listed only when all three menu flags are true.
      if (AppSession.menu.isShowBanking() && AppSession.menu.allowBanking() && AppSession.menu.isPlanAffiliationWelfare()) {
        items.add(new MenuListItem(
          "bankingInformation",
          getString(R.string.fa_dollar),
          "fonts/fontawesome.ttf",
          false,
          new MenuClickListener(this, 2)));
      }

      items.add(new MenuListItem(
        "communicationPreferences",
        getString(R.string.fa_sliders),
        "fonts/fontawesome.ttf",
        false,
        new MenuClickListener(this, 3)));
      // The security row is shown only when BiometricUtils.fallbackRequired is set.
      if (BiometricUtils.fallbackRequired) {
        items.add(new MenuListItem(
          "securityPreferences",
          getString(R.string.lock),
          "fonts/portal_icons.ttf",
          false,
          new MenuClickListener(this, 4)));
      }

      items.add(new MenuListItem(
        "authorizedContacts",
        getString(R.string.fa_envelope_o),
        "fonts/fontawesome.ttf",
        false,
        new MenuClickListener(this, 5)));
      // A GONE status leaves the row out. A DISABLED status passes true as the row's fourth
      // MenuItem argument. The same rule applies to beneficiaries below.
      int viewStatusForDependents = AppSession.menu.viewStatusForDependents();
      if (viewStatusForDependents != Menu.GONE) {
        items.add(new MenuListItem(
          "dependents",
          getString(R.string.fa_child),
          "fonts/fontawesome.ttf",
          viewStatusForDependents == Menu.DISABLED,
          new MenuClickListener(this, 6)));
      }

      int viewStatusForBeneficiaries = AppSession.menu.viewStatusForBeneficiaries();
      if (viewStatusForBeneficiaries != Menu.GONE) {
        items.add(new MenuListItem(
          "beneficiaries",
          getString(R.string.beneficiary),
          "fonts/portal_icons.ttf",
          viewStatusForBeneficiaries == Menu.DISABLED,
          new MenuClickListener(this, 7)));
      }

      // The COB row needs both allowCOB and welfare plan affiliation.
      if (AppSession.menu.allowCOB() && AppSession.menu.isPlanAffiliationWelfare()) {
        items.add(new MenuListItem(
          "myCOBs",
          getString(R.string.umbrella_x2),
          "fonts/portal_icons.ttf",
          false,
          new MenuClickListener(this, 8)));
      }

      // Position 9 has no case of its own in MenuClickListener and falls to its default branch,
      // which opens the password dialog.
      items.add(new MenuListItem(
        "changePassword",
        getString(R.string.fa_asterisk),
        "fonts/fontawesome.ttf",
        false,
        new MenuClickListener(this, 9)));
      // Needed because the rows were added after the adapter was attached.
      adapter.notifyDataSetChanged();
    }

    title = layout.findViewById(R.id.sectionNameTextView);
    return layout;
  }

  @Override
  public final void onResume() {
    MainActivity instance = MainActivity.instance;
    if (instance != null) {
      // Marks entry 2 of the activity's navigation list as the current one.
      instance.navList.setSelection(2);
      instance.navList.setItemChecked(2, true);
    }

    // Hides the activity title while this fragment shows its own.
    MainActivity.titleView.setVisibility(View.INVISIBLE);
    title.setText(Strings.get("myProfile"));
    MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
    MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    super.onResume();
  }

  /** Shows the given fragment in the content container and adds it to the back stack. */
  public final void replaceFragment(Fragment fragment) {
    // The cast assumes the fragment is attached to a FragmentActivity; getContext returns null
    // when it is detached.
    FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.replace(R.id.content_frame, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }
}
