/*
 * Lists the attachments of a photo claim as rows built from the yes_no_row layout. Each row shows
 * a document or image icon, a one-line name and a trash icon. Tapping the icon or the name opens
 * the attachment through showImage. Tapping the trash icon edits the list, adapter, layouts and
 * messages held in static fields of PhotoClaimFragment rather than mData, so the adapter relies on
 * that fragment's shared state having been set up.
 */
package portal.aqua.claims.photo;

import android.app.Dialog;
import android.content.Context;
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

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.entities.Asset;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class PhotoClaimRecyclerViewAdapter extends RecyclerView.Adapter<PhotoClaimRecyclerViewAdapter.ViewHolder>{
    private LayoutInflater mInflater;
    /**
     * Stored as passed in, not copied, so changes to the same list object are read on the next
     * bind and by getItemCount.
     */
    private ArrayList<PhotoClaim> mData;
    /**
     * Read once from the application context when the adapter is built, and used as the window
     * background of the image dialog.
     */
    Integer colorSemiTransparent = App.getContext().getColor(R.color.semitransparent);
    private FragmentActivity activity;

    public PhotoClaimRecyclerViewAdapter(ArrayList<PhotoClaim> data, Context context, FragmentActivity activity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.yes_no_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.text.setText(mData.get(position).getPhotoClaim().getName());
        // The icon font is applied before the glyph text is set, because the fa_ string resources
        // are meant to be drawn with this typeface.
        FontManager.setAwesomeIcons(holder.imageIcon, holder.itemView.getContext(), "fonts/fontawesome.ttf");
        if (mData.get(position).getPhotoClaim().isPDF()) {
            holder.imageIcon.setText(holder.itemView.getContext().getString(R.string.fa_file_text_o));
        } else {
            holder.imageIcon.setText(holder.itemView.getContext().getString(R.string.fa_image));
        }

        FontManager.setAwesomeIcons(holder.deleteIcon, holder.itemView.getContext(), "fonts/fontawesome.ttf");
        holder.deleteIcon.setText(holder.itemView.getContext().getString(R.string.fa_trash_o));
        // The listeners capture the position passed to this bind; they do not look it up again
        // when tapped.
        holder.imageIcon.setOnClickListener(v -> showImage(mData.get(position).getPhotoClaim()));
        holder.deleteIcon.setOnClickListener(v -> {
            // Removal happens in PhotoClaimFragment's static list, and then that fragment's static
            // adapter is told the whole data set changed.
            PhotoClaimFragment.sPhotoClaimsList.remove(position);
            PhotoClaimFragment.sAdapter.notifyDataSetChanged();
            Utils.emptyListViewColorDisable(PhotoClaimFragment.sPhotoClaimsList, PhotoClaimFragment.sNextStepLinearLayout);

            // The validation message is added only when the list is null or empty and MESSAGE_1 is
            // not already showing, so repeated deletes do not add it twice.
            if ((PhotoClaimFragment.sPhotoClaimsList == null || PhotoClaimFragment.sPhotoClaimsList.size() < 1) &&
                    !PhotoClaimFragment.MESSAGE_1.isShow()) {
                // MESSAGE_1 gets id 0, localized text and an info icon before it is handed to the
                // message manager at index 0 together with MESSAGE_2.
                PhotoClaimFragment.MESSAGE_1.setId(0);
                PhotoClaimFragment.MESSAGE_1.setMessage(Loc.get("submitPhotoClaimValidationMessage"));
                PhotoClaimFragment.MESSAGE_1.setIconId(R.string.fa_info_circle);
                PhotoClaimFragment.sMessageManager.addMessage(PhotoClaimFragment.sMessageLinearLayout, 0, PhotoClaimFragment.MESSAGE_1, PhotoClaimFragment.MESSAGE_2);
            }
        });
        holder.text.setOnClickListener(view -> showImage(mData.get(position).getPhotoClaim()));
    }

    public void showImage(Asset asset) {
        // A PDF asset with a temporary URI is opened through PDFManagerAsyncTask with the type
        // "pdf"; every other case shows the asset's transient bitmap in a dialog.
        if (asset.isPDF() && asset.getTransientFileUri() != null) {
            new PDFManagerAsyncTask(activity, null).openFileWithIntent(asset.getTransientFileUri(),"pdf", "");
        } else {
            // A title-less dialog using the full-screen platform theme, closed by tapping the
            // image.
            final Dialog builder = new Dialog(activity, android.R.style.Theme);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(asset.getTransientBitmap());
            // The image area is 90% of the display in each direction, centred; for example, a
            // 1080×1920 screen gives 972×1728 pixels.
            int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.90);
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.90);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setOnClickListener(view -> builder.dismiss());
            builder.addContentView(imageView, layoutParams);
            builder.getWindow().setGravity(Gravity.CENTER);
            builder.show();
            // The semi-transparent background is applied to the window after show().
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(colorSemiTransparent));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * yes_no_icon holds the type icon, text holds the name and arrow_action holds the trash icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout answerRow;
        TextView imageIcon;
        TextView text;
        TextView deleteIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            answerRow = itemView.findViewById(R.id.answer_row);
            imageIcon = itemView.findViewById(R.id.yes_no_icon);
            text = itemView.findViewById(R.id.text);
            deleteIcon = itemView.findViewById(R.id.arrow_action);
            // Names are kept to one line, cut with an ellipsis at the end, and drawn at size 15.
            text.setMaxLines(1);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextSize(15.0f);
        }
    }
}
