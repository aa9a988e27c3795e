/*
 * Shows the detail screen for one HSA or wellness coverage plan. onCreateView inflates the layout,
 * hides the optional views and records whether the session user is trusteed. It then starts a
 * CoverageLoadTask in mode 0 for category "HSA" or mode 1 for "WELLNESS". That task later fills
 * the screen through the public view fields, addBlurb and addLinkBlurb, and calls showDisclaimer,
 * which the disclaimer button can also reopen. setCategory and setSelectedPlan must be called
 * before onCreateView, because category picks the task and the task reads selectedPlan.
 */
package app.benefits;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.state.AppSession;
import app.dispatch.GenericDialogClickListener;
import app.strings.Strings;
import portal.aqua.entities.IdName;
import portal.aqua.entities.UserInfo;
import portal.aqua.portal.R;

public class CoverageDetailFragment extends Fragment  implements View.OnClickListener  {
    public AlertDialog.Builder dialogBuilder;
    public TextView titleView;
    public TextView detailView;
    public TextView noteView;
    public LinearLayout blurbContainer;
    public LinearLayout extraContainer;
    public LinearLayout linkContainer;
    public Button disclaimerButton;
    /**
     * Stays false unless onCreateView finds a trusteed session user; it picks the trusteed wording
     * both in showDisclaimer and in the blurbs CoverageLoadTask builds.
     */
    public Boolean trusteed = false;

    public IdName selectedPlan;
    /**
     * Defaults to the empty string so the equals checks in onCreateView work before setCategory is
     * called; an empty or unknown category starts no task, leaving only the bare layout.
     */
    public String category = "";

    public void setCategory(String category) { this.category = category; }

    public void setSelectedPlan(IdName selectedPlan) { this.selectedPlan = selectedPlan; }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coverage_detail, container, false);

        titleView = (TextView)v.findViewById(R.id.coverage_detail_title);
        detailView = (TextView)v.findViewById(R.id.coverage_detail_subtitle);
        noteView = (TextView)v.findViewById(R.id.coverage_detail_amount);
        blurbContainer = (LinearLayout)v.findViewById(R.id.coverage_detail_blurbs);
        extraContainer = (LinearLayout)v.findViewById(R.id.coverage_detail_details);
        linkContainer = (LinearLayout)v.findViewById(R.id.coverage_detail_links);
        disclaimerButton = (Button)v.findViewById(R.id.coverage_detail_disclaimer_btn);

        // These views stay hidden for this screen; the load task only appends to blurbContainer
        // and makes the disclaimer button visible once its data arrives.
        detailView.setVisibility(TextView.GONE);
        noteView.setVisibility(TextView.GONE);
        extraContainer.setVisibility(TextView.GONE);
        linkContainer.setVisibility(TextView.GONE);
        disclaimerButton.setVisibility(TextView.GONE);

        disclaimerButton.setText(Strings.text("showDisclaimerAgain"));
        disclaimerButton.setOnClickListener(this);

        UserInfo user = AppSession.userInfo;
        // A missing session user is treated as not trusteed, because the flag keeps its false
        // default.
        if (null != user && user.isTrusteed()) {
            trusteed = true;
        }

        // The match is exact and case-sensitive, so for example "hsa" or "Wellness" loads nothing.
        if (category.equals("HSA")) {
            CoverageLoadTask task = new CoverageLoadTask(this, 0);
            task.execute(new String[]{});
        } else if (category.equals("WELLNESS")) {
            CoverageLoadTask task = new CoverageLoadTask(this, 1);
            task.execute(new String[]{});
        }
        return v;
    }

    @Override
    public final void onClick(View v) {
        showDisclaimer();
    }

    /**
     * Appends a tappable link-styled line to the end of container, so lines appear in call order;
     * the dark blue theme colour sets it apart from the black text of addBlurb, and a tap hands
     * targetUrl to ClickActionListener together with this fragment and 0.
     */
    public final void addLinkBlurb(String text, final String targetUrl, final LinearLayout container) {
        TextView link = new TextView(this.getContext());
        link.setText(text);
        ViewGroup.MarginLayoutParams linkParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        ((LinearLayout.LayoutParams) linkParms).setMargins(5, 15, 5, 15);
        link.setLayoutParams(linkParms);
        link.setTextSize(15);
        link.setTextColor(getResources()
                .getColor(R.color.theme_bg_dark_blue, getActivity().getTheme()));
        link.setBackgroundColor(Color.TRANSPARENT);

        link.setOnClickListener(
            new ClickActionListener(this, targetUrl, 0));
        container.addView(link);
    }

    /**
     * Same 5/15 pixel margins and size 15 as addLinkBlurb, but the text is black and has no click
     * handler, so it is plain text.
     */
    public final void addBlurb(String text, LinearLayout container) {
        TextView tv = new TextView(this.getContext());
        tv.setText(text);
        ViewGroup.MarginLayoutParams linkParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        ((LinearLayout.LayoutParams) linkParms).setMargins(5, 15, 5, 15);
        tv.setLayoutParams(linkParms);
        tv.setTextSize(15);
        tv.setTextColor(Color.BLACK);

        container.addView(tv);
    }

    /**
     * Builds a two-paragraph HTML message whose first paragraph depends on trusteed and whose
     * second is shared. Any exception while building or showing the dialog is printed and
     * swallowed, so a failure here never reaches the caller, whether that is the load task or the
     * button.
     */
    public final void showDisclaimer() {
        try {
            this.dialogBuilder = new AlertDialog.Builder(getContext());
            this.dialogBuilder.setTitle(Strings.text("disclaimer"));

            StringBuilder sb = new StringBuilder();

            sb.append("<p>");
            if (trusteed) {
                sb.append(Strings.text("coverageDisclaimerP1Trusteed"));
            } else {
                sb.append(Strings.text("coverageDisclaimerP1"));
            }
            sb.append("</p><p>");
            sb.append(Strings.text("coverageDisclaimerP2"));
            sb.append("</p>");

            // Html.fromHtml turns the <p> tags into styled text; compact mode keeps the two
            // paragraphs separated by single line breaks.
            this.dialogBuilder.setMessage(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_COMPACT));
            this.dialogBuilder.setPositiveButton(Strings.text("ok"), new GenericDialogClickListener(11));
            this.dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
