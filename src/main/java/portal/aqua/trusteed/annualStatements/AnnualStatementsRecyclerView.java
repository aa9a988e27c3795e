/*
 * RecyclerView adapter that lists Pair entries, using each key as the row label and each value as
 * the id for the file download. Position 0 is always the header type and is bound with its text
 * hidden. Other rows show the key, a "view" label and a file icon, and tapping either of the last
 * two calls showPDF with the id and with the key plus ".pdf". showPDF hands a download task and
 * that file name to MainActivity.instance.
 */
package portal.aqua.trusteed.annualStatements;

import app.assets.BackgroundTask;

import app.state.AppSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import app.util2.ResponseProvider;
import app.util2.AppUtils;

import app.strings.Strings;

public class AnnualStatementsRecyclerView extends RecyclerView.Adapter<AnnualStatementsRecyclerView.ViewHolder> {


    /**
     * getItemViewType returns TYPE_HEADER only for position 0 and TYPE_ITEM for every other
     * position, so onCreateViewHolder sees just these two.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<Pair> mData;
    public FragmentActivity activity;

    private LayoutInflater mInflater;

    // data is passed into the constructor
    public AnnualStatementsRecyclerView(Context context, List<Pair> mData, FragmentActivity activity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
        this.activity = activity;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == TYPE_HEADER) {
            View v = mInflater.inflate(R.layout.simple_textview, parent, false);
            ViewHolder vhHeader = new ViewHolder(v);
            return vhHeader;
        }

        else if(viewType== TYPE_ITEM){

            View view = mInflater.inflate(R.layout.annual_statement_row, parent, false);
            ViewHolder vhItem = new ViewHolder(view);

            return  vhItem;

        }

        // Unreachable with the view types above, since both are handled.
        return null;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if(position == 0){

            holder.key.setText(mData.get(position).getKey());
            holder.key.setVisibility(View.GONE);

        }else{

// A row counts as the empty-list placeholder when its key contains the localized emptyList text,
// ignoring case. Only that text then shows, and value and icon are made INVISIBLE so the row keeps
// its layout.
if(mData.get(position).getKey().toLowerCase().contains(Strings.get("emptyList").toLowerCase())){

              holder.key.setText(Strings.get("emptyList"));
              holder.value.setVisibility(View.INVISIBLE);
              holder.icon.setVisibility(View.INVISIBLE);

            }else {

                holder.key.setText(mData.get(position).getKey());
                holder.value.setText(Strings.get("view"));

                // The icon text is the ic_file_text string, drawn with the fonts/fontawesome.ttf
                // typeface set through FontCache.
                com.bumptech.glide.FontCache.setTypeface(holder.icon,  App.instance, "fonts/fontawesome.ttf");
                holder.icon.setText(App.instance.getString(R.string.ic_file_text));

                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppUtils.enableStrictMode();

                        // The position is read at click time, not captured at bind, so the right
                        // pair is used after rows move. Example: key "Statement" with value "41"
                        // fetches id "41" under the file name "Statement.pdf".
                        Pair aPair = mData.get(holder.getBindingAdapterPosition());
                        String Id = aPair.getValue();
                        String mPath = aPair.getKey() + ".pdf";
                        showPDF(Id, mPath);

                    }
                });

                holder.value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.enableStrictMode();

                    // Same lookup as the icon's listener, so both views open the same document.
                    Pair aPair = mData.get(holder.getBindingAdapterPosition());
                    String Id = aPair.getValue();
                    String mPath = aPair.getKey() + ".pdf";
                    showPDF(Id, mPath);

                }
            });

            }
        }
    }


    /**
     * If MainActivity.instance is null, nothing happens. The task is built but never started.
     */
    private void showPDF(final String id, String mPath){

        MainActivity mainActivity = MainActivity.instance;

        // The provider only defines the fetch: when called, it asks ContentManager for the annual
        // statement file for the session user's employee client id and this document id.
        final BackgroundTask backgroundTask = new BackgroundTask(mainActivity, new ResponseProvider() {
            @Override
            public ResponseBody responseBody() throws IOException {
                return new ContentManager().getFileResponseBodyForAnnualStatements(AppSession.userInfo.getEeClId(), id);
            }
        });

       if(mainActivity != null) mainActivity.startCreateDocument(mPath, backgroundTask);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Counts every entry of the shared list, header included, so a list of one shows only the
        // hidden header.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView key;
        public TextView value;
        public TextView icon;


        public ViewHolder(View itemView) {
            super(itemView);
            // Header and item rows share this holder; the bind code touches value and icon only
            // for item rows.
            key = (TextView)itemView.findViewById(R.id.infoLbl);
            value = (TextView)itemView.findViewById(R.id.value);
            icon = (TextView)itemView.findViewById(R.id.iconTxt);

        }
    }

}
