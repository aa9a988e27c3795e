/*
 * Shows the attachments picked for a thread reply as rows with a file-type icon, the file name and
 * a trash icon. Tapping the icon or the name previews the asset. A PDF with a local URI opens in
 * an external viewer through PDFManagerAsyncTask; anything else appears as its in-memory bitmap in
 * a full-screen dialog. Deleting works on ThreadReplyFragment's static sAttachmentsList and
 * sAdapter and then re-runs checkIfCanSend, so removals change that fragment's state.
 */
package portal.aqua.messages.threads;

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
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.PDFManagerAsyncTask;

public class AttachmentsRecyclerViewAdapter extends RecyclerView.Adapter<AttachmentsRecyclerViewAdapter.ViewHolder> {

    private ArrayList<Asset> mData;
    private LayoutInflater mInflater;
    private FragmentActivity mActivity;

    /**
     * Read once per adapter from the app context and used as the preview dialog's window
     * background.
     */
    Integer colorSemiTransparent = App.getContext().getColor(R.color.semitransparent);

    public AttachmentsRecyclerViewAdapter(ArrayList<Asset> data, Context context, FragmentActivity activity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mActivity = activity;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yes_no_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(mData.get(position).getName());

        // Icons are Font Awesome glyphs, so the font must be set on each view before its glyph
        // string is assigned.
        FontManager.setAwesomeIcons(holder.imageIcon, holder.itemView.getContext(), "fonts/fontawesome.ttf");
        if (mData.get(position).isPDF()) {
            holder.imageIcon.setText(holder.itemView.getContext().getString(R.string.fa_file_text_o));
        } else {
            holder.imageIcon.setText(holder.itemView.getContext().getString(R.string.fa_image));

        }
        FontManager.setAwesomeIcons(holder.deleteIcon, holder.itemView.getContext(), "fonts/fontawesome.ttf");
        holder.deleteIcon.setText(holder.itemView.getContext().getString(R.string.fa_trash_o));

        // The icon and the name open the same preview.
        holder.imageIcon.setOnClickListener(view -> showImage(mData.get(position)));

        holder.deleteIcon.setOnClickListener(view -> {

            // The row is removed from the static list at the position this row was bound with; the
            // fragment's adapter is then told the whole list changed, and the send state is
            // checked again.
            ThreadReplyFragment.sAttachmentsList.remove(position);
            ThreadReplyFragment.sAdapter.notifyDataSetChanged();
            ThreadReplyFragment.checkIfCanSend();

            if (ThreadReplyFragment.sAttachmentsList != null) {
                ThreadReplyFragment.sAttachmentsList.size();
            }
        });

        holder.text.setOnClickListener(view -> showImage(mData.get(position)));
    }

    public void showImage(Asset asset) {
        // A PDF with no transient URI falls through to the bitmap dialog, like an image.
        if (asset.isPDF() && (asset.getTransientFileUri() != null)) {
            PDFManagerAsyncTask pdfManager = new PDFManagerAsyncTask(mActivity, null);
            pdfManager.openFileWithIntent(asset.getTransientFileUri(), "pdf", "");
        } else {
            // The full-screen theme covers the display, and FEATURE_NO_TITLE has to be requested
            // before addContentView adds any content.
            final Dialog d = new Dialog(mActivity, android.R.style.Theme);

            d.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //Then we add the ImageView to the Dialog and show it.
            ImageView image = new ImageView(mActivity);
            image.setImageBitmap(asset.getTransientBitmap());

            int width, height;
            //use 90% of the real display screen size
            width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.9);
            height = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * 0.9);

            //Now the final setup for layout parameter
            final FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(width, height);
            parms.gravity = Gravity.CENTER;

            //Add click listener to dismiss!
            image.setOnClickListener(view -> d.dismiss());

            d.addContentView(image, parms);
            d.getWindow().setGravity(Gravity.CENTER);
            d.show();

            // Set after show, replacing the theme's background with the semi-transparent colour.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(colorSemiTransparent));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout answerRow;
        TextView imageIcon;
        TextView text;
        TextView deleteIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            answerRow = (LinearLayout) itemView.findViewById(R.id.answer_row);
            imageIcon = (TextView) itemView.findViewById(R.id.yes_no_icon);
            text = (TextView) itemView.findViewById(R.id.text);
            deleteIcon = (TextView) itemView.findViewById(R.id.arrow_action);

            // Long file names stay on one line and end in an ellipsis.
            text.setMaxLines(1);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextSize(15f);
        }
    }
}
