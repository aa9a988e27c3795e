/*
 * Binds the cached proof list to RecyclerView rows built from row_proof. Each row shows the proof
 * type, a received date, a status and a coloured badge, red for rejected proofs and the secondary
 * text colour otherwise. Action buttons are built in code on every bind: edit and delete only for
 * new or rejected proofs, and a view button always. The activity passed in is used for fonts,
 * resources and the fragment manager that ProofActionListener needs for editing.
 */
package nortero;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.messages3.ActionClickListener;
import app.strings.Strings;

import portal.aqua.entities.Proof;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

/**
 * PROOF LIST ADAPTER: Adapter for the proof list.
 */
public final class ProofAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    /**
     * ProofListFragment passes AppSession.proofs, which may be null before the first load;
     * getItemCount and onBindViewHolder both allow null.
     */
    public List proofs = Collections.EMPTY_LIST;
    /**
     * Resolved once from App.context; rows take either the rejected or the pending colour, and
     * textColor is used for labels of non-rejected rows.
     */
    public final Integer pendingColor;
    public final Integer rejectedColor;
    public final Integer textColor;
    public final FragmentActivity activity;
    public final ProofListener listener;

    /**
     * The proofs argument is stored as is and may be null; ProofLoadTask later replaces it with
     * AppSession.proofs.
     */
    public ProofAdapter(FragmentActivity activity, ArrayList proofs, ProofListener listener) {
        Context context = App.context;
        rejectedColor = context.getColor(R.color.red);
        textColor = context.getColor(R.color.txt);
        pendingColor = context.getColor(R.color.txt_sx);
        context.getColor(R.color.status_selected);
        this.proofs = proofs;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Inflates one weighted action button and appends it to the layout. The colour fills the left
     * icon cell, a null iconName leaves that cell blank, and a right arrow glyph from
     * R.string.rightIcon is always added.
     */
    public final void addActionButton(LinearLayout layout, String label, Integer color, String iconName, View.OnClickListener listener) {
        // With weight 1 every action button in a row gets an equal share of the width.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        LayoutInflater layoutInflater = (LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.button_action, null);

        view.setLayoutParams(btnParams);
        view.setClickable(true);
        view.setFocusable(true);

        TypedValue outValue = new TypedValue();
        // With resolveRefs true the attribute resolves to a drawable resource id, giving the
        // standard touch feedback background.
        App.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);

        TextView icon = (TextView) view.findViewById(R.id.status);
        TextView text = (TextView) view.findViewById(R.id.option_text);
        TextView iconRight = (TextView) view.findViewById(R.id.rightIcon);
        icon.setBackgroundColor(color);

        if (iconName == null) {
            icon.setText("");
        } else {
            portal.aqua.utils.FontManager.setAwesomeIcons(icon, activity, "fonts/fontawesome.ttf");
            icon.setText(iconName);
        }

        text.setText(label);
        // onBindViewHolder passes either the rejectedColor or the pendingColor field, so this
        // branch colours the label and arrow of rejected rows.
        if (color == rejectedColor) {
            text.setTextColor(rejectedColor);
            iconRight.setTextColor(rejectedColor);
        } else {
            text.setTextColor(textColor);
        }

        portal.aqua.utils.FontManager.setAwesomeIcons(iconRight, activity, "fonts/fontawesome.ttf");
        iconRight.setText(activity.getResources().getString(R.string.rightIcon));
        view.setOnClickListener(listener);
        layout.addView(view);
    }


    @Override
    public final int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before the first load.
        return proofs == null ? 0 : proofs.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProofViewHolder viewHold = (ProofViewHolder) holder;

        // Guards against the list having shrunk, for example after AppSession.proofs.clear(),
        // between layout and binding.
        if (proofs != null && position < proofs.size()) {
            Proof proof = (Proof) proofs.get(position);

            Integer color = proof.isRejected() ? rejectedColor : pendingColor;
            TextView badge = viewHold.badge;
            TextView typeText = viewHold.typeText;
            typeText.setText(proof.getProofType());
            badge.setBackgroundColor(color);

            Context context = activity;
            portal.aqua.utils.FontManager.setAwesomeIcons(badge, context, "fonts/fontawesome.ttf");
            badge.setText(context.getResources().getString(R.string.proof));

            if (proof.getReceivedDate() != null) {
                // The localised "received" text carries a [placeholder] token that is replaced by
                // the proof's date string.
                viewHold.receivedText.setText(Strings.get("received").replace("[placeholder]", proof.getReceivedDate()));
            } else {
                viewHold.receivedText.setText("");
            }

            if (proof.getStatus() != null) {
                viewHold.statusText.setText(proof.getStatus());
            } else {
                viewHold.statusText.setText("");
            }

            // ACTION BUTTONS
            viewHold.actionsLayout.removeAllViews();
            // Edit and delete use ProofActionListener actions 0 and 1; other proofs show only the
            // view button.
            if (proof.isNew() || proof.isRejected()) {
                addActionButton(viewHold.actionsLayout, Strings.get("edit"), color, null, new ProofActionListener(this, proof, 0));
                addActionButton(viewHold.actionsLayout, Strings.get("delete"), color, null, new ProofActionListener(this, proof, 1));
            }

            Context proofItemContext = activity;
            // PDF detection relies on the MIME type ending in "pdf", so "application/pdf" counts;
            // a proof without an image is never a PDF and gets no icon.
            boolean isPdf = proof.getProofImage() != null && proof.getProofImage().getMimeType().endsWith("pdf");

            String iconName = null;
            if (proof.getProofImage() != null) {
                iconName = isPdf ? proofItemContext.getResources().getString(R.string.file_pdf) : proofItemContext.getResources()
                        .getString(R.string.file_image);
            } else {
                iconName = null;
            }

            // View action is always displayed
            addActionButton(viewHold.actionsLayout, Strings.get("view"), color, iconName, new ActionClickListener(this, isPdf, proof, 2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.row_proof, parent, false);

        // create holder
        ProofViewHolder holder = new ProofViewHolder(view);
        // Views are looked up once per holder so binding does not search the hierarchy again.
        holder.badge = (TextView) view.findViewById(R.id.status);
        holder.typeText = (TextView) view.findViewById(R.id.statusTitle);
        holder.receivedText = (TextView) view.findViewById(R.id.claimDateTxt);
        holder.statusText = (TextView) view.findViewById(R.id.statusTxt);
        LinearLayout btnContainer = (LinearLayout) view.findViewById(R.id.claimBtnContainer);
        holder.actionsLayout = (LinearLayout) view.findViewById(R.id.btnLayout);

        return holder;
    }
}
