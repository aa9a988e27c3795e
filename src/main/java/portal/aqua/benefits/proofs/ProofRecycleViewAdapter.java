/*
 * Binds a list of Proof entries into RecyclerView rows, each with a type name, received date and
 * status under a colored header, followed by a stack of tappable option rows built at bind time.
 * Rows for new or rejected proofs get Edit and Delete options, and every row gets a View option
 * that opens a PDF through PDFManagerAsyncTask or otherwise an image through AlertUtil. Edit swaps
 * a ProofFileFragment into content_frame on the back stack, while Delete is handed to the
 * OnDeleteInterface callback the owner supplies. The owner replaces the list through setData and
 * must then notify the adapter itself.
 */
package portal.aqua.benefits.proofs;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.entities.Proof;
import portal.aqua.portal.App;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.dictionary.Loc;

public class ProofRecycleViewAdapter extends RecyclerView.Adapter<ProofRecycleViewAdapter.ViewHolder> {

    /**
     * Colors are resolved once in the constructor; a rejected proof's header receives the colorRed
     * field itself, which is what lets addButtonRow recognize it by comparing against colorRed.
     */
    Integer colorPrimaryDark ;
    Integer colorPrimary ;
    Integer colorRed ;
    Integer colorWhite ;

    /**
     * Starts empty, but the constructor or setData may set it to null, so getItemCount and
     * onBindViewHolder both treat null as zero rows.
     */
    private List<Proof> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private FragmentActivity mActivity;
    private OnDeleteInterface mOnDeleteInterface;

    // data is passed into the constructor
    public ProofRecycleViewAdapter(FragmentActivity activity, List<Proof> proofList, OnDeleteInterface onDeleteInterface) {

        // Colors come from the application context, so the activity passed in is only used for
        // inflating rows, fonts, string resources and fragment transactions.
        Context context = App.getContext();
        colorPrimaryDark = context.getColor(R.color.colorPrimaryDark);
        colorPrimary = context.getColor(R.color.colorPrimary);
        colorRed = context.getColor(R.color.red);
        colorWhite = context.getColor(R.color.white);

        this.mData = proofList;
        this.mInflater = LayoutInflater.from(activity);
        this.mActivity = activity ;
        this.mOnDeleteInterface = onDeleteInterface ;
    }

    /**
     * Only swaps the reference; callers must call notifyDataSetChanged afterwards or the list on
     * screen stays stale.
     */
    public void setData(List<Proof> data){
        mData = data ;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is ignored: every proof uses the same generic header layout, and its option
        // rows are added later in onBindViewHolder.
        View view = mInflater.inflate(R.layout.claim_history_item_header_row_generic, parent, false);
        return new ViewHolder(view);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return (mData == null) ? 0: mData.size();
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Guards against the list being replaced or set to null while RecyclerView still requests
        // an old position.
        if (mData == null || position >= mData.size())
            return ;

        final Proof proof = mData.get(position);

        // The header color is also passed to each option row, so a rejected proof shows red icon
        // cells and red option text.
        Integer colorHeader = (proof.isRejected()) ? colorRed : colorPrimaryDark ;
        holder.mClaimTypeName.setText(proof.getProofType());
        holder.mIcon.setBackgroundColor(colorHeader);
        FontManager.setAwesomeIcons(holder.mIcon, mActivity, "fonts/fontawesome.ttf");
        holder.mIcon.setText(mActivity.getResources().getString(R.string.fa_files_o));

        if (proof.getReceivedDate() != null) {
            // The localized text carries a "[placeholder]" token that is replaced with the proof's
            // received date string; with no date the field is cleared so a recycled row keeps no
            // old value.
            holder.mReceivedDate.setText(Loc.get("received").replace("[placeholder]", proof.getReceivedDate()));
        } else {
            holder.mReceivedDate.setText("");
        }

        if (proof.getStatus() != null)
            holder.mStatus.setText(proof.getStatus());
        else
            holder.mStatus.setText("");

        // Holders are recycled, so the option rows from the previous binding must be removed;
        // otherwise Edit, Delete and View rows would pile up on every rebind.
        holder.mOptionLinearLayout.removeAllViews();

        if (proof.isNew() || proof.isRejected()) {
            /**
             * EDIT
             */
            addButtonRow(holder.mOptionLinearLayout, Loc.get("edit"), colorHeader, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No transaction is committed when instanceToEdit returns null.
                    ProofFileFragment proofFileFragment = ProofFileFragment.instanceToEdit(proof);
                    if (proofFileFragment != null)
                        mActivity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, proofFileFragment)
                                .addToBackStack("proof")
                                .commit();
                }
            });

            /**
             * DELETE
             */
            addButtonRow(holder.mOptionLinearLayout, Loc.get("delete"), colorHeader, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The deletion itself, including any confirmation, is left to the owner; the
                    // adapter only passes the proof id.
                    if (mOnDeleteInterface != null)
                        mOnDeleteInterface.onDelete(proof.getProofId());
                }
            });
        }

        // A proof counts as a PDF only when it has an image whose mime type ends with "pdf"; a
        // proof without an image is treated as not a PDF.
        boolean isASPdf = proof.getProofImage() != null && proof.getProofImage().getMimeType().endsWith("pdf");

        // Stays null when the proof has no image, which makes addButtonRow leave the View row's
        // icon cell blank.
        String iconView = null;

        if (proof.getProofImage() != null) {
            if (isASPdf) {
                iconView = mActivity.getResources().getString(R.string.fa_file_text_o);
            } else {
                iconView = mActivity.getResources().getString(R.string.fa_file_image_o);
            }
        }

        /**
         * VIEW
         */
        addButtonRow(holder.mOptionLinearLayout, Loc.get("view"), colorHeader, iconView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isASPdf) {

                    if (proof.getProofImage() != null) {
                        if (proof.getProofImage().getMimeType().contains("pdf")) {

                            PDFManagerAsyncTask.showProofAsset(proof.getProofImage(), proof.getProofId()) ;
                        }
                    }

                } else {

                    // Every non-PDF case, including a proof with no image, loads the picture from
                    // a URL built from the proof id.
                    AlertUtil.showImageAsset(Constants.getProofImageUrl(proof.getProofId()), mActivity);
                }
            }
        });
    }

    /**
     * Inflates one option row sized to fill the container width with weight 1, gives it the
     * theme's touch-feedback background, fills in the icon cell, label and trailing arrow,
     * attaches the listener and appends it to the given container.
     */
    private void addButtonRow(LinearLayout mOptionLinearLayout, String text, Integer colorHeader, String iconTEXT, View.OnClickListener listener) {

        LinearLayout.LayoutParams linearLayoutParams;
        View optionTwoView;

        linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f);

        LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row gets no layout params from the container; the
        // params built above are set explicitly on the next line.
        optionTwoView = inflater.inflate(R.layout.claim_history_option_item_row_generic, null);
        optionTwoView.setLayoutParams(linearLayoutParams);
        optionTwoView.setClickable(true);
        optionTwoView.setFocusable(true);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground attribute to a drawable resource id,
        // giving the clickable row the standard pressed feedback.
        App.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        optionTwoView.setBackgroundResource(outValue.resourceId);

        TextView deleteIcoOptionTwo = (TextView) optionTwoView.findViewById(R.id.claim_icon) ;
        TextView deleteTextOptionTwo = (TextView) optionTwoView.findViewById(R.id.option_text) ;
        TextView arrowActionTwo = (TextView) optionTwoView.findViewById(R.id.arrow_action) ;

        deleteIcoOptionTwo.setBackgroundColor(colorHeader);

        if (iconTEXT == null) {
            deleteIcoOptionTwo.setText("");
        } else {
            FontManager.setAwesomeIcons(deleteIcoOptionTwo, mActivity, "fonts/fontawesome.ttf");
            deleteIcoOptionTwo.setText(iconTEXT);
        }

        deleteTextOptionTwo.setText(text);

        // Red text and arrow mark options of a rejected proof; any other header gets colorPrimary
        // text and leaves the arrow in its layout color.
        if(colorHeader == colorRed){
            deleteTextOptionTwo.setTextColor(colorRed);
            arrowActionTwo.setTextColor(colorRed);
        }else{
            deleteTextOptionTwo.setTextColor(colorPrimary);
        }

        FontManager.setAwesomeIcons(arrowActionTwo, mActivity, "fonts/fontawesome.ttf");
        arrowActionTwo.setText(mActivity.getResources().getString(R.string.fa_angle_right));
        optionTwoView.setOnClickListener(listener);
        mOptionLinearLayout.addView(optionTwoView);
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mIcon ;
        TextView mClaimTypeName ;
        TextView mReceivedDate ;
        TextView mStatus ;

        LinearLayout mServicesLinearLayout;
        LinearLayout mOptionLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mIcon = (TextView) itemView.findViewById(R.id.claim_icon);
            mClaimTypeName = (TextView) itemView.findViewById(R.id.claim_type_name);
            mReceivedDate = (TextView) itemView.findViewById(R.id.claim_date);
            mStatus = (TextView) itemView.findViewById(R.id.claim_status);
            mServicesLinearLayout = (LinearLayout) itemView.findViewById(R.id.service_list_linear_layout);
            mOptionLinearLayout = (LinearLayout) itemView.findViewById(R.id.option_list_linear_layout);
        }
    }

    /**
     * Implemented by ProofsFragment, which receives the id of the proof whose Delete row was
     * tapped.
     */
    public interface OnDeleteInterface {
        void onDelete(String proofId);
    }
}
