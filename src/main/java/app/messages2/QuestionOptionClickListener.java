package app.messages2;

import app.enrollment.ui.EnrollmentListener;

import app.claim.ui.BenefitAdapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.messages.interactive.entities.InteractiveQuestion;
import portal.aqua.messages.interactive.entities.InteractiveQuestionOption;

/**
 * Click Listener for the options.
 *
 * Whenever an option view is clicked, this class saves the selected option to the model
 * and runs a check if all the questions are answered.
 */
public final class QuestionOptionClickListener implements View.OnClickListener {

	/**
	 * items must hold InteractiveQuestion objects and draft must be an EnrollmentListener, or the
	 * casts in onClick fail.
	 */
	public final BenefitAdapter questionState;
	public final InteractiveQuestion question;
	public final ArrayList options;
	public final int optionIndex;

	/**
	 * Creates an {@link QuestionOptionClickListener}.
	 *
	 * @param questionState The question UIState state associated with this view holder.
	 * @param question The {@link InteractiveQuestion} owning the selected option
	 * @param options List of available options {@link InteractiveQuestionOption}
	 * @param optionIndex Index of the option that was clicked
	 */
	public QuestionOptionClickListener(final BenefitAdapter questionState, final InteractiveQuestion question, final ArrayList options, final int optionIndex) {

		this.questionState = questionState;
		this.question = question;
		this.options = options;
		this.optionIndex = optionIndex;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * Stores the option at the given index as the selected option of the
	 * associated question model.
	 * </p>
	 *
	 * <p>
	 * It then checks whether all questions have been answered and enables
	 * or disables the next step via the {@link EnrollmentListener}.
	 * </p>
	 */
	@Override
	public void onClick(final View view) {

		final BenefitAdapter state = questionState;
		final List questions = state.items;

		// optionIndex must be within options, and the entry must be an InteractiveQuestionOption.
		final String selectedOptionId = ((InteractiveQuestionOption) options.get(optionIndex)).getOptionId();
		question.setSelectedOptionId(selectedOptionId);

		boolean allAnswered = true;

		// Next is enabled only when every question has a non-null, non-empty selected option. An
		// empty question list counts as all answered.
		for (int i = 0; i < questions.size(); i++) {
			if (((InteractiveQuestion) questions.get(i)).getSelectedOptionId() == null
					|| ((InteractiveQuestion) questions.get(i)).getSelectedOptionId().isEmpty()) {
				allAnswered = false;
				break;
			}
		}

		((EnrollmentListener) state.draft).setNextEnabled(allAnswered);
	}
}
