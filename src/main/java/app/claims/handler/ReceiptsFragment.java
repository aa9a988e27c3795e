/*
 * Shows a claim's receipts in a list and runs the upload screen around it. onCreateView inflates
 * the layout, gives an adapter the shared static receipts list and attaches click listeners.
 * onResume clears that list, starts a PortalTask and sets texts from the submitted and
 * referralMode flags. The views and flags are static, so updateSubmitButton needs no instance, but
 * it only works after onCreateView has filled them, and each new view replaces the one before. In
 * read-only mode the claim's editable flag is fetched before the title is updated. Back navigation
 * either pops the fragment or, with submitted set and receipts present, shows a yes/no dialog
 * first.
 */
package app.claims.handler;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.claims2.ClaimsHistoryFragment;
import app.assets.BackKeyListener;
import app.state.AppSession;
import app.strings.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import portal.aqua.entities.ClaimProperties;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public class ReceiptsFragment extends Fragment 
{
    /**
     * Static and shared by every instance. onCreateView copies the value into the adapter, so a
     * later change reaches only views created after it, while loadClaimEditable reads it at call
     * time.
     */
    public static String claimId;
    public static TextView submittedLabel, messageView;
    public static Button submitButton;
    public static boolean submitted;
    public static boolean referralMode;
    public static ReceiptEobAdapter adapter;
    public static View rootView;

    /**
     * Shared by every instance and by the adapter, which holds this same list as its items.
     * onResume clears it before reloading.
     */
    public static final ArrayList receipts = new ArrayList<>();
    /**
     * Set this before the view is created: onCreateView hides the buttons and swaps the submit
     * listener only at that point. onResume also reads it to decide whether to fetch the editable
     * flag.
     */
    public boolean readOnly;
    public TextView iconView;
    public RecyclerView recyclerView;
    public TextView listHeader;
    /**
     * Only meaningful after loadClaimEditable has run.
     */
    public boolean claimEditable;
    public TextView titleView;
    public Button addPhotoButton;
    public LinearLayout buttonsLayout;

    public ReceiptsFragment() {
        claimEditable = false;
    }

    public ReceiptsFragment(int i) {}

    /**
     * Always leaves the submit button disabled at half opacity; referralMode only picks the
     * message key. When submitted is false, the label and button are hidden again, overriding the
     * VISIBLE set above. Needs the static views from onCreateView; if called before that, it fails
     * on a null view.
     */
    public static void updateSubmitButton() {
        if (referralMode) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setAlpha(0.5f);
            submitButton.setEnabled(false);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(Strings.get("uploadReceiptReferralMessage"));
        } else if (!referralMode) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setAlpha(0.5f);
            submitButton.setEnabled(false);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(Strings.get("uploadSomeReceiptMessage"));
        }
        if (!submitted) {
            submittedLabel.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        rootView = layoutInflater.inflate(R.layout.layout_receipts_ui, viewGroup, false);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        rootView.findViewById(R.id.progress).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));  
        FragmentActivity activity = getActivity();
        adapter = new ReceiptEobAdapter(0);
        adapter.items = Collections.EMPTY_LIST;
        adapter.grouped = false;
        adapter.inflater = LayoutInflater.from(App.instance);
        // The adapter gets the receipts list itself rather than a copy, so clearing or filling
        // receipts changes what it holds.
        adapter.items = receipts;
        adapter.host = activity;
        adapter.data = claimId;
        adapter.grouped = !readOnly;
        buttonsLayout = rootView.findViewById(R.id.buttonsLayout);
        recyclerView.setAdapter(adapter);
        listHeader = rootView.findViewById(R.id.list_header);
        iconView = rootView.findViewById(R.id.icon_view);
        // Each ReceiptsClickListener gets this fragment and a code that tells the clicks apart: 0
        // for the icon, 1 for add photo and 2 for submit. In read-only mode, 3 replaces 2.
        iconView.setOnClickListener(new ReceiptsClickListener(this, 0));
        titleView = rootView.findViewById(R.id.title_view);
        LinearLayout submittedLayout = rootView.findViewById(R.id.submitted_layout);
        submittedLabel = rootView.findViewById(R.id.submitted_label);
        addPhotoButton = rootView.findViewById(R.id.add_photo_button);
        addPhotoButton.setOnClickListener(new ReceiptsClickListener(this, 1));
        submitButton = rootView.findViewById(R.id.submit_button);
        messageView = rootView.findViewById(R.id.submit_message);
        submitButton.setOnClickListener(new ReceiptsClickListener(this, 2));
        // A view gets key events only while it has focus, so the root must be focusable and
        // focused for the BackKeyListener attached next to see them.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this, 1));
        if (readOnly) {
            buttonsLayout.setVisibility(View.GONE);
            addPhotoButton.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            // In read-only mode the submit button stays in the layout but gets listener code 3 in
            // place of 2.
            submitButton.setOnClickListener(new ReceiptsClickListener(this, 3));
        }
        return rootView;
    }

    @Override
    public final void onResume() 
    {
        super.onResume();
        MainActivity.titleView.setVisibility(View.INVISIBLE);

        if (readOnly) 
        {
            // Runs before the title update so that it uses the claim's current editable flag. A
            // failed fetch counts as not editable.
            loadClaimEditable();
            MainActivity.updateTitleVisibility(302, claimEditable);
        }

        // Load receipts
        receipts.clear();
        new PortalTask(0).execute(new String[0]); 

        //
        // Set text
        //
        if (referralMode)
            titleView.setText(Strings.get("receiptsAndReferrals"));
        else
            titleView.setText(Strings.get("receipts"));

        // When submitted is false, the button is labelled back and the message is emptied.
        // Otherwise updateSubmitButton applies the mode's message and the disabled state.
        if (!submitted) {
            submittedLabel.setText(Strings.get("receiptsAlreadySubmitted"));
            messageView.setText("");
            listHeader.setText(Strings.get("uploadedReceipts"));
            submitButton.setText(Strings.get("back"));
            String timePeriodId = ClaimsHistoryFragment.lastTimePeriodId;
        }
        else {
            submittedLabel.setText(Strings.get("supportingDocumentsBlurb"));
            submitButton.setText(Strings.get("submitDocuments"));
            updateSubmitButton();
        }

        //
        // Set button imagery
        //
        com.bumptech.glide.FontCache.setTypeface(iconView, getContext(), "fonts/fontawesome.ttf");
        // The icon view draws a glyph from the bundled font, so the typeface set just above must
        // come before this text.
        iconView.setText(getString(R.string.icon_camera));
        addPhotoButton.setText(Strings.get("addReceiptPhoto"));

        MainActivity.lockNavigation();
    }

    @Override
    public final void onStop() {
        // Passes false before the stop, whatever claimEditable was.
        MainActivity.updateTitleVisibility(302, false);
        super.onStop();
    }

    /**
     * Three outcomes: read-only or an empty list pops at once; with submitted set, a dialog asks
     * first, the yes listener getting the activity and the no listener this fragment; anything
     * else pops as well. Example: readOnly false, two receipts and submitted true give the dialog.
     */
    public final void handleBackNavigation() {
        if (readOnly || receipts.isEmpty()) {
            // lockNavigation runs before each pop, as it also does at the end of onResume.
            MainActivity.lockNavigation();
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (submitted) {
            FragmentActivity activity = getActivity();

            //
            // Warn that the documents were not submitted
            //
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(Strings.get("documentsNotSubmittedTitleBlurb"));
            builder.setMessage(Strings.get("documentsNotSubmittedBlurb"));
            builder.setPositiveButton(Strings.get("yes"), new DialogClickListener(0, activity));
            builder.setNegativeButton(Strings.get("no"), new DialogClickListener(1, this));
            builder.show();
        } else {
            MainActivity.lockNavigation();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Sets claimEditable from the server's claim properties. Null properties, as after an
     * IOException, count as not editable.
     */
    public final void loadClaimEditable()
    {
        ClaimProperties claimProperties = null;
        try {
            claimProperties = ContentManager.getInstance().getClaimProperties(
                    AppSession.userInfo.getEeClId(), claimId);
        } catch (IOException e) {
            claimProperties = null;
        }
        if (claimProperties != null) {
            claimEditable = claimProperties.getClaimEditable();
        }
        else {
            claimEditable = false;
        }
    }
}
