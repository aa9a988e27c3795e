/*
 * Lists a thread message's attachments in a RecyclerView, one row per Asset showing its name and a
 * localized view label. Each row's kind is chosen from the file-name extension. PDF rows open
 * through PDFManagerAsyncTask with the message id. Image rows load from the attachment URL with
 * Picasso into a dialog. Any other extension gets neither an icon nor a click action. setMessageId
 * must be called before a row is tapped, because both viewers build their request from mMessageId.
 */
package portal.aqua.messages.threads;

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

/**
 * This class shows the Image of Thread Attachments
 */

public class AttachmentViewAdapter extends RecyclerView.Adapter<AttachmentViewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Empty until the constructor assigns the caller's list, which is then used by reference.
     */
    private List<Asset> mData = Collections.emptyList();
    private String mMessageId;
    FragmentActivity fragmentActivity;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View rootView;

    // data is passed into the constructor
    public AttachmentViewAdapter(Context context, List<Asset> data, FragmentActivity fragmentActivity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * Sets the identifier of the current message being seen.
     */
    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = mInflater.inflate(R.layout.photo_item, parent, false);

        return new ViewHolder(rootView);
    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.secondTextTx.setText(mData.get(position).getName());

        holder.viewTx.setText(Loc.get("view"));

        // The extension check ignores case, so "scan.pdf" and "SCAN.PDF" both count as PDFs, while
        // a name like "notes.txt" matches neither branch.
        if (mData.get(position).getName().toUpperCase().endsWith(".PDF")) {
            FontManager.setAwesomeIcons(holder.viewIconTx, App.getContext(), "fonts/fontawesome.ttf");
            holder.viewIconTx.setText(App.getContext().getString(R.string.fa_file_text_o));
            // The label and the icon get the same click action, so tapping either one opens the
            // same attachment.
            setViewAction(holder.viewTx, mData.get(position), true);
            setViewAction(holder.viewIconTx, mData.get(position), true);
        } else if (mData.get(position).getName().toUpperCase().endsWith(".PNG")
                || mData.get(position).getName().toUpperCase().endsWith(".JPG")
                || mData.get(position).getName().toUpperCase().endsWith(".JPEG")
                || mData.get(position).getName().toUpperCase().endsWith(".BMP")) {
            FontManager.setAwesomeIcons(holder.viewIconTx, App.getContext(), "fonts/fontawesome.ttf");
            holder.viewIconTx.setText(App.getContext().getString(R.string.fa_file_image_o));
            setViewAction(holder.viewTx, mData.get(position), false);
            setViewAction(holder.viewIconTx, mData.get(position), false);
        }

    }

    /**
     * Sets the view action of the item.
     */
    public void setViewAction(View viewButton, Asset asset, boolean isPdf) {
        // Utils.getInternetAccess is called on every tap before a viewer opens. The PDF path
        // checks the asset for null and checks the extension again; the image path passes the
        // asset straight to the dialog.
        viewButton.setOnClickListener(view -> {
            Utils.getInternetAccess();
            if (isPdf) {
                if (asset != null && asset.getName().toUpperCase().endsWith(".PDF")) {
                    PDFManagerAsyncTask.showAttachmentAsset(mMessageId, asset);
                }
            } else {
                showAttachmentDialog(asset);
            }
        });
    }

    /**
     * Shows the attachment image in a dialog.
     */
    public void showAttachmentDialog(Asset asset) {
        final Dialog nagDialog = new Dialog(fragmentActivity);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.photo_claim_dialog);

        ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.iv_preview_image);
        // The loading screen stays up until Picasso reports success or error, and the dialog is
        // shown only after the image has loaded, so a failed load never shows an empty dialog.
        Utils.addLoadingScreen(fragmentActivity, true);
        // A target height of 0 fixes the width at 800 pixels and scales the height to keep the
        // aspect ratio; for example, a 1600x1200 image arrives as 800x600.
        MyPicasso.getPicasso().load(Constants.getAttachmentUrl(mMessageId, asset.getId())).resize(800, 0)
                .into(ivPreview, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Any exception from hiding the loader or showing the dialog is swallowed,
                        // which leaves the dialog hidden.
                        try {
                            Utils.addLoadingScreen(fragmentActivity, false);
                            nagDialog.show();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError() {
                        Utils.addLoadingScreen(fragmentActivity, false);
                        // On failure the loader is removed before the toast asks the user to try
                        // again; the dismiss call is guarded the same way.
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


    /**
     * Uses the item position as its view type.
     */
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only at the
        // position it was made for, and a row keeps the icon and listeners bound for its own
        // asset.
        return position;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView secondTextTx;
        public TextView viewTx;
        public TextView viewIconTx;


        public ViewHolder(View itemView) {
            super(itemView);
            // The first text view is hidden, so only the asset name in secondTextTx shows.
            TextView firstTextTx = (TextView) itemView.findViewById(R.id.firstTextTx);
            secondTextTx = (TextView) itemView.findViewById(R.id.secondTextTx);
            firstTextTx.setVisibility(View.GONE);
            viewTx = (TextView) itemView.findViewById(R.id.viewTx);
            viewIconTx = (TextView) itemView.findViewById(R.id.viewIconTx);
        }

    }
}
