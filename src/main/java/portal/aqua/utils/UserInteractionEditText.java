package portal.aqua.utils;

import app.session.SessionTimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The lint suppression allows extending the platform EditText rather than the AppCompat one.
 */
@SuppressLint("AppCompatCustomView")
public class UserInteractionEditText extends EditText {
    /**
     * Constructor. Constructs an instance of this class.
     * @param context Context. The context in which this text view is to be operated.
     * @param attrs AttributeSet. The attribute set for this component.
     */
    public UserInteractionEditText(Context context, AttributeSet attrs) { super(context, attrs); }
    /**
     * OnTextChanged. After a change is observed over the underlying text data this method is invoked and it triggers the session
     * timers to be restarted.
     * @param text CharSequence. The current text body.
     * @param start int.
     * @param lengthBefore int.
     * @param lengthAfter int.
     */
    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every text change, whether typed or set from code, counts as user activity and restarts
        // the session timers.
        SessionTimer.restartTimers();
    }
}
