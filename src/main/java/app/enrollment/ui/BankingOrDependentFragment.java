/*
 * Runs one enrollment page in one of two forms, chosen by mode: a banking form (mode 0) with
 * transit, institution and account inputs, or a dependents list (mode 1) with an add row. The
 * constructor inflates the layout and fills the shared fields. loadData then fetches with blocking
 * calls, and onAttach binds the results to the views. validateAndNotify turns the next action on
 * or off from the banking input lengths. nextStepOrDefault saves the form, or refreshes the
 * dependent requirements, before choosing the following page; the constructor keys on mode 1 and
 * every other method on mode 0, so the fields line up only for modes 0 and 1.
 */
package app.enrollment.ui;

import app.pages.BasePage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import app.trust.ui.BalanceAdapter;
import app.util2.ColorTextWatcher;
import app.biometric.BiometricUtils;
import app.strings.Strings;
import app.state.AppSession;
import enrollment.DataRepository;
import enrollment.ConfirmDismissListener;
import listeners.ClickActionListener;

import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.enrollment.entities.DependentRequirements;
import portal.aqua.entities.Asset;
import portal.aqua.entities.BankingInformation;
import portal.aqua.entities.GenericListResponse;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

/**
 * Enrollment page for banking information (mode 0) or the list of dependents (mode 1).
 */
public final class BankingOrDependentFragment extends BasePage {

    /**
     * Chooses the layout and what each shared field below holds; it is fixed at construction.
     */
    public final int mode;

    public final View rootView;
    /**
     * In mode 0, the bank name label, whose text becomes the bank name when nextStepOrDefault
     * saves. In mode 1, the chevron icon next to the add row.
     */
    public final TextView titleView;

    /**
     * In mode 0, the header image loaded from the cached asset name. In mode 1, the empty-list
     * text.
     */
    public final View headerView;

    /**
     * In mode 0, the transit input. In mode 1, the dependents list, which stays null until
     * loadData stores it.
     */
    public Object dataOne;
    /**
     * In mode 0, the institution input. In mode 1, null until onAttach stores the list adapter
     * here.
     */
    public Object dataTwo;

    /**
     * In mode 0, the account input; in mode 1, the list view.
     */
    public final View dataThree;

    /**
     * In mode 0, validateAndNotify clears the account field only while this is true, and onAttach
     * holds it false while it writes saved values. In mode 1 it starts true so that the skip
     * dialog can show on the first attach, and onAttach then clears it.
     */
    public boolean editing;

    public BankingOrDependentFragment(int mode) {
        super(2);

        this.mode = mode;

        switch (mode) {
            case 1: {
                this.dataOne = null;
                this.dataTwo = null;
                // Starts true so that the first onAttach with an empty list offers the skip
                // dialog.
                this.editing = true;

                Context ctx = App.instance;

                rootView = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_list_with_add, null);

                LinearLayout addView = (LinearLayout) rootView.findViewById(R.id.includeAddView);
                TextView headerText = (TextView) rootView.findViewById(R.id.headerText);
                TextView nextView = (TextView) rootView.findViewById(R.id.nextIcon);
                titleView = nextView;

                dataThree = (RecyclerView) rootView.findViewById(R.id.listView);
                headerView = (TextView) rootView.findViewById(R.id.emptyText);
                TextView hintTextView = (TextView) rootView.findViewById(R.id.hintText);

                com.bumptech.glide.FontCache.setTypeface(nextView, ctx, "fonts/fontawesome.ttf");
                nextView.setText(ctx.getString(R.string.fa_chevron_right));
                nextView.setElevation(6);

                headerText.setText(Strings.get("addDependent"));

                // Clicks on the add row go to ClickActionListener under code 9, with this page.
                addView.setOnClickListener(new ClickActionListener(9, this));
                return;
            }

            default: {
                // Any mode other than 1 builds the banking form.
                this.editing = false;

                Context ctx = App.instance;

                rootView = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_view_account_details, null);

                TextView transitLabel = (TextView) rootView.findViewById(R.id.transitLabel);
                TextView instituteLabel = (TextView) rootView.findViewById(R.id.institutionLabel);
                TextView accountLabel = (TextView) rootView.findViewById(R.id.accountLabel);
                TextView bankNameLabel = (TextView) rootView.findViewById(R.id.bankNameLabel);
                titleView = (TextView) rootView.findViewById(R.id.nameLabel);

                dataOne = (EditText) rootView.findViewById(R.id.transitInput);
                dataTwo = (EditText) rootView.findViewById(R.id.institutionInput);
                dataThree = (EditText) rootView.findViewById(R.id.accountInput);

                headerView = (ImageView) rootView.findViewById(R.id.headerImage);
                TextView blurbLabel = (TextView) rootView.findViewById(R.id.blurbText);

                // These labels are the ones passed to the three ColorTextWatchers below, with
                // length bounds 5 to 5, 3 to 3 and 1 to 12, the same bounds validateAndNotify
                // checks. The institution input also gets a mode 0 FieldTextWatcher, which hands
                // its text to a background ErrorReporter each time the text becomes exactly 3
                // characters long.
                transitLabel.setText(Strings.get("transitNumber"));
                instituteLabel.setText(Strings.get("institutionNumber"));
                accountLabel.setText(Strings.get("accountNumber"));
                bankNameLabel.setText(Strings.get("bankName"));

                // The GHGS blurb is used only when user info exists and isOrganizationGHGS holds;
                // with no user info the general blurb is shown.
                if (AppSession.userInfo != null && AppSession.userInfo.isOrganizationGHGS()) {
                    blurbLabel.setText(Strings.get("bankingInfoLabelGHGS"));
                } else {
                    blurbLabel.setText(Strings.get("bankingInfoLabel"));
                }

                ((EditText)dataOne).addTextChangedListener(new ColorTextWatcher(5, 5, transitLabel, this));
                ((EditText)dataTwo).addTextChangedListener(new ColorTextWatcher(3, 3, instituteLabel, this));
                ((EditText)dataThree).addTextChangedListener(new ColorTextWatcher(1, 12, accountLabel, this));

                ((EditText)dataTwo)
                        .addTextChangedListener(new FieldTextWatcher(0, this));
                return;
            }

        }
    }

    /**
     * Call after loadData. Mode 0 reads AppSession.bankingInformation and the asset name that
     * loadData cached, and mode 1 reads the list that loadData stored in dataOne.
     */
    @Override
    public final void onAttach(Context context) {
        switch (mode) {
            case 0: {
                ImageView headerImage = (ImageView)headerView;

                BankingInformation info = AppSession.bankingInformation;
                if (info != null) {
                    // setText fires the text watchers on each input, so editing is held false
                    // while the saved values are written and set true only after all four fields
                    // are filled.
                    editing = false;
                    ((EditText)dataOne).setText(info.getTransitNumber());
                    ((EditText)dataTwo).setText(info.getInstitutionNumber());
                    ((EditText)dataThree).setText(info.getAccountNumber());

                    titleView.setText(info.getBankName());
                    editing = true;
                }

                // The image URL comes from the asset name that loadData cached. If no asset was
                // found, whatever AppSession.cachedToken already held is used.
                com.bumptech.glide.PrinterBaseAndPicasso.picasso().load(android.support.v4.media.session.UrlAndViewHelpers.assetUrl(AppSession.cachedToken)).into(headerImage, null);
                headerImage.setOnClickListener(new ClickActionListener(this, context));
                return;
            }

            default: {
                TextView headerTextView = (TextView)headerView;

                // The adapter built from this list is kept in dataTwo and receives the page
                // listener as its extra.
                List<DependentInfo> dependents = (List<DependentInfo>)dataOne;
                EnrollmentListener listener = ((EnrollmentListener) this.listener);
                BalanceAdapter adapter = new BalanceAdapter(0);
                App.instance.getColor(R.color.colorPrimary);
                adapter.context = context;
                adapter.inflater = LayoutInflater.from(context);
                adapter.items = dependents;
                adapter.extra = listener;
                dataTwo = adapter;

                RecyclerView recyclerView = ((RecyclerView)dataThree);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter((BalanceAdapter)dataTwo);

                TextView addView = titleView;
                com.bumptech.glide.FontCache.setTypeface(addView, context, "fonts/fontawesome.ttf");
                addView.setText(App.instance.getString(R.string.fa_chevron_right));

                List<DependentInfo> items = (List<DependentInfo>)dataOne;
                // A null list hides the empty text just as a non-empty one does; only a non-null
                // empty list shows it. The skip dialog opens only on the first attach, because
                // editing is cleared below.
                if (items != null && items.isEmpty()) {
                    headerTextView.setVisibility(View.VISIBLE);
                    headerTextView.setText(Strings.get("emptyList"));

                    if (editing)
                        BiometricUtils.showYesNoDialog((Activity) context,
                                Strings.get("enrolmentSkipDependentForm"), new ConfirmDismissListener(3, this));
                } else {
                    headerTextView.setVisibility(View.GONE);
                }

                editing = false;
                return;
            }
        }
    }


    /**
     * In mode 0, if dependents are not loaded yet, the next page is the authorized contacts page
     * (EnrollmentStepFragment mode 0). Otherwise pension and welfare plans go to their beneficiary
     * steps, then personalLoaded without spousalLoaded leads to the proofs page, and the rest go
     * to SpousalInfoPage when editable, else ContactInfoPage. For example, dependents loaded, no
     * plan affiliation, personalLoaded true and spousalLoaded false gives
     * EnrollmentStepFragment(1).
     */
    @Override
    public final BasePage nextStep() {
        switch (mode) {
            case 0:
                DataRepository repository = DataRepository.getInstance();
                return repository.dependentsLoaded ? AppSession.menu.isPlanAffiliationPension()
                        ? new PensionBeneficiariesStep()
                        : AppSession.menu.isPlanAffiliationWelfare() ? new WelfareBeneficiariesStep()
                        : repository.personalLoaded && !repository.spousalLoaded ? new EnrollmentStepFragment(1)
                        : !repository.contactLoaded && AppSession.menu.isPlanAffiliationWelfare() ? new BankingOrDependentFragment(1)
                        : repository.editable ? new SpousalInfoPage() : new ContactInfoPage()
                        : new EnrollmentStepFragment(0);

            default:
                return DataRepository.getInstance().editable ? new SpousalInfoPage() : new ContactInfoPage();
        }
    }

    /**
     * Mode 0 builds BankingInformation from the current views in the order bank name, transit,
     * institution, account, and saves it. An IOException from the save propagates, so createDialog
     * is reached only after the save returns.
     */
    @Override
    public final BasePage nextStepOrDefault() throws IOException {
        switch (mode) {
            case 0: {
                BankingInformation info = new BankingInformation(titleView.getText().toString(),
                                                ((EditText)dataOne).getText().toString(),
                                                ((EditText)dataTwo).getText().toString(),
                                            ((EditText)dataThree).getText().toString());

                new ContentManager()
                        .updateAndSaveBankInfoWithThrows(AppSession.userInfo.getEeClId(), info);

                DataRepository.getInstance();
                return DataRepository.createDialog();
            }

            default:
                 // With the manion flag on, a blocking request sets personalLoaded from
                 // isProofRequired, and a null body leaves it unchanged. With the flag off,
                 // whatever value earlier steps left decides the result.
                 if (Strings.isEnabled("manion")) {
                     DataRepository repository = DataRepository.getInstance();
                     DependentRequirements requirements = (DependentRequirements) repository.apiService
                             .getDependentRequirements(AppSession.userInfo.getEeClId()).execute().body();

                     if (requirements == null) {
                         new DependentRequirements();
                     } else {
                         repository.personalLoaded = requirements.isProofRequired();
                     }
                 }

                 // If proof is required, the next page is the proofs page; otherwise it is
                 // createSection.
                 return DataRepository.getInstance().personalLoaded ? new EnrollmentStepFragment(1)
                         : DataRepository.createSection();
        }
    }

    @Override
    public final String getTitle() {
        switch (mode) {
            case 0:
                return Strings.get("banking");

            default:
                return Strings.get("dependentInfo");
        }
    }

    @Override
    public final View getRootView() {
        switch (mode) {
            case 0:
                return rootView;

            default:
                return rootView;
        }
    }

    /**
     * Both branches make blocking network calls that can throw IOException, and they must finish
     * before onAttach reads what they store.
     */
    @Override
    public final void loadData() throws IOException {
        switch (mode) {
            case 0:
                ContentManager manager = new ContentManager();

                manager.getBankingInfo(AppSession.userInfo.getEeClId());

                List<Asset> assets = (List<Asset>)manager.getAssets().getCollection();
                // Only the first asset's name is kept. An empty collection leaves the cached value
                // as it was.
                if (!assets.isEmpty()) {
                    AppSession.cachedToken = assets.get(0).getName();
                }
                return;

            default:
                DataRepository repository = DataRepository.getInstance();
                GenericListResponse<DependentInfo> response = (GenericListResponse) repository.apiService
                        .getDependents(AppSession.userInfo.getEeClId()).execute().body();
                // A null body becomes an empty list, so onAttach shows the empty text. The same
                // list is also stored in DataRepository.dependents.
                dataOne = repository.dependents = response == null ? Collections.emptyList() : response.getCollection();
                return;
        }
    }

    /**
     * Acts only in mode 0. With submitNow false, the next action is turned off outright. With
     * true, it is turned on only when the three length rules below pass; mode 1 does nothing.
     */
    @Override
    public void validateAndNotify(boolean submitNow) {
        switch (mode) {
            case 0: {
                EditText accountInput = (EditText)dataThree;

                // While editing, an account field whose text equals the saved account number is
                // emptied. Null banking info or a null saved number skips this step.
                if (editing) {
                    BankingInformation info = AppSession.bankingInformation;
                    if (info != null && info.getAccountNumber() != null && accountInput.getText().toString()
                            .equals(info.getAccountNumber())) {

                        accountInput.setText("");
                    }
                }

                boolean valid = false;
                if (!submitNow) {
                    EnrollmentListener listener = (EnrollmentListener) this.listener;
                    // With no listener, the code falls through, and the second block also does
                    // nothing.
                    if (listener != null) {
                        listener.setNextEnabled(false);
                        return;
                    }
                }

                EnrollmentListener listener = (EnrollmentListener) this.listener;
                if (listener != null) {
                    // Valid only when TextHelpers.textLength gives exactly 5 for transit and 3 for institution, and
                    // a value from 1 to 12 for account.
                    if (com.google.android.gms.internal.measurement.TextHelpers.textLength(((EditText)dataOne)) == 5
                            && com.google.android.gms.internal.measurement.TextHelpers.textLength(((EditText)dataTwo)) == 3) {
                        int accountLength = com.google.android.gms.internal.measurement.TextHelpers.textLength(accountInput);
                        // For example, textLength values of 5, 3 and 12 turn next on, while 5, 3
                        // and 13, or 5, 3 and 0, leave it off.
                        if (accountLength >= 1 && accountLength <= 12) {
                            valid = true;
                        }
                    }
                    listener.setNextEnabled(valid);
                }
                return;
            }

            default:
                return;
        }
    }
}
