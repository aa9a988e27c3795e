/*
 * Binds a list of Pair rows to the portal row layout and turns taps into navigation. Each row
 * shows the pair's key in the icon view and its value as the label, with optional sub-text. A tap
 * on the icon or label passes the label value to changeFragment, which compares it with localized
 * strings to pick a fragment or open a link. The list and inflater are static, so every instance
 * reads whatever the most recent constructor stored.
 */
package portal.aqua.claims;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.benefits.checkCoverage.CheckCoverageFragment;
import portal.aqua.benefits.reports.ReportsFragment;
import portal.aqua.claims.history.HistoryFragment;
import portal.aqua.claims.hsaBank.HsaBankFragment;
import portal.aqua.claims.wellnessBank.MyWellnessFragment;
import portal.aqua.entities.Pair;
import portal.aqua.formsbooklets.FormsBookletsFragment;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class ClaimsRecyclerViewAdapter extends RecyclerView.Adapter<ClaimsRecyclerViewAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before any adapter is constructed.
     */
    public static List<Pair> mData = Collections.emptyList();
    public static LayoutInflater mInflater;

    public ClaimsRecyclerViewAdapter(Context context, List<Pair> data){
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ClaimsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = mInflater.inflate(R.layout.item_portal_row, parent, false);
        ClaimsRecyclerViewAdapter.ViewHolder viewHolder = new ClaimsRecyclerViewAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClaimsRecyclerViewAdapter.ViewHolder holder, int position){
        // The value set as the label is also the text a tap later matches against in
        // changeFragment.
        holder.iconText.setText(mData.get(position).getKey());
        holder.itemText.setText(mData.get(position).getValue());

        String value = mData.get(position).getAux();

        // The sub-text is only ever made visible here, never hidden again; the per-position view
        // type below keeps a holder from carrying that state to another row.
        if(value != null && !value.isEmpty())
        {
            holder.itemSubText.setVisibility(View.VISIBLE);
            holder.itemSubText.setText(value);
        }

        FontManager.setAwesomeIcons(holder.iconText, holder.iconText.getContext(), mData.get(position).getFont());
        // getAdapterPosition is read at tap time, so the action uses the row's current position
        // rather than the one captured at bind.
        holder.itemText.setOnClickListener(v->actionList(holder.itemText.getContext(),  mData.get(holder.getAdapterPosition()).getValue()  ));
        holder.iconText.setOnClickListener(v->actionList(holder.iconText.getContext(),  mData.get(holder.getAdapterPosition()).getValue()  ));

    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so a holder is recycled only into the position it
        // was created for.
        return position;
    }

    @Override
    public int getItemCount(){
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView iconText;
        public TextView itemText;
        public TextView itemSubText;

        public ViewHolder(View itemView)
        {
            super(itemView);

            iconText = itemView.findViewById(R.id.iconText);
            itemText = itemView.findViewById(R.id.itemText);
            itemSubText = itemView.findViewById(R.id.itemSubText);
        }
    }

    public void actionList(Context context, String value){


        changeFragment(context,value);


    }

    public void changeFragment(Context context, String value){

        Fragment fragment = null;

        // The checks are separate ifs, not else-ifs, so each one runs and a later match overwrites
        // an earlier one. For example, a label equal to Loc.get("reports") ends with a
        // ReportsFragment.
        if(Loc.get("submitClaim").equals(value))
        {
            fragment = new SubmissionFragment();
        }
        if(Loc.get("claimsHistory").equals(value))
        {
            fragment = new HistoryFragment(false);
        }
        if(Loc.get("hsa").equals(value))
        {
            fragment = new HsaBankFragment();
        }
        if(Loc.get("wellnessBankTitle").equals(value))
        {
            fragment = new MyWellnessFragment();
        }
        if(Loc.get("checkCoverage").equals(value)) {
            fragment = new CheckCoverageFragment();
        }
        if(Loc.get("formsBooklets").equals(value)) {
            fragment = new FormsBookletsFragment();
        }
        if(Loc.get("postscripts").equals(value)) {
            setLinkToPostScript();
        }

        if (Loc.get("reports").equals(value)) {
            fragment = new ReportsFragment();
        }

        if(fragment != null)
        {
            // The context comes from the tapped view and must be a FragmentActivity for this cast.
            FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            // The back-stack entry lets back return to the menu.
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else {
            // Reached when the label matched none of the fragment keys.
            Log.e(getClass().getName(), "Error in creating fragment");
        }

    }

    private void setLinkToPostScript(){

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.postscripts.ca/"));
        App.getContext().startActivity(i);

    }

}
