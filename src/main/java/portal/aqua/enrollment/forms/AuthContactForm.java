/*
 * Shows the member's authorized contacts during enrollment in a list inflated from the shared
 * form_table layout, with an add button that hands a new-contact edit fragment to the form
 * callback. syncLoadData fetches the contacts from the server and sets the empty-list label.
 * displayData then binds that list to an editable adapter. On the first display with no contacts
 * the user is asked about this step; declining records the form as skipped and jumps straight to
 * the next enrollment form. Back and next navigation both go through EnrollmentManager's
 * authorized-contact routing.
 */
package portal.aqua.enrollment.forms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.entities.AuthorizedContact;
import portal.aqua.portal.App;
import portal.aqua.profile.belviria.AuthorizedContactEditFragment;
import portal.aqua.profile.belviria.AuthorizedContactsRecyclerViewAdapter;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

// Adding new authorized contacts
public class AuthContactForm extends Form {

    /**
     * Contacts loaded by syncLoadData; it stays null until then, and displayData passes it to the
     * adapter as is.
     */
    private List<AuthorizedContact> list = null;

    private AuthorizedContactsRecyclerViewAdapter adapter = null;

    View view = null;

    /**
     * Set to false at the end of every displayData, so the skip prompt can appear only on the
     * first display of this form instance.
     */
    private boolean firstTime = true;

    /**
     * Field initializers run top to bottom before the constructor, so this one must come first: it
     * inflates the layout into view, and every following field looks up its widget in that view.
     */
    LinearLayout newButtonLayout = (view = ((LayoutInflater) App.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.form_table, null)).findViewById(R.id.newButtonLayout);
    TextView newText        = view.findViewById(R.id.newText);
    TextView newIcon        = view.findViewById(R.id.newIcon);
    TextView recyclerLabel  = view.findViewById(R.id.recyclerLabel);
    RecyclerView recyclerView     = view.findViewById(R.id.recyclerView);
    TextView infoText       = view.findViewById(R.id.infoText);
    LinearLayout footerLayout = view.findViewById(R.id.footerLayout);
    TextView footerText     = view.findViewById(R.id.footerText);
    Button footerButton     = view.findViewById(R.id.footerButton);

    public AuthContactForm () {
        FontManager.setAwesomeIcons(newIcon, App.getContext(), "fonts/fontawesome.ttf");
        newIcon.setText(App.getContext().getString(R.string.fa_plus));
        newIcon.setElevation((float)6);
        newText.setText(Loc.get("add"));

        // The click does nothing until a callback is attached, since navigation goes through
        // pCallback.
        newButtonLayout.setOnClickListener(view -> {
            if(pCallback != null) {
                AuthorizedContactEditFragment fragment = AuthorizedContactEditFragment.instanceForNew();
                pCallback.formGoToFragment(fragment);
            }
        });

        // Add informational blurb about authorized contacts
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(Loc.get("enrolmentAuthorizedBlurb"));

        footerLayout.setVisibility(View.VISIBLE);
        // Only the disclosure text is used from the footer; its button stays hidden.
        footerButton.setVisibility(View.GONE);
        footerText.setText(Loc.get("authorizedContactsDisclosure"));
    }

    @Override
    public String getTitle() {
        return Loc.get("enrollAuthorizedContacts");
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException {
        list = new ContentManager().getAuthorizedContacts(PersistenceHelper.userInfo.getEeClId());

        // display a blurb if empty
        if (list != null && list.isEmpty()) {
            recyclerLabel.setVisibility(View.VISIBLE);
            recyclerLabel.setText(Loc.get("emptyList"));
        }
        else {
            recyclerLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayData(Context context) {
        adapter = new AuthorizedContactsRecyclerViewAdapter(context, list);
        adapter.isEditable = true;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // first time only and no contacts yet
        if (firstTime && list != null && list.size() == 0) {

            AlertUtil.showConfirmation((Activity)context, Loc.get("enrolmentSkipAuthorizedForm"), confirmed -> {
                // The answer is stored inverted: confirming sets skipped to false, while declining
                // marks the form skipped and moves on below.
                EnrollmentManager.getInstance().setSkippedAuthorized(!confirmed);

                if (!confirmed) {
                    if (pCallback != null) {
                        pCallback.formGoToForm(EnrollmentManager.getInstance().nextFormForAuthorized());
                    }
                }
            });
        }

        firstTime = false;
    }

    @Override
    public Form previous() {
        return EnrollmentManager.getInstance().prevFormForAuthorized();
    }

    @Override
    public Form syncNext() throws IOException {
        return EnrollmentManager.getInstance().nextFormForAuthorized();
    }

}
