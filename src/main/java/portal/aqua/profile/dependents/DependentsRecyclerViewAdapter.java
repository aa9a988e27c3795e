/*
 * Adapter for the read-only dependents list. It renders a shared list of key/value pairs whose
 * first entry is a hidden header. Position 0 gets the header_row layout, and every later position
 * gets a generic_row6 row showing the pair's key, its value as a primary-coloured label and an
 * arrow icon. A tap on any of those three views opens DependentBenefitsFragment for the matching
 * dependent. That dependent is taken from PersistenceHelper.dependentsResponse at position minus
 * one, so the pairs must stay in the same order as that collection.
 */
package portal.aqua.profile.dependents;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.google.gson.Gson;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Pair;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class DependentsRecyclerViewAdapter extends RecyclerView.Adapter<DependentsRecyclerViewAdapter.ViewHolder>
{
    /**
     * This is the owning fragment's list, not a copy. The fragment changes it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Pair> mData;
    private LayoutInflater mInflater;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public DependentsRecyclerViewAdapter(Context context, ArrayList<Pair> data)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so one of these two branches
        // always applies.
        if(viewType == TYPE_HEADER)
        {
            View view = mInflater.inflate(R.layout.header_row, parent, false);
            // View.GONE means the header takes no layout space. onBindViewHolder hides it again
            // for position 0.
            view.setVisibility(View.GONE);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }
        else if(viewType == TYPE_ITEM)
        {
            View view = mInflater.inflate(R.layout.generic_row6, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Log.v("DEBUG", "------- " + mData.get(position).getKey() + " : " + mData.get(position).getValue());
        // This check must agree with isPositionHeader. The header holder is built from header_row
        // and item holders from generic_row6, and each branch touches only the views of its own
        // layout.
        if(position == 0)
        {
            holder.header.setText(mData.get(0).getKey());
            holder.header.setVisibility(View.GONE);
        }
        else
        {
            // A row whose key contains the localized no-dependents text, compared
            // case-insensitively, is shown as a plain message. It gets no value and no click
            // handlers.
            if(mData.get(position).getKey().toLowerCase().contains(Loc.get("noDependentsBlurb").toLowerCase()))
            {
                holder.key1.setText(Loc.get("noDependentsBlurb"));
                holder.value1.setVisibility(View.GONE);
            }
            else
            {
                holder.key1.setText("" + mData.get(position).getKey());

                holder.value1.setText("" + mData.get(position).getValue());
                // value3 gets the icon font so that the string resource set next renders as an
                // arrow glyph.
                FontManager.setAwesomeIcons(holder.value3, holder.value3.getContext(),"fonts/fontawesome.ttf");

                holder.value3.setText(holder.value3.getContext().getString(R.string.fa_angle_right));
                holder.value3.setTypeface(holder.value3.getTypeface(), Typeface.BOLD);

                holder.value1.setTextColor(mInflater.getContext().getResources().getColor(R.color.colorPrimary));
                holder.value1.setTypeface(holder.value3.getTypeface(),Typeface.BOLD);

                // All three views get the same handler, so a tap on the name, the label or the
                // arrow opens the same dependent.
                addEvent(holder.key1, position);
                addEvent(holder.value1, position);
                addEvent(holder.value3, position);
            }
        }
    }

    public void addEvent(View view, final int position)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DependentBenefitsFragment nextFrag = new DependentBenefitsFragment();

                // The list has a header row at position 0, so dependents start at position 1
                Dependent object = PersistenceHelper.dependentsResponse.getCollection().get(position - 1);

                Bundle args = new Bundle();
                // Gson serializes the dependent to a JSON string, which travels under the
                // "dependent" key of the fragment's arguments.
                args.putString("dependent", new Gson().toJson(object));
                nextFrag.setArguments(args);
                FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, nextFrag);
                transaction.addToBackStack("two");
                transaction.commit();

            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    /**
     * Only the first position is treated as a header, whatever the list's contents.
     */
    private boolean isPositionHeader (int position)
    {
        return position == 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView header;
        public TextView key1;
        public TextView value1;
        public TextView value3;

        public ViewHolder(View view)
        {
            super(view);
            // The header holder uses the view with id key. Item rows use key1, value1 and value3.
            header = (TextView) view.findViewById(R.id.key);
            key1 = (TextView)view.findViewById(R.id.key1);
            value1 = (TextView)view.findViewById(R.id.value1);
            value3 = (TextView)view.findViewById(R.id.value3);
        }
    }
}
