/*
 * Opens a document tapped in a ReceiptEobAdapter row. In PDF mode it asks the activity to create a
 * document, passing a task built for the asset. Otherwise it loads the photo from its image URL
 * into a full-screen dialog. A loading dialog is shown before the image request starts, and the
 * CallbackHolder given to the request holds the adapter and the dialog.
 */
package app.claims.handler;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import portal.aqua.entities.Asset;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

import app.assets.BackgroundTask;
import app.work.CallbackHolder;
import app.util2.AppUtils;

// a click listener used for clicking a document preview, opens a PDF or shows the photo full screen
public final class PhotoPreviewClickListener implements View.OnClickListener {
    public final ReceiptEobAdapter owner;
    public final boolean pdfMode;
    public final Asset asset;


    public PhotoPreviewClickListener(ReceiptEobAdapter receipt, boolean pdfMode1, Asset a){
        owner = receipt;
        pdfMode = pdfMode1;
        asset = a;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.enableStrictMode();
        if (pdfMode) {
            boolean judge = false;
            Asset pdfAsset = asset;
            // Needs both a non-null asset and a mime type containing pdf; in PDF mode any other
            // asset does nothing.
            if (pdfAsset != null && pdfAsset.getMimeType().contains("pdf")) {
                judge = true;
            }

            if (judge) {
                int noMode = BackgroundTask.NO_MODE;
                MainActivity activity = MainActivity.instance;
                final BackgroundTask task = new BackgroundTask(activity, new androidx.appcompat.widget.BannerAndDownloadSource(15, pdfAsset));
                // instance can be null. The task is still built, but nothing is started.
                if (activity != null) {
                    String s = pdfAsset.getName();
                    // The asset's name is passed to the activity together with the task.
                    activity.startCreateDocument(s, task);
                }
            }
            return;
        }
        // show a photoClaim
        System.out.println("showing the photoclaims ");
        ReceiptEobAdapter adapter = owner;
        Dialog dialog = new Dialog(adapter.host);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fullscreen_photo);
        final ImageView photoView = (ImageView) dialog.findViewById(R.id.fullscreenPhoto);
        AppUtils.showLoadingDialog(adapter.host, true);
        final com.squareup.picasso.RequestCreator request = com.bumptech.glide.PrinterBaseAndPicasso.picasso().load(android.support.v4.media.session.UrlAndViewHelpers.photoClaimImageUrl(asset.getId()));
        // Width 800 with height 0 keeps the aspect ratio; for example, a 1600x1200 photo is scaled
        // to 800x600.
        request.resize(800, 0);
        request.into(photoView, new CallbackHolder(2, adapter, dialog));
    }
}
