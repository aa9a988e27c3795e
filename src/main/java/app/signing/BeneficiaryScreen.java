/*
 * Shows, edits and submits a beneficiary list as one page of the interactive message flow. The
 * constructor inflates the layout and wires its two click targets to BeneficiaryClickListener.
 * load fills this page from the shared InteractiveScreenService, whose screen details, beneficiary
 * details and beneficiary list act as caches across pages, and bind pushes that data into the
 * RecyclerView and footer texts. submit posts the list only when the percentages total exactly
 * 100, clears the service caches that depend on it, and moves to ConfirmationScreen. bind and
 * submit both read what load set, so load must run first.
 */
package app.signing;

import portal.aqua.portal.R;
import app.pages.BasePage;

import app.messages2.BeneficiaryAdapter;
import app.messages2.InteractiveMessageApi;

import app.scheduling.InteractiveScreenService;

import app.session.StartupTask;

import app.state.AppSession;

import app.strings.Strings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.entities.GenericListResponse;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaries;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryScreenDetails;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.portal.App;

import app.util2.AppUtils;

import retrofit2.HttpException;
import retrofit2.Response;

public final class BeneficiaryScreen extends BasePage {
    public final TextView childMessageView;
    public final TextView noBeneficiariesText;
    /**
     * load fills this with clones of the cached items; until then it is null, and load uses that
     * null as its sign to build the list.
     */
    public ArrayList beneficiaries = null;
    public InteractiveScreenDetails screenDetails = null;
    public InteractiveBeneficiaryScreenDetails beneficiaryDetails = null;
    public BeneficiaryAdapter adapter = null;
    public final RecyclerView beneficiariesList;
    public final TextView spousalMessageView;
    public final Button remindMeLaterButton;
    public View view = null;

    public BeneficiaryScreen() {
        super(2);
        // No Context reaches the constructor, so the inflater comes from the application-wide
        // App.context.
        final LayoutInflater inflater = (LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.form_interactive_beneficiaries_table, null);
        final View addBeneficiaryLayout = (LinearLayout) this.view.findViewById(R.id.newButtonLayout);
        final TextView addBeneficiaryLabel = (TextView) this.view.findViewById(R.id.newText);
        final TextView addIcon = (TextView) this.view.findViewById(R.id.newIcon);
        this.noBeneficiariesText = (TextView) this.view.findViewById(R.id.recyclerLabel);
        this.beneficiariesList = (RecyclerView) this.view.findViewById(R.id.recyclerView);
        this.spousalMessageView = (TextView) this.view.findViewById(R.id.footerText1);
        this.childMessageView = (TextView) this.view.findViewById(R.id.footerText2);
        final LinearLayout bottomActionsLayout = (LinearLayout) this.view.findViewById(R.id.footerLayout);
        bottomActionsLayout.setVisibility(View.VISIBLE);
        this.remindMeLaterButton = (Button) this.view.findViewById(R.id.footerButton);
        this.remindMeLaterButton.setVisibility(View.VISIBLE);
        this.remindMeLaterButton.setText(Strings.get("remindMeLater"));
        // Variant 0 makes this button end enrollment; the label set here is a default that bind
        // replaces with the server's remind-me-later label.
        this.remindMeLaterButton.setOnClickListener(new BeneficiaryClickListener(this, 0));
        com.bumptech.glide.FontCache.setTypeface(addIcon, App.context, "fonts/fontawesome.ttf");
        addIcon.setText(App.context.getString(R.string.fa_plus));
        addIcon.setElevation(6.0f);
        addBeneficiaryLabel.setText(Strings.get("addBeneficiary"));
        // Variant 1 makes the whole add row open the edit fragment in adding mode.
        addBeneficiaryLayout.setOnClickListener(new BeneficiaryClickListener(this, 1));
    }

    /**
     * Relies on load having set beneficiaryDetails and screenDetails, which are read without null
     * checks. The adapter shares this.beneficiaries rather than copying it, and takes the trustee
     * age limit as its count and the beneficiary description as its title.
     */
    @Override
    public final void bind(Context context) {
        final ArrayList list = this.beneficiaries;
        final int trusteeAgeLimit = this.beneficiaryDetails.getTrusteeAgeLimit();
        final String beneficiaryDescription = this.beneficiaryDetails.getBeneficiaryDescription();
        final BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter();
        // The empty-list and blank-title defaults are overwritten a few lines below; only the
        // later values reach the RecyclerView.
        beneficiaryAdapter.beneficiaries = Collections.EMPTY_LIST;
        beneficiaryAdapter.title = "";
        beneficiaryAdapter.inflater = LayoutInflater.from(context);
        beneficiaryAdapter.context = context;
        beneficiaryAdapter.beneficiaries = (List) list;
        beneficiaryAdapter.count = trusteeAgeLimit;
        beneficiaryAdapter.title = beneficiaryDescription;
        this.adapter = beneficiaryAdapter;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        this.beneficiariesList.setLayoutManager(linearLayoutManager);
        this.beneficiariesList.setAdapter(this.adapter);
        final String remindMeLaterLabel = this.screenDetails.getRemindMeLaterLabel();
        this.remindMeLaterButton.setText(remindMeLaterLabel);
        final ArrayList beneficiaries = this.beneficiaries;
        // The no-beneficiaries label shows only for a loaded but empty list; a null list hides it,
        // just as a non-empty one does.
        if (beneficiaries != null && beneficiaries.isEmpty()) {
            this.noBeneficiariesText.setVisibility(View.VISIBLE);
            this.noBeneficiariesText.setText(Strings.get("noBeneficiariesFound"));
        }
        else {
            this.noBeneficiariesText.setVisibility(View.GONE);
        }
        final String spousalBeneficiaryMessage = this.beneficiaryDetails.getSpousalBeneficiaryMessage();
        final String childBeneficiaryMessage = this.beneficiaryDetails.getChildBeneficiaryMessage();
        // Each footer message is rendered as HTML and shown only when it is non-null and
        // non-empty; otherwise its view is set to GONE.
        if (spousalBeneficiaryMessage != null && !spousalBeneficiaryMessage.isEmpty()) {
            AppUtils.setHtmlText(this.spousalMessageView, spousalBeneficiaryMessage);
            this.spousalMessageView.setVisibility(View.VISIBLE);
        }
        else {
            this.spousalMessageView.setVisibility(View.GONE);
        }
        if (childBeneficiaryMessage != null && !childBeneficiaryMessage.isEmpty()) {
            AppUtils.setHtmlText(this.childMessageView, childBeneficiaryMessage);
            this.childMessageView.setVisibility(View.VISIBLE);
        }
        else {
            this.childMessageView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean canGoBack() {
        return false;
    }

    /**
     * getNextPage always returns a new OfferScreen, whatever the beneficiary data.
     */
    @Override
    public final BasePage getNextPage() {
        InteractiveScreenService.getInstance();
        return new OfferScreen();
    }

    /**
     * Returns an empty title until load has set screenDetails.
     */
    @Override
    public final String getTitle() {
        final InteractiveScreenDetails screenDetails = this.screenDetails;
        String title;
        if (screenDetails != null) {
            title = screenDetails.getTitle();
        }
        else {
            title = "";
        }
        return title;
    }

    @Override
    public final View getView() {
        return this.view;
    }

    /**
     * execute() blocks until the server answers, and Android forbids network calls on the main
     * thread, so load has to run off it.
     */
    @Override
    public final void load() throws IOException {
        final InteractiveScreenService instance = InteractiveScreenService.getInstance();
        this.screenDetails = instance.getScreenDetails();
        InteractiveBeneficiaryScreenDetails beneficiaryScreenDetails;
        // beneficiaryScreenDetails caches the beneficiary screen details on the shared service, so the request
        // runs only while it is null. OfferScreen.submit refills it.
        if ((beneficiaryScreenDetails = (InteractiveBeneficiaryScreenDetails) instance.beneficiaryScreenDetails) == null) {
            final Response<InteractiveBeneficiaryScreenDetails> detailsResponse = ((InteractiveMessageApi)instance.api).getBeneficiaryScreenDetails(AppSession.userInfo.getEeClId(),(String)instance.screenId).execute();
            // Any non-2xx answer is thrown as HttpException, which leaves the cache null so the
            // next load tries again.
            if (!detailsResponse.isSuccessful()) {
                throw new HttpException(detailsResponse);
            }
            beneficiaryScreenDetails = detailsResponse.body();
            instance.beneficiaryScreenDetails = beneficiaryScreenDetails;
        }
        this.beneficiaryDetails = beneficiaryScreenDetails;
        List collection;
        // beneficiaries caches the server list. A null body is stored as an empty list, so it is not
        // requested again.
        if ((collection = (List) instance.beneficiaries) == null) {
            final Response<GenericListResponse<InteractiveBeneficiaryEditable>> listResponse = ((InteractiveMessageApi)instance.api).getBeneficiaries(AppSession.userInfo.getEeClId(),(String)instance.screenId).execute();
            if (!listResponse.isSuccessful()) {
                throw new HttpException(listResponse);
            }
            final GenericListResponse<InteractiveBeneficiaryEditable> genericListResponse = listResponse.body();
            if (genericListResponse == null) {
                instance.beneficiaries = Collections.EMPTY_LIST;
            }
            else {
                instance.beneficiaries = genericListResponse.getCollection();
            }
            collection = (List) instance.beneficiaries;
        }
        // The screen's own list is built only on the first load, from each cached item's clone();
        // a later load keeps whatever the screen already holds, including edits.
        if (this.beneficiaries == null) {
            this.beneficiaries = new ArrayList();
            for (int i = 0; i < collection.size(); ++i) {
                this.beneficiaries.add(((InteractiveBeneficiaryEditable)collection.get(i)).clone());
            }
        }
    }

    /**
     * Sums the percentages with BigDecimal so the 100 check is exact decimal arithmetic. Each
     * float goes through String.valueOf first, so BigDecimal sees its short decimal text: 33.3,
     * 33.3 and 33.4 give 100.0, which compareTo treats as equal to 100 despite the different
     * scale.
     */
    @Override
    public final BasePage submit() throws IOException {
        BigDecimal v = BigDecimal.ZERO;
        for (int i = 0; i < this.beneficiaries.size(); ++i) {
            v = v.add(new BigDecimal(String.valueOf(Float.valueOf(((InteractiveBeneficiaryEditable)this.beneficiaries.get(i)).getPercentage()))));
        }
        if (v.compareTo(new BigDecimal(100)) == 0) {
            // The post body is built from copy-constructed entries, not from the screen's own list
            // objects.
            final ArrayList<InteractiveBeneficiaryEditable> list = new ArrayList<InteractiveBeneficiaryEditable>();
            for (int j = 0; j < this.beneficiaries.size(); ++j) {
                list.add(new InteractiveBeneficiaryEditable((InteractiveBeneficiaryEditable) this.beneficiaries.get(j)));
            }
            final InteractiveScreenService instance = InteractiveScreenService.getInstance();
            final InteractiveBeneficiaries interactiveBeneficiaries = new InteractiveBeneficiaries(list);
            final Response<Void> execute = ((InteractiveMessageApi)instance.api).postBeneficiaries(AppSession.userInfo.getEeClId(),(String)instance.screenId, interactiveBeneficiaries).execute();
            // Only codes of 400 and above are thrown as HttpException.
            if (execute.code() >= 400) {
                throw new HttpException(execute);
            }
            // Clearing both caches makes the next BeneficiaryScreen.load fetch the list again and
            // the next ConfirmationScreen.load fetch a new summary.
            instance.beneficiaries = null;
            instance.confirmationSummary = null;
            InteractiveScreenService.getInstance();
            return new ConfirmationScreen();
        }
        else {
            // When the total is not exactly 100, nothing is posted: StartupTask(1) is queued on
            // the main thread and null is returned instead of a next page.
            new Handler(Looper.getMainLooper()).post(new StartupTask(1));
            return null;
        }
    }
}
