package portal.aqua.claims.eob;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.PDFManagerAsyncTask;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EOBChequeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EOBChequeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_CLAIM_ID = "CLAIM_ID";
    private static final String ARG_CHEQUE_ID = "CHEQUE_ID";

    private String mClaimId;
    private String mChequeId;

    private Context mContext;

    public EOBChequeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param claimId Claim id.
     * @param chequeId Cheque id.
     * @return A new instance of fragment EOBChequeFragment.
     */
    public static EOBChequeFragment newInstance(String claimId, String chequeId) {
        EOBChequeFragment fragment = new EOBChequeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CLAIM_ID, claimId);
        args.putString(ARG_CHEQUE_ID, chequeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave both ids null.
        if (getArguments() != null) {
            mClaimId = getArguments().getString(ARG_CLAIM_ID);
            mChequeId = getArguments().getString(ARG_CHEQUE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // showChequeDialog relies on this context, so it needs the view to have been created
        // first.
        mContext = inflater.getContext();
        return inflater.inflate(R.layout.fragment_eob_cheque, container, false);

    }


    /**
     * Prepares the photo dialog and opens the cheque PDF when the entry has a cheque.
     */
    public void showChequeDialog(ClaimHistoryEntry entry){
        final Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.photo_claim_dialog);

        // Only entries that have a cheque open a PDF. The entry id is used both to download the
        // cheque and to name the file, for example "123" becomes "123.pdf".
        if(entry.isHasCheque()){
            showPDF(entry.getId(),entry.getId()+".pdf");
        }
    }

    private void showPDF(String id, String fileName) {

        // Uses the statically held main activity. If that is null, the task is built but never
        // started.
        MainActivity mainActivity = MainActivity.instance;

        // The cheque body is fetched only when the task asks for it, using the current user's
        // eeClId.
        PDFManagerAsyncTask pdfManagerAsyncTask = new PDFManagerAsyncTask(mainActivity, new PDFManagerAsyncTask.ResponseBodyInterface() {
            @Override
            public ResponseBody responseBody() throws IOException {
                ContentManager contentManager = new ContentManager();
                return contentManager.getFileResponseBodyForCheque(PersistenceHelper.userInfo.getEeClId(), id);
            }

        });

        if (mainActivity != null) {
            mainActivity.savePDFToStorageIntent(fileName, pdfManagerAsyncTask);
        }
    }
}
