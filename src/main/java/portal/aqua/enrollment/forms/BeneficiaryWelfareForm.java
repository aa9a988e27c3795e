/*
 * Lists the member's welfare beneficiaries during enrollment, with an add button that opens a
 * new-beneficiary edit fragment flagged for enrollment. syncLoadData takes the working list from
 * EnrollmentManager and also fetches the beneficiaries profile into PersistenceHelper. displayData
 * then binds the list to an editable adapter and shows an empty message when there are none.
 * Moving forward first runs EnrollmentManager's welfare total check.
 */
package portal.aqua.enrollment.forms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.profile.beneficiaries.BeneficiariesRecyclerViewAdapter;
import portal.aqua.profile.beneficiaries.BeneficiaryEditFragment;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

// Adding welfare beneficiaries
public class BeneficiaryWelfareForm extends Form {

    private List<BeneficiaryEditable> list = null;

    private BeneficiariesRecyclerViewAdapter adapter = null;

    View view = null;

    /**
     * Must be the first widget field: its initializer inflates form_table into view, which the
     * following field initializers read.
     */
    LinearLayout newButtonLayout = (view = ((LayoutInflater) App.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.form_table, null)).findViewById(R.id.newButtonLayout);
    TextView newText        = view.findViewById(R.id.newText);
    TextView newIcon        = view.findViewById(R.id.newIcon);
    TextView recyclerLabel  = view.findViewById(R.id.recyclerLabel);
    RecyclerView recyclerView     = view.findViewById(R.id.recyclerView);
    TextView footerText     = view.findViewById(R.id.footerText);

    public BeneficiaryWelfareForm() {
        FontManager.setAwesomeIcons(newIcon, App.getContext(), "fonts/fontawesome.ttf");
        newIcon.setText(App.getContext().getString(R.string.fa_plus));
        newIcon.setElevation((float)6);
        newText.setText(Loc.get("addLifeBeneficiary"));

        // Ignored until a callback is attached, since the fragment is handed over through
        // pCallback.
        newButtonLayout.setOnClickListener(view -> {
            if(pCallback != null) {
                BeneficiaryEditFragment fragment = BeneficiaryEditFragment.instanceForNew("WELFARE");
                fragment.isEnrollment = true;
                pCallback.formGoToFragment(fragment);
            }
        });
    }

    @Override
    public String getTitle() {
        return Loc.get("welfareBeneficiaries");
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException {
        // The list comes from EnrollmentManager rather than from this form's server call below.
        list = EnrollmentManager.getInstance().getWorkingBeneficiaries();

        // The fetched profile is stored on PersistenceHelper, not on the form.
        PersistenceHelper.beneficiariesProfile = new ContentManager().getBeneficiariesProfile(PersistenceHelper.userInfo.getEeClId());
    }

    @Override
    public void displayData(Context context) {
        adapter = new BeneficiariesRecyclerViewAdapter(context, list, "WELFARE");
        adapter.isEditable = true;
        adapter.isEnrollment = true;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // display a blurb if empty
        if (list != null && list.isEmpty()) {
            recyclerLabel.setVisibility(View.VISIBLE);
            recyclerLabel.setText(Loc.get("noBeneficiariesFound"));
        }
        else {
            recyclerLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public Form previous() {
        return EnrollmentManager.getInstance().prevFormForWelfare();
    }

    @Override
    public Form syncNext() throws IOException {
        // Checked before navigation, so anything it throws keeps the user on this form.
        EnrollmentManager.getInstance().checkWorkingBeneficiaryTotals();

        return EnrollmentManager.getInstance().nextFormForWelfare();
    }

}
