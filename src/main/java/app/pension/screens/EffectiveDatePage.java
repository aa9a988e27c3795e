/*
 * Lets the user pick a benefit effective date from month, day and year spinners and validates it
 * with the server before moving on to the question page. The constructor builds the pick lists and
 * preselects a value from ClaimSession.pensionApplication: a date already stored there, else next
 * month for RETIREMENT, else today for TERMINATION, locking spinners as each case requires.
 * nextPage joins the three selected ids as "day month year", the same layout the constructor
 * splits. On a 200 answer it stores that string and loads the proof requirements into
 * ClaimSession.
 */
package app.pension.screens;

import app.pages.BasePage;

import app.enrollment.ui.EnrollmentListener;
import app.enrollment.ui.EnrollmentQuestionPage;

import app.scheduling.ClaimSession;
import app.strings.Strings;
import app.dispatch.CompletionMessage;
import app.state.AppSession;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.beneficiary.BeneficiarySpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.entities.IdName;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public final class EffectiveDatePage extends BasePage {
    /**
     * These fields are static, so each new page overwrites the views the previous instance stored
     * here.
     */
    public static TextView titleText = null;
    public static TextView subtitleText = null;
    public static LinearLayout dateRow = null;
    public View rootView = null;
    public BeneficiarySpinner monthPicker = null;
    public BeneficiarySpinner dayPicker = null;
    public BeneficiarySpinner yearPicker = null;
    public ArrayList<IdName> months = null;
    public ArrayList<IdName> years = null;
    public ArrayList<IdName> days = null;
    public final Spinner monthSpinner;
    public final Spinner daySpinner;
    public final Spinner yearSpinner;

    public EffectiveDatePage() {
        super(2);

        LayoutInflater inflater = getInflater();
        this.rootView = inflater.inflate(R.layout.pension_application_pages, null);
        titleText = this.rootView.findViewById(R.id.title_text);
        subtitleText = this.rootView.findViewById(R.id.subtitle_text);
        dateRow = this.rootView.findViewById(R.id.employee_details_layout);
        LinearLayout PensionAppEffectiveDateLayout = this.rootView.findViewById(R.id.pension_app_effective_date_layout);

        PensionAppEffectiveDateLayout.setVisibility(View.GONE);
        monthSpinner = this.rootView.findViewById(R.id.pension_app_month_spinner);
        daySpinner = this.rootView.findViewById(R.id.pension_app_day_spinner);
        yearSpinner = this.rootView.findViewById(R.id.pension_app_year_spinner);

        // Month ids stay English three-letter codes in both languages and only the display names
        // change, so stored dates and selectById calls work the same in French.
        if (Strings.language.startsWith("fr")) {
            months = new ArrayList<>(Arrays.asList(new IdName("jan", "janvier"), new IdName("feb", "février"), new IdName("mar", "mars"), new IdName("apr", "avril"), new IdName("may", "mai"),
                    new IdName("jun", "juin"), new IdName("jul", "juillet"), new IdName("aug", "août"), new IdName("sep", "septembre"),
                    new IdName("oct", "octobre"), new IdName("nov", "novembre"), new IdName("dec", "décembre")));
        } else {
            months = new ArrayList<>(Arrays.asList(new IdName("jan", "January"), new IdName("feb", "February"), new IdName("mar", "March"), new IdName("apr", "April"), new IdName("may", "May"),
                    new IdName("jun", "June"), new IdName("jul", "July"), new IdName("aug", "August"), new IdName("sep", "September"),
                    new IdName("oct", "October"), new IdName("nov", "November"), new IdName("dec", "December")));
        }
        years = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        // Years run from 25 years ahead down to the current year, 26 entries with the newest
        // first, so past years cannot be picked.
        for (int y = year + 25; y >= year; y--) {
            years.add(new IdName(Integer.toString(y), Integer.toString(y)));
        }
        // These are the defaults before any preselection below: month "dec", the current year and
        // day "1".
        monthPicker = new BeneficiarySpinner(rootView.getContext(), monthSpinner, months, "dec", true);
        yearPicker = new BeneficiarySpinner(rootView.getContext(), yearSpinner, years, Integer.toString(year), true);
        days = new ArrayList<>();
        // Days are always 1 to 31, whatever month is chosen; this page does not check the day
        // against the month and leaves that to validatePensionApplication in nextPage.
        for (int d = 1; d <= 31; d++) {
            days.add(new IdName(Integer.toString(d), Integer.toString(d)));
        }
        dayPicker = new BeneficiarySpinner(rootView.getContext(), daySpinner, days, "1", false);
        dateRow.setVisibility(View.GONE);

        if (ClaimSession.pensionApplication != null && ClaimSession.pensionApplication.getBenefitEffectiveDate() != null && !ClaimSession.pensionApplication.getBenefitEffectiveDate().isEmpty()) {

            String effectiveDate = ClaimSession.pensionApplication.getBenefitEffectiveDate();
            // Stored as "day month year"
            String[] firstDate = effectiveDate.split(" ");

            // A stored value that does not split into exactly three parts leaves the defaults
            // selected, but the locking below still applies.
            if (firstDate.length == 3) {
                monthPicker.selectById(firstDate[1]);
                dayPicker.selectById(firstDate[0]);
                yearPicker.selectById(firstDate[2]);
            }

            // With a stored date the day is always locked, and a TERMINATION benefit also locks
            // month and year, so the stored date cannot be changed.
            daySpinner.setEnabled(false);
            if (ClaimSession.pensionApplication.getPensionBenefitId().equals("TERMINATION")) {

                monthSpinner.setEnabled(false);
                yearSpinner.setEnabled(false);
            }
        } else if (ClaimSession.pensionApplication != null && ClaimSession.pensionApplication.getPensionBenefitId() != null && ClaimSession.pensionApplication.getPensionBenefitId().equals("RETIREMENT")) {

            // Retirement defaults to the month after the current one
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so adding one gives the index of next month in months.
            // For example, in May MONTH is 4, currentMonth is 5 and months.get(5) is "jun".
            int currentMonth = cal.get(Calendar.MONTH) + 1;
            int oneYearFromNow = cal.get(Calendar.YEAR);

            // December gives 12, which wraps to index 0 ("jan") and moves the year forward by one;
            // in every other month the year stays current.
            if (currentMonth >= 12) {
                currentMonth %= 12;
                oneYearFromNow += 1;
            }

            monthPicker.selectById(months.get(currentMonth).getId());
            yearPicker.selectById(Integer.toString(oneYearFromNow));
            // The day stays locked at its default "1", so in this branch the retirement date falls
            // on the first of the chosen month.
            daySpinner.setEnabled(false);

        } else if (ClaimSession.pensionApplication != null && ClaimSession.pensionApplication.getPensionBenefitId() != null && ClaimSession.pensionApplication.getPensionBenefitId().equals("TERMINATION")) {
            // Without a stored date, a TERMINATION benefit is pinned to today: the zero-based
            // Calendar.MONTH indexes months directly, and all three spinners are locked.
            monthPicker.selectById(months.get(Calendar.getInstance().get(Calendar.MONTH)).getId());
            dayPicker.selectById(Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
            yearPicker.selectById(Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
            monthSpinner.setEnabled(false);
            daySpinner.setEnabled(false);
            yearSpinner.setEnabled(false);
        }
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
        subtitleText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setPadding(0, (int) 30, 0, 0);
        titleText.setText(Strings.get("effectiveDate"));
        // This later call wins, so the subtitle is hidden once showContent returns.
        subtitleText.setVisibility(View.GONE);
    }

    @Override
    public final BasePage previousPage() {
        return new BenefitsPage();
    }

    @Override
    public final void loadData() {
    }

    @Override
    public final BasePage nextPage() throws IOException {
        EnrollmentListener enrollmentListener = (EnrollmentListener) this.listener;
        if (enrollmentListener != null) {
            // Next is turned off while the blocking server calls run and is turned back on only on
            // the failure path.
            enrollmentListener.setNextEnabled(false);
        }
        // The date is built from ids, not display names: for example, day id "1" and month id
        // "jun" give "1 jun " followed by the year id, which is the format the constructor splits
        // on spaces.
        String planStart = dayPicker.getSelectedId() + " " + monthPicker.getSelectedId() + " " + yearPicker.getSelectedId();
        ContentManager contentManager = ContentManager.getInstance();

        String eeClId = AppSession.userInfo.getEeClId();
        String eeClPensionPlanId = ClaimSession.pensionApplication.getEeClPensionPlanId();
        String pensionBenefitId = ClaimSession.pensionApplication.getPensionBenefitId();
        Boolean isQuote = ClaimSession.pensionApplication.isQuote();

        // Only status 200 counts as valid; any other code takes the error path.
        if (200 == contentManager.validatePensionApplication(eeClId, eeClPensionPlanId, pensionBenefitId, planStart, isQuote)) {
            ClaimSession.pensionApplication.setBenefitEffectiveDate(planStart);
            // The proofs the chosen benefit needs decide whether the proofs page comes up.
            ClaimSession.requirement = contentManager.getPenAppRequiredProofIds(eeClId, pensionBenefitId);
            ClaimSession.proofRequirement = contentManager.getPenAppRequiredProofNames(eeClId, pensionBenefitId);
            return new EnrollmentQuestionPage(2);
        } else {
            // A one-thread executor runs CompletionMessage 14 with a handler bound to the main
            // looper, and shutdown lets that queued task finish before the thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new CompletionMessage(14, handler));
            executor.shutdown();
            // Next is enabled again so the user can change the date and try once more.
            EnrollmentListener enrollmentListener2 = (EnrollmentListener) this.listener;
            if (enrollmentListener2 != null) {
                enrollmentListener2.setNextEnabled(true);
            }
            return null;
        }
    }
}
