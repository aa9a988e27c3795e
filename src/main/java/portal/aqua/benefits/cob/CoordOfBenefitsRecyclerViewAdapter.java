/*
 * Binds coordination-of-benefits records to four-field rows and routes taps to the next screen.
 * The owning fragment picks the mode by setting isEditable before attaching the adapter. Editable
 * rows show an angle-right icon and open CoordOfBenefitEditFragment on tap. Read-only rows show a
 * covered-dependents button that opens CoordOfBenefitsDependentsFragment. The list reference is
 * shared with the caller, and setData swaps it without notifying, so callers follow it with
 * notifyDataSetChanged. Plan-holder fields get their click listener from CoordOfBenefitsFragment's
 * static tooltip.
 */
package portal.aqua.benefits.cob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.List;

import portal.aqua.entities.COB;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class CoordOfBenefitsRecyclerViewAdapter extends RecyclerView.Adapter<CoordOfBenefitsRecyclerViewAdapter.ViewHolder>
{
    /**
     * May be null, for example while the shared cache has not been fetched yet. getItemCount then
     * returns 0 and no row is bound.
     */
    private List<COB> mData = null;
    private LayoutInflater mInflater;
    /**
     * Read on every bind, so changing it after rows are shown affects only rows bound later.
     */
    public boolean isEditable = false;
    Context mContext;
    
    // data is passed into the constructor
    public CoordOfBenefitsRecyclerViewAdapter(Context context, List<COB> data)
    {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
    }
    
    public void setData(List<COB> data)
    {
        mData = data;
    }
    
    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses the same layout. viewType is not consulted, since the adapter does not
        // override getItemViewType.
        View view = mInflater.inflate(R.layout.generic_row_4data_info, parent, false);
        return new ViewHolder(view);
    }
    
    // binds the data to the row views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        if(mData != null)
        {
            // A position past the end of the current list leaves the row as it was.
            if( position<mData.size() )
            {
                final COB d = mData.get(position);
                
                holder.leftALabelTx.setText(Loc.get("claimType"));
                holder.leftATx.setText(d.getBenefitList());
    
                holder.rightALabelTx.setText(Loc.get("lastChangedDate"));
                holder.rightATx.setText(d.getEffectiveDate());
                
                holder.leftBLabelTx.setText(Loc.get("planHolder"));
                holder.leftBTx.setText(d.getCobTypeInfo());
                
                // The layout's fourth label and value are left blank for these rows.
                holder.rightBLabelTx.setText("");
                holder.rightBTx.setText("");
    
                FontManager.setAwesomeIcons(holder.buttonIconTx, holder.buttonIconTx.getContext(), "fonts/fontawesome.ttf");
                holder.buttonIconTx.setText(holder.buttonIconTx.getContext().getString(R.string.fa_angle_right));

                // Each branch attaches its tap handler to a different view. Rows from one adapter
                // therefore follow a single mode as long as isEditable does not change.
                if( isEditable )
                {
                    holder.buttonLinearLayout.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.VISIBLE);
                    FontManager.setAwesomeIcons(holder.icon, mContext, "fonts/fontawesome.ttf");
                    holder.icon.setText(mContext.getString(R.string.fa_angle_right));
    
                    holder.itemLayout.setOnClickListener((v) -> {
    
                        // d is the record captured for this bind, so a tap edits the record shown
                        // on the row. Rebinding a recycled holder replaces the listener with one
                        // for the new record.
                        CoordOfBenefitEditFragment f = CoordOfBenefitEditFragment.instanceToEdit(d);
    
                        if (f != null)
                        {
                            // The cast requires mContext to be a FragmentActivity. The new screen
                            // replaces content_frame and goes on the back stack under "two", so
                            // back returns to the list.
                            final FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, f);
                            transaction.addToBackStack("two");
                            transaction.commit();
                        }
    
                    });
    
                    holder.leftBLabelTooltipIcon.setVisibility(View.GONE);
                }
                else
                {
                    holder.buttonTx.setText(Loc.get("coveredDependents"));
                    holder.buttonTx.setOnClickListener((v) -> {

                        CoordOfBenefitsDependentsFragment f = CoordOfBenefitsDependentsFragment.instanceWithCOB(d);

                        if (f != null)
                        {
                            final FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, f);
                            transaction.addToBackStack("two");
                            transaction.commit();
                        }
                    });
                }
                
                // Setup plan holder tooltip
                holder.leftBLabelTooltipIcon.setVisibility(isEditable ? View.GONE : View.VISIBLE);
                FontManager.setAwesomeIcons(holder.leftBLabelTooltipIcon, App.getContext(), "fonts/fontawesome.ttf");
                holder.leftBLabelTooltipIcon.setText(App.getContext().getString(R.string.fa_info_circle));
                // planHolderToolTip returns null before CoordOfBenefitsFragment's view is made or
                // after it is destroyed. In that case null is passed as the listener for the
                // label, the info icon and the value.
                holder.leftBLabelTx.setOnClickListener(CoordOfBenefitsFragment.planHolderToolTip());
                holder.leftBLabelTooltipIcon.setOnClickListener(CoordOfBenefitsFragment.planHolderToolTip());
                holder.leftBTx.setOnClickListener(CoordOfBenefitsFragment.planHolderToolTip());
            }
    
        }
    }
    
    // total number of rows
    @Override
    public int getItemCount()
    {
        if( mData==null )
        {
            return 0;
        }
        else
        {
            return mData.size();
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout itemLayout;
        public TextView leftALabelTx;
        public TextView rightALabelTx;
        public TextView leftATx;
        public TextView rightATx;
        public TextView leftBLabelTx;
        public TextView rightBLabelTx;
        public TextView leftBTx;
        public TextView rightBTx;
        public TextView icon;
        
        public TextView leftBLabelTooltipIcon;

        
        public LinearLayout buttonLinearLayout;
        public TextView buttonTx;
        public TextView buttonIconTx;
        
        public ViewHolder(View v)
        {
            super(v);
            itemLayout = v.findViewById(R.id.itemLayout);
    
            leftALabelTx = (TextView) v.findViewById(R.id.leftALabelTx);
            rightALabelTx = (TextView) v.findViewById(R.id.rightALabelTx);
            leftATx = (TextView) v.findViewById(R.id.leftATx);
            rightATx = (TextView) v.findViewById(R.id.rightATx);
            
            leftBLabelTx = (TextView) v.findViewById(R.id.leftBLabelTx);
            rightBLabelTx = (TextView) v.findViewById(R.id.rightBLabelTx);
            leftBTx = (TextView) v.findViewById(R.id.leftBTx);
            rightBTx = (TextView) v.findViewById(R.id.rightBTx);
            
            // This view is filled and made visible only for editable rows.
            icon = v.findViewById(com.dalvoza.R.id.icon);
            
            leftBLabelTooltipIcon = v.findViewById(R.id.leftBLabelTooltipIcon);
            
            buttonLinearLayout = v.findViewById(R.id.buttonLinearLayout);
            buttonTx = v.findViewById(R.id.buttonTx);
            buttonIconTx = v.findViewById(R.id.buttonIconTx);
        }
    }
}
