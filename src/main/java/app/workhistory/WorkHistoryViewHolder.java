package app.workhistory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One work-history card: month, employer, type and status lines, and the hours, income and
 * category sections. The creator looks the views up and assigns the fields.
 */
public final class WorkHistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView workMonthView;
    public TextView employerView;
    public TextView typeLabelView;
    public TextView statusLabelView;
    public TextView remitView;
    public TextView statusView;
    public TextView hoursHeadingView;
    public LinearLayout hoursLayout;
    public TextView incomeHeadingView;
    public LinearLayout incomeLayout;
    public TextView categoryHeadingView;
    public LinearLayout categoryLayout;

    public WorkHistoryViewHolder(View view) {
        super(view);
    }
}
