/*
 * Builds the screen for one chosen report. The arguments name the report, and onCreateView
 * inflates the layout, sets the title and starts a PortalAsyncTask that gets the report key and
 * this fragment. The add methods append labels, spinners and a run button to the container at run
 * time. Spinners are kept in creation order, and toDescriptions turns a session list into
 * description strings a spinner can show.
 */
package app.report;

import portal.aqua.portal.R;
import app.assets.PortalAsyncTask;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import portal.aqua.entities.Dependent;
import portal.aqua.entities.TimePeriod;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;

import app.state.AppSession;
import app.strings.Strings;
import app.attachment.MultiClickHandler;
import banking.ui.BackKeyListener;

public class ReportSelectionFragment extends Fragment {

    public ArrayList years;

    public ArrayList claimants;
    
    public ArrayList dependentOptions;
    
    public ArrayList planOptions;

    public LinearLayout container;
    
    public Spinner reportSpinner;

    public TextView titleView;

    public View rootView;

    public String selectedReport;

    /**
     * Stays false unless the arguments carry a true IS_FROM_MY_CLAIM_HISTORY flag.
     */
    public boolean fromClaimHistory = false;

    public ArrayList yearNames = new ArrayList();
    public ArrayList selectionNames = new ArrayList();
    public ArrayList familyMemberNames = new ArrayList();
    /**
     * Holds every spinner added by addSpinner, in order of addition; the list is final and only
     * grows.
     */
    public final ArrayList spinners = new ArrayList();
    public String filterA = null;
    public String filterB = null;
    public String filterC = null;
    public String filterD = null;
    public String filterE = null;
    /**
     * Compares the given list with three session lists using equals, so equal contents count, not
     * identity, and appends each element's description for every match. Example: a list equal to
     * dependents yields the dependents' descriptions in iteration order. A list matching none
     * yields an empty list, and two session lists with equal contents would both match and double
     * the entries.
     */
    public static ArrayList toDescriptions(ArrayList list) {
      ArrayList descriptions = new ArrayList();
      if (AppSession.timePeriodsFilter.equals(list)) {
         Iterator periodIterator = AppSession.timePeriodsFilter.iterator();

         while(periodIterator.hasNext()) {
            descriptions.add(((TimePeriod)periodIterator.next()).getDescription());
         }
      }

      if (AppSession.dependents.equals(list)) {
         Iterator dependentIterator = AppSession.dependents.iterator();

         while(dependentIterator.hasNext()) {
            descriptions.add(((Dependent)dependentIterator.next()).getDescription());
         }
      }

      if (AppSession.otherTimePeriodsFilter.equals(list)) {
         Iterator otherPeriodIterator = AppSession.otherTimePeriodsFilter.iterator();

         while(otherPeriodIterator.hasNext()) {
            descriptions.add(((TimePeriod)otherPeriodIterator.next()).getDescription());
         }
      }

      return descriptions;
   }
   /**
    * Only claimHistoryReport and planMaximumsReport map to a blurb; any other key leaves message
    * null when the toast is made, and a null key throws NullPointerException.
    */
   public final void showValidationMessage(String reportKey) {
      Object message = null;
      if (reportKey.equals("claimHistoryReport")) {
         message = Strings.get("claimHistoryReportValidationBlurb");
      }

      if (reportKey.equals("planMaximumsReport")) {
         message = Strings.get("planMaximumsReportValidationBlurb");
      }

      Toast.makeText(this.getContext(), (CharSequence)message, Toast.LENGTH_SHORT).show();
   }
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      MainActivity.updateTitleVisibility(102, false);
      super.onCreate(savedInstanceState);
      // getArguments must be non-null here, since both lookups dereference it; a missing report
      // key leaves selectedReport null, and that value then reaches Strings.get and the task in
      // onCreateView.
      if (this.getArguments().getString("SELECTED_REPORT") != null) {
         this.selectedReport = this.getArguments().getString("SELECTED_REPORT");
      }

      if (this.getArguments().getBoolean("IS_FROM_MY_CLAIM_HISTORY")) {
         this.fromClaimHistory = this.getArguments().getBoolean("IS_FROM_MY_CLAIM_HISTORY");
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
      // The title and container are looked up in this layout, so both ids must exist in it or the
      // later calls fail with NullPointerException.
      this.rootView = inflater.inflate(R.layout.fragment_reports_menu, group, false);
      this.titleView = this.rootView.findViewById(R.id.titleTx);
      this.container = this.rootView.findViewById(R.id.reportContainer);
      this.titleView.setText(Strings.get(this.selectedReport));
      (new PortalAsyncTask(this)).execute(new String[]{this.selectedReport});
      View root = this.rootView;
      // The root must be focusable and focused for its key listener to receive key events such as
      // Back.
      root.setFocusableInTouchMode(true);
      root.requestFocus();
      root.setOnKeyListener(new BackKeyListener(this, 2));
      return this.rootView;
   }
    public final void addRunButton() {
        Button runButton = new Button(getContext());
        runButton.setText(Strings.get("run"));
        runButton.setBackgroundResource(R.color.colorPrimary);
        runButton.setTextColor(getResources().getColor(R.color.white));
        runButton.setAllCaps(false);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, not density-independent units.
        params.setMargins(100, 10, 100, 15);
        runButton.setLayoutParams(params);
        runButton.setOnClickListener(new MultiClickHandler(10, this));
        container.addView(runButton);
    }

    public final void addSpinner(List options) {
        // A null list adds nothing and leaves reportSpinner and spinners unchanged.
        if (options != null) {
            reportSpinner = new Spinner(getContext());
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(App.context,
                    R.layout.support_simple_spinner_dropdown_item, options);
            reportSpinner.setAdapter(adapter);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(70, 10, 70, 10);
            reportSpinner.setLayoutParams(params);
            container.addView(reportSpinner);
            spinners.add(reportSpinner);
        }
    }

    public final void addLabel(String labelKey) {
        TextView label = new TextView(getContext());
        // labelKey is a string key looked up through Strings.get, not display text.
        label.setText(Strings.get(labelKey));
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(94, 5, 100, 5);
        label.setLayoutParams(params);
        label.setTextColor(getResources().getColor(R.color.claims_color_0051));
        label.setTextSize(20.0f);
        label.setTypeface(label.getTypeface(), Typeface.BOLD);
        container.addView(label);
    }
}
