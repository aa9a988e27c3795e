/*
 * Builds the reply screen for one message: the layout is inflated and bound, labels come from
 * Strings, and click, check and text listeners are attached. The input, send button,
 * include-documents checkbox, attachment list and adapter are static, so static code such as
 * updateSendButton can reach them without an instance, and each onCreateView call overwrites the
 * static view fields. Attachments arrive through addAttachment, which keeps the list and its
 * adapter in step and re-evaluates the send button. pickImage and showSourceChooser stop at ten
 * attachments before opening a picker, and showSentDialog confirms a send.
 */
package app.messages3;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.assets.AssetAdapter;
import app.assets.BackgroundTask;
import app.assets.PhotoResultCallback;
import app.assets.ReloadCallback;
import app.attachment.AttachmentPickerDialog;
import app.dispatch.GenericDialogClickListener;
import app.enrollment.ui.FieldTextWatcher;
import app.picker.ImagePickerOptions;
import app.session.CheckedChangeHandler;
import app.strings.Strings;
import app.util2.AppUtils;
import com.bumptech.glide.FontCache;
import portal.aqua.entities.Asset;
import portal.aqua.entities.MessageDetail;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public final class MessageReplyFragment extends Fragment {

    public static EditText messageInput;
    public static Button sendButton;
    /**
     * Shared by every instance, and pickImage and showSourceChooser refuse to open a picker once
     * it holds ten items.
     */
    public static ArrayList<Asset> attachments = new ArrayList<>();
    /**
     * Stays null until addAttachment creates one, and onCreateView installs it only when the list
     * view has no adapter yet.
     */
    public static AssetAdapter attachmentAdapter;

    /**
     * Must be set before onCreateView runs, because its subject and isCritical flag are read there
     * without a null check.
     */
    public MessageDetail messageDetail;

    // Navigation/content views
    public NestedScrollView scrollView;
    public TextView replyTitle;
    public TextView criticalIcon;
    public TextView subjectText;
    public LinearLayout headerLayout;
    public TextView toLabel;

    // Attachment views
    public RecyclerView attachmentList;
    public LinearLayout includeDocsLayout;
    public TextView includeDocsLabel;
    public static CheckBox includeDocsCheckBox;
    public LinearLayout photoButtonsLayout;
    public TextView addPdfLabel;
    public TextView addPdfIcon;
    public TextView addImageLabel;
    public TextView addPhotoIcon;

    public TextView charsLeftLabel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_reply, container, false);
        scrollView = (NestedScrollView) root.findViewById(R.id.scrollView);
        replyTitle = (TextView) root.findViewById(R.id.messageTitle);
        criticalIcon = (TextView) root.findViewById(R.id.criticalIcon);
        subjectText = (TextView) root.findViewById(R.id.subjectLabel);
        headerLayout = (LinearLayout) root.findViewById(R.id.messageTypeLayout);
        toLabel = (TextView) root.findViewById(R.id.messageSubTitle);
        TextView sourceLabel = (TextView) root.findViewById(R.id.messageSource);
        // The source and message-type labels are hidden on a reply.
        sourceLabel.setVisibility(View.GONE);
        messageInput = (EditText) root.findViewById(R.id.messageInput);
        // The 4000-character limit matches the starting count shown in charsLeftLabel below.
        messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4000)});
        attachmentList = (RecyclerView) root.findViewById(R.id.attachmentList);
        // A LinearLayoutManager built this way is vertical, so attachments are listed top to
        // bottom.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        attachmentList.setLayoutManager(layoutManager);
        includeDocsLayout = (LinearLayout) root.findViewById(R.id.includeDocsLayout);
        includeDocsLabel = (TextView) root.findViewById(R.id.includeDocsLabel);
        includeDocsCheckBox = (CheckBox) root.findViewById(R.id.includeDocsCheckbox);
        photoButtonsLayout = (LinearLayout) root.findViewById(R.id.addPhotoLayout);
        addPdfLabel = (TextView) root.findViewById(R.id.addPdfLabel);
        addPdfIcon = (TextView) root.findViewById(R.id.addPdfButton);
        addImageLabel = (TextView) root.findViewById(R.id.addImageLabel);
        addPhotoIcon = (TextView) root.findViewById(R.id.addPhotoButton);
        sendButton = (Button) root.findViewById(R.id.btnSend);
        Button closeButton = (Button) root.findViewById(R.id.btnClose);
        charsLeftLabel = (TextView) root.findViewById(R.id.maxCharsField);
        charsLeftLabel.setText("4000 " + Strings.get("charactersLeft"));
        TextView messageTypeLabel = (TextView) root.findViewById(R.id.messageType);
        messageTypeLabel.setVisibility(View.GONE);
        NestedScrollView scroll = scrollView;
        scroll.setVisibility(View.GONE);
        TextView title = replyTitle;
        title.setText(Strings.get("reply"));
        Button sendBtn = sendButton;
        sendBtn.setOnClickListener(new ReplyClickListener(this, 0));
        TextView addPhotoBtn = addPhotoIcon;
        addPhotoBtn.setText(App.context.getString(R.string.icon_photo_camera));
        FontCache.setTypeface(addPhotoIcon, getContext(), "fonts/portal_icons.ttf");
        addPhotoIcon.setElevation(6.0f);
        addPhotoIcon.setOnClickListener(new MessageNavClickListener(this, 0));
        TextView addPhotoLabel = addImageLabel;
        addPhotoLabel.setText(Strings.get("addImage"));
        addImageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        addImageLabel.setElevation(6.0f);
        addImageLabel.setOnClickListener(new MessageNavClickListener(this, 1));
        TextView addPdfBtn = addPdfIcon;
        addPdfBtn.setText(App.context.getString(R.string.icon_pdf));
        FontCache.setTypeface(addPdfIcon, getContext(), "fonts/portal_icons.ttf");
        addPdfIcon.setElevation(6.0f);
        addPdfIcon.setOnClickListener(new MessageNavClickListener(this, 2));
        TextView addPdfTextLabel = addPdfLabel;
        addPdfTextLabel.setText(Strings.get("addPDF"));
        addPdfLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        addPdfLabel.setElevation(6.0f);
        addPdfLabel.setOnClickListener(new MessageNavClickListener(this, 3));
        // A recreated view reuses the static adapter, so attachments added earlier are shown
        // again; while no adapter exists yet, setting null leaves the list empty.
        if (attachmentList.getAdapter() == null) {
            attachmentList.setAdapter(attachmentAdapter);
        }
        CheckBox docsCheck = includeDocsCheckBox;
        // The checkbox starts unchecked on every new view, so the send button does not require
        // attachments until the user ticks it.
        docsCheck.setChecked(false);
        LinearLayout photoBtnsLayout = photoButtonsLayout;
        photoBtnsLayout.setVisibility(View.GONE);
        CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeHandler(1, this);
        docsCheck.setOnCheckedChangeListener(checkListener);
        includeDocsLayout.setVisibility(View.VISIBLE);
        TextView docsLabel = includeDocsLabel;
        docsLabel.setText(Strings.get("includeDocuments"));
        includeDocsLabel.setOnClickListener(new ReplyClickListener(this, 1));
        // The callback is created enabled, so it handles back presses as soon as it is registered.
        BackPressedCallback backPressedCallback = new BackPressedCallback(true);
        FragmentActivity activity = getActivity();
        // Registering with the view lifecycle owner removes the callback when this view is
        // destroyed, so repeated views do not stack handlers.
        activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
        closeButton.setOnClickListener(new ReplyClickListener(this, 2));
        EditText inputField = messageInput;
        inputField.addTextChangedListener(new FieldTextWatcher(2, this));
        MessageDetail detail = this.messageDetail;
        this.messageDetail = detail;
        scroll.setVisibility(View.VISIBLE);
        TextView subject = subjectText;
        subject.setText(detail.getSubject());
        TextView to = toLabel;
        // The recipient line is fixed text placed after the localized label.
        to.setText(Strings.get("to") + ": myGroupSource");
        Button btnSend = sendButton;
        String sendLabel = Strings.get("sendMessage");
        btnSend.setText(sendLabel);
        Context appContext = App.context;
        // Critical messages get the icon font, a visible icon and a red header; all other messages
        // hide the icon and use a dark blue header.
        if (detail.isCritical) {
            FontCache.setTypeface(criticalIcon, App.context, "fonts/fontawesome.ttf");
            criticalIcon.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundColor(appContext.getResources().getColor(R.color.red_alert));
            return root;
        }
        criticalIcon.setVisibility(View.GONE);
        headerLayout.setBackgroundColor(appContext.getResources().getColor(R.color.dark_blue));
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-evaluates the send button each time the screen resumes, so its look matches the
        // current text and attachments.
        updateSendButton();
    }

    /**
     * Marks the send button active only when the message has at least two characters and, if the
     * include-documents box is ticked, at least one attachment. Example: the text "ok" with the
     * box ticked and no attachments stays at 0.2 alpha. setActivated changes only the view's
     * activated state and does not block clicks. Needs the static views that onCreateView sets.
     */
    public static void updateSendButton() {
        EditText messageField = messageInput;
        Editable editable = messageField.getText();
        int length = editable.length();
        if (length > 1) {
            if (includeDocsCheckBox.isChecked() && attachments.size() <= 0) {
                sendButton.setAlpha(0.2f);
                sendButton.setActivated(false);
                return;
            }
            sendButton.setAlpha(1.0f);
            sendButton.setActivated(true);
            return;
        }
        sendButton.setAlpha(0.2f);
        sendButton.setActivated(false);
    }

    public final void addAttachment(Asset asset) {
        ArrayList<Asset> list = attachments;
        // A missing list and an empty list are treated alike, and both take the branch that builds
        // a new list and adapter.
        int size = list != null && list.size() > 0 ? attachments.size() : 0;
        if (list != null && size > 0) {
            // Appending is enough here because the adapter built in the other branch was given
            // this same list object.
            attachments.add(asset);
        } else {
            ArrayList<Asset> newList = new ArrayList<>();
            attachments = newList;
            newList.add(asset);
            Context ctx = getContext();
            FragmentActivity activity = getActivity();
            AssetAdapter newAdapter = new AssetAdapter(1);
            newAdapter.backgroundColor = App.context.getColor(R.color.light_grey);
            newAdapter.inflater = LayoutInflater.from(ctx);
            newAdapter.assets = attachments;
            newAdapter.activity = activity;
            attachmentAdapter = newAdapter;
            // Example: the first attachment creates a one-item list and a new adapter set on the
            // view, and the second is simply appended before the existing adapter is notified.
            attachmentList.setAdapter(newAdapter);
        }
        // Runs after the list changes, so a ticked include-documents box stops keeping the send
        // button dimmed once an attachment exists.
        updateSendButton();
        AssetAdapter adapter = attachmentAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void showSentDialog() {
        FragmentActivity activity = getActivity();
        // The dialog is built on the hosting activity, so the fragment must still be attached when
        // this runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = Strings.get("messageSent");
        builder.setTitle(title);
        String buttonText = Strings.get("ok");
        GenericDialogClickListener closeListener = new GenericDialogClickListener(6);
        builder.setPositiveButton(buttonText, closeListener);
        // Dismissing the dialog, through the button or any other way, runs MessageDismissListener
        // for this fragment.
        builder.setOnDismissListener(new MessageDismissListener(this, 0));
        builder.show();
    }

    public final void pickImage() {
        ArrayList<Asset> arrayList = attachments;
        int size = arrayList == null ? 0 : arrayList.size();
        // At ten or more attachments the user gets a toast with the limit filled into the
        // placeholder, and no chooser opens.
        if (arrayList != null && size >= 10) {
            String message = Strings.get("maximumPhotosPerSubmissionBlurb").replace("[placeholder]", "10");
            Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        MainActivity mainActivity = MainActivity.instance;
        // With no MainActivity instance the call does nothing.
        if (mainActivity != null) {
            mainActivity.startFileChooser(new BackgroundTask(5, this));
        }
    }

    public final void showSourceChooser() {
        ArrayList<Asset> arrayList = attachments;
        int size = arrayList == null ? 0 : arrayList.size();
        if (arrayList != null && size >= 10) {
            String message = Strings.get("maximumPhotosPerSubmissionBlurb").replace("[placeholder]", "10");
            Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentActivity activity = getActivity();
        // Without camera permission, this method shows nothing.
        boolean hasCameraPermission = AppUtils.checkCameraPermission(activity);
        if (hasCameraPermission) {
            ImagePickerOptions options = new ImagePickerOptions();
            options.title = Strings.get("camera");
            options.message = Strings.get("gallery");
            options.cancelLabel = Strings.get("cancel");
            options.maxSize = 3264;
            options.chooseLabel = Strings.get("sourceSelection");
            AttachmentPickerDialog pickerDialog = AttachmentPickerDialog.newInstance(options);
            // Both callbacks are attached before the dialog is shown, so it has them from the
            // start, and only PhotoResultCallback holds this fragment.
            pickerDialog.hostListener = new ReloadCallback(1);
            pickerDialog.host = new PhotoResultCallback(this, 1);
            FragmentActivity fa = getActivity();
            pickerDialog.showFromActivity(fa);
        }
    }
}
