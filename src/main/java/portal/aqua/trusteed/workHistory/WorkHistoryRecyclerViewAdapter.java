/*
 * Binds WorkHistoryRecord rows into work_history_row views for the work history list. The adapter
 * keeps the list it is given rather than a copy, so the owner changes rows by editing that list
 * and calling notifyDataSetChanged. Each ordinary record shows a title, employer, remit and
 * status. Three optional sections (hours, income and category) are filled by addPair with label
 * and value rows. A footer record shows only its one or two disclaimer lines. Both the item id and
 * the view type equal the position.
 */
package portal.aqua.trusteed.workHistory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.entities.CategoryInfo;
import portal.aqua.entities.HoursInfo;
import portal.aqua.entities.IncomeInfo;
import portal.aqua.entities.WorkHistoryRecord;
import portal.aqua.portal.App;
import portal.aqua.utils.dictionary.Loc;

public class WorkHistoryRecyclerViewAdapter extends RecyclerView.Adapter<WorkHistoryRecyclerViewAdapter.ViewHolder> {

    public FragmentActivity mActivity;
    /**
     * Replaced in the constructor by the caller's list.
     */
    private List<WorkHistoryRecord> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;


    public WorkHistoryRecyclerViewAdapter(Context context, List<WorkHistoryRecord> data, FragmentActivity activity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        mActivity = activity;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.work_history_row, parent, false);


        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        // The row reads from the shared list at bind time, so it reflects whatever the owner last
        // put at this position.
        WorkHistoryRecord item = mData.get(position);

        // A footer reuses hoursTextTx and incomeTextTx for its two lines and hides everything
        // else. getItemViewType returns the position, but a reload can put an ordinary record at
        // that position, so an ordinary record shows these views again.
        if (item.isFooterViewModel()) {
            viewHolder.hoursTextTx.setText(item.getFooter1());
            if (item.getFooter2() != null) {
                viewHolder.incomeTextTx.setText(item.getFooter2());
            } else {
                viewHolder.incomeTextTx.setVisibility(View.GONE);
            }
            viewHolder.workHistoryTitleTx.setVisibility(View.GONE);
            viewHolder.workHistorySubTitleTx.setVisibility(View.GONE);
            viewHolder.key1.setVisibility(View.GONE);
            viewHolder.val1.setVisibility(View.GONE);
            viewHolder.key2.setVisibility(View.GONE);
            viewHolder.val2.setVisibility(View.GONE);
            viewHolder.hoursLinearLayout.setVisibility(View.GONE);
            viewHolder.incomeLinearLayout.setVisibility(View.GONE);
            viewHolder.categoryInformationTx.setVisibility(View.GONE);
            viewHolder.categoryInformationLinearLayout.setVisibility(View.GONE);
            return;
        }

        viewHolder.workHistoryTitleTx.setText(item.getWorkMonth());
        viewHolder.workHistorySubTitleTx.setText(item.getEmployer());
        viewHolder.key1.setText(Loc.get("type"));
        viewHolder.val1.setText(Loc.get("status"));
        // Remit and status are read without a null check, so every non-footer record must carry
        // both.
        viewHolder.key2.setText(item.getRemit().getValue());
        viewHolder.val2.setText(item.getStatus().getValue());
        viewHolder.workHistoryTitleTx.setVisibility(View.VISIBLE);
        viewHolder.workHistorySubTitleTx.setVisibility(View.VISIBLE);
        viewHolder.key1.setVisibility(View.VISIBLE);
        viewHolder.val1.setVisibility(View.VISIBLE);
        viewHolder.key2.setVisibility(View.VISIBLE);
        viewHolder.val2.setVisibility(View.VISIBLE);

        // A null or empty list hides both the section heading and its rows. The same rule holds
        // for income and categories below.
        if (item.getHoursWorked() == null || item.getHoursWorked().size() < 1) {
            viewHolder.hoursTextTx.setVisibility(View.GONE);
            viewHolder.hoursLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.hoursTextTx.setText(Loc.get("hours"));
            viewHolder.hoursTextTx.setVisibility(View.VISIBLE);
            viewHolder.hoursLinearLayout.setVisibility(View.VISIBLE);
            // The codes 0, 1 and 2 match the cases in addPair.
            addPair(viewHolder.hoursLinearLayout, item, 0);
        }

        if (item.getIncomeInfo() == null || item.getIncomeInfo().size() < 1) {
            viewHolder.incomeTextTx.setVisibility(View.GONE);
            viewHolder.incomeLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.incomeTextTx.setText(Loc.get("incomeInfo"));
            viewHolder.incomeTextTx.setVisibility(View.VISIBLE);
            viewHolder.incomeLinearLayout.setVisibility(View.VISIBLE);
            addPair(viewHolder.incomeLinearLayout, item, 1);
        }

        if (item.getCategoryInfo() == null || item.getCategoryInfo().size() < 1) {
            viewHolder.categoryInformationTx.setVisibility(View.GONE);
            viewHolder.categoryInformationLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.categoryInformationTx.setText(Loc.get("categoryInformation"));
            viewHolder.categoryInformationTx.setVisibility(View.VISIBLE);
            viewHolder.categoryInformationLinearLayout.setVisibility(View.VISIBLE);
            addPair(viewHolder.categoryInformationLinearLayout, item, 2);
        }

    }

    /**
     * Rebuilds the rows of one section from the record. A type of 0 uses hours worked (description
     * and hours), 1 uses income (type and formatted amount) and 2 uses categories (category and
     * formatted amount). Callers pass a type only after checking that its list is non-empty.
     */
    public void addPair(LinearLayout linearLayout, WorkHistoryRecord item, int type) {

        // Holders are bound again on scroll or refresh, so the old rows must go or they would
        // stack up.
        linearLayout.removeAllViews();
        // Any type other than 0, 1 or 2 leaves this at -1, so the loop adds nothing.
        int max = -1;

        switch (type) {
            case 0: //HOURS
                max = item.getHoursWorked().size();
                break;
            case 1://INCOME
                max = item.getIncomeInfo().size();
                break;
            case 2://CATEGORY
                max = item.getCategoryInfo().size();
                break;
        }
        for (int i = 0; i < max; i++) {
            LinearLayout containerLayout = new LinearLayout(App.getContext());
            LinearLayout.LayoutParams lparams, questionTxLayout, valueTxLayout;
            //layout
            lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both halves have width 0 and weight 1, so label and value split the row evenly. The
            // value is aligned to the end.
            questionTxLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            valueTxLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            containerLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView questionTx = new TextView(App.getContext());
            TextView valueTx = new TextView(App.getContext());

            switch (type) {
                case 0: //HOURS
                    questionTx.setText(item.getHoursWorked().get(i).getDescription());
                    valueTx.setText(item.getHoursWorked().get(i).getHours());
                    break;
                case 1://INCOME
                    questionTx.setText(item.getIncomeInfo().get(i).getType());
                    valueTx.setText(item.getIncomeInfo().get(i).getAmountFormatted());
                    break;
                case 2://CATEGORY
                    questionTx.setText(item.getCategoryInfo().get(i).getCategory());
                    valueTx.setText(item.getCategoryInfo().get(i).getAmountFormatted());
                    break;
            }

            questionTx.setTextAppearance(App.getContext(), R.style.textViewRight);
            valueTx.setTextAppearance(App.getContext(), R.style.textViewRight);
            valueTx.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            containerLayout.setLayoutParams(lparams);

            questionTx.setLayoutParams(questionTxLayout);
            valueTx.setLayoutParams(valueTxLayout);

            LinearLayout elementsLinearLayout = new LinearLayout(App.getContext());
            // Adds a full-width divider, 5 pixels tall, above each label and value row. A section
            // with 3 entries therefore holds 6 child views.
            elementsLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
            elementsLinearLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));
            linearLayout.addView(elementsLinearLayout);

            containerLayout.addView(questionTx);
            containerLayout.addView(valueTx);

            linearLayout.addView(containerLayout);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids change when rows shift position. Since the list is only cleared or appended to,
        // existing positions keep their ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, and RecyclerView only reuses holders of the same
        // type. So a holder is only rebound to the same position index.
        return position;
    }

    /**
     * Caches the views of one row. The fields are written once here and used by onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView hoursTextTx;
        TextView workHistoryTitleTx;
        TextView workHistorySubTitleTx;
        TextView key1;
        TextView val1;
        TextView key2;
        TextView val2;
        LinearLayout hoursLinearLayout;
        TextView incomeTextTx;
        LinearLayout incomeLinearLayout;
        TextView categoryInformationTx;
        LinearLayout categoryInformationLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            hoursTextTx = (TextView) itemView.findViewById(R.id.hoursTextTx);
            workHistoryTitleTx = (TextView) itemView.findViewById(R.id.workHistoryTitleTx);
            workHistorySubTitleTx = (TextView) itemView.findViewById(R.id.workHistorySubTitleTx);
            key1 = (TextView) itemView.findViewById(R.id.key1);
            val1 = (TextView) itemView.findViewById(R.id.val1);
            key2 = (TextView) itemView.findViewById(R.id.key2);
            val2 = (TextView) itemView.findViewById(R.id.val2);

            hoursTextTx = (TextView) itemView.findViewById(R.id.hoursTextTx);
            hoursLinearLayout = (LinearLayout) itemView.findViewById(R.id.hoursLinearLayout);

            incomeTextTx = (TextView) itemView.findViewById(R.id.incomeTextTx);
            incomeLinearLayout = (LinearLayout) itemView.findViewById(R.id.incomeLinearLayout);

            categoryInformationTx = (TextView) itemView.findViewById(R.id.categoryInformationTx);
            categoryInformationLinearLayout = (LinearLayout) itemView.findViewById(R.id.categoryInformationLinearLayout);

        }
    }
}
