/*
 * Shows a list of dependents in a RecyclerView, one row each, built from a shared
 * title-plus-two-key-value layout. The first key/value pair is hidden, the title is the
 * dependent's full name, and the second pair shows the covered benefits beside a right-arrow icon.
 * Tapping a row creates an edit fragment for that dependent and passes it to the form callback.
 * The list is stored as given and returned by getDependents. A null list shows no rows.
 */
package portal.aqua.enrollment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.List;

import portal.aqua.enrollment.edit.EditDependentFragment;
import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.enrollment.forms.Form;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DependentInfo Dependent} and makes a call to the
 * specified {@link Form.CallbackInterface}.
 */
public class DependentRecyclerViewAdapter extends RecyclerView.Adapter<DependentRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<DependentInfo> mData;
    private Form.CallbackInterface mCallback;
    Integer colorPrimary = App.getContext().getColor(R.color.colorPrimary);
    private LayoutInflater mInflater;

    public DependentRecyclerViewAdapter(Context context, List<DependentInfo> items, Form.CallbackInterface listener) {
        mContext = context;
        // One inflater is built from the constructor context and reused for every row.
        mInflater = LayoutInflater.from(context);
        mData = items;
        mCallback = listener;
    }

    public List<DependentInfo> getDependents(){
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View view =  mInflater.inflate(R.layout.generic_row_title_2keyvalues, parent, false);
        // Rows span the parent's width, wrap their height and get 5-pixel side margins; these
        // params replace those declared on the layout's root.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,0,5,0);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Normally not reached with a null list, since getItemCount then reports zero rows.
        if(mData==null){
            return;
        }
        final DependentInfo beneficiary = mData.get(position);

        // Only the second key/value pair is used, so the first is removed from the row's layout.
        holder.layout1.setVisibility(View.GONE);
        // title
        holder.title.setText(beneficiary.getFirstName() + " " + beneficiary.getLastName());
        holder.key2.setText(Loc.get("covered"));

        holder.value2.setText(beneficiary.selectedBenefits());

        // A zero width with weight 1.5 makes layout2 take its share of the parent LinearLayout's
        // free space by weight.
        holder.layout2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        // The icon font must be set before the text, so the fa_angle_right string draws as an
        // arrow glyph.
        FontManager.setAwesomeIcons(holder.icon, mContext, "fonts/fontawesome.ttf");
        holder.icon.setText(mContext.getResources().getString(R.string.fa_angle_right));
        // The lambda holds this position's dependent. Each bind replaces it, so a recycled row
        // opens the right dependent.
        holder.itemLayout.setOnClickListener(view -> changeFragmentToSelect(beneficiary));

    }

    @Override
    public int getItemCount() {
        return  (mData==null)?0:mData.size();
    }

    /**
     * Looks up every view once per inflated row. key1 and value1 are found but never filled,
     * because their layout is hidden.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public LinearLayout layout1;
        public LinearLayout layout2;
        public TextView title;
        public TextView key1;
        public TextView value1;
        public TextView key2;
        public TextView value2;
        public TextView icon;

        public ViewHolder(View view) {
            super(view);

            itemLayout      = view.findViewById(R.id.itemLayout);
            layout1 = view.findViewById(R.id.layout1);
            layout2 = view.findViewById(R.id.layout2);
            title = view.findViewById(R.id.title);
            key1 = view.findViewById(R.id.key1);
            value1 = view.findViewById(R.id.value1);
            key2 = view.findViewById(R.id.key2);
            value2 = view.findViewById(R.id.value2);
            icon = view.findViewById(R.id.icon);

        }
    }

    private void changeFragmentToSelect(DependentInfo selected){
        // Without a callback or a dependent the tap does nothing.
        if(mCallback==null || selected==null){
            return;
        }
        EditDependentFragment fragment = EditDependentFragment.instanceToEdit(selected);
        mCallback.formGoToFragment(fragment);
     }


}
