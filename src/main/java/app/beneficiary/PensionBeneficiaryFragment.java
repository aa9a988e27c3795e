/*
 * Shows the pension beneficiary list with edit actions, an add row, a notice that changes were
 * made and a done button. onCreateView wires the views and puts a BeneficiaryAdapter over items.
 * Each onResume starts a BeneficiaryLoadTask on a background executor with a main-looper Handler.
 * The static refreshNeeded flag links this screen to the save tasks: once a save or delete has set
 * it, onResume shows the changes notice and a back press asks for confirmation instead of leaving
 * at once.
 */
package app.beneficiary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adjudication.BackPressListener;
import app.providers.NavClickListener;
import app.strings.Strings;
import app.util2.AppUtils;
import app.biometric.BiometricUtils;
import portal.aqua.utils.FontManager;
import listeners.ClickActionListener;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class PensionBeneficiaryFragment extends Fragment implements BackPressListener {

	/**
	 * Static, so it can be reached without this fragment instance; onDestroyView clears it.
	 */
	public static BeneficiaryAdapter adapter = null;
	public final ArrayList items = new ArrayList();
	public boolean loaded = false;
	public LinearLayout changesContainer;
	public LinearLayout addContainer;
	public LinearLayout emptyContainer;
	public RecyclerView beneficiaryList;
	public TextView title;
	public TextView addLabel;
	public TextView changesText;
	public TextView note;
	/**
	 * Set by BeneficiarySaveTask after a successful delete or update made while not editing; being
	 * static, it outlives this fragment instance.
	 */
	public static boolean refreshNeeded = false;
	public Button doneButton;

	public PensionBeneficiaryFragment() { }

	@Override
	public void onBackPressed() {

		// Once changes are recorded, back shows a discard or return dialog rather than leaving;
		// the answer is handled by the callback built with 8 and this fragment.
		if (refreshNeeded) {
			BiometricUtils.showConfirmDialog(
					getActivity(),
					Strings.get("beneficiaryCancelConfirmation"),
					null,
					Strings.get("discard"),
					Strings.get("return"),
					new com.google.android.datatransport.runtime.scheduling.jobscheduling.PayCheckAndConfirmCallback(8, this)
			);
		} else {
			refreshNeeded = false;
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pension_beneficiary, container, false);

		title = view.findViewById(R.id.homeHeaderTitle);
		beneficiaryList = view.findViewById(R.id.ssLocList);
		addContainer = view.findViewById(R.id.homeAssetAddRow);
		addLabel = view.findViewById(R.id.home_asset_add_label);
		emptyContainer = view.findViewById(R.id.homeAssetEmptyContainer);
		TextView empty = view.findViewById(R.id.homeAssetEmptyText);
		note = view.findViewById(R.id.homeAssetNote);
		changesContainer = view.findViewById(R.id.homeReviewContainer);
		changesText = view.findViewById(R.id.home_review_text);
		doneButton = view.findViewById(R.id.commonLoadProfileBtn);

		//Empty notice
		emptyContainer.setVisibility(View.VISIBLE);

		//Configure list
		beneficiaryList.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new BeneficiaryAdapter(view.getContext(), items, "PENSION");
		adapter.showEditActions = true;
		adapter.compact = false;
		beneficiaryList.setAdapter(adapter);

		//Add icon
		TextView firstIcon = view.findViewById(R.id.homeAssetAddIcon);
		FontManager.setAwesomeIcons(firstIcon, App.application, "fonts/fontawesome.ttf");
		firstIcon.setText(App.application.getString(R.string.fa_plus));
		firstIcon.setElevation(6.0f);

		addLabel.setText(Strings.get("addPensionBeneficiary"));
		addContainer.setOnClickListener(new NavClickListener(8));

		emptyContainer.setVisibility(View.GONE);
		title.setText(Strings.get("pensionBeneficaries"));
		note.setVisibility(View.GONE);

		//Review notice
		changesContainer.setVisibility(View.GONE);
		changesText.setText(Strings.get("beneficiaryPensionChangesHaveBeenMade"));

		//OK
		doneButton.setText(Strings.get("done"));
		doneButton.setOnClickListener(new ClickActionListener(25, this));

		return view;
	}

	@Override
	public void onDestroyView() {
		// The static adapter is cleared only while it still belongs to this view's list, so an
		// adapter set by a newer instance of this screen is kept.
		if (beneficiaryList != null && adapter == beneficiaryList.getAdapter())
			adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {

		super.onResume();

		// The notice starts hidden in onCreateView and is shown here once refreshNeeded has been
		// set.
		if (refreshNeeded)
			changesContainer.setVisibility(View.VISIBLE);

		//Load
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());
		AppUtils.showLoadingDialog(getActivity(), true);
		executor.execute(new BeneficiaryLoadTask(this, handler, 4));
		// shutdown lets the already submitted task run to completion and then ends the executor's
		// thread, so no executor is kept between resumes.
		executor.shutdown();
	}
}
