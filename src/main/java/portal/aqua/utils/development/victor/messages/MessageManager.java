/*
 * Shows and removes up to two message rows in a LinearLayout. addMessage inflates a generic_row10
 * row for message when index is 0, or for message2 when index is 1, fills in its icon and text,
 * tags the row with that Message and fades it in; each Message's show flag keeps it from being
 * added twice. removeAtMessage clears the flag and finds the row again by its tag, so the Message
 * objects passed in must be the same ones used when adding.
 */
package portal.aqua.utils.development.victor.messages;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;

public class MessageManager {

    /**
     * Read through App.getContext() as each MessageManager is constructed, so that context must
     * already be available at that point.
     */
    Integer colorPrimaryDark = App.getContext().getColor(R.color.colorPrimaryDark);

    public void addMessage(LinearLayout messageLayout, int index, Message message, Message message2)
    {
        // Any index other than 0 or 1 adds nothing, and a message whose show flag is already set
        // is skipped.
        if (index==0 && !message.isShow()) {
            final Context context= App.getContext();
            message.setShow(true);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            // Inflated with a null parent, so the root's layout attributes from XML are not
            // applied; the params set on the next line decide the row's size instead.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.generic_row10, null);
            view.setLayoutParams(params);
            TextView icon=view.findViewById(R.id.icon_text);
            TextView messageText=view.findViewById(R.id.message_text);
            FontManager.setAwesomeIcons(icon,context,"fonts/fontawesome.ttf");
            icon.setText(message.getIconId());
            icon.setTypeface(icon.getTypeface(),Typeface.BOLD);
            icon.setTextColor(colorPrimaryDark);
            messageText.setTypeface(messageText.getTypeface(),Typeface.NORMAL);
            messageText.setTextColor(context.getResources().getColor(R.color.black));
            messageText.setText(message.getMessage());
            view.setTag(message);
            messageLayout.addView(view);
            // Fades the new row from transparent to opaque over 200 ms.
            ObjectAnimator animation = ObjectAnimator.ofFloat(view, View.ALPHA,0.0f,1.0f);
            animation.setDuration(200);
            animation.start();
        }
        if (index==1 && !message2.isShow())
        {
            final Context context= App.getContext();
            message2.setShow(true);
            // Unlike the first row, this one is given MATCH_PARENT height, with weight 1.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.generic_row10, null);
            view.setLayoutParams(params);
            TextView icon=view.findViewById(R.id.icon_text);
            TextView messageText=view.findViewById(R.id.message_text);
            FontManager.setAwesomeIcons(icon,context,"fonts/fontawesome.ttf");
            icon.setText(message2.getIconId());
            icon.setTypeface(icon.getTypeface(),Typeface.BOLD);
            icon.setTextColor(colorPrimaryDark);
            messageText.setTypeface(messageText.getTypeface(),Typeface.NORMAL);
            messageText.setTextColor(context.getResources().getColor(R.color.black));
            messageText.setText(message2.getMessage());
            view.setTag(message2);
            messageLayout.addView(view);
            ObjectAnimator animation = ObjectAnimator.ofFloat(view, View.ALPHA,0.0f,1.0f);
            animation.setDuration(200);
            animation.start();
        }
    }

    public void removeAtMessage(LinearLayout messageLayout, int index, Message message, Message message2) {
        if (messageLayout != null) {
            // Index 0 removes message only when its id is 0, and index 1 removes message2 only
            // when its id is 1 and it is shown; any other call, such as index 0 with a
            // message.getId() of 3, falls to the last branch and removes message2's row.
            if (index == message.getId() && index == 0) {
                message.setShow(false);
                // The row is found by its message tag, so only that message's row is removed,
                // wherever it now sits.
                removeRow(messageLayout, message);
            }
            else if (index==message2.getId() && index ==1 && message2.isShow())
            {
                message2.setShow(false);
                removeRow(messageLayout, message2);
            }else
                {
                message2.setShow(false);
                removeRow(messageLayout, message2);
            }
        }
    }

    private void removeRow(LinearLayout messageLayout, Message message) {
        for (int i = 0; i < messageLayout.getChildCount(); i++) {
            // Tags are compared by reference, so only the same Message object matches; the first
            // match is removed and the loop stops, and when nothing matches the layout is left
            // unchanged.
            if (messageLayout.getChildAt(i).getTag() == message) {
                messageLayout.removeViewAt(i);
                return;
            }
        }
    }

}
