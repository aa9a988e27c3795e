/*
 * Binds the editable dependents list directly from the shared
 * PersistenceHelper.profileDependentsResponse; the adapter keeps no list of its own. The item
 * count is the size of the response's collection, or zero while the response is null, so rows are
 * bound only when a response exists. Each row shows a dependent's name and relationship. A tap
 * opens DependentEditFragment for the dependent at that same position. The owning fragment
 * detaches this adapter while it replaces the response.
 */
package portal.aqua.profile.dependents;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Dependent;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class DependentsEditableRecyclerViewAdapter extends RecyclerView.Adapter<DependentsEditableRecyclerViewAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public DependentsEditableRecyclerViewAdapter(Context context)
    {
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // One row layout serves every position, since getItemViewType returns TYPE_ITEM for all
        // positions.
        View view = mInflater.inflate(R.layout.generic_row_4data_info, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The row layout's second label/value section and its button strip are hidden. That leaves
        // one label/value pair on each side plus the arrow icon.
        holder.BLabelsLayout.setVisibility(View.GONE);
        holder.BTxLayout.setVisibility(View.GONE);
        holder.buttonLinearLayout.setVisibility(View.GONE);

        holder.leftALabelTx.setText(Loc.get("name"));
        // The position indexes the collection directly, with no header offset, so position 0 is
        // the first dependent.
        holder.leftATx.setText(PersistenceHelper.profileDependentsResponse.getCollection().get(position).getFirstName() + " " + PersistenceHelper.profileDependentsResponse.getCollection().get(position).getLastName());
        holder.rightALabelTx.setText(Loc.get("relationship"));
        holder.rightATx.setText(PersistenceHelper.profileDependentsResponse.getCollection().get(position).getRelationship().getName());

        holder.icon.setVisibility(View.VISIBLE);
        FontManager.setAwesomeIcons(holder.icon, mInflater.getContext(), "fonts/fontawesome.ttf");
        holder.icon.setText(mInflater.getContext().getString(R.string.fa_angle_right));

        // The listener is set again on every bind, so a recycled row's listener always carries the
        // position the row now shows.
        addEvent(holder.itemLayout, position);
    }

    /**
     * The position is captured at bind time, but the dependent is looked up in the shared response
     * only on the tap. The response must still hold that index when the user taps.
     */
    public void addEvent(View view, final int position)
    {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DependentEditFragment nextFrag = DependentEditFragment.instanceToEdit(PersistenceHelper.profileDependentsResponse.getCollection().get(position));
                // instanceToEdit may return null. In that case the tap only logs an error and no
                // navigation happens.
                if (nextFrag != null) {
                    FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, nextFrag);
                    // The back-stack entry lets Back return to the list, whose fragment then
                    // refetches on resume.
                    transaction.addToBackStack("two");
                    transaction.commit();
                } else {
                    Log.e(getClass().getName(), "Error in creating fragment");
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        // This list uses only one view type.
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount()
    {
        // Returning zero rows while no response exists keeps onBindViewHolder from reading a null
        // response.
        if(PersistenceHelper.profileDependentsResponse == null)
            return 0;
        else
            return PersistenceHelper.profileDependentsResponse.getCollection().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView leftALabelTx;
        public TextView leftATx;
        public TextView rightALabelTx;
        public TextView rightATx;
        public TextView icon;

        public LinearLayout BLabelsLayout;
        public LinearLayout BTxLayout;
        public LinearLayout buttonLinearLayout;

        public LinearLayout itemLayout;

        public ViewHolder(View view)
        {
            super(view);

            leftALabelTx = (TextView) view.findViewById(R.id.leftALabelTx);
            rightALabelTx = (TextView) view.findViewById(R.id.rightALabelTx);
            leftATx = (TextView) view.findViewById(R.id.leftATx);
            rightATx = (TextView) view.findViewById(R.id.rightATx);
            icon = (TextView) view.findViewById(R.id.icon);

            BLabelsLayout = (LinearLayout) view.findViewById(R.id.BLabelsLayout);
            BTxLayout = (LinearLayout) view.findViewById(R.id.BTxLayout);

            buttonLinearLayout = (LinearLayout) view.findViewById(R.id.buttonLinearLayout);

            itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
        }
    }
}
