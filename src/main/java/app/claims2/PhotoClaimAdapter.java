/*
 * Binds a list of PhotoClaimHistoryPhoto entries to rows showing status, name, a "view" label and
 * an icon. PDF files get a PDF icon and image files an image icon, each opening through
 * app.messages3.ActionClickListener, with a flag telling the two apart. When hasExtraAction is
 * set, rows use a second layout with a remove icon, which reports its position to
 * ViewHolderClickListener with code 2.
 */
package app.claims2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.claims.handler.ViewHolderClickListener;
import app.messages3.ActionClickListener;
import app.strings.Strings;
import portal.aqua.entities.PhotoClaimHistoryPhoto;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public final class PhotoClaimAdapter extends RecyclerView.Adapter
{
    public boolean hasExtraAction;
    /**
     * The list is held by reference, so PhotoListFragment clearing or filling its static photos
     * list changes what this adapter reports.
     */
    public List photoClaims;
    public final LayoutInflater inflater;
    public View itemView;
    public final FragmentActivity activity;
    public final String claimId;

    public PhotoClaimAdapter(Context context, ArrayList photoClaims, FragmentActivity activity, String claimId, boolean hasExtraAction)
    {
        super();
        // These defaults are overwritten by the constructor arguments a few lines below.
        this.photoClaims = Collections.EMPTY_LIST;
        this.hasExtraAction = false;
        this.inflater = LayoutInflater.from(context);
        this.photoClaims = photoClaims;
        this.activity = activity;
        this.claimId = claimId;
        this.hasExtraAction = hasExtraAction;
    }

    @Override
    public final int getItemCount() {
        return this.photoClaims.size();
    }

    @Override
    public final int getItemViewType(int n) {
        return n;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        PhotoClaimViewHolder holder = (PhotoClaimViewHolder)viewHolder;
        TextView statusText = holder.statusText;
        TextView removeText = holder.removeText;
        TextView actionText = holder.actionText;
        List photoClaims = this.photoClaims;
        statusText.setText(((PhotoClaimHistoryPhoto)photoClaims.get(n)).getStatus());
        holder.nameText.setText(((PhotoClaimHistoryPhoto)photoClaims.get(n)).getPhotoClaim().getName());
        TextView viewText = holder.viewText;
        viewText.setText(Strings.get("view"));
        String mimeType = ((PhotoClaimHistoryPhoto)photoClaims.get(n)).getPhotoClaim().getMimeType();
        // "pdf" is tested before "image"; a mime type matching neither gets no icon and no click
        // listeners.
        boolean isPdf = mimeType.contains("pdf");
        if (isPdf)
        {
            com.bumptech.glide.FontCache.setTypeface(actionText, App.application, "fonts/fontawesome.ttf");
            actionText.setText(App.application.getString(R.string.fa_pdf));
            // The true flag marks a PDF; both the label and the icon open the same file with
            // action code 3.
            viewText.setOnClickListener(new ActionClickListener(this, true, ((PhotoClaimHistoryPhoto)photoClaims.get(n)).getPhotoClaim(), 3));
            actionText.setOnClickListener(new ActionClickListener(this, true, ((PhotoClaimHistoryPhoto)photoClaims.get(n)).getPhotoClaim(), 3));
        }
        else
        {
            String mimeTypeImg = ((PhotoClaimHistoryPhoto)photoClaims.get(n)).getPhotoClaim().getMimeType();
            boolean isImage = mimeTypeImg.contains("image");
            if (isImage)
            {
                com.bumptech.glide.FontCache.setTypeface(actionText, App.application, "fonts/fontawesome.ttf");
                actionText.setText(App.application.getString(R.string.fa_image));
                viewText.setOnClickListener(new ActionClickListener(this, false, ((PhotoClaimHistoryPhoto)photoClaims.get(n)).getPhotoClaim(), 3));
                actionText.setOnClickListener(new ActionClickListener(this, false, ((PhotoClaimHistoryPhoto)photoClaims.get(n)).getPhotoClaim(), 3));
            }
        }
        boolean extraAction = this.hasExtraAction;
        if (extraAction)
        {
            com.bumptech.glide.FontCache.setTypeface(removeText, App.application, "fonts/fontawesome.ttf");
            removeText.setText(App.application.getString(R.string.fa_remove));
            // The removal listener is given position n as it was at bind time, with action code 2.
            removeText.setOnClickListener(new ViewHolderClickListener(this, n, 2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        LayoutInflater inflater = this.inflater;
        boolean extraAction = this.hasExtraAction;
        // The layout must follow hasExtraAction, because the remove view is only looked up and
        // bound when the flag is set.
        if (extraAction) {
            // itemView is overwritten on every call, so the field only refers to the row inflated
            // most recently.
            this.itemView = inflater.inflate(R.layout.photo_claim_item2, viewGroup, false);
        } else {
            this.itemView = inflater.inflate(R.layout.photo_claim_item, viewGroup, false);
        }
        PhotoClaimViewHolder viewHolder = new PhotoClaimViewHolder(this.itemView);
        viewHolder.statusText = this.itemView.findViewById(R.id.status);
        TextView nameText = this.itemView.findViewById(R.id.name);
        viewHolder.nameText = nameText;
        View itemView = this.itemView;
        viewHolder.viewText = itemView.findViewById(R.id.view_text);
        viewHolder.actionText = this.itemView.findViewById(R.id.view);
        extraAction = this.hasExtraAction;
        if (extraAction)
        {
            // Without the extra action, removeText stays null; onBindViewHolder only touches it
            // when the flag is set.
            viewHolder.removeText = this.itemView.findViewById(R.id.remove);
        }
        return viewHolder;
    }

}
