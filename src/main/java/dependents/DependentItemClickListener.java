/*
 * Handles taps on dependent rows. Kind 0 opens the edit form for the dependent at this position in
 * AppSession.dependentsResponseAlt. Any other kind opens DependentBenefitsFragment for an entry of
 * AppSession.dependentsResponse, passed as JSON under the dependent argument. Both replace
 * content_frame and add to the back stack, so back returns to the list, and both require the
 * view's context to be a FragmentActivity.
 */
package dependents;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.state.AppSession;

import com.google.gson.Gson;

import portal.aqua.entities.Dependent;
import portal.aqua.portal.R;

public final class DependentItemClickListener implements View.OnClickListener {
    public final int kind;
    public final int position;

    public DependentItemClickListener(int position, int kind) {
        this.kind = kind;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dependent dependent = (Dependent) AppSession.dependentsResponseAlt.getCollection().get(this.position);
                DependentFormFragment dependentFormFragment = new DependentFormFragment();
                // The form reads addMode when it builds its view, so it is set before the
                // transaction commits.
                dependentFormFragment.addMode = false;
                dependentFormFragment.dependent = dependent;
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, dependentFormFragment);
                transaction.addToBackStack("two");
                transaction.commit();
                return;
            default:
                DependentBenefitsFragment detailsFragment = new DependentBenefitsFragment();
                // The position is shifted by one because DependentsSummaryFragment puts a header
                // row before the dependents: row 1 maps to entry 0, and row 0 would give index -1
                // and throw.
                Dependent detailsDependent = (Dependent) AppSession.dependentsResponse.getCollection().get(this.position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("dependent", new Gson().toJson(detailsDependent));
                detailsFragment.setArguments(bundle);
                FragmentManager detailsFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                detailsFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction detailsTransaction = detailsFragmentManager.beginTransaction();
                detailsTransaction.replace(R.id.content_frame, detailsFragment);
                detailsTransaction.addToBackStack("two");
                detailsTransaction.commit();
                return;
        }
    }
}
