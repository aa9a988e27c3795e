/*
 * Lets the member edit a working copy of their welfare beneficiaries, loaded off the main thread
 * on each resume into a list whose rows open the single-beneficiary editor. The working table is
 * seeded from the server only once per fragment instance, so later resumes, such as returning from
 * the editor, reload the copy without overwriting edits. A static change flag decides whether
 * leaving needs a discard confirmation and whether the Done bar appears. Done moves on to the
 * signing screen for the welfare set.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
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

public class BeneficiariesEditableFragment extends Fragment implements OnBackPressed {

    /**
     * Static, so it is reachable without a fragment reference; it is replaced each time the view
     * is recreated and always wraps mBeneficiaries.
     */
    public static BeneficiariesRecyclerViewAdapter mAdapter;
    /**
     * Shared across instances: true means the working copy has pending edits. It is read on back
     * press and on resume, and cleared on seeding and on leaving.
     */
    public static boolean sWorkingHadChanges = false;

    /**
     * Backing list handed to the adapter; reload refills it in place so the adapter keeps the same
     * reference.
     */
    private ArrayList<BeneficiaryEditable> mBeneficiaries = new ArrayList<>();

    private TextView mTitleTx;
    private RecyclerView mRecyclerView;
    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    private LinearLayout mNewBButtonLayout;
    private TextView mNewBText;
    private TextView mFooterText;
    private LinearLayout mActionLayout;
    private TextView mActionText;
    private Button mActionButton;

    /**
     * Kept while the instance waits on the back stack, so resumes after returning from the editor
     * skip reseeding.
     */
    private boolean isPopulated = false;

    @Override
    public void onBackPressed() {
        // With pending edits, the screen is popped only if the user picks discard; choosing return
        // leaves the flag and the screen unchanged.
        if (sWorkingHadChanges) {
            AlertUtil.showConfirmation(getActivity(), Loc.get("beneficiaryCancelConfirmation"), null, Loc.get("discard"),
                    Loc.get("return"), (res) -> {
                        if (res) {
                            sWorkingHadChanges = false;
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
        } else {
            sWorkingHadChanges = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView has hidden this bar, so it is shown again here when
        // edits exist.
        if (sWorkingHadChanges) {
            mActionLayout.setVisibility(View.VISIBLE);
        }
        // Reloaded on every resume so changes saved in the editor appear when the back stack
        // returns here.
        loadList();
    }

    public void setLocalization() {
        mTitleTx.setText(Loc.get("beneficiaries"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);

        mTitleTx = (TextView) view.findViewById(R.id.titleTx);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mNewButtonLayout = (LinearLayout) view.findViewById(R.id.newButtonLayout);
        mNewText = (TextView) view.findViewById(R.id.newText);
        mNewBButtonLayout = (LinearLayout) view.findViewById(R.id.newBButtonLayout);
        mNewBText = (TextView) view.findViewById(R.id.newBText);
        mFooterText = (TextView) view.findViewById(R.id.footerText);
        mActionLayout = (LinearLayout) view.findViewById(R.id.actionLayout);
        mActionText = (TextView) view.findViewById(R.id.actionText);
        mActionButton= (Button) view.findViewById(R.id.actionButton);

        mNewBButtonLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Typed WELFARE, so a tapped row opens BeneficiaryEditFragment; editable mode gives each
        // row a chevron and a click handler.
        mAdapter = new BeneficiariesRecyclerViewAdapter(view.getContext(), mBeneficiaries, "WELFARE");
        mAdapter.isEditable = true;
        mAdapter.isEnrollment = false;
        mRecyclerView.setAdapter(mAdapter);

        TextView icon = (TextView) view.findViewById(R.id.newIcon);
        FontManager.setAwesomeIcons(icon, App.getContext(), "fonts/fontawesome.ttf");
        icon.setText(App.getContext().getString(R.string.fa_plus));
        icon.setElevation(6);
        mNewText.setText(Loc.get("addLifeBeneficiary"));
        // The new-beneficiary editor is pushed under "ben", so back returns to this list.
        mNewButtonLayout.setOnClickListener(view1 -> {
            BeneficiaryEditFragment fragment = BeneficiaryEditFragment.instanceForNew("WELFARE");
            fragment.isEnrollment = false;
            FragmentTransaction transaction = ((FragmentActivity) view1.getContext()).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack("ben");
            transaction.commit();
        });
        mNewBButtonLayout.setVisibility(View.GONE);

        mTitleTx.setText(Loc.get("welfareBeneficaries"));
        mFooterText.setVisibility(View.GONE);
        mActionLayout.setVisibility(View.GONE);
        mActionText.setText(Loc.get("beneficiaryChangesHaveBeenMade"));
        mActionButton.setText(Loc.get("done"));
        mActionButton.setOnClickListener(view1 -> done());

        return view;
    }

    void loadList() {
        // A fresh single-thread executor per load; shutdown below lets the queued task finish and
        // then frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Utils.addLoadingScreen(getActivity(), true);
        executor.execute(() -> {
            try {
                ContentManager contentManager = new ContentManager();
                String clientEeId = PersistenceHelper.userInfo.getEeClId();
                // The profile is refreshed into shared state on every load, even when the working
                // table is not reseeded.
                PersistenceHelper.beneficiariesProfile = contentManager.getBeneficiariesProfile(clientEeId);

                // Seeding overwrites the working copy, so it runs only on the first load; the flag
                // is cleared because the copy now matches the server.
                if (!isPopulated) {
                    contentManager.populateWorkingBeneficiariesTable(clientEeId);
                    isPopulated = true;
                    sWorkingHadChanges = false;
                }

                ArrayList<BeneficiaryEditable> workingSet = contentManager.getWorkingBeneficiaries(clientEeId);
                // UI changes go through the main-looper handler because this code runs on the
                // executor thread.
                handler.post(() -> {
                    reload(workingSet);
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(() -> {
                    String name = e.getMessage();
                    AlertUtil.show(Loc.get("internalServerErrorBlurb"), name, getContext());
                });
            } finally {
                // Posted last, so the main queue runs it after the reload or the alert posted
                // above.
                handler.post(() -> Utils.addLoadingScreen(getActivity(), false));
            }
        });
        executor.shutdown();
    }

    /**
     * Replaces the contents in place and toggles the footer; an empty working set shows the
     * "noBeneficiariesFound" text.
     */
    void reload(ArrayList<BeneficiaryEditable> workingSet) {
        mBeneficiaries.clear();
        mBeneficiaries.addAll(workingSet);
        if (mBeneficiaries.isEmpty()) {
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setText(Loc.get("noBeneficiariesFound"));
        }
        else {
            mFooterText.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pushes the signing screen for the WELFARE set under "ben", so back returns here.
     */
    void done() {
        BeneficiariesSigningFragment fragment = new BeneficiariesSigningFragment("WELFARE");
        FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack("ben");
        transaction.commit();
    }
}
