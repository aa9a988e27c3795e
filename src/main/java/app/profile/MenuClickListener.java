/*
 * Maps a profile menu row's fixed position number to the screen opened when that row is tapped.
 * Positions 0 through 8 each build a new fragment and pass it to the owning ProfileFragment's
 * replaceFragment, so these numbers must match the ones ProfileFragment assigns to its rows.
 */
package app.profile;

import app.belviria.ui.ReadOnlyContactsFragment;
import app.beneficiary.PensionBeneficiariesFragment;
import app.contact.ui.ContactListFragment;
import app.coverage.CoverageFragment;
import app.misc.HelpFragment;
import app.preferences.PersonalInfoFragment;
import app.preferences.PreferencesFragment;
import app.session.PasswordChangeDialog;

import android.view.View;

import banking.ui.BankingListFragment;

import dependents.DependentsSummaryFragment;

public final class MenuClickListener implements View.OnClickListener {
  /**
   * Fixed at construction; any value outside 0 to 8 takes the default branch.
   */
  public final int position;
  public final ProfileFragment owner;

  public MenuClickListener(ProfileFragment owner, int position) {
    this.position = position;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    switch (position) {
      // Each tap builds a fresh fragment instance, so no screen state is kept between taps.
      case 0: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new PersonalInfoFragment());
        break;
      }
      case 1: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new ContactListFragment());
        break;
      }
      case 2: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new BankingListFragment());
        break;
      }
      case 3: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new PreferencesFragment());
        break;
      }
      case 4: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new HelpFragment());
        break;
      }
      case 5: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new ReadOnlyContactsFragment());
        break;
      }
      case 6: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new DependentsSummaryFragment());
        break;
      }
      case 7: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new PensionBeneficiariesFragment());
        break;
      }
      case 8: {
        ProfileFragment owner = this.owner;
        owner.replaceFragment(new CoverageFragment());
        break;
      }
      default:
        // Reached for position 9, the change-password row, and for any other unmatched number; it
        // shows a PasswordChangeDialog built on the owner's activity instead of swapping
        // fragments.
        new PasswordChangeDialog(owner.getActivity()).show(false);
    }

  }
}
