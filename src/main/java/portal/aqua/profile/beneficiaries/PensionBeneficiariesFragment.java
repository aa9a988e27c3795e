/*
 * Displays pension beneficiaries read-only and offers the pension designation form as a PDF
 * download. The list is fixed at construction by filtering the passed entries on isPension, and
 * onCreateView binds it to a non-editable adapter published through the static mAdapter field.
 * onDestroyView clears that field again only while it still belongs to this view, and the form is
 * fetched through MainActivity's save flow with a callback supplying the report body.
 */
package portal.aqua.profile.beneficiaries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.MainActivity;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.dictionary.Loc;

public class PensionBeneficiariesFragment extends Fragment {

    private ArrayList<BeneficiaryEditable> mBeneficiaries = new ArrayList<>();

    private RecyclerView mRecyclerView;
    public static BeneficiariesRecyclerViewAdapter mAdapter;

    private TextView mTitleTx;
    private TextView mFooterText;

    /**
     * Keeps the entries whose isPension is true, in input order; a null list leaves it empty.
     */
    public PensionBeneficiariesFragment(ArrayList<BeneficiaryEditable> fullList) {
        if(fullList!=null) {
        // Copy all pension ones
            int size = fullList.size();
            for(int i = 0; i < size; i++) {
                if (fullList.get(i).isPension()) {
                    mBeneficiaries.add(fullList.get(i));
                }
            }
        }
    }

    /**
     * A fragment built this way, including one the framework recreates, starts with an empty list
     * and shows the not-found footer.
     */
    public PensionBeneficiariesFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Clears the static reference only when it is still this view's adapter, so an adapter set
        // by a newer instance survives.
        if (mRecyclerView != null && mAdapter == mRecyclerView.getAdapter()) {
            mAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_authorized_contacts,
                container, false);

        mTitleTx = rootView.findViewById(R.id.titleTx);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mFooterText = rootView.findViewById(R.id.footerText);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new BeneficiariesRecyclerViewAdapter(rootView.getContext(), mBeneficiaries, "PENSION");
        mAdapter.isEditable = false;
        mRecyclerView.setAdapter(mAdapter);

        mTitleTx.setText(Loc.get("pensionBeneficaries"));

        LinearLayout newButtonLayout = rootView.findViewById(R.id.newButtonLayout);
        LinearLayout newBButtonLayout = rootView.findViewById(R.id.newBButtonLayout);
        TextView footerText = rootView.findViewById(R.id.footerText);

        newButtonLayout.setVisibility(View.GONE);
        newBButtonLayout.setVisibility(View.GONE);
        // footerText and mFooterText look up the same view; the emptiness check below runs later
        // and decides its final visibility.
        footerText.setVisibility(View.GONE);

        LinearLayout actionLayout = rootView.findViewById(R.id.actionLayout);
        TextView actionText = rootView.findViewById(R.id.actionText);
        Button actionButton = rootView.findViewById(R.id.actionButton);

        actionLayout.setVisibility(View.VISIBLE);
        actionText.setText(Loc.get("enrolmentPensionBlurb"));
        actionButton.setText(Loc.get("downloadForm"));
        actionButton.setOnClickListener(v -> downloadForm());

        if(mBeneficiaries.isEmpty()) {
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setText(Loc.get("noBeneficiariesFound"));
        } else {
            mFooterText.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void downloadForm() {

        // Needs a live MainActivity; without one the tap does nothing.
        MainActivity activity = MainActivity.currentActivity;
        if(activity == null) return;

        String filepathSuggested = "PensionForm.pdf";
        // The save flow gets a suggested file name and a task whose callback fetches the report
        // body when invoked; that callback may throw IOException.
        activity.savePDFToStorageIntent(filepathSuggested,
                new PDFManagerAsyncTask(activity, new PDFManagerAsyncTask.ResponseBodyInterface() {

                    @Override
                    public ResponseBody responseBody() throws IOException {
                        return EnrollmentManager.getInstance().getPensionBeneficiaryDesignationReport();
                    }
                }));
    }

}
