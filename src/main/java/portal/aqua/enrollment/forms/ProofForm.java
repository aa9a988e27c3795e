/*
 * Lists the member's uploaded proof documents, lets them add a file through a separate fragment
 * and delete one after confirmation. syncLoadData fetches the proofs, and displayData rebuilds the
 * adapter from that list. On its first run only, displayData offers to skip the step when the list
 * is empty. A delete runs on a background thread, then repeats syncLoadData and posts displayData
 * back to the main thread so the list refreshes.
 */
package portal.aqua.enrollment.forms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.benefits.proofs.ProofFileFragment;
import portal.aqua.benefits.proofs.ProofRecycleViewAdapter;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.entities.Proof;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

public class ProofForm extends Form implements ProofRecycleViewAdapter.OnDeleteInterface  {
    private List<Proof> list = null;
    private ProofRecycleViewAdapter adapter = null;

    View view = null;

    LinearLayout newButtonLayout = null;
    TextView newText = null;
    TextView newIcon = null;
    TextView recyclerLabel = null;
    RecyclerView recyclerView = null;

    /**
     * Ensures the skip question is asked only on the first displayData; it is cleared at the end
     * of every call, including when no question was shown.
     */
    private boolean firstTime = true;

    public ProofForm() {
        LayoutInflater inflater = (LayoutInflater)App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.form_table, null);

        newButtonLayout = view.findViewById(R.id.newButtonLayout);
        newText = view.findViewById(R.id.newText);
        newIcon = view.findViewById(R.id.newIcon);
        recyclerLabel = view.findViewById(R.id.recyclerLabel);
        recyclerView  = view.findViewById(R.id.recyclerView);

        FontManager.setAwesomeIcons(newIcon, App.getContext(), "fonts/fontawesome.ttf");
        newIcon.setText(App.getContext().getString(R.string.fa_plus));
        newIcon.setElevation(6);

        newText.setText(Loc.get("addFile"));

        // Adding a file leaves the form for a new-proof fragment; without a callback the tap is
        // ignored.
        newButtonLayout.setOnClickListener(v -> {
            if (pCallback != null) {
                ProofFileFragment fragment = ProofFileFragment.instanceForNew();
                pCallback.formGoToFragment(fragment);
            }
        });

    }

    @Override public String getTitle() {
        return Loc.get("submitDocuments");
    }

    @Override public View getView() { return view; }

    @Override
    public void syncLoadData() throws IOException {
        ContentManager contentManager = new ContentManager();
        list = contentManager.getProofs(PersistenceHelper.userInfo.getEeClId());
    }

    @Override
    public void displayData(Context context) {
        // A null list is shown like an empty one, with the empty-list label visible.
        if (list == null || list.isEmpty()) {
            recyclerLabel.setVisibility(View.VISIBLE);
            recyclerLabel.setText(Loc.get("emptyList"));
        } else
            recyclerLabel.setVisibility(View.GONE);

        adapter = new ProofRecycleViewAdapter((FragmentActivity) context, list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        if (firstTime) {
            // Only an empty, non-null list triggers the prompt; a null list does not.
            if (list != null && list.size() == 0) {
                AlertUtil.showConfirmation((Activity) context, Loc.get("enrolmentSkipProofForm"), confirmed -> {
                    EnrollmentManager enrollmentManager = EnrollmentManager.getInstance();
                    // The skipped flag is the inverse of the answer. Declining (confirmed false)
                    // marks the proof step as skipped and jumps straight to the next form.
                    // Accepting leaves the member on this form to add files.
                    enrollmentManager.setSkippedProof(!confirmed);
                    if (!confirmed && pCallback != null)
                        pCallback.formGoToForm(enrollmentManager.nextFormForProof());
                });
            }
        }
        firstTime = false;
    }

    @Override public Form previous() {
        return EnrollmentManager.getInstance().prevFormForProof();
    }
    @Override public Form syncNext() throws IOException {
        return EnrollmentManager.getInstance().nextFormForProof();
    }

    /**
     * Deletion needs the current MainActivity for the dialog and loading screen; with none
     * available the request is dropped.
     */
    @Override public void onDelete(String proofId) {
        MainActivity activity = MainActivity.currentActivity;
        if (activity == null)
            return;

        AlertUtil.showConfirmation(activity, Loc.get("deleteConfirmation"), confirmed -> {
            if (confirmed)
                doDelete(activity, proofId);
        });
    }

    private void doDelete(Activity activity, String proofId) {
        // A fresh single-thread executor per delete. The shutdown below still lets the queued task
        // finish, and the thread ends after it.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        Utils.addLoadingScreen(activity, true);
        executorService.execute(() -> {
            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();
                new ContentManager().deleteProof(eeClId, proofId);
                // Reloads the list on the background thread, then hands rendering to the main
                // thread, where displayData rebuilds the adapter. firstTime is already false, so
                // the skip prompt is not shown again.
                syncLoadData();
                mainThreadHandler.post(() -> displayData(activity));
            } catch (HttpException e) {
                e.printStackTrace();
                mainThreadHandler.post(() -> AlertUtil.showServerError(e.response(), activity));
            } catch (IOException e) {
                e.printStackTrace();
                mainThreadHandler.post(() -> AlertUtil.showGenericSaveError(activity));
            } finally {
                // Posted on the same handler after any success or error post, so the loading
                // screen is hidden only after the list refresh or error dialog is queued, whatever
                // the outcome.
                mainThreadHandler.post(() -> Utils.addLoadingScreen(activity, false));
            }
        });
        executorService.shutdown();
    }
}
