/*
 * Opens the detail screen for one benefit when a list row is tapped. The row's index and future
 * flag go into the fragment's arguments, which BenefitDetailFragment reads to pick the entry from
 * the future or the current coverage list.
 */
package portal.aqua.benefits;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import adapters.ReviewAdapter;
import portal.aqua.portal.R;

public final class BenefitClickListener implements View.OnClickListener {
    public final int index;
    public final boolean future;
    public final ReviewAdapter owner;

    public BenefitClickListener(ReviewAdapter owner, int index, boolean future) {
        this.owner = owner;
        this.index = index;
        this.future = future;
    }

    public final void onClick(View view) {
        BenefitDetailFragment fragment = new BenefitDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BenefitIndex", this.index);
        bundle.putBoolean("BenefitIsFuture", this.future);
        fragment.setArguments(bundle);
        // owner.context must be a FragmentActivity, or this cast throws ClassCastException; the
        // back stack entry makes Back return to the list.
        androidx.fragment.app.FragmentTransaction transaction = ((FragmentActivity) this.owner.context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack("two");
        transaction.commit();
    }
}
