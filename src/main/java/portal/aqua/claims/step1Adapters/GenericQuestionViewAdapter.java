/*
 * Shows one yes/no question of the claim submission as answer rows; a tap records the answer on
 * the shared claim and moves to the next step. onBindViewHolder colours each row by whether its
 * text matches the localized yes or no. The click handler then calls storeAnswer and
 * nextStepAfterQuestion, both of which branch on the static SubmissionFragment.sStepNumber. The
 * branch order in nextStepAfterQuestion decides whether the HSA and dental-accident questions
 * follow the workers' compensation question.
 */
package portal.aqua.claims.step1Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ClaimAnswer;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class GenericQuestionViewAdapter extends RecyclerView.Adapter<GenericQuestionViewAdapter.ViewHolder> {

    private List<String> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;
    private FragmentActivity mActivity;

    // data is passed into the constructor
    public GenericQuestionViewAdapter(Context context,
                        List<String> data, FragmentActivity mActivity) {

        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mContext = context;
        this.mActivity = mActivity;

        //Removes any previous messages
        if (SubmissionFragment.MESSAGE_1.isShow())
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 0, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        if (SubmissionFragment.MESSAGE_2.isShow())
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 1, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yes_no_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.text.setText(mData.get(position));
        FontManager.setAwesomeIcons(holder.arrowAction, mContext, "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(holder.yesNoIcon, mContext, "fonts/fontawesome.ttf");
        holder.arrowAction.setText(mContext.getString(R.string.fa_angle_right));
        // Matching ignores case against the localized words; a row matching neither keeps the
        // layout's default icon and colours.
        if(mData.get(position).equalsIgnoreCase(Loc.get("yes"))) {
            holder.yesNoIcon.setText(App.getContext().getResources().getString(R.string.fa_check));
            holder.text.setTextColor(App.getContext().getResources().getColor(R.color.green));
            holder.yesNoIcon.setTextColor(App.getContext().getResources().getColor(R.color.green));
        }
        if (mData.get(position).equalsIgnoreCase(Loc.get("no"))) {
            holder.yesNoIcon.setText(App.getContext().getResources().getString(R.string.fa_times));
            holder.text.setTextColor(App.getContext().getResources().getColor(R.color.red));
            holder.yesNoIcon.setTextColor(App.getContext().getResources().getColor(R.color.red));
        }

        holder.answerRow.setOnClickListener( (View view) -> {

            // Any row whose text is not the localized yes counts as a false answer.
            Boolean answer = mData.get(position).equalsIgnoreCase(Loc.get("yes"));

            // The answer is stored first, and the next step is computed from the current
            // sStepNumber as an argument before goToStep runs.
            storeAnswer(SubmissionFragment.sStepNumber, answer);
            SubmissionFragment.goToStep(nextStepAfterQuestion(SubmissionFragment.sStepNumber));

        });
    }

    /**
     * Maps the step to an answer key (wcb, hsa or dental_accident) and appends that answer to the
     * claim; any other step stores nothing.
     */
    private void storeAnswer(Step stepNumber, Boolean answer) {
        if (stepNumber == Step.WORKER_COMPENSATION) {
            SubmissionFragment.sClaim.getAnswers().add(new ClaimAnswer("wcb", answer));
        } else if (stepNumber == Step.PAY_BALANCE_WITH_HSA) {
            SubmissionFragment.sClaim.getAnswers().add(new ClaimAnswer("hsa", answer));
        } else if (stepNumber == Step.DENTAL_ACCIDENT) {
            SubmissionFragment.sClaim.getAnswers().add(new ClaimAnswer("dental_accident", answer));
        }
    }

    /**
     * Picks the step after the current question, falling back to DATA_ENTRY_METHOD. For example, a
     * dental claim whose menu has an HSA without auto top-up goes from workers' compensation to
     * PAY_BALANCE_WITH_HSA, then to DENTAL_ACCIDENT, then to DATA_ENTRY_METHOD.
     */
    private Step nextStepAfterQuestion(Step stepNumber) {
        Step nextStep = Step.DATA_ENTRY_METHOD;

        Boolean isDental = SubmissionFragment.sClaim.getClaimTypeCategoryId().equalsIgnoreCase("dental");

        if (SubmissionFragment.sStepNumber == Step.WORKER_COMPENSATION) {
            // A null menu counts as having neither an HSA nor auto top-up.
            Boolean showHsa = (PersistenceHelper.menu != null && PersistenceHelper.menu.isHasHsa());
            Boolean autoTopup = (PersistenceHelper.menu != null && PersistenceHelper.menu.isAutoTopupHsa());

            // Auto top-up is checked first. When both flags are set, the HSA question is skipped
            // and a true hsa answer is stored in its place, and control falls through to the
            // dental check.
            if (autoTopup) { // if auto topup then don't ask the user
                storeAnswer(Step.PAY_BALANCE_WITH_HSA, true);
            } else if (showHsa) {
                return Step.PAY_BALANCE_WITH_HSA;
            }

            // Reached only when the HSA question is not asked, so dental claims go straight to the
            // accident question.
            if (isDental) return Step.DENTAL_ACCIDENT;

        } else if (SubmissionFragment.sStepNumber == Step.PAY_BALANCE_WITH_HSA) {
            // If this is a dental claim, we will ask if the dental work is due to an accident
            if (isDental) {
                return Step.DENTAL_ACCIDENT;
            }
        } else {
            // Any other step, the dental accident question included, ends the questions.
            return nextStep;
        }

        return nextStep;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout answerRow;
        TextView yesNoIcon;
        TextView text;
        TextView arrowAction;

        public ViewHolder(View itemView) {
            super(itemView);

            answerRow = itemView.findViewById(R.id.answer_row);
            yesNoIcon = itemView.findViewById(R.id.yes_no_icon);
            text = itemView.findViewById(R.id.text);
            arrowAction = itemView.findViewById(R.id.arrow_action);

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the answer text's hashCode, so two rows with the same text share an id.
        return mData.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder tied to its own row, so a green or red
        // style set for one answer is never reused for another.
        return position;
    }
}
