/*
 * Lists the member's pension beneficiaries during enrollment and lets the user add one through an
 * edit fragment flagged for enrollment. syncLoadData fetches the working pension beneficiaries;
 * displayData binds them to an editable adapter and handles the empty case. When the list is empty
 * and EnrollmentManager reports a spouse, the user is offered to add the spouse. Accepting saves
 * the spouse on a background thread as a single 100 percent beneficiary, reloads the list and
 * rebuilds the adapter on the main thread. Moving forward first runs EnrollmentManager's pension
 * total check.
 */
package portal.aqua.enrollment.forms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.enrollment.entities.SpousalInfo;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.profile.beneficiaries.BeneficiariesRecyclerViewAdapter;
import portal.aqua.profile.beneficiaries.PensionBeneficiaryEditFragment;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

public class BeneficiaryPensionForm extends Form {

    private ArrayList<BeneficiaryEditable> list = null;

    private BeneficiariesRecyclerViewAdapter adapter = null;

    View view = null;

    /**
     * First widget field on purpose: its initializer inflates form_table into view, which every
     * later field initializer reads.
     */
    LinearLayout newButtonLayout = (view = ((LayoutInflater) App.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.form_table, null)).findViewById(R.id.newButtonLayout);
    TextView newText        = view.findViewById(R.id.newText);
    TextView newIcon        = view.findViewById(R.id.newIcon);
    TextView recyclerLabel  = view.findViewById(R.id.recyclerLabel);
    RecyclerView recyclerView     = view.findViewById(R.id.recyclerView);
    LinearLayout footerLayout = view.findViewById(R.id.footerLayout);
    TextView footerText     = view.findViewById(R.id.footerText);
    Button footerButton     = view.findViewById(R.id.footerButton);

    public BeneficiaryPensionForm() {
        FontManager.setAwesomeIcons(newIcon, App.getContext(), "fonts/fontawesome.ttf");
        newIcon.setText(App.getContext().getString(R.string.fa_plus));
        newIcon.setElevation((float)6);
        newText.setText(Loc.get("addPensionBeneficiary"));

        newButtonLayout.setOnClickListener(view -> {
            if (pCallback != null) {
                PensionBeneficiaryEditFragment fragment = PensionBeneficiaryEditFragment.instanceForNew("PENSION");
                fragment.isEnrollment = true;
                pCallback.formGoToFragment(fragment);
            }
        });

        // The footer is hidden from the start, and this form never shows it.
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public String getTitle() {
        return Loc.get("pensionBeneficiaries");
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException {
        list = new ContentManager().getWorkingPensionBeneficiaries(PersistenceHelper.userInfo.getEeClId());
    }

    @Override
    public void displayData(Context context) {
        adapter = new BeneficiariesRecyclerViewAdapter(context, list, "PENSION");
        adapter.isEditable = true;
        adapter.isEnrollment = true;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        displayEmptyIfEmpty(context);
    }

    private void displayEmptyIfEmpty(Context context) {
        // Null and empty lists are treated alike here; both show the empty label.
        if (list == null || list.isEmpty()) {
            recyclerLabel.setVisibility(View.VISIBLE);
            recyclerLabel.setText(Loc.get("noBeneficiariesFound"));

            EnrollmentManager em = EnrollmentManager.getInstance();
            // Pop up Yes/No question asking if spouse should be added as a Pension Beneficiary
            if (context != null && em.getHasSpouse()) {

                AlertUtil.showConfirmation((Activity)context, Loc.get("enrolmentSpousePensionQuestion"), confirmed -> {
                    if (confirmed) {
                        submitSpouse(context);
                    }
                });
            }
        }
        else {
            recyclerLabel.setVisibility(View.GONE);
            // Hides the footer again, matching the constructor.
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Form previous() {
        return EnrollmentManager.getInstance().prevFormForPension();
    }

    @Override
    public Form syncNext() throws IOException {
        // Runs before nextFormForPension, so anything it throws stops the move to the next form.
        EnrollmentManager.getInstance().checkPensionBeneficiaryTotals();

        return EnrollmentManager.getInstance().nextFormForPension();
    }

    private void submitSpouse(Context context) {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // The overlay is shown on the calling thread before the work starts and is removed by the
        // posted finally block.
        Utils.addLoadingScreen((Activity) context, true);

        executor.execute(() -> {
            try {

                SpousalInfo foundSpouse = EnrollmentManager.getInstance().getSpousalInfo();

                BeneficiaryEditable spouse = new BeneficiaryEditable();
                spouse.setBeneficiaryTypeId("PENSION");
                spouse.setEeFamilyId(foundSpouse.getFamilyId());
                spouse.setRelationshipCodeId(foundSpouse.getRelationship().getId());
                // The spouse becomes the only beneficiary with the full share, since this path
                // runs only when the list was empty.
                spouse.setPercentage("100.0");
                spouse.setFirstName(foundSpouse.getFirstName());
                spouse.setLastName(foundSpouse.getLastName());
                // The spouse's stored birthdate string is reformatted by Utils before it is sent.
                spouse.setBirthdate(Utils.stringToEnglishFormatDate(foundSpouse.getBirthdate()));

                ContentManager.getInstance().updateWorkingPensionBeneficiary(PersistenceHelper.userInfo.getEeClId(), spouse);
                // Reloads list from the server on this background thread, so the adapter built
                // next includes the saved spouse.
                syncLoadData();

                // Posted to the main looper because the adapter and views may only be touched
                // there.
                handler.post(() -> {
                    // update
                    adapter = new BeneficiariesRecyclerViewAdapter(context, list, "PENSION");
                    adapter.isEditable = true;
                    adapter.isEnrollment = true;
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(adapter);

                    // refresh the empty label without asking about the spouse again
                    displayEmptyIfEmpty(null);
                });

            } catch (HttpException e) {
                e.printStackTrace();
                // Server errors show the HTTP response to the user; other IO failures get a
                // generic save error.
                handler.post(() -> AlertUtil.showServerError(e.response(), context));
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(() -> AlertUtil.showGenericSaveError(context));
            } finally {
                // Posted after the refresh or error post, and the main looper runs posts in order,
                // so the overlay goes away only after those have run.
                handler.post(() -> Utils.addLoadingScreen((Activity) context, false));
            }
        });
        executor.shutdown();
    }

}
