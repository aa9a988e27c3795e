/*
 * Drives a benefit coverage check screen: the user picks a benefit, and its product type (MEDICAL,
 * RX, DENTAL, HSA or WELLNESS) decides which further inputs are shown and needed. onCreateView
 * binds the views, builds the OptionList sources and attaches BenefitSpinnerListener and procedure
 * code watchers. onResume hides every section and then shows the ones the selected benefit's type
 * needs. updateNextButton gates the next button with the same per-type rules that onClick checks
 * before it replaces content_frame with the next screen on the back stack. The option lists,
 * selectedDrug, savedPosition and isTrusteed are shared between these steps.
 */
package app.benefits;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.LinkedList;

import app.drugsearch.DrugListFragment;
import app.enrollment.ui.FieldTextWatcher;
import solver.TextJoiner;
import hsa.ui.HsaDetailsFragment;
import hsa.ui.InfoClickListener;
import app.options.OptionList;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.FiveDigitFilter;
import app.util2.ZeroPadWatcher;
import wellness.WellnessBankFragment;
import com.bumptech.glide.FontCache;
import portal.aqua.entities.Drug;
import portal.aqua.entities.IdName;
import portal.aqua.entities.UserInfo;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

/**
 * Serves as the click handler for both the drug picker row and the next button, and onClick tells
 * them apart by comparing the clicked view.
 */
public class CheckCoverageFragment extends Fragment implements View.OnClickListener
{
	public TextView titleLabel;
	public TextView benefitLabel;
	public Spinner benefitSpinner;
	public TextView categoryLabel;
	public Spinner categorySpinner;
	public TextView coverageCodeLabel;
	public Spinner coverageCodeSpinner;
	public TextView coverageInfoIcon;
	public TextView patientLabel;
	public TextView patientInfoIcon;
	public Spinner patientSpinner;
	public Button nextButton;
	public TextView coverageBlurbText;
	public TextView coverageBlurbSecondText;
	public LinearLayout coverageBlurbLayout;
	public LinearLayout drugSelectLayout;
	public TextView drugLabel;
	public TextView drugNameText;
	public TextView drugIcon;
	public LinearLayout benefitLayout;
	public LinearLayout categoryLayout;
	public LinearLayout coverageCodeLayout;
	public LinearLayout patientLayout;
	public LinearLayout procedureCodeLayout;
	public TextView procedureCodeLabel;
	public EditText procedureCodeEditText;
	public TextView hsaLabel;
	public Spinner hsaSpinner;
	public LinearLayout hsaLayout;
	public TextView wellnessLabel;
	public Spinner wellnessSpinner;
	public LinearLayout wellnessLayout;
	public InfoClickListener coverageTooltip;
	public InfoClickListener patientTooltip;
	/**
	 * A value of -1 makes onCreateView start with every field disabled, and a value above 0 is
	 * reselected in the benefit spinner by onResume.
	 */
	public int savedPosition = -1;
	
	public OptionList benefitOptions;
	public OptionList categoryOptions;
	public OptionList coverageCodeOptions;
	public OptionList patientOptions;
	public OptionList hsaOptions;
	public OptionList wellnessOptions;
	/**
	 * The RX lookup needs this to be non-null, both in updateNextButton and in onClick. It is
	 * cleared after a MEDICAL or RX lookup is opened, and onResume shows its name, strength and
	 * DIN.
	 */
	public Drug selectedDrug = null;
	/**
	 * onCreateView only ever sets this to TRUE, from the session's user info. It picks the
	 * trusteed wording for blurbs and tooltips.
	 */
	public Boolean isTrusteed = Boolean.FALSE;

	/**
	 * Spinner position 0 counts as no choice throughout. For example, MEDICAL with benefit 2,
	 * category 1, coverage code 0 and patient 3 leaves the button disabled, because every one of
	 * the four positions must be at least 1. Any type other than the five handled ones also
	 * disables it.
	 */
	public static void updateNextButton(CheckCoverageFragment fragment)
	{
		int benefitPos = fragment.benefitSpinner.getSelectedItemPosition();
		int categoryPos = fragment.categorySpinner.getSelectedItemPosition();
		int coverageCodePos = fragment.coverageCodeSpinner.getSelectedItemPosition();
		int patientPos = fragment.patientSpinner.getSelectedItemPosition();
		
		String productName = fragment.benefitOptions.getType(fragment.benefitSpinner.getSelectedItemPosition());
		
		if(productName.equals("MEDICAL"))
		{
			if (benefitPos >= 1 && categoryPos >= 1 && coverageCodePos >= 1 && patientPos >= 1)
				fragment.enableNextButton(true);
			else
				fragment.enableNextButton(false);
		}
		else if(productName.equals("RX")) 
		{
			// RX needs three things: a benefit with lookup enabled, a chosen patient and a chosen
			// drug.
			if (fragment.benefitOptions.isLookupEnabled(fragment.benefitSpinner.getSelectedItemPosition()) && fragment.patientSpinner.getSelectedItemPosition() > 0 && fragment.selectedDrug != null)
				fragment.enableNextButton(true);
			else	
				fragment.enableNextButton(false);
		}
		else if(productName.equals("DENTAL"))
		{
			if(fragment.patientSpinner.getSelectedItemPosition() > 0)
			{
				// DENTAL needs a chosen patient and a non-empty procedure code. This matches the
				// check onClick makes before it opens the DENTAL lookup.
				if (fragment.procedureCodeEditText.getText().toString() != null && !fragment.procedureCodeEditText.getText().toString().isEmpty())
					fragment.enableNextButton(true);
				else	
					fragment.enableNextButton(false);
			}
			else
				fragment.enableNextButton(false);
		}
		else if(productName.equals("HSA"))
		{
			if(fragment.hsaSpinner.getSelectedItemPosition() > 0)
				fragment.enableNextButton(true);
			else
				fragment.enableNextButton(false);
		}
		else if(productName.equals("WELLNESS"))
		{
			if(fragment.wellnessSpinner.getSelectedItemPosition() > 0)
				fragment.enableNextButton(true);
			else
				fragment.enableNextButton(false);
		}
		else
			fragment.enableNextButton(false);
	}
	
	public void enableNextButton(boolean flag)
	{
		nextButton.setEnabled(flag);
		// Besides disabling the button, this dims it to half opacity so its state is visible.
		float alpha = 0.5F;
		if (flag) alpha = 1.0F;

		nextButton.setAlpha(alpha);
	}
	
	/**
	 * Unlike the other enable methods, this one does not reset the spinner's selection. Only the
	 * label is dimmed, to 0.4.
	 */
	public void enableBenefit(boolean flag)
	{
		System.out.println("----- enableBenefit() -----");

		benefitSpinner.setEnabled(flag);

		float alpha = 0.4F;
		if (flag) alpha = 1.0F;

		benefitLabel.setAlpha(alpha);
	}

	public void enableCategory(boolean flag)
	{
		categorySpinner.setEnabled(flag);
		// The selection goes back to position 0 on every call, enabling or not, so enabling the
		// category also clears any earlier choice.
		categorySpinner.setSelection(0);

		float alpha = 0.4F;
		if (flag) alpha = 1.0F;

		categoryLabel.setAlpha(alpha);
	}

	public void enableCoverageCode(boolean flag)
	{
		coverageCodeSpinner.setEnabled(flag);
		coverageCodeSpinner.setSelection(0);

		float alpha = 0.4F;
		if (flag) alpha = 1.0F;

		coverageCodeLabel.setAlpha(alpha);
		
		if(!flag)
			coverageCodeSpinner.setSelection(0);
	}

	public void enablePatient(boolean flag)
	{
		System.out.println("----- enablePatient() -----");

		patientSpinner.setEnabled(flag);
		// Both enabling and disabling drop the chosen patient back to position 0.
		patientSpinner.setSelection(0);

		float alpha = 0.4F;
		if (flag) alpha = 1.0F;

		patientLabel.setAlpha(alpha);
	}
	
	/**
	 * The blurb layout stays visible, but both texts are hidden and emptied, so it takes up no
	 * visible content.
	 */
	public void clearCoverageBlurb()
	{
		coverageBlurbLayout.setVisibility(View.VISIBLE);
		coverageBlurbText.setVisibility(View.GONE);
		coverageBlurbText.setText("");
		coverageBlurbSecondText.setVisibility(View.GONE);
		coverageBlurbSecondText.setText("");
	}
	
	/**
	 * RX and DENTAL pick their text right away, choosing the trusteed wording when isTrusteed is
	 * set. HSA and WELLNESS start a RecordLoadTask (mode 0 or 1) instead, so blurbText stays
	 * empty here for them.
	 */
	public void showCoverageBlurb(String product)
	{
		String blurbText = "";
		switch(product)
		{
			case "RX":
			{
				coverageBlurbSecondText.setVisibility(View.GONE);
				if (this.isTrusteed)
				{
					blurbText = Strings.message("coverageBlurbForRxTrusteed");
				}
				else
				{
					blurbText = Strings.message("coverageBlurbForRx");
				}
				break;
			}
			case "DENTAL":
			{
				coverageBlurbSecondText.setVisibility(View.GONE);
				if (this.isTrusteed)
				{
					blurbText = Strings.message("coverageBlurbForDentalTrusteed");
				}
				else
				{
					blurbText = Strings.message("coverageBlurbForDental");
				}
				break;
			}
			case "HSA":
			{
				RecordLoadTask gcbt = new RecordLoadTask(0, this);
				gcbt.execute(product);
				break;
			}
			case "WELLNESS":
			{
				RecordLoadTask gcbt = new RecordLoadTask(1, this);
				gcbt.execute(product);
				break;
			}
		}
		
		// The layout is shown only for RX with lookup disabled or for HSA with a plan chosen. For
		// every other case it is hidden, even though the text below is still set.
		if(((product.equals("RX") && !benefitOptions.isLookupEnabled(benefitSpinner.getSelectedItemPosition())) || 
				(product.equals("HSA") && hsaSpinner.getSelectedItemPosition() > 0)))
			coverageBlurbLayout.setVisibility(View.VISIBLE);
		else
			coverageBlurbLayout.setVisibility(View.GONE);
		
		// For HSA, WELLNESS and any unmatched product, blurbText is still the empty string at this
		// point, so an empty text is made visible.
		coverageBlurbText.setVisibility(View.VISIBLE);
		coverageBlurbText.setText(blurbText);
	}

	/**
	 * Steps are mapped through TextJoiner.ordinal. Ordinals 0 to 3 enable benefit, category,
	 * coverage code and patient in that order, and any other value does nothing.
	 */
	public void enableFieldsForStep(int currentStep)
	{
		switch(TextJoiner.ordinal(currentStep))
		{
			case 0:
			{
				enableBenefit(true);
				break;
			}
			case 1:
			{
				enableCategory(true);
				break;
			}
			case 2:
			{
				enableCoverageCode(true);
				break;
			}
			case 3:
			{
				enablePatient(true);
				break;
			}
		}
	}


	@Override
	public void onClick(View v)
	{
		// Opens the drug list with an empty list and this fragment as host. The return keeps the
		// next-button logic below from running for this click.
		if(v.equals(drugSelectLayout))
		{
			DrugListFragment frag = new DrugListFragment();
			frag.setDrugs(new ArrayList<Drug>());
			frag.setHost(this);
			FragmentActivity context = (FragmentActivity) v.getContext();
			FragmentManager fman = context.getSupportFragmentManager();
			FragmentTransaction transaction = fman.beginTransaction();
			transaction.replace(R.id.content_frame, frag);
			transaction.addToBackStack(null);
			transaction.commit();
			return;
		}
		int benefitPos = benefitSpinner.getSelectedItemPosition();
		int categoryPos = categorySpinner.getSelectedItemPosition();
		int coverageCodePos = coverageCodeSpinner.getSelectedItemPosition();
		int patientPos = patientSpinner.getSelectedItemPosition();
		
		// The product type of the selected benefit decides which screen opens. If the type's
		// required inputs are missing, nothing happens, matching updateNextButton.
		String productName = benefitOptions.getType(benefitSpinner.getSelectedItemPosition());
		
		// HSA and WELLNESS open their details screen and reset the benefit spinner.
		// The branches further down are not reached for them in the same click.
		if(productName.equals("HSA"))
		{
			// Opened with empty deposit and expense lists, not trusted, and with the disclaimer
			// shown rather than pending.
			HsaDetailsFragment frag = new HsaDetailsFragment(0);
			frag.setDepositItems(new LinkedList<>());
			frag.setExpenseItems(new LinkedList<>());
			frag.setTrusted(false);
			frag.setDisclaimerPending(false);
			frag.setShowDisclaimer(true);
			FragmentActivity context = (FragmentActivity) getContext();
			FragmentManager fman = context.getSupportFragmentManager();
			FragmentTransaction transaction = fman.beginTransaction();
			transaction.replace(R.id.content_frame, frag);
			transaction.addToBackStack(null);
			transaction.commit();
			
			benefitSpinner.setSelection(0);
		}
		else if(productName.equals("WELLNESS"))
		{
			// Set up the same way as the HSA screen: empty lists, not trusted, disclaimer shown.
			WellnessBankFragment frag = new WellnessBankFragment(0);
			frag.setCarryForwardItems(new LinkedList<>());
			frag.setHistoryItems(new LinkedList<>());
			frag.setTrusted(false);
			frag.setDisclaimerPending(false);
			frag.setShowDisclaimer(true);
			FragmentActivity context = (FragmentActivity) getContext();
			FragmentManager fman = context.getSupportFragmentManager();
			FragmentTransaction transaction = fman.beginTransaction();
			transaction.replace(R.id.content_frame, frag);
			transaction.addToBackStack(null);
			transaction.commit();
			
			benefitSpinner.setSelection(0);
		}
		else if(productName.equals("MEDICAL"))
		{
			
			// Codes map as follows: benefit to coverage type, category to plan code, coverage code
			// to benefit name, and patient to benefit label.
			if (benefitPos >= 1 && categoryPos >= 1 && coverageCodePos >= 1 && patientPos >= 1)
			{
				CoverageLookupFragment frag = new CoverageLookupFragment();
	
				String productType = "MEDICAL";
				String coverageType = benefitOptions.getCode(benefitPos);
				String planCode = categoryOptions.getCode(categoryPos);
				String benefitName = coverageCodeOptions.getCode(coverageCodePos);
				String benefitLabel = patientOptions.getCode(patientPos);
	
				frag.setProductType(productType);
				frag.setCoverageType(coverageType);
				frag.setPlanCode(planCode);
				frag.setBenefitName(benefitName);
				frag.setBenefitLabel(benefitLabel);
	
				FragmentActivity context = (FragmentActivity) getContext();
				FragmentManager fman = context.getSupportFragmentManager();
				FragmentTransaction transaction = fman.beginTransaction();
				transaction.replace(R.id.content_frame, frag);
				transaction.addToBackStack(null);
				// The lookup is added to the back stack, so Back brings this fragment back and its
				// view goes through onCreateView and onResume again.
				transaction.commit();
	
				// clear fields
				benefitSpinner.setSelection(0);
				// The benefit reset and drug clear mean the screen starts over when the user
				// returns.
				selectedDrug = null;
			}
		}
		else if(productName.equals("RX"))
		{
			if (benefitOptions.isLookupEnabled(benefitSpinner.getSelectedItemPosition()) && patientSpinner.getSelectedItemPosition() > 0 && selectedDrug != null)
			{
				CoverageLookupFragment frag = new CoverageLookupFragment();
	
				String productType = "RX";
				String coverageType = benefitOptions.getCode(benefitPos);
				// For RX the drug's DIN is sent as the limit type, and no plan code or benefit
				// name is set.
				String limitType = selectedDrug.getDin();
				String benefitLabel = patientOptions.getCode(patientPos);
	
				frag.setProductType(productType);
				frag.setCoverageType(coverageType);
				frag.setLimitType(limitType);
				frag.setBenefitLabel(benefitLabel);
	
				FragmentActivity context = (FragmentActivity) getContext();
				FragmentManager fman = context.getSupportFragmentManager();
				FragmentTransaction transaction = fman.beginTransaction();
				transaction.replace(R.id.content_frame, frag);
				transaction.addToBackStack(null);
				transaction.commit();
	
				//clear fields
				benefitSpinner.setSelection(0);
				selectedDrug = null;
			}
		}
		else if(productName.equals("DENTAL"))
		{
			if (patientSpinner.getSelectedItemPosition() > 0 && procedureCodeEditText.getText() != null && procedureCodeEditText.getText().length() > 0)
			{
				CoverageLookupFragment frag = new CoverageLookupFragment();
	
				String productType = "DENTAL";
				String coverageType = benefitOptions.getCode(benefitPos);
				// The procedure code text is sent as the pricing type. It is cleared after the
				// commit so a returning user starts with an empty code.
				String pricingType = procedureCodeEditText.getText().toString();
				String benefitLabel = patientOptions.getCode(patientPos);
	
				frag.setProductType(productType);
				frag.setCoverageType(coverageType);
				frag.setPricingType(pricingType);
				frag.setBenefitLabel(benefitLabel);
	
				FragmentActivity context = (FragmentActivity) getContext();
				FragmentManager fman = context.getSupportFragmentManager();
				FragmentTransaction transaction = fman.beginTransaction();
				transaction.replace(R.id.content_frame, frag);
				transaction.addToBackStack(null);
				transaction.commit();
	
				//clear fields
				benefitSpinner.setSelection(0);
				procedureCodeEditText.setText("");
			}
		}
		else if(productName.equals("HSA"))
		{
			if (hsaSpinner.getSelectedItemPosition() > 0)
			{
	
				CoverageDetailFragment frag = new CoverageDetailFragment();

				IdName hsaName = hsaOptions.getItem(hsaSpinner.getSelectedItemPosition());
				
				frag.setCategory("HSA");

				frag.setSelectedPlan(hsaName);
	
				FragmentActivity context = (FragmentActivity) getContext();
				FragmentManager fman = context.getSupportFragmentManager();
				FragmentTransaction transaction = fman.beginTransaction();
				transaction.replace(R.id.content_frame, frag);
				transaction.addToBackStack(null);
				transaction.commit();
	
				//clear fields
				benefitSpinner.setSelection(0);
				hsaSpinner.setSelection(0);
			}
		}
		else if(productName.equals("WELLNESS"))
		{
			if (wellnessSpinner.getSelectedItemPosition() > 0)
			{
				CoverageDetailFragment frag = new CoverageDetailFragment();
	
				IdName wellnessName = wellnessOptions.getItem(wellnessSpinner.getSelectedItemPosition());
				
				frag.setCategory("WELLNESS");
				frag.setSelectedPlan(wellnessName);
	
				FragmentActivity context = (FragmentActivity) getContext();
				FragmentManager fman = context.getSupportFragmentManager();
				FragmentTransaction transaction = fman.beginTransaction();
				transaction.replace(R.id.content_frame, frag);
				transaction.addToBackStack(null);
				transaction.commit();
				
				benefitSpinner.setSelection(0);
				wellnessSpinner.setSelection(0);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		System.out.println("CheckCoverageFragment.onCreateView() " + savedPosition);

		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_check_coverage, container, false);

		titleLabel = (TextView) view.findViewById(R.id.title_label);
		
		benefitLabel = (TextView) view.findViewById(R.id.benefit_label);
		benefitSpinner = (Spinner) view.findViewById(R.id.benefit_spinner);
		
		categoryLabel = (TextView) view.findViewById(R.id.category_label);
		categorySpinner = (Spinner) view.findViewById(R.id.category_spinner);

		coverageCodeLabel = (TextView) view.findViewById(R.id.coverage_code_label);
		coverageCodeSpinner = (Spinner) view.findViewById(R.id.coverage_code_spinner);
		coverageInfoIcon = (TextView) view.findViewById(R.id.coverage_code_info_icon);

		patientLabel = (TextView) view.findViewById(R.id.patient_label);
		patientInfoIcon = (TextView) view.findViewById(R.id.patient_info_icon);
		patientSpinner = (Spinner) view.findViewById(R.id.patient_spinner);

		nextButton = (Button) view.findViewById(R.id.next_button);
		
		coverageBlurbText = (TextView)view.findViewById(R.id.coverage_blurb);
		coverageBlurbSecondText = (TextView)view.findViewById(R.id.coverage_blurb_second_text);
		coverageBlurbLayout = (LinearLayout)view.findViewById(R.id.coverage_blurb_layout);
		
		drugLabel = (TextView)view.findViewById(R.id.rx_drug_label);
		drugSelectLayout = (LinearLayout)view.findViewById(R.id.drug_select_layout);
		drugNameText = (TextView)view.findViewById(R.id.drug_name_text);
		drugIcon = (TextView) view.findViewById(R.id.drug_details_icon);
		// The icon is drawn as a glyph from the bundled icon font, so its text is an icon string
		// resource, not a label.
		FontCache.setTypeface((TextView)drugIcon, drugIcon.getContext(), "fonts/fontawesome.ttf");
		drugIcon.setText(R.string.icon_truck);
		
		drugLabel.setText(Strings.label("drug"));
		drugNameText.setText(Strings.label("chooseDrug"));
		
		benefitLayout = (LinearLayout)view.findViewById(R.id.benefit_layout);
		categoryLayout = (LinearLayout)view.findViewById(R.id.category_layout);
		coverageCodeLayout = (LinearLayout)view.findViewById(R.id.coverage_code_layout);
		patientLayout = (LinearLayout)view.findViewById(R.id.patient_layout);
		procedureCodeLayout = (LinearLayout)view.findViewById(R.id.procedure_code_layout);
		procedureCodeLabel = (TextView)view.findViewById(R.id.procedure_code_label);
		procedureCodeEditText = (EditText)view.findViewById(R.id.procedure_code_edit_text);
		procedureCodeLabel.setText(Strings.label("procedureCode"));
		hsaLabel = (TextView)view.findViewById(R.id.hsa_label);
		hsaSpinner = (Spinner)view.findViewById(R.id.hsa_spinner);
		hsaLayout = (LinearLayout)view.findViewById(R.id.hsa_layout);
		wellnessLabel = (TextView)view.findViewById(R.id.wellness_label);
		wellnessSpinner = (Spinner)view.findViewById(R.id.wellness_spinner);
		wellnessLayout = (LinearLayout)view.findViewById(R.id.wellness_layout);
		
		//Hiding mulitple views by default
		benefitLayout.setVisibility(View.GONE);
		// Every section starts hidden here, and onResume decides which to show for the selected
		// benefit.
		categoryLayout.setVisibility(View.GONE);
		coverageCodeLayout.setVisibility(View.GONE);
		patientLayout.setVisibility(View.GONE);
		// Drug row clicks reach onClick, which checks for this view first.
		drugSelectLayout.setOnClickListener(this);
		
		hsaLayout.setVisibility(View.GONE);
		wellnessLayout.setVisibility(View.GONE);
		

		// set text
		titleLabel.setText(Strings.label("checkCoverage"));
		benefitLabel.setText(Strings.label("benefit"));
		categoryLabel.setText(Strings.label("selectCategory"));
		coverageCodeLabel.setText(Strings.label("coverageCode"));
		patientLabel.setText(Strings.label("patient"));
		nextButton.setText(Strings.label("next"));
		hsaLabel.setText(Strings.label("hsaCategory"));
		wellnessLabel.setText(Strings.label("wellnessCategory"));
		
		UserInfo userInfo = AppSession.userInfo;
		// The session may hold no user info, which leaves isTrusteed FALSE.
		if (userInfo != null && userInfo.isTrusteed())
		{
			this.isTrusteed = Boolean.TRUE;
		}

		// coverage code info icon
		FontCache.setTypeface((TextView) coverageInfoIcon, App.context, "fonts/fontawesome.ttf");
		coverageInfoIcon.setText(App.context.getString(R.string.icon_info_sign));
		
		// The coverage code label and its icon share one tooltip listener, so tapping either one
		// shows the same message.
		if(this.isTrusteed)
		{
			String message = Strings.message("serviceListTrusteedTooltip");
			coverageTooltip = new InfoClickListener(getActivity(), message);
		}
		else
		{
			String message = Strings.message("serviceListTooltip");
			coverageTooltip = new InfoClickListener(getActivity(), message);
		}
		this.coverageCodeLabel.setOnClickListener(coverageTooltip);
		this.coverageInfoIcon.setOnClickListener(coverageTooltip);

		// patient info icon
		FontCache.setTypeface((TextView) patientInfoIcon, App.context, "fonts/fontawesome.ttf");
		this.patientInfoIcon.setText(App.context.getString(R.string.icon_info_sign));

		if(this.isTrusteed)
		{
			// The patient tooltip text comes from Strings.label, not Strings.message.
			String message = Strings.label("patientListTrusteedBlurb");
			this.patientTooltip = new InfoClickListener(this.getActivity(), message);
		}
		else
		{
			String message = Strings.label("patientListBlurb");
			this.patientTooltip = new InfoClickListener(this.getActivity(), message);
		}
		
		this.patientLabel.setOnClickListener(patientTooltip);
		this.patientInfoIcon.setOnClickListener(patientTooltip);
		// The next button also routes to onClick and falls through to the per-type branches.
		nextButton.setOnClickListener(this);

		// create item options
		// The benefit list is kept across view recreation, so the benefit chosen before picking a
		// drug is restored with it.
		if(benefitOptions == null)
			benefitOptions = new OptionList(1, this);
		// The category, coverage code, HSA and wellness lists are rebuilt on every view creation,
		// so their contents start fresh each time.
		categoryOptions = new OptionList(2, this);
		coverageCodeOptions = new OptionList(3, this);
		// The patient list is kept across view recreation too, so patients loaded for DENTAL in
		// onResume survive.
		if(patientOptions == null)
			patientOptions = new OptionList(4, this);
		hsaOptions = new OptionList(5, this);
		wellnessOptions = new OptionList(6, this);

		// assign options to spinners
		benefitSpinner.setAdapter((ArrayAdapter) benefitOptions.adapter);
		categorySpinner.setAdapter((ArrayAdapter) categoryOptions.adapter);
		coverageCodeSpinner.setAdapter((ArrayAdapter) coverageCodeOptions.adapter);
		patientSpinner.setAdapter((ArrayAdapter) patientOptions.adapter);
		hsaSpinner.setAdapter((ArrayAdapter)hsaOptions.adapter);
		wellnessSpinner.setAdapter((ArrayAdapter)wellnessOptions.adapter);

		// Everything starts disabled only on a first entry. With a saved benefit, the fields are
		// left for onResume to set.
		if (savedPosition == -1)
		{
			enableBenefit(false);
			enableCategory(false);
			enableCoverageCode(false);
			enablePatient(false);

			enableNextButton(false);
		}

		// set selection listeners
		this.benefitSpinner.setOnItemSelectedListener(new BenefitSpinnerListener(0, this));
		this.categorySpinner.setOnItemSelectedListener(new BenefitSpinnerListener(1, this));
		this.coverageCodeSpinner.setOnItemSelectedListener(new BenefitSpinnerListener(2, this));
		this.patientSpinner.setOnItemSelectedListener(new BenefitSpinnerListener(3, this));

		// The input filter limits what may be typed. ZeroPadWatcher is added before
		// FieldTextWatcher, so it receives each text change first.
		procedureCodeEditText.setFilters(new InputFilter[] { new FiveDigitFilter() });
		procedureCodeEditText.addTextChangedListener(new ZeroPadWatcher(procedureCodeEditText));
		procedureCodeEditText.setOnFocusChangeListener(new AmountFocusListener(this));
		procedureCodeEditText.addTextChangedListener(new FieldTextWatcher(4, this));
		
		this.hsaSpinner.setOnItemSelectedListener(new BenefitSpinnerListener(4, this));
		this.wellnessSpinner.setOnItemSelectedListener(new BenefitSpinnerListener(5, this));

		return view;
	}

	@Override
	public void onResume()
	{
		System.out.println("CheckCoverageFragment.onResume()");
		super.onResume();
		
		// A chosen drug is shown as name, strength and DIN, for example "Name Strength (<din
		// label>: DIN)". With no drug, the "choose drug" prompt returns.
		if(selectedDrug == null)
			drugNameText.setText(Strings.label("chooseDrug"));
		else
			drugNameText.setText(selectedDrug.getDrugName() + " " + selectedDrug.getStrength() + " (" + Strings.label("din") + ": " + selectedDrug.getDin() + ")");
			
		// Sections are hidden first so that only the ones for the current benefit type are shown
		// again below.
		benefitLayout.setVisibility(View.GONE);
		categoryLayout.setVisibility(View.GONE);
		coverageCodeLayout.setVisibility(View.GONE);
		patientLayout.setVisibility(View.GONE);
		procedureCodeLayout.setVisibility(View.GONE);

		enableBenefit(true);
		// The benefit chosen before leaving (say, to pick a drug) is selected again.
		if (savedPosition > 0) benefitSpinner.setSelection(savedPosition);

		// The position is read after any reselection of savedPosition, so it reflects the restored
		// benefit.
		int benefitPosition = benefitSpinner.getSelectedItemPosition();
		String productName = benefitOptions.getCode(benefitPosition);
		benefitOptions.getType(benefitPosition);

		
		// Position 0 means no benefit, so the dependent spinners are disabled, their selections
		// reset, and the blurb is cleared.
		if (benefitPosition > 0)
		{
			String benefitType = benefitOptions.getType(benefitPosition);
			if (benefitType.equals("MEDICAL"))
			{
				clearCoverageBlurb();
				benefitLayout.setVisibility(View.VISIBLE);
				categoryLayout.setVisibility(View.VISIBLE);
				patientLayout.setVisibility(View.VISIBLE);

				// These calls also reset the category and coverage code selections to 0, so the
				// user picks them again after returning.
				enableCategory(true);
				enableCoverageCode(true);

			}
			else if (benefitType.equals("NONE"))
			{
				clearCoverageBlurb();
			}
			else if(benefitType.equals("RX"))
			{
				// With lookup enabled, the RX fields are shown. Without it, only the blurb is
				// shown, and showCoverageBlurb makes its layout visible for that case.
				if(benefitOptions.isLookupEnabled(benefitPosition))
				{
					clearCoverageBlurb();
					coverageCodeLayout.setVisibility(View.VISIBLE);
					patientLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					this.showCoverageBlurb("RX");
				}
			}
			else if(benefitType.equals("DENTAL"))
			{
				// The procedure code is cleared and the patient list is loaded for this benefit's
				// code before the DENTAL fields are shown.
				procedureCodeEditText.setText("");
				clearCoverageBlurb();
				productName = benefitOptions.getCode(benefitPosition);
				patientOptions.load(productName);
				
				procedureCodeLayout.setVisibility(View.VISIBLE);
				patientLayout.setVisibility(View.VISIBLE);
			}
			else if(benefitType.equals("HSA"))
			{
				clearCoverageBlurb();
				
				// HSA and WELLNESS need no further input before onClick opens their screens, so
				// the button is enabled at once.
				enableNextButton(true);
			}
			else if(benefitType.equals("WELLNESS"))
			{
				clearCoverageBlurb();
				enableNextButton(true);
			}
			else
			{
				// Any other type reaches showCoverageBlurb with no matching case, which leaves the
				// text empty and the layout hidden.
				showCoverageBlurb(benefitType);
			}
			
			
		}
		else
		{
			enableCategory(false);
			enableCoverageCode(false);
			enablePatient(false);
			clearCoverageBlurb();
		}
	}
}
