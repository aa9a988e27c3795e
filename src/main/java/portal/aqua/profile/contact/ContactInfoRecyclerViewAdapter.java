package portal.aqua.profile.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.entities.Pair;

/**
 * Adapter used to inflate two RecyclerViews. To be used with fragment_contact
 */
public class ContactInfoRecyclerViewAdapter extends RecyclerView.Adapter<ContactInfoRecyclerViewAdapter.ViewHolder> {

  /**
   * Position 0 is always the header and every later position is an item.
   */
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;

  private List<Pair> mData = Collections.emptyList();
  private LayoutInflater mInflater;

  /**
   * Constructor for objects of this class that keeps the given list of pairs
   *
   * @param context Context of the application
   * @param data    list of pairs to be shown
   */
  public ContactInfoRecyclerViewAdapter(Context context, List<Pair> data) {
    this.mInflater = LayoutInflater.from(context);
    // Keeps the caller's list, so its later changes appear after a notify call.
    this.mData = data;
  }

  /**
   * Overridden method to inflate the necessary layout for the row of the recyclerView
   *
   * @param parent Parent view group of the row
   * @param viewType This viewType enum will tell which container layout to inflate
   * @return the holder for the inflated row, or null for an unknown view type
   */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if(viewType == TYPE_HEADER)
    {
      view = mInflater.inflate(R.layout.header_row, parent, false);
      return new ViewHolder(view);
    }
    else if(viewType == TYPE_ITEM) {
      view = mInflater.inflate(R.layout.generic_row2, parent, false);
      return new ViewHolder(view);
    }

    // Not reached, because getItemViewType only returns the two known types.
    return null;
  }


  /**
   * The first row is a header, all others are items
   *
   * @param position position of the row
   * @return TYPE_HEADER or TYPE_ITEM
   */
  @Override
  public int getItemViewType(int position) {
    if (isPositionHeader(position))
      return TYPE_HEADER;

    return TYPE_ITEM;
  }

  /**
   * Overriding method to populate the contents of the layout holder at the specified position of
   * the data list
   *
   * @param holder Holder of the row to populate
   * @param position Position of the item in the data list
   */
  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    // A header row shows only its key, and its value is never set.
    if (position == 0)
    {
      holder.key.setText(mData.get(position).getKey());
    } else // set each value
    {
      holder.key.setText(mData.get(position).getKey());
      holder.value.setText(mData.get(position).getValue());
    }
  }

  /**
   * Method used to get the number of items in the recyclerView list
   *
   * @return the size of the list
   */
  @Override
  public int getItemCount() {
    // The count includes the header, so a one-entry list shows just the header.
    return mData.size();
  }

  private boolean isPositionHeader(int position)
  {
    return position == 0;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public TextView key, value;
    public ViewHolder(View view) {
      super(view);
      key = (TextView)view.findViewById(R.id.key);
      value = (TextView)view.findViewById(R.id.value);
    }
  }
}
