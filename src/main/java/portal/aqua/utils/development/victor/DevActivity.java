/*
 * Opens a FragmentActivity showing the dev_activity layout; the fragment transaction it commits
 * holds no operations, so the screen shows only what that layout declares.
 */
package portal.aqua.utils.development.victor;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

public class DevActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.commit();

    }



}
