/*
 * Shows the member's pension benefits as a vertical list on one wizard step, between the
 * personal-information page and the effective-date page. loadData fetches the benefits for the
 * session user's client id into the instance list. showContent then binds a fresh BalanceAdapter
 * to that list and passes the page as the adapter's extra.
 */
package app.pension.screens;

import app.pages.BasePage;

import app.strings.Strings;
import app.state.AppSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import app.trust.ui.BalanceAdapter;

public final class BenefitsPage extends BasePage {
    /**
     * These view fields are static, so all instances share them and each constructor call rebinds
     * them to the newest page's views.
     */
    public static TextView titleText = null;
    public static TextView emptyText = null;
    public static RecyclerView benefitList = null;
    public static LinearLayout benefitContainer = null;

    public static BalanceAdapter benefitAdapter = null;
    public View rootView = null;

    public ArrayList benefits = new ArrayList<>();


    public BenefitsPage() {
        super(2);

        LayoutInflater inflater = getInflater();
        this.rootView = inflater.inflate(R.layout.enrollment_balance_list, null);
        benefitList = this.rootView.findViewById(R.id.enrollment_balance_list);
        titleText = this.rootView.findViewById(R.id.title_text);
        emptyText = this.rootView.findViewById(R.id.subtitle_text);
        benefitContainer = this.rootView.findViewById(R.id.employee_details_layout);
        LinearLayout enrollmentBalanceLayout = this.rootView.findViewById(R.id.pension_app_effective_date_layout);

        // Only the list is shown on this page; the effective-date block and the employee-details
        // block in this layout stay hidden.
        enrollmentBalanceLayout.setVisibility(View.GONE);
        benefitContainer.setVisibility(View.GONE);
        benefitList.setVisibility(View.VISIBLE);
        benefitList.setLayoutManager(new LinearLayoutManager(App.instance, RecyclerView.VERTICAL, false));
    }

    @Override
    public final String getTitle() {
        return Strings.get("applicationInfo");
    }

    @Override
    public final View getView() {
        return this.rootView;
    }

    @Override
    public final void showContent(Context context) {
        emptyText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setPadding(0, (int) 80, 0, 80);
        benefitList.setAdapter(null);
        titleText.setText(Strings.get("benefit"));

        App app = App.instance;
        BalanceAdapter adapter = new BalanceAdapter(1);
        adapter.inflater = LayoutInflater.from(app);
        // The adapter takes the list object held at this moment, and loadData swaps in a new list,
        // so showContent has to run after loadData for the fetched benefits to appear.
        adapter.items = this.benefits;
        adapter.context = app;
        adapter.extra = this;
        benefitAdapter = adapter;
        benefitList.setAdapter(adapter);
        benefitAdapter.notifyDataSetChanged();
    }

    @Override
    public final BasePage nextPage() {
        return new EffectiveDatePage();
    }

    @Override
    public final BasePage previousPage() {
        return new PersonalInfoPage();
    }

    @Override
    public final boolean isNextAllowed() {
        // Next is reported as not allowed on every call, whatever the list contains.
        return false;
    }

    @Override
    public final void loadData() throws IOException {
        // Empties the old list in place, which also empties it for any adapter still holding it,
        // and then the field is replaced by the fetched list.
        this.benefits.clear();

        String coreUserClientId = AppSession.userInfo.getEeClId();
        this.benefits = ContentManager.getInstance().getPenAppBenefits(coreUserClientId);
    }
}
