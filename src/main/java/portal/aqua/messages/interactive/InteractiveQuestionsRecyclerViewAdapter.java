/*
 * Binds a list of questions to rows, each showing HTML question text, an optional description and
 * one radio button per option. Clicking a button writes that option's id into the question's
 * selected id in place, then checks every question and enables or disables Next through the
 * callback. Holders keep their radio buttons across rebinds, adding more when a question has more
 * options and hiding the extras. getData hands back the same list, now carrying the selections.
 */
package portal.aqua.messages.interactive;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.enrollment.forms.Form;
import portal.aqua.messages.interactive.entities.InteractiveQuestion;
import portal.aqua.messages.interactive.entities.InteractiveQuestionOption;
import portal.aqua.utils.Utils;

/**
 * this RecyclerViewAdapter is for displaying questions with their options as radio buttons
 */
public class InteractiveQuestionsRecyclerViewAdapter
        extends RecyclerView.Adapter<InteractiveQuestionsRecyclerViewAdapter.ViewHolder> {

    private LayoutInflater                  mInflater;
    /**
     * Replaced by the constructor's list, which the click listeners modify directly.
     */
    private List<InteractiveQuestion>       mData = Collections.emptyList();
    Form.CallbackInterface                  mCallback;
    Context                                 mContext;


    public InteractiveQuestionsRecyclerViewAdapter(Context context, List<InteractiveQuestion> data, Form.CallbackInterface callback) {
        this.mInflater = LayoutInflater.from(context);

        mContext = context;
        this.mData = data;
        this.mCallback = callback;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = mInflater.inflate(R.layout.question_with_options, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Positions beyond the list bind nothing and leave the row as it was.
        if (position >= mData.size()) {
            return;
        }

        final InteractiveQuestion question = mData.get(position);

        RadioGroup radioGroup = holder.itemView.findViewById(R.id.radioGroup);


        // only add the buttons this holder doesn't have yet
        for (int i = holder.radioButtons.size(); i < question.getOptions().size(); ++i) {
            // Buttons persist on a recycled holder, so this loop only adds the shortfall; a holder
            // that had 4 buttons and now binds 2 options keeps all 4.
            RadioButton button = new RadioButton(holder.itemView.getContext());
            holder.radioButtons.add(button);
            button.setGravity(Gravity.CENTER_VERTICAL);
            radioGroup.addView(button);
        }


        Utils.setHtmlTextForTextView(question.getQuestionText(), holder.questionText);

        // An empty description is set to GONE so it takes no space; the VISIBLE branch restores it
        // when a recycled row had it hidden.
        if (question.getQuestionDescription().isEmpty()) {
            holder.questionDescription.setVisibility(View.GONE);
        } else {
            holder.questionDescription.setVisibility(View.VISIBLE);
            Utils.setHtmlTextForTextView(question.getQuestionDescription(), holder.questionDescription);
        }

        final ArrayList<InteractiveQuestionOption> options = question.getOptions();

        // deselect
        radioGroup.clearCheck();
        // Hide every button first; the loop below shows only the first options.size(), so with 4
        // buttons and 2 options, buttons 2 and 3 stay hidden.
        for (int i = 0; i < holder.radioButtons.size(); ++i) {
            holder.radioButtons.get(i).setVisibility(View.GONE);
        }

        // select from system data
        for (int i = 0; i < options.size(); ++i) {
            // Matching on option id restores a previously chosen answer when the row is bound
            // again after scrolling.
            if (question.getSelectedOptionId() != null &&
                options.get(i).getOptionId().equals(question.getSelectedOptionId()))
            {
                holder.radioButtons.get(i).setChecked(true);
            }

            holder.radioButtons.get(i).setVisibility(View.VISIBLE);
            Utils.setHtmlTextForTextView(options.get(i).getOptionText(), holder.radioButtons.get(i));

            // A copy of i that the lambda is allowed to capture.
            final int finalI = i;
            // The listener is replaced on each bind, so a reused button always acts on the
            // question currently shown.
            holder.radioButtons.get(i).setOnClickListener(v -> {
                question.setSelectedOptionId(options.get(finalI).getOptionId());

                boolean validated = true;

                // check for all fields being filled to bring up the next button
                for (int j = 0; j < mData.size(); ++j) {
                    // A null or empty selection counts as unanswered; e.g. with 3 questions and 2
                    // answered, validated ends false and Next stays disabled.
                    if (mData.get(j).getSelectedOptionId() == null ||
                            mData.get(j).getSelectedOptionId().isEmpty()) {
                        validated = false;
                        break;
                    }
                }


                mCallback.setNextEnabled(validated);
            });
        }

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    public List<InteractiveQuestion> getData() {
        return mData;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView     questionText;
        public TextView     questionDescription;

        /**
         * Belongs to this holder; button i shows option i of whichever question is bound.
         */
        ArrayList<RadioButton> radioButtons;

        public ViewHolder(View itemView) {
            super(itemView);

            questionText =          itemView.findViewById(R.id.questionText);
            questionDescription =   itemView.findViewById(R.id.questionDescription);

            radioButtons = new ArrayList<>();
        }
    }
}
