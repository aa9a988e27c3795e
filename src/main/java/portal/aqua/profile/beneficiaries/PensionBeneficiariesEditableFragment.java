/*
 * Shows the user's working copy of pension beneficiaries in an editable list, with entry points to
 * add one and to send the changes for signing. On each resume a background task refreshes the
 * beneficiaries profile into PersistenceHelper, seeds the working table once per fragment
 * instance, and reloads the list from that table on the main thread. The static flag
 * sPensionHadChanges ties the screen to edits made elsewhere: it reveals the done prompt and makes
 * back navigation ask before discarding. done() pushes BeneficiariesSigningFragment, whose
 * successful finish pops it and this screen.
 */
package portal.aqua.profile.beneficiaries;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.claims.OnBackPressed;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class PensionBeneficiariesEditableFragment extends Fragment implements OnBackPressed {

    private ArrayList<BeneficiaryEditable> mBeneficiaries = new ArrayList<>();
    /**
     * Instance field, so a recreated fragment seeds the working table again and resets the change
     * flag.
     */
    private boolean isPopulated = false;

    private RecyclerView mRecyclerView;
    /**
     * Static, so it refers to the adapter of whichever instance created its view last.
     */
    public static BeneficiariesRecyclerViewAdapter mAdapter;

    private TextView mTitleTx;
    private TextView mFooterText;

    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    
    private LinearLayout mNewBButtonLayout;
    private TextView mNewBText;
    
    private LinearLayout mActionLayout;
    private TextView mActionText;
    private Button mActionButton;

    /**
     * Static and shared with other screens; within this class it is only read or reset to false.
     */
    public static boolean sPensionHadChanges;

    @Override
    public void onBackPressed() {
        // With pending changes the user must confirm; declining keeps both the screen and the
        // flag.
        if (sPensionHadChanges) {
            AlertUtil.showConfirmation(getActivity(), Loc.get("beneficiaryCancelConfirmation"), null, Loc.get("discard"), Loc.get("return"), answer -> {
                if (answer) {
                    sPensionHadChanges = false;
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            sPensionHadChanges = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The done prompt starts hidden and is shown here once changes exist; a later resume does
        // not hide it again.
        if(sPensionHadChanges) {
            mActionLayout.setVisibility(View.VISIBLE);
        }

        loadList();
    }

    public void setLocalization() {
        mTitleTx.setText(Loc.get("pensionBeneficaries"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_authorized_contacts,
                container, false);

        mTitleTx = rootView.findViewById(R.id.titleTx);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mNewButtonLayout = rootView.findViewById(R.id.newButtonLayout);
        mNewText = rootView.findViewById(R.id.newText);
        mNewBButtonLayout = rootView.findViewById(R.id.newBButtonLayout);
        mNewBText = rootView.findViewById(R.id.newBText);
        mFooterText = rootView.findViewById(R.id.footerText);
        mActionLayout = rootView.findViewById(R.id.actionLayout);
        mActionText = rootView.findViewById(R.id.actionText);
        mActionButton = rootView.findViewById(R.id.actionButton);

        mNewBButtonLayout.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is given mBeneficiaries itself, which reload refills in place.
        mAdapter = new BeneficiariesRecyclerViewAdapter(rootView.getContext(), mBeneficiaries, "PENSION");
        mAdapter.isEditable = true;
        mAdapter.isEnrollment = false;
        mRecyclerView.setAdapter(mAdapter);


        TextView plusIcon = rootView.findViewById(R.id.newIcon);
        FontManager.setAwesomeIcons(plusIcon, App.getContext(),
                "fonts/fontawesome.ttf");
        plusIcon.setText(App.getContext().getString(R.string.fa_plus));
        plusIcon.setElevation(6.0f);

        mNewText.setText(Loc.get("addPensionBeneficiary"));

        // Opens the edit screen for a new pension beneficiary under the same "ben" back-stack name
        // used by done().
        mNewButtonLayout.setOnClickListener(view -> {

            PensionBeneficiaryEditFragment fragment = PensionBeneficiaryEditFragment.instanceForNew("PENSION");
            fragment.isEnrollment = false;
            FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                    .addToBackStack("ben").commit();

        });

        mNewBButtonLayout.setVisibility(View.GONE);

        mTitleTx.setText(Loc.get("pensionBeneficaries"));

        mFooterText.setVisibility(View.GONE);

        mActionLayout.setVisibility(View.GONE);
        mActionText.setText(Loc.get("beneficiaryPensionChangesHaveBeenMade"));
        mActionButton.setText(Loc.get("done"));
        mActionButton.setOnClickListener(v -> done());

        return rootView;
    }

    void loadList() {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        Utils.addLoadingScreen(getActivity(), true);

        executor.execute(() -> {

            try {
                ContentManager manager = new ContentManager();
                String key = PersistenceHelper.userInfo.getEeClId();
                PersistenceHelper.beneficiariesProfile = manager.getBeneficiariesProfile(key);

                // Seeding comes before reading, so the first load shows the saved beneficiaries
                // and later loads show any partial edits kept in the working table.
                if (!isPopulated) {
                    // Populate the working pension beneficiaries table
                    manager.populateWorkingPensionBeneficiariesTable(key);
                    isPopulated = true; // Only do this once
                    sPensionHadChanges = false;
                }

                // Load the current data from the working table (which may have partial edits)
                ArrayList<BeneficiaryEditable> beneficiaries = manager.getWorkingPensionBeneficiaries(key);

                handler.post(() -> {
                    reload(beneficiaries);
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> {
                    String message = e.getMessage();
                    AlertUtil.show(Loc.get("internalServerErrorBlurb"), message, getContext() );
                });
            } finally {
                handler.post(() -> Utils.addLoadingScreen(getActivity(), false));

            }
        });
        executor.shutdown();
    }

    /**
     * Clears and refills the same list object instead of replacing it, then notifies the adapter;
     * an empty result shows the not-found footer instead.
     */
    void reload(ArrayList<BeneficiaryEditable> bennysList) {
        mBeneficiaries.clear();
        mBeneficiaries.addAll(bennysList);

        if(mBeneficiaries.isEmpty()) {
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setText(Loc.get("noBeneficiariesFound"));
        } else {
            mFooterText.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pushed under the "ben" name; the signing screen pops two entries on success, removing itself
     * and this list.
     */
    void done() {
        BeneficiariesSigningFragment fragment = new BeneficiariesSigningFragment("PENSION");
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack("ben").commit();
    }

}
