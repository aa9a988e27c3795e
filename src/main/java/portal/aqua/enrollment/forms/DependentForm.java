/*
 * Lists the member's dependents during enrollment and offers a button to add one. syncLoadData
 * fetches the list, and displayData binds it to a RecyclerView through
 * DependentRecyclerViewAdapter. If the first display finds an empty list, a prompt can mark the
 * dependent step as skipped and jump straight to the next form. syncNext returns the next form
 * from EnrollmentManager.
 */
package portal.aqua.enrollment.forms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.List;

import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.enrollment.adapters.DependentRecyclerViewAdapter;
import portal.aqua.enrollment.edit.EditDependentFragment;
import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.portal.App;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class DependentForm extends Form {

	private List<DependentInfo> list = null;
	private DependentRecyclerViewAdapter adapter = null;

	View view = null;

	/**
	 * Cleared at the end of every displayData, so only the first display can raise the skip
	 * prompt.
	 */
	private boolean firstTime = true;
	
	LinearLayout newButtonLayout;
	TextView newText;
	TextView newIcon;
	RecyclerView recyclerView;
	TextView recyclerLabel;
	TextView footerText;
	
	public DependentForm() {
		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.form_table, null);

		newButtonLayout = view.findViewById(R.id.newButtonLayout);
		newText = view.findViewById(R.id.newText);
		newIcon = view.findViewById(R.id.newIcon);
		recyclerView = view.findViewById(R.id.recyclerView);
		recyclerLabel = view.findViewById(R.id.recyclerLabel);
		footerText = view.findViewById(R.id.footerText);
		
		FontManager.setAwesomeIcons(newIcon, App.getContext(), "fonts/fontawesome.ttf");
		newIcon.setText(App.getContext().getString(R.string.fa_plus));
        newIcon.setElevation(6);
        newText.setText(Loc.get("addDependent"));
        // Opens the dependent editor for a new entry; nothing happens when no callback is set.
        newButtonLayout.setOnClickListener(v->{
            if(pCallback != null) {
				EditDependentFragment dependentSearchFragment = EditDependentFragment.instanceForNew();
				pCallback.formGoToFragment(dependentSearchFragment);
            }
        });
	}

	@Override
	public String getTitle() {
		return Loc.get("dependentInfo");
	}
	
	@Override
	public View getView() {
		return view;
	}
	
	@Override
	public void syncLoadData() throws IOException {
		list = EnrollmentManager.getInstance().getDependentInfo();
	}

	@Override
	public void displayData(Context context) {
		adapter = new DependentRecyclerViewAdapter(context, list, pCallback);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);

		// Applies the icon font again with the display context, after the constructor set it with
		// the application context.
		FontManager.setAwesomeIcons(newIcon, context, "fonts/fontawesome.ttf");
		newIcon.setText(App.getContext().getString(R.string.fa_plus));

		// Only an empty list shows the label; a null list hides it the same way a non-empty one
		// does.
		if (list != null && list.isEmpty()) {
			recyclerLabel.setVisibility(View.VISIBLE);
			recyclerLabel.setText(Loc.get("emptyList"));
			if (firstTime) {
				// If not confirmed, the step is marked skipped (setSkippedDependent(true)) and the
				// flow goes to the next form. If confirmed, the flag is set false and the user
				// stays on this form.
				AlertUtil.showConfirmation((Activity) context, Loc.get("enrolmentSkipDependentForm"), confirmed -> {
					EnrollmentManager manager = EnrollmentManager.getInstance();
					manager.setSkippedDependent(!confirmed);
					if (!confirmed && pCallback != null) {
						Form f = manager.nextFormForDependent();
						pCallback.formGoToForm(f);
					}
				});
			}
		} else {
			recyclerLabel.setVisibility(View.GONE);
		}
		firstTime = false;
	}

	@Override
	public Form previous() {
		return EnrollmentManager.getInstance().prevFormForDependent();
	}

	@Override
	public Form syncNext() throws IOException {
		// For one brand, the dependent requirements are fetched before moving on. An IOException
		// there stops navigation.
		if (Loc.brandIs("manion")) {
			EnrollmentManager manager = EnrollmentManager.getInstance();
			manager.getDependentRequirements();
		}
		return EnrollmentManager.getInstance().nextFormForDependent();
	}
}
