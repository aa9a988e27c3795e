/*
 * Shows the member's beneficiaries in a list built from a working copy of the manager's
 * beneficiaries, lets the user open an edit screen to add one, and posts the whole list when
 * moving on. syncLoadData must run before displayData, because it fetches the screen details and
 * creates mList. displayData hands that same mList to the list adapter, and the add button hands
 * it to the new edit fragment. syncNext checks that the percentages total exactly 100 before
 * posting copies of the entries; otherwise it raises an alert and returns null.
 */
package portal.aqua.messages.interactive.forms;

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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import portal.aqua.enrollment.forms.Form;
import portal.aqua.messages.interactive.InteractiveBeneficiariesRecyclerViewAdapter;
import portal.aqua.messages.interactive.InteractiveBeneficiaryEditFragment;
import portal.aqua.messages.interactive.InteractiveManager;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaries;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryScreenDetails;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Form listing the beneficiaries of an interactive message, with an option to add new ones.
 */
public class InteractiveBeneficiariesForm extends Form {

    /**
     * Root view inflated once in the constructor; every other view field is looked up inside it.
     */
    View view = null;
    TextView newIcon;
    TextView newText;
    TextView footerText1;
    TextView footerText2;
    TextView recyclerLabel;
    RecyclerView recyclerView;
    LinearLayout newButtonLayout;
    private InteractiveBeneficiariesRecyclerViewAdapter mAdapter = null;
    /**
     * Working copy of the beneficiaries, created in syncLoadData and used by the adapter, the edit
     * fragment and the validation; it stays null until the first load.
     */
    private List<InteractiveBeneficiaryEditable> mList = null;

    Button button; // to be initialized in constructor
    // using reminder button

    /** other entities */
    private InteractiveScreenDetails mScreenDetails = null;
    /**
     * Supplies the trustee age limit, the description text and the two footer messages.
     * displayData and the add button use it without a null check, so it must be loaded first.
     */
    private InteractiveBeneficiaryScreenDetails mBeneficiaryScreenDetails = null;

    //TODO - add accessibility content descriptions to items programmatically here

    public InteractiveBeneficiariesForm(){

        // set up actual views:
        LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.form_interactive_beneficiaries_table,null);

        // footer button is used for "remind me later"
        LinearLayout footerLayout = view.findViewById(R.id.footerLayout);
        // The footer row is made visible here. Its button starts with the localized default label,
        // and displayData relabels it from the screen details.
        footerLayout.setVisibility(View.VISIBLE);
        button = view.findViewById(R.id.footerButton);
        button.setVisibility(View.VISIBLE);
        button.setText(Loc.get("remindMeLater"));;
        button.setOnClickListener(v -> {
            if (pCallback != null) {
                pCallback.remindMeLaterClicked();
            }
        });

        newButtonLayout = view.findViewById(R.id.newButtonLayout);
        newIcon = view.findViewById(R.id.newIcon);
        newText = view.findViewById(R.id.newText);
        recyclerLabel = view.findViewById(R.id.recyclerLabel);
        recyclerView = view.findViewById(R.id.recyclerView);
        footerText1 = view.findViewById(R.id.footerText1);
        footerText2 =  view.findViewById(R.id.footerText2);

        FontManager.setAwesomeIcons(newIcon, App.getContext(), "fonts/fontawesome.ttf");
        newIcon.setText(App.getContext().getString(R.string.fa_plus));
        newIcon.setElevation(6.0F);
        newText.setText(Loc.get("addBeneficiary"));

        newButtonLayout.setOnClickListener(v -> {
            if (pCallback != null) {
                // Opens a blank edit fragment set up with the same trustee age limit and
                // description the list adapter uses, and passes it mList itself rather than a new
                // list.
                InteractiveBeneficiaryEditFragment fragment = InteractiveBeneficiaryEditFragment.instanceForNew();
                fragment.setTrusteeAgeLimit(mBeneficiaryScreenDetails.getTrusteeAgeLimit());
                fragment.setDescriptionString(mBeneficiaryScreenDetails.getBeneficiaryDescription());
                fragment.setList(mList);
                /** TODO - determine if we can reliably hold on to items or if we need to use a static cache */
                pCallback.formGoToFragment(fragment);
            }
        });


    }

    @Override
    public String getTitle() {
        // The title is empty until syncLoadData has fetched the screen details.
        if (mScreenDetails != null) {
            return mScreenDetails.getTitle();
        }
        return ("");
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException {

        InteractiveManager mgr = InteractiveManager.getInstance();
        mScreenDetails = mgr.getScreenDetails();
        mBeneficiaryScreenDetails = mgr.getBeneficiaryScreenDetails();

        // creating mList clone from InteractiveManager beneficiaries
        List<InteractiveBeneficiaryEditable> beneficiaries = mgr.getBeneficiaries();
        // The copy is made only on the first load, so a later reload keeps the user's unsaved
        // additions and edits instead of replacing them with the manager's list. Each entry is
        // added as its clone() rather than as the manager's object.
        if (mList == null) {
            mList = new ArrayList<>();
            for (int i = 0; i < beneficiaries.size(); i++) {
                mList.add(beneficiaries.get(i).clone());
            }
        }

    }

    @Override
    public void displayData(Context context) {

        // A new adapter is built on every display over the same mList, so entries added through
        // the edit fragment appear in the list.
        mAdapter = new InteractiveBeneficiariesRecyclerViewAdapter(context, mList,
                mBeneficiaryScreenDetails.getTrusteeAgeLimit(), mBeneficiaryScreenDetails.getBeneficiaryDescription());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);

        button.setText(mScreenDetails.getRemindMeLaterLabel());

        // An empty list shows the "no beneficiaries" label in place of the rows; a null mList
        // falls to the else branch and hides the label.
        if(mList != null && mList.isEmpty()){
            recyclerLabel.setVisibility(View.VISIBLE);
            recyclerLabel.setText(Loc.get("noBeneficiariesFound"));
        } else {
            recyclerLabel.setVisibility(View.GONE);
        }

        // Screen details for footer text 1 and 2:
        String textToDisplay1 = mBeneficiaryScreenDetails.getSpousalBeneficiaryMessage();
        String textToDisplay2 = mBeneficiaryScreenDetails.getChildBeneficiaryMessage();

        // Each footer message is rendered as HTML only when it is present. A null or empty message
        // sets its view to GONE, so it takes no space.
        if (textToDisplay1 != null && !textToDisplay1.isEmpty()){
            Utils.setHtmlTextForTextView(textToDisplay1,footerText1);
            footerText1.setVisibility(View.VISIBLE);
        } else {
            footerText1.setVisibility(View.GONE);
        }
        if (textToDisplay2 != null && !textToDisplay2.isEmpty()){
            Utils.setHtmlTextForTextView(textToDisplay2,footerText2);
            footerText2.setVisibility(View.VISIBLE);
        } else {
            footerText2.setVisibility(View.GONE);
        }
    }

    @Override
    public Form previous() {
        return InteractiveManager.getInstance().prevFormForBeneficiaries();
    }

    @Override
    public Form syncNext() throws IOException {

        // Posting happens only after validation. For example, 60 and 40 pass, while 60 and 30, or
        // an empty list summing to 0, take the alert branch.
        if(beneficiariesAddUpTo100()) {
            // clone from mList to new ArrayList:
            ArrayList<InteractiveBeneficiaryEditable> updateList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                // Each entry is passed through the copy constructor into a new list, which becomes
                // the posted request.
                updateList.add(new InteractiveBeneficiaryEditable(mList.get(i)));
            }

            // Set list of beneficiaries to InteractiveBeneficiaries and post it
            InteractiveBeneficiaries beneficiariesToPost = new InteractiveBeneficiaries(updateList);
            InteractiveManager mgr = InteractiveManager.getInstance();
            mgr.postBeneficiaries(beneficiariesToPost);

            // clear confirmation in InteractiveManager to reflect new beneficiaries
            mgr.clearConfirmationCache();

            // The manager decides which form follows the beneficiaries step.
            return InteractiveManager.getInstance().nextFormForBeneficiaries();
        } else {
            // The alert is posted to the main looper so it is shown on the UI thread, whichever
            // thread runs syncNext; returning null yields no next form.
            final Handler handler = new Handler(Looper.getMainLooper());

            // alert saying that there is a problem with beneficiaries (percentages don't add up)
            handler.post(() -> AlertUtil.show(Loc.get("cannotSave"),Loc.get("beneficiaryTotalValidation"),MainActivity.instance));
            return null;
        }

    }

    /** Validation to ensure beneficiaries ultimately add up to 100% */
    public boolean beneficiariesAddUpTo100() {
        BigDecimal percentageSum = BigDecimal.ZERO;
        boolean addsTo100 = false; // assume false unless proven otherwise
        for (int i = 0; i < mList.size(); i++) {
            // Each percentage goes through Float.valueOf and then its decimal string, so
            // BigDecimal sums the printed values exactly: 33.3 + 33.3 + 33.4 gives 100.0 with no
            // binary rounding error.
            percentageSum = percentageSum.add(new BigDecimal(String.valueOf(Float.valueOf(mList.get(i).getPercentage()))));
        }
        // compareTo ignores scale, so a sum of 100.0 matches 100 here, where equals would not.
        if (percentageSum.compareTo(new BigDecimal(100)) == 0) {
            addsTo100 = true;
        }
        return addsTo100;
    }

    @Override
    public boolean showCancel() { return false; }

}
