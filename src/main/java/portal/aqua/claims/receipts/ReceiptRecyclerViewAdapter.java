/*
 * Shows one row per uploaded Asset with its upload date and name, and turns the row's "view" label
 * and icon into buttons that open the file. onBindViewHolder picks the icon and how the file opens
 * from the asset's MIME type. PDFs are handed to PDFManagerAsyncTask. Images are fetched by
 * Picasso into a dialog that is shown only once the image has loaded. The adapter keeps the list
 * it is given by reference, so the owner changes that list in place and then calls
 * notifyDataSetChanged.
 */
package portal.aqua.claims.receipts;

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
import portal.aqua.portal.App;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.MyPicasso;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ReceiptRecyclerViewAdapter extends RecyclerView.Adapter<ReceiptRecyclerViewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Starts empty and is replaced by the constructor's list.
     */
    private List<Asset> mData = Collections.emptyList();

    /**
     * Owner of the preview dialog and host of the loading screen in showPhotoClaimDialog.
     */
    FragmentActivity fragmentActivity;

    // data is passed into the constructor
    public ReceiptRecyclerViewAdapter(Context context, List<Asset> data, FragmentActivity fragmentActivity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;

        this.fragmentActivity = fragmentActivity;
    }


    // inflates the row layout from xml when needed
    @Override
    public ReceiptRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.photo_receipt_item, parent, false);
        return new ReceiptRecyclerViewAdapter.ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ReceiptRecyclerViewAdapter.ViewHolder holder, final int position) {

        holder.firstTextTx.setText(mData.get(position).getUploadDate());
        holder.secondTextTx.setText(mData.get(position).getName());
        holder.viewTx.setText(Loc.get("view"));

        // A MIME type that contains neither "pdf" nor "image" matches no branch, so that row gets
        // no icon text and no click listener.
        if (mData.get(position).getMimeType().contains("pdf")) {
            FontManager.setAwesomeIcons(holder.viewIconTx, App.getContext(), "fonts/fontawesome.ttf");
            holder.viewIconTx.setText(App.getContext().getString(R.string.fa_file_text_o));
            setViewAction(holder.viewTx, mData.get(position),true);
            setViewAction(holder.viewIconTx, mData.get(position),true);

        } else if (mData.get(position).getMimeType().contains("image")) {
            FontManager.setAwesomeIcons(holder.viewIconTx, App.getContext(), "fonts/fontawesome.ttf");
            holder.viewIconTx.setText(App.getContext().getString(R.string.fa_file_image_o));
            setViewAction(holder.viewTx, mData.get(position),false);
            setViewAction(holder.viewIconTx, mData.get(position),false);

        }

    }

    /**
     * The bind branch chooses isPDF. The PDF path checks again that the asset is non-null and a
     * PDF before opening it; the image path passes the asset straight to the dialog.
     */
    public void setViewAction(View view, Asset asset,boolean isPDF) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInternetAccess();

                if (isPDF) {
                    if (asset != null && asset.getMimeType().contains("pdf")) {
                        PDFManagerAsyncTask.showAsset(asset);
                    }
                }else {
                    showPhotoClaimDialog(asset);
                }
            }
        });
    }

    /**
     * The loading screen stays up until one of the Picasso callbacks runs, and the dialog is shown
     * only from onSuccess.
     */
    public void showPhotoClaimDialog(Asset asset) {
        System.out.println("showing the photoclaims ");
        final Dialog nagDialog = new Dialog(fragmentActivity);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.photo_claim_dialog);
        ImageView iv_preview_image = nagDialog.findViewById(R.id.iv_preview_image);

        Utils.addLoadingScreen(fragmentActivity, true);
        // Passing 0 as the height makes Picasso keep the aspect ratio: a 1600x1200 photo is scaled
        // to 800x600.
        MyPicasso.getPicasso().load(Constants.getPhotoClaimUrl(asset.getId())).
                resize(800, 0).
                into(iv_preview_image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The loading screen is hidden before show, so it is already gone even if
                        // show throws and the exception is dropped.
                        try {
                            Utils.addLoadingScreen(fragmentActivity, false);
                            nagDialog.show();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError() {
                        // On failure the loading screen is hidden and a retry message is shown.
                        // The dialog was never shown, so the dismiss only clears it.
                        Utils.addLoadingScreen(fragmentActivity, false);
                        Toast.makeText(App.getContext(), Loc.get("tryAgain"), Toast.LENGTH_LONG).show();
                        try {
                            nagDialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
    }



    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // the position is used as the view type, so every row gets its own view type
    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    // holds the views of a single row
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView firstTextTx;
        public TextView secondTextTx;
        public TextView viewTx;
        public TextView viewIconTx;

        /**
         * The view ids come from photo_receipt_item, the layout inflated in onCreateViewHolder.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            firstTextTx = itemView.findViewById(R.id.firstTextTx);
            secondTextTx = itemView.findViewById(R.id.secondTextTx);
            viewTx = itemView.findViewById(R.id.viewTx);
            viewIconTx = itemView.findViewById(R.id.viewIconTx);
        }
    }



}
