package app.messages3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One message of a thread (the expanding message card): type, critical, reply and attachment
 * icons, subject, date, from/to line, and the content area. The creator looks the views up and
 * assigns the fields.
 */
public final class FieldAssistListener extends RecyclerView.ViewHolder {
    public TextView typeIconView;
    public TextView criticalIconView;
    public TextView replyIconView;
    public TextView attachmentIconView;
    public TextView subjectView;
    public TextView dateView;
    public TextView fromToView;
    public LinearLayout container;
    public LinearLayout contentLayout;

    public FieldAssistListener(View view) {
        super(view);
    }
}
