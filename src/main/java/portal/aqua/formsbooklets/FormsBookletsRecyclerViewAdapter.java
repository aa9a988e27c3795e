/*
 * Renders forms and booklets as rows. Position 0 is a hidden header, and each later entry is a
 * document whose key is its title and whose value is the id used to download it. Tapping a row's
 * label or icon fetches that document as a PDF through PDFManagerAsyncTask and hands it to the
 * current MainActivity to save. The adapter keeps the caller's list reference, so it shows later
 * changes to that list once notified.
 */
package portal.aqua.formsbooklets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class FormsBookletsRecyclerViewAdapter extends RecyclerView.Adapter<FormsBookletsRecyclerViewAdapter.ViewHolder>{

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * The constructor replaces this with the caller's list, and that reference is shared, not
     * copied.
     */
    private List<Pair> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    public FragmentActivity activity;

    // data is passed into the constructor
    public FormsBookletsRecyclerViewAdapter(Context context, List<Pair> data, FragmentActivity activity){
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.activity = activity;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view;
        // Only the two types returned by getItemViewType reach here; any other value returns null.
        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(R.layout.header_row, parent, false);
            return new ViewHolder(view);
        }
        else if(viewType == TYPE_ITEM){
            view = mInflater.inflate(R.layout.generic_row3, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if(isPositionHeader(position))
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final FormsBookletsRecyclerViewAdapter.ViewHolder holder, int position){
        // At the header position the key is set but hidden, so the first entry of mData is never
        // shown as a document.
        if(position == 0) {
            holder.key.setText(mData.get(position).getKey());
            holder.key.setVisibility(View.GONE);
        } else {
            // A key containing the localized empty-list text, compared case-insensitively, marks
            // the placeholder row. That row shows only this text, with the link label and icon
            // hidden.
            if(mData.get(position).getKey().toLowerCase().contains(Loc.get("emptyList").toLowerCase())){
                holder.key.setText(Loc.get("emptyList"));
                holder.value.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.INVISIBLE);
            }
            else{
                holder.key.setText(mData.get(position).getKey());
                holder.value.setText(Loc.get("view"));

                FontManager.setAwesomeIcons(holder.icon, App.getContext(), "fonts/fontawesome.ttf");
                holder.icon.setText(App.getContext().getString(R.string.fa_external_link));

                // The item is looked up at click time through getBindingAdapterPosition, not the
                // position captured at bind, so a recycled or moved holder opens the entry it
                // currently shows. The file name is the key plus .pdf: a key of Claim Form gives
                // Claim Form.pdf.
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.getInternetAccess();
                        final Pair item = mData.get(holder.getBindingAdapterPosition());
                        showPDF(item.getValue(), item.getKey() + ".pdf");
                    }
                });

                // Same action as the icon, so either part of the row opens the document.
                holder.value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.getInternetAccess();
                        final Pair item = mData.get(holder.getBindingAdapterPosition());
                        showPDF(item.getValue(), item.getKey() + ".pdf");
                    }
                });
            }
        }
    }

    private void showPDF(final String id, final String fileName){
        final MainActivity mainActiviteForPermissionPurposes = MainActivity.instance;

        // The body is requested only when the task invokes this callback, using the current user's
        // eeClId and the row's value as the booklet id.
        PDFManagerAsyncTask pdfManager = new PDFManagerAsyncTask(mainActiviteForPermissionPurposes,
                new PDFManagerAsyncTask.ResponseBodyInterface() {
                    @Override
                    public ResponseBody responseBody() throws IOException {
                        return new ContentManager().getFileResponseBodyForBooklet(PersistenceHelper.userInfo.getEeClId(), id);
                    }
                });
        // Without a MainActivity instance the task is built but never handed over, so nothing is
        // downloaded.
        if(mainActiviteForPermissionPurposes != null)
            mainActiviteForPermissionPurposes.savePDFToStorageIntent(fileName, pdfManager);
    }


    // total number of rows
    @Override
    public int getItemCount(){
        return mData.size();
    }

    private boolean isPositionHeader(int position){
        return position == 0;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView key;
        public TextView value;
        public TextView icon;
        public ViewHolder(View view){
            super(view);
            // Header rows use this same holder, so findViewById may return null for value or icon
            // there. onBindViewHolder touches only key at position 0.
            key = view.findViewById(R.id.key);
            value = view.findViewById(R.id.value);
            icon = view.findViewById(com.dalvoza.R.id.icon);
        }

    }
}
