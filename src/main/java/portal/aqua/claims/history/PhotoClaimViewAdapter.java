/*
 * Binds each photo of a claim history entry to a row showing its status, its file name and a view
 * action, and opens the file when that action is tapped. The row's mime type picks the path. A
 * type containing "pdf" hands the asset to PDFManagerAsyncTask. A type containing "image" loads it
 * through Picasso into a dialog that opens only once the image has arrived. The list is the
 * caller's own, held by reference, so the caller changes it and calls notifyDataSetChanged to
 * refresh the rows.
 */
package portal.aqua.claims.history;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.squareup.picasso.Callback;

import java.util.Collections;
import java.util.List;

import portal.aqua.entities.Asset;
import portal.aqua.entities.PhotoClaimHistoryPhoto;
import portal.aqua.portal.App;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.MyPicasso;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class PhotoClaimViewAdapter extends RecyclerView.Adapter<PhotoClaimViewAdapter.ViewHolder> {

        /**
         * This is the same list object the constructor receives. The fragment that owns it clears
         * and refills it, and this adapter never adds to or removes from it.
         */
        private List<PhotoClaimHistoryPhoto> mData = Collections.emptyList();
        private LayoutInflater mInflater;
        FragmentActivity fragmentActivity;


        private  View rootView;
        // data is passed into the constructor
        public PhotoClaimViewAdapter(Context context, List<PhotoClaimHistoryPhoto> data, FragmentActivity fragmentActivity) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
            this.fragmentActivity=fragmentActivity;

        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // rootView is overwritten by every inflate, so it only holds the most recently
                // created row.
                rootView = mInflater.inflate(R.layout.photo_item, parent, false);

            return new ViewHolder(rootView);

        }



        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {


                holder.firstTextTx.setText(mData.get(position).getStatus());
                holder.secondTextTx.setText(mData.get(position).getPhotoClaim().getName());
                holder.viewTx.setText(Loc.get("view"));

                // The pdf test runs first, so a mime type such as "application/pdf" takes the PDF
                // path. A type containing neither "pdf" nor "image" gets no icon text or click
                // action in this bind.
                if(mData.get(position).getPhotoClaim().getMimeType().contains("pdf")) {
                    FontManager.setAwesomeIcons(holder.viewIconTx, App.getContext(), "fonts/fontawesome.ttf");

                    holder.viewIconTx.setText(App.getContext().getString(R.string.fa_file_text_o));
                    // Label and icon get the same listener, so tapping either opens the file.
                    setViewAction(holder.viewTx, mData.get(position).getPhotoClaim(), true);
                    setViewAction(holder.viewIconTx, mData.get(position).getPhotoClaim(),true);
                }
                else if(mData.get(position).getPhotoClaim().getMimeType().contains("image")){
                    FontManager.setAwesomeIcons(holder.viewIconTx, App.getContext(), "fonts/fontawesome.ttf");

                    holder.viewIconTx.setText(App.getContext().getString(R.string.fa_file_image_o));
                    setViewAction(holder.viewTx, mData.get(position).getPhotoClaim(), false);
                    setViewAction(holder.viewIconTx, mData.get(position).getPhotoClaim(),false);

                }



        }

    public void setViewAction(View view,final Asset asset, final boolean pdf) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInternetAccess();
                if (pdf) {
                    // The asset and its mime type are checked again at tap time, and a null asset
                    // makes the tap do nothing on this path.
                    if (asset != null && asset.getMimeType().contains("pdf")) {
                        PDFManagerAsyncTask.showAsset(asset);
                    }
                }else {
                    // Every tap bound with pdf false lands here, and only image rows are bound
                    // that way.
                    showPhotoClaimDialog(asset);


                }

            }
        });
    }
    public void showPhotoClaimDialog(Asset asset){
        // The dialog is built and filled now but shown only from onSuccess, so a failed load never
        // shows an empty preview.
        final Dialog nagDialog = new Dialog(fragmentActivity);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.photo_claim_dialog);
        ImageView view=nagDialog.findViewById(R.id.iv_preview_image);

        Utils.addLoadingScreen(fragmentActivity,true);
        // A target height of 0 makes Picasso scale the image to 800 pixels wide and keep its
        // aspect ratio. The loading screen raised just before is removed in both callbacks.
        MyPicasso.getPicasso().load(Constants.getPhotoClaimUrl(asset.getId())).resize(800,0).into(view, new Callback() {
            @Override
            public void onSuccess() {
                try {
                    Utils.addLoadingScreen(fragmentActivity, false);
                    nagDialog.show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError() {
                Utils.addLoadingScreen(fragmentActivity, false);
                Toast.makeText(App.getContext(), Loc.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    nagDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });




    }

    // get data row counts
        @Override
        public int getItemCount() {
            return mData.size();
        }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only reused for
        // the row at that same position.
        return position;
    }


    // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView firstTextTx;
            public TextView secondTextTx;
            public TextView viewTx;
            public TextView viewIconTx;

            public ViewHolder(View itemView) {
                super(itemView);

                firstTextTx = (TextView) itemView.findViewById(R.id.firstTextTx);
                secondTextTx = (TextView) itemView.findViewById(R.id.secondTextTx);
                viewTx = (TextView) itemView.findViewById(R.id.viewTx);
                viewIconTx = (TextView) itemView.findViewById(R.id.viewIconTx);

            }
        }



    }
