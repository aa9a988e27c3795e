/*
 * Runs three enrollment pages chosen by mode: an authorized contacts list (mode 0), a proof
 * document list (mode 1), and the completion screen of an interactive message (mode 2, whose views
 * are built only by the boolean constructor). Each page is built in its constructor, filled by a
 * blocking loadData that keeps what it fetched in data, and bound in onAttach. onAttach keeps the
 * list adapter in result, while loadData puts the completion reply there in mode 2. firstRun
 * limits the skip dialogs of the list pages to one showing, and in mode 2 it decides whether
 * loadData reports a decline or a confirmation. nextStep and nextStepOrDefault pick the following
 * page from DataRepository flags and the plan affiliation.
 */
package app.enrollment.ui;

import app.pages.BasePage;

import app.scheduling.InteractiveScreenService;

import actions.DeleteAction;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.belviria.ui.AuthorizedContactAdapter;
import app.biometric.BiometricUtils;
import app.messages2.InteractiveMessageApi;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import listeners.ClickActionListener;
import enrollment.ConfirmDismissListener;
import enrollment.DataRepository;
import nortero.ProofAdapter;
import nortero.ProofListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import portal.aqua.messages.interactive.entities.InteractiveComplete;
import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

/**
 * Enrollment page for authorized contacts (mode 0), proof documents (mode 1) or the completion
 * screen of an interactive message (mode 2).
 */
public final class EnrollmentStepFragment extends BasePage
    implements ProofListener {

    /**
     * Chooses the layout and behavior; only the boolean constructor sets it to 2 together with
     * views.
     */
    public final int mode;

    public View rootView;

    /**
     * The fetched content: the contacts or proofs list in modes 0 and 1, and the screen details in
     * mode 2.
     */
    public Object data;
    /**
     * The list adapter that onAttach builds in modes 0 and 1, or the InteractiveComplete reply
     * that loadData stores in mode 2.
     */
    public Object result;

    /**
     * In modes 0 and 1, true until the first onAttach, so the skip dialog shows at most once. In
     * mode 2, the caller chooses it and loadData reads it.
     */
    public boolean firstRun;

    /**
     * The list view in modes 0 and 1; the OK button in mode 2.
     */
    public View contentView;

    /**
     * The empty-list text in modes 0 and 1. In mode 2, the header text that shows the completion
     * description.
     */
    public TextView emptyView;

    /**
     * true makes loadData send the NOT-INTERESTED status and ask for the DECLINED completion.
     * false makes it send CONFIRMED and ask for ACCEPTED.
     */
    public EnrollmentStepFragment(boolean firstRun) {
        super(2);

        this.mode = 2;
        this.data = null;
        this.result = null;
        this.rootView = null;

        this.firstRun = firstRun;
        setupViews();
    }

    public EnrollmentStepFragment(int mode) {
        super(2);

        this.mode = mode;
        switch (mode) {
            case 1: {
                data = null;
                result = null;
                rootView = null;
                firstRun = true;

                Context ctx = App.instance;

                rootView = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_list_with_add, null);

                LinearLayout addView = (LinearLayout) rootView.findViewById(R.id.includeAddView);
                TextView headerView = (TextView) rootView.findViewById(R.id.headerText);
                TextView nextView = (TextView) rootView.findViewById(R.id.nextIcon);

                emptyView = (TextView) rootView.findViewById(R.id.emptyText);
                contentView = (RecyclerView) rootView.findViewById(R.id.listView);

                com.bumptech.glide.FontCache.setTypeface(nextView, ctx, "fonts/fontawesome.ttf");
                nextView.setText(ctx.getString(R.string.fa_chevron_right));
                nextView.setElevation(6);

                headerView.setText(Strings.get("addFile"));
                // Clicks on the add row go to ClickActionListener under code 11.
                addView.setOnClickListener(new ClickActionListener(11, this));
                return;
            }

            // The int constructor builds nothing for mode 2. rootView, contentView and emptyView
            // stay null and firstRun stays false; this page gets its views only from the boolean
            // constructor through setupViews.
            case 2:
                return;

            // Mode 0, and any value other than 1 and 2, builds the contacts list with its blurb
            // and disclosure text, and hides the disclosure button.
            default: {
                data = null;
                result = null;
                rootView = null;
                firstRun = true;

                Context ctx = App.instance;

                rootView = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_list_with_add, null);

                LinearLayout addView = (LinearLayout) rootView.findViewById(R.id.includeAddView);
                TextView headerView = (TextView) rootView.findViewById(R.id.headerText);
                TextView nextView = (TextView) rootView.findViewById(R.id.nextIcon);
                emptyView = (TextView) rootView.findViewById(R.id.emptyText);
                contentView = (RecyclerView) rootView.findViewById(R.id.listView);
                TextView blurbView = (TextView) rootView.findViewById(R.id.blurbText);
                LinearLayout disclosureLayout = (LinearLayout) rootView.findViewById(R.id.disclosureLayout);
                TextView disclosureView = (TextView) rootView.findViewById(R.id.hintText);
                Button disclosureButton = (Button) rootView.findViewById(R.id.disclosureButton);

                com.bumptech.glide.FontCache.setTypeface(nextView, ctx, "fonts/fontawesome.ttf");
                nextView.setText(ctx.getString(R.string.fa_chevron_right));
                nextView.setElevation(6);

                headerView.setText(Strings.get("add"));
                // Clicks on the add row go to ClickActionListener under code 5.
                addView.setOnClickListener(new ClickActionListener(5, this));
                blurbView.setVisibility(View.VISIBLE);
                blurbView.setText(Strings.get("enrolmentAuthorizedBlurb"));
                disclosureLayout.setVisibility(View.VISIBLE);
                disclosureButton.setVisibility(View.GONE);
                disclosureView.setText(Strings.get("authorizedContactsDisclosure"));
                return;
            }
        }
    }

    /**
     * Call after loadData. In modes 0 and 1, data is cast to ArrayList, so a null value passes but
     * any other List type makes the cast throw.
     */
    @Override
    public final void onAttach(Context context) {
        switch (mode) {
            case 0: {
                result = new AuthorizedContactAdapter(context, (ArrayList) data);
                ((AuthorizedContactAdapter)result).showDeleteAction = true;

                RecyclerView recyclerView = ((RecyclerView)contentView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter((AuthorizedContactAdapter)result);

                // The skip dialog needs a non-null empty list. firstRun is cleared afterwards
                // either way, so attaching again never shows it. In this mode the empty text was
                // already set by loadData.
                if (firstRun) {
                    if (data != null && ((List)data).size() == 0) {

                        BiometricUtils.showYesNoDialog((Activity) context,
                                Strings.get("enrolmentSkipAuthorizedForm"), new ConfirmDismissListener(2, this));
                    }
                }
                firstRun = false;

                return;
            }

            case 1: {
                RecyclerView recyclerView = ((RecyclerView)contentView);
                TextView emptyTextView = emptyView;

                List data = (ArrayList)this.data;
                // A null list and an empty list both show the empty text, but only a non-null
                // empty list opens the skip dialog below.
                if (data != null && !data.isEmpty()) {
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText(Strings.get("emptyList"));
                }

                // The page is passed as the ProofListener, so delete requests from the adapter
                // come back to onDeleteRequested.
                result = new ProofAdapter((FragmentActivity)context, (ArrayList)this.data, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter((ProofAdapter)result);

                if (firstRun) {
                    List items = (ArrayList)this.data;
                    if (items != null && items.size() == 0) {

                        BiometricUtils.showYesNoDialog((Activity) context,
                                Strings.get("enrolmentSkipProofForm"), new ConfirmDismissListener(4, this));
                    }
                }
                firstRun = false;

                return;
            }

            default: {
                // result is the reply that loadData stored. A non-empty OK label replaces the
                // button text that setupViews set. A non-empty description is shown as HTML;
                // otherwise the processComplete text is used.
                if (result != null) {
                    if (((InteractiveComplete)result).getOkLabel() != null
                            && !((InteractiveComplete)result).getOkLabel().isEmpty()) {
                        ((Button) contentView).setText(((InteractiveComplete) result).getOkLabel());
                    }

                    String description = ((InteractiveComplete)result).getDescription();
                    if (description != null && !description.isEmpty()) {
                        AppUtils.setHtmlText(emptyView, description);
                    } else {
                        emptyView.setText(Strings.get("processComplete"));
                    }
                } else {
                    emptyView.setText(Strings.get("processComplete"));
                }

                return;
            }
        }
    }

    @Override
    public final String getTitle() {
        switch (mode) {
            case 0:
                return Strings.get("enrollAuthorizedContacts");

            case 1:
                return Strings.get("submitDocuments");

            // Returns an empty title until loadData has stored screen details, or when those
            // details are null.
            default: {
                InteractiveScreenDetails screenDetails = (InteractiveScreenDetails)data;
                return screenDetails != null ? screenDetails.getTitle() : "";
            }
        }
    }

    /**
     * The completion page (mode 2) cannot be skipped, gone back from or cancelled; the other modes
     * keep the BasePage behavior for all three checks.
     */
    @Override
    public boolean isSkippable() {
        switch (mode) {
            case 2:
                return false;

            default:
                return super.isSkippable();
        }
    }

    @Override
    public boolean isBackable() {
        switch (mode) {
            case 2:
                return false;

            default:
                return super.isBackable();
        }
    }

    @Override
    public boolean isCancellable() {
        switch (mode) {
            case 2:
                return false;

            default:
                return super.isCancellable();
        }
    }

    /**
     * Builds the completion page from the header-and-action layout: emptyView becomes the visible
     * header text and contentView the OK button, whose clicks go to ClickActionListener under code
     * 13.
     */
    public void setupViews() {
        rootView = BasePage.getInflater().inflate(R.layout.include_header_action, null);

        emptyView = (TextView) rootView.findViewById(R.id.headerView);
        emptyView.setVisibility(View.VISIBLE);

        LinearLayout buttonContainer = (LinearLayout) rootView.findViewById(R.id.buttonContainer);

        contentView = (Button) rootView.findViewById(R.id.button1);
        Button button = (Button)contentView;
        button.setVisibility(View.VISIBLE);
        button.setText(Strings.get("ok"));
        button.setOnClickListener(new ClickActionListener(13, this));
    }

    @Override
    public final View getRootView() {
        switch (mode) {
            case 0:
                return rootView;

            case 1:
                return rootView;

            default:
                return rootView;
        }
    }

    /**
     * Makes blocking fetches that can throw IOException, and onAttach reads what they store. The
     * mode 0 branch also sets the visibility of the empty text.
     */
    @Override
    public final void loadData() throws IOException {
        switch (mode) {
            case 0: {
                TextView emptyTextView = this.emptyView;

                data = new ContentManager().getAuthorizedContacts(AppSession.userInfo.getEeClId());
                List data = (List)this.data;
                // Unlike mode 1 in onAttach, a null list hides the empty text here; only a
                // non-null empty list shows it.
                if (data == null || !data.isEmpty()) {
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText(Strings.get("emptyList"));
                }

                return;
            }

            case 1:
                data = new ContentManager().getProofs(AppSession.userInfo.getEeClId());
                return;

            default: {
                InteractiveScreenService service = InteractiveScreenService.getInstance();

                // Only the first reply is kept in service.completion. Once it is cached, later
                // calls with either choice reuse it and make no network request, though
                // updateStatus still runs each time.
                if (firstRun) {
                    service.updateStatus(new InteractiveMessageStatus("NOT-INTERESTED"));
                    InteractiveComplete complete = (InteractiveComplete) service.completion;
                    // A null body is stored as null, so the next call makes the request again.
                    if (complete == null) {
                        complete = (InteractiveComplete) ((InteractiveMessageApi) service.api)
                                .getComplete(AppSession.userInfo.getEeClId(), (String) service.screenId, "DECLINED")
                                .execute().body();
                        service.completion = complete;
                    }

                    result = complete;
                } else {
                    service.updateStatus(new InteractiveMessageStatus("CONFIRMED"));
                    InteractiveComplete complete = (InteractiveComplete) service.completion;
                    if (complete == null) {
                        complete = (InteractiveComplete) ((InteractiveMessageApi) service.api)
                                .getComplete(AppSession.userInfo.getEeClId(), (String) service.screenId, "ACCEPTED")
                                .execute().body();
                        service.completion = complete;
                    }

                    result = complete;
                }

                // The screen details are read after the reply, and getTitle takes its text from
                // them.
                data = service.getScreenDetails();
                return;
            }
        }
    }

    @Override
    public BasePage nextStep() {
        switch (mode) {
            case 0: {
                DataRepository repository = DataRepository.getInstance();

                // Pension and welfare plans go straight to their beneficiary steps. Otherwise
                // personalLoaded without spousalLoaded leads to the proofs page, and the rest go
                // to SpousalInfoPage when editable, else ContactInfoPage. The chain matches the
                // one BankingOrDependentFragment mode 0 follows once dependents are loaded.
                if (AppSession.menu.isPlanAffiliationPension()) {
                    return new PensionBeneficiariesStep();
                } else if (AppSession.menu.isPlanAffiliationWelfare()) {
                    return new WelfareBeneficiariesStep();
                } else {
                    return repository.personalLoaded && !repository.spousalLoaded ? new EnrollmentStepFragment(1)
                            : !repository.contactLoaded && AppSession.menu.isPlanAffiliationWelfare() ? new BankingOrDependentFragment(1)
                            : repository.editable ? new SpousalInfoPage() : new ContactInfoPage();
                }
            }

            case 1: {
                DataRepository repository = DataRepository.getInstance();
                // For example, contactLoaded false on a welfare plan opens the dependents page,
                // while contactLoaded true with editable false gives ContactInfoPage.
                return !repository.contactLoaded && AppSession.menu.isPlanAffiliationWelfare() ? new BankingOrDependentFragment(1)
                        : repository.editable ? new SpousalInfoPage() : new ContactInfoPage();
            }

            default:
                return super.nextStep();
        }
    }

    @Override
    public BasePage nextStepOrDefault() throws IOException {
        switch (mode) {
            case 0: {
                DataRepository.getInstance();
                // Contacts lead to the banking form only when the plan is welfare and banking is
                // allowed. Otherwise they lead to createDialog, the same page the banking form
                // returns after saving.
                return AppSession.menu.isPlanAffiliationWelfare() && AppSession.menu.allowBanking()
                        ? new BankingOrDependentFragment(0) : DataRepository.createDialog();
            }

            case 1: {
                DataRepository.getInstance();
                // After proofs comes createSection, the same page the dependents page reaches when
                // no proof is required.
                return DataRepository.createSection();
            }

            default: {
                return super.nextStepOrDefault();
            }
        }
    }

    /**
     * This is the ProofListener callback. Without a MainActivity instance the request is dropped.
     * Otherwise a yes/no dialog is shown, and DeleteAction receives this page, the activity, the
     * document id and code 1.
     */
    @Override
    public void onDeleteRequested(String docId) {
        MainActivity atv = MainActivity.instance;
        if (atv == null)
            return;

        BiometricUtils.showYesNoDialog(atv,
                Strings.get("deleteConfirmation"), new DeleteAction(this, atv, docId, 1));
    }
}
