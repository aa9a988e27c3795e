/*
 * Feeds a RecyclerView with rows for a list of attachments, in one of two modes fixed by the kind
 * passed to the constructor. onCreateViewHolder inflates list_item_pdf_image_small and stores its
 * header, title and disclaimer views in a holder. onBindViewHolder fills those views from the
 * entry at the position and attaches click listeners that carry the adapter, the index and a tap
 * code. openAsset shows an asset either through BackgroundTask.openPdf or in a full-window dialog
 * holding its bitmap. The caller sets the public fields inflater, assets, activity and
 * backgroundColor, and each must be in place before the calls that read it.
 */
package app.assets;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.FontCache;

import app.listeners.ItemClickListener;

import app.messages3.AssetClickListener;
import app.messages3.SummaryViewHolder;

import java.util.ArrayList;

import portal.aqua.R;
import portal.aqua.entities.Asset;
import portal.aqua.entities.PhotoClaim;

public final class AssetAdapter extends RecyclerView.Adapter {

    // 0 lists PhotoClaim rows, any other value lists plain Asset rows
    public final int kind;

    /**
     * Must be set before the first onCreateViewHolder, which inflates every row with it.
     */
    public LayoutInflater inflater;
    /**
     * Raw list read by index. With kind 0 each entry is cast to PhotoClaim, otherwise to Asset, so
     * an element of the other type fails with ClassCastException at bind time. It must be non-null
     * before getItemCount is called.
     */
    public ArrayList assets;

    /**
     * Used by openAsset as the context for both the PDF task and the image dialog.
     */
    public FragmentActivity activity;
    /**
     * Unboxed into a ColorDrawable for the image dialog's window background, so it must be
     * non-null whenever openAsset shows an image.
     */
    public Integer backgroundColor;

    public AssetAdapter(int kind) {

        super();

        this.kind = kind;

    }

    @Override
    public final int getItemCount() {

        // Both modes report the size of assets, so the row count always equals the list length;
        // for example, three entries give three rows.
        switch (kind) {

            case 0: {

                return assets.size();

            }

            default: {

                return assets.size();

            }

        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {

        // The casts below hold because onCreateViewHolder switches on the same final kind, so
        // every holder handed back here was built by the matching branch.
        switch (kind) {

            case 0: {

                PhotoClaimViewHolder photoClaimViewHolder = (PhotoClaimViewHolder) holder;

                TextView title = photoClaimViewHolder.titleView;
                TextView subtitle = photoClaimViewHolder.subtitleView;

                title.setText(((PhotoClaim) assets.get(index)).getPhotoClaim().getName());

                TextView date = photoClaimViewHolder.detailView;

                // The header view is used as a file-type marker. It gets the fontawesome.ttf
                // typeface and then the fa_file_pdf or fa_image string resource, chosen by isPDF
                // on the wrapped claim.
                FontCache.setTypeface(date, photoClaimViewHolder.itemView.getContext(), "fonts/fontawesome.ttf");

                if (((PhotoClaim) assets.get(index)).getPhotoClaim().isPDF()) {

                    date.setText(photoClaimViewHolder.itemView.getContext().getString(R.string.fa_file_pdf));

                } else {

                    date.setText(photoClaimViewHolder.itemView.getContext().getString(R.string.fa_image));

                }

                // The disclaimer view gets the same typeface and always shows fa_times_circle.
                FontCache.setTypeface(subtitle, photoClaimViewHolder.itemView.getContext(), "fonts/fontawesome.ttf");
                subtitle.setText(photoClaimViewHolder.itemView.getContext().getString(R.string.fa_times_circle));

                // Each tappable view gets its own listener holding the row index and a code for
                // which view fired: 0 for the header, 1 for the disclaimer, 2 for the title. The
                // index is the one from bind time, so it stays stale until the row is bound again.
                date.setOnClickListener(new PhotoClaimClickListener(AssetAdapter.this, index, 0));
                subtitle.setOnClickListener(new PhotoClaimClickListener(AssetAdapter.this, index, 1));

                photoClaimViewHolder.titleView.setOnClickListener(new PhotoClaimClickListener(AssetAdapter.this, index, 2));

                break;

            }

            default: {

                SummaryViewHolder summaryViewHolder = (SummaryViewHolder) holder;

                TextView title = summaryViewHolder.titleView;
                TextView subtitle = summaryViewHolder.subtitleView;

                // Plain Asset rows read the name and isPDF straight from the entry instead of
                // through getPhotoClaim.
                title.setText(((Asset) assets.get(index)).getName());

                TextView date = summaryViewHolder.dateView;

                FontCache.setTypeface(date, summaryViewHolder.itemView.getContext(), "fonts/fontawesome.ttf");
                if (((Asset) assets.get(index)).isPDF()) {

                    date.setText(summaryViewHolder.itemView.getContext().getString(R.string.fa_file_pdf));

                } else {

                    date.setText(summaryViewHolder.itemView.getContext().getString(R.string.fa_image));

                }

                FontCache.setTypeface(subtitle, summaryViewHolder.itemView.getContext(), "fonts/fontawesome.ttf");
                subtitle.setText(summaryViewHolder.itemView.getContext().getString(R.string.fa_times_circle));

                // Here the header gets code 0 and the title gets code 1 through
                // AssetClickListener. The disclaimer uses ItemClickListener with the index and
                // code 2, and no adapter reference.
                date.setOnClickListener(new AssetClickListener(AssetAdapter.this, index, 0));
                subtitle.setOnClickListener(new ItemClickListener(index, 2));

                summaryViewHolder.titleView.setOnClickListener(new AssetClickListener(AssetAdapter.this, index, 1));

            }

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {

        // Both modes inflate the same layout with attachToRoot false, since RecyclerView adds the
        // view itself. They differ only in the holder type and in which field receives the header
        // view.
        switch (kind) {

            case 0: {

                View view = inflater.inflate(R.layout.list_item_pdf_image_small, parent, false);
                PhotoClaimViewHolder photoClaimViewHolder = new PhotoClaimViewHolder(view);

                LinearLayout info = view.findViewById(R.id.info);
                photoClaimViewHolder.detailView = view.findViewById(R.id.header);
                photoClaimViewHolder.titleView = view.findViewById(R.id.title);
                photoClaimViewHolder.subtitleView = view.findViewById(R.id.disclaimer);

                // Titles are cut to one line ending in an ellipsis at 15 sp, so a long name stays
                // on a single line.
                photoClaimViewHolder.titleView.setMaxLines(1);
                photoClaimViewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                photoClaimViewHolder.titleView.setTextSize(15);

                return photoClaimViewHolder;

            }

            default: {

                View view = inflater.inflate(R.layout.list_item_pdf_image_small, parent, false);
                SummaryViewHolder summaryViewHolder = new SummaryViewHolder(view);

                LinearLayout info = view.findViewById(R.id.info);
                summaryViewHolder.dateView = view.findViewById(R.id.header);
                summaryViewHolder.titleView = view.findViewById(R.id.title);
                summaryViewHolder.subtitleView = view.findViewById(R.id.disclaimer);

                summaryViewHolder.titleView.setMaxLines(1);
                summaryViewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                summaryViewHolder.titleView.setTextSize(15);

                return summaryViewHolder;

            }

        }

    }

    /**
     * Both kinds follow the same path here and differ only in the code passed to
     * DismissDialogListener.
     */
    public final void openAsset(Asset asset) {

        switch (kind) {

            case 0: {

                FragmentActivity activity = this.activity;

                // A PDF goes to BackgroundTask.openPdf only when it has a transient file URI. A
                // PDF with a null URI falls through to the image branch, which then shows whatever
                // getTransientBitmap returns.
                if (asset.isPDF() && asset.getTransientFileUri() != null) {

                    BackgroundTask task = new BackgroundTask(activity, null);

                    task.openPdf(asset.getTransientFileUri());

                } else {

                    // android.R.style.Theme gives a full-window dialog. requestWindowFeature must
                    // run before any content is added, or Android throws.
                    Dialog activityDialog = new Dialog(activity, android.R.style.Theme);

                    activityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    ImageView imageView = new ImageView(activity);

                    imageView.setImageBitmap(asset.getTransientBitmap());

                    // The image is sized to 90% of the display in each direction, truncated to
                    // whole pixels; for example, a 1080×2340 screen gives 972×2106.
                    int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.90);
                    int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.90);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

                    layoutParams.gravity = Gravity.CENTER;

                    imageView.setOnClickListener(new DismissDialogListener(activityDialog, 0));

                    activityDialog.addContentView(imageView, layoutParams);
                    activityDialog.getWindow().setGravity(Gravity.CENTER);
                    activityDialog.show();

                    // The window background is applied from backgroundColor after show.
                    activityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));

                }

                break;

            }

            default: {

                FragmentActivity activity = this.activity;

                if (asset.isPDF() && asset.getTransientFileUri() != null) {

                    BackgroundTask task = new BackgroundTask(activity, null);

                    task.openPdf(asset.getTransientFileUri());

                } else {

                    Dialog activityDialog = new Dialog(activity, android.R.style.Theme);

                    activityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    ImageView imageView = new ImageView(activity);

                    imageView.setImageBitmap(asset.getTransientBitmap());

                    int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.90);
                    int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.90);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

                    layoutParams.gravity = Gravity.CENTER;

                    // Same steps as the kind 0 branch; only the code 1 given to
                    // DismissDialogListener differs.
                    imageView.setOnClickListener(new DismissDialogListener(activityDialog, 1));

                    activityDialog.addContentView(imageView, layoutParams);
                    activityDialog.getWindow().setGravity(Gravity.CENTER);
                    activityDialog.show();

                    activityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));

                }

            }

        }

    }
    
}
