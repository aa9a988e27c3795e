/*
 * Shows a menu with one button per report; tapping a button opens GenericReportFragment with the
 * button's report name as the SELECTED_REPORT argument.
 */
package portal.aqua.benefits.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ReportsFragment extends Fragment {

    private LinearLayout mLinearLayout;
    private View mRootView;
    private TextView mTitleTx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.reports_fragment, container, false);
        mTitleTx = mRootView.findViewById(R.id.titleTx);
        mLinearLayout = mRootView.findViewById(R.id.reportListView);
        // Each string is both the button's localization key and the report name
        // GenericReportFragment compares against, so it must match the names used there.
        addButton("claimHistoryReport");
        addButton("planMaximumsReport");

        setLocalization();

        return mRootView;
    }

    private void addButton(final String name) {
        Button b = new Button(this.getContext());

        b.setText(Loc.get(name));
        b.setAllCaps(false);
        b.setBackgroundResource(R.color.colorPrimary);
        b.setTextColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so they don't scale with screen density.
        params.setMargins(100, 20, 100, 20);
        b.setLayoutParams(params);
        b.setTextSize(17);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment mFragment = new GenericReportFragment();

                Bundle args = new Bundle();
                // IS_FROM_MY_CLAIM_HISTORY is not set, so it reads as false and the report
                // screen's back key returns to this menu.
                args.putString("SELECTED_REPORT", name);
                mFragment.setArguments(args);
                Utils.changeFragment(getContext(), mFragment);
            }
        });

        mLinearLayout.addView(b);
    }

    private void setLocalization() {
        mTitleTx.setText(Loc.get("reports"));
    }
}
