/*
 * Question step of an interactive offer. Loading marks the message as interested and fetches the
 * offer and screen details; displayData shows the offer description and its questions in a list,
 * and syncNext posts the chosen answers. The adapter built in displayData holds the questions and
 * their selections, so syncNext depends on displayData having run and throws an IOException when
 * there is no adapter or no questions. After posting, the beneficiary screen details are fetched
 * again and the confirmation cache is cleared. The footer's not-interested and remind-me-later
 * buttons both report to the callback.
 */
package portal.aqua.messages.interactive.forms;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import portal.aqua.enrollment.forms.Form;
import portal.aqua.messages.interactive.InteractiveManager;
import portal.aqua.messages.interactive.InteractiveQuestionsRecyclerViewAdapter;
import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveOffer;
import portal.aqua.messages.interactive.entities.InteractiveQuestion;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Displays the offer description and its questions, and posts the selected answers.
 * */
public class InteractiveOptionsForm extends Form {

    private InteractiveOffer offer = null;
    private InteractiveScreenDetails screenDetails = null;

    private InteractiveQuestionsRecyclerViewAdapter adapter = null; // responses and questions added to view here

    View view = null;
    TextView description;
    RecyclerView recyclerView;
    Button button;
    Button button2;

    public InteractiveOptionsForm(){
        super();
        view = null;
        // define and initialize all fields in constructor. Then add data to them later.
        view = getInflater().inflate(R.layout.interactive_options_form_table, null);
        // The offer description is shown in the layout's recycler label view.
        description = view.findViewById(R.id.recyclerLabel);
        recyclerView = view.findViewById(R.id.recyclerView);

        TextView footerText = view.findViewById(R.id.footerText);
        footerText.setVisibility(View.GONE);

        LinearLayout footerLayout = view.findViewById(R.id.footerLayout);
        footerLayout.setVisibility(View.VISIBLE);

        button = view.findViewById(R.id.footerButton);
        button.setVisibility(View.VISIBLE);
        button.setText(Loc.get("notInterested"));
        button.setOnClickListener(v -> {
            if (pCallback != null) {
                pCallback.notInterestedClicked();
            }
        });

        button2 = view.findViewById(R.id.footerButton2);
        button2.setVisibility(View.VISIBLE);
        button2.setText(Loc.get("remindMeLater"));
        button2.setOnClickListener(v -> {
            if (pCallback != null) {
                pCallback.remindMeLaterClicked();
            }
        });
    }

    @Override
    public String getTitle() {
        if (screenDetails != null) {
            return screenDetails.getTitle();
        }
        return ("");
    }

    @Override
    public void displayData(Context context) {

        // Without screen details nothing is shown, and the callback's labels and next-button state
        // are left unchanged.
        if (screenDetails == null) {
            return;
        }

        // pCallback is used without a null check here, so the form must have its callback before
        // displayData runs. The callback receives the continue, confirm and previous labels.
        pCallback.setScreenDetailsTexts(screenDetails.getContinueLabel(), screenDetails.getConfirmLabel(), screenDetails.getPreviousLabel());

        button.setText(screenDetails.getNotInterestedLabel());
        button2.setText(screenDetails.getRemindMeLaterLabel());

        if (offer != null && offer.getQuestions() != null) {

            ArrayList<InteractiveQuestion> questions = offer.getQuestions();

            // A new adapter is built over the offer's question list on every display; syncNext
            // later reads the answers from it.
            adapter = new InteractiveQuestionsRecyclerViewAdapter(context, questions, pCallback);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);

            // show offer description
            String contentField = offer.getDescription();
            if (contentField != null && !offer.getDescription().isEmpty()) {
                Utils.setHtmlTextForTextView(offer.getDescription(), description);
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            // "next" is enabled only once every question has a selected option
            boolean allListQuestionsAnswered = true;
            // Example: with three questions where the second has an empty selected option id, the
            // loop stops there and next is disabled. An offer with no questions skips the loop and
            // leaves next enabled.
            for (int i = 0; i < questions.size(); i++) {
                String oId = questions.get(i).getSelectedOptionId();
                if (oId == null || oId.isEmpty()) {
                    allListQuestionsAnswered = false;
                    break;
                }
            }
            pCallback.setNextEnabled(allListQuestionsAnswered);
        }

    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException {

        InteractiveManager mgr = InteractiveManager.getInstance();
        mgr.putStatus(new InteractiveMessageStatus("INTERESTED"));
        offer = mgr.getOffer();
        screenDetails = mgr.getScreenDetails();

    }

    @Override
    public Form syncNext() throws IOException {

        // A missing adapter, or one with no items, is reported as an error rather than posting an
        // empty answer list.
        if (adapter == null || adapter.getItemCount() <= 0) {
            throw new IOException(Loc.get("sorryTryAgain"));
        }

        List<InteractiveQuestion> tmp = adapter.getData();
        if (tmp == null) {
            throw new IOException(Loc.get("sorryTryAgain"));
        }

        // Populate question and answer list to interactive question entity
        ArrayList<InteractiveQuestion> sendQuestionList = new ArrayList<InteractiveQuestion>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only the question id and selected option id of each question are sent.
            sendQuestionList.add(new InteractiveQuestion(adapter.getData().get(i).getQuestionId(), adapter.getData().get(i).getSelectedOptionId()));
        }

        // New entity was created from filled-out questionList in adapter, now post as new interactive offer.
        InteractiveOffer updatedOffer = new InteractiveOffer(sendQuestionList);
        InteractiveManager mgr = InteractiveManager.getInstance();
        mgr.postQuestions(updatedOffer);

        // Options changed, so reload beneficiary screen details:
        mgr.clearBenScreenDetailsCache();
        // The cache is cleared and the details are fetched again right away, so the beneficiaries
        // step gets details computed for the new answers.
        mgr.getBeneficiaryScreenDetails();
        // Also need to clear interactive cache for confirmation
        mgr.clearConfirmationCache();

        Form f = InteractiveManager.getInstance().nextFormForOptions();
        return f;
    }

    @Override
    public boolean showPrevious() {
        return false;
    }
    @Override
    public boolean showCancel() {
        return false;
    }

}
