package app.messages2;

import android.view.View;

/**
 * Click Listener for the actions (cancel, previous, continue)
 *
 */
public final class MessageNavClickListener implements View.OnClickListener {

	/**
	 * Action codes: 0 cancel (does nothing), 1 previous, any other value continue.
	 */
	public final int action;
	public final MessagesFragment fragment;

	/**
	 * Creates a {@link MessageNavClickListener}.
	 *
	 * @param action The action token identifying which navigation button was clicked.
	 * @param fragment The {@link MessagesFragment} instance used to perform the action.
	 */
	public MessageNavClickListener(final MessagesFragment fragment, final int action) {

		this.action = action;
		this.fragment = fragment;

	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * Executes the navigation action based on the configured action token:
	 * </p>
	 *
	 * <ul>
	 *     <li>{@code 0} - Cancel: no action.</li>
	 *     <li>{@code 1} - Loads the previous content screen.</li>
	 *     <li>any other value - If the continue button is enabled, disables it and loads
	 *     the next content.</li>
	 * </ul>
	 */
	@Override
	public void onClick(final View v) {

		switch (action) {
			case 0: // cancel
				break;

			case 1: // previous
				if(fragment.currentContent != null){
					fragment.loadContent(fragment.currentContent.getPreviousPage(), false);
				}
				break;

			default: // continue
				// An alpha of exactly 1 is the enabled marker set by setNextEnabled. A faded
				// button still receives clicks and is ignored here.
				if (fragment.continueButton.getAlpha() == 1f) {
					if (fragment.currentContent != null) { // do not allow null
						// Fading first keeps a second tap from starting another load until the
						// button is enabled again.
						fragment.setNextEnabled(false);
						fragment.loadContent(null, true);
					}
				}
				break;
		}

	}
}
