/*
 * Loads claim data on a background thread and fills the screen's views on the main thread, in one
 * of three modes. Mode 0 appends the session's benefit types and then shows the submit fragment's
 * review screen. Mode 1 fetches an explanation-of-benefits payee, its benefit groups and its
 * notes, then builds the EOB fragment's lists and texts. The no-argument constructor selects mode
 * 2, which fetches the photo claims for ClaimPhotosFragment.claimEntry into PhotoListFragment's
 * shared list. onPreExecute shows a loading dialog, and onPostExecute hides it on the same
 * activity.
 */
package adjudication;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.assets.PhotoClaimFragment;
import app.claims.ClaimEobFragment;
import app.claims.PayeeActionListener;
import app.claims.handler.ReceiptEobAdapter;
import app.claims2.ClaimPhotosFragment;
import app.claims2.PhotoListFragment;
import app.providers.PairListAdapter;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.claims.response.TypeBenefitsResponse;
import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBPatient;
import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.entities.ClaimEOBRow;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public final class ClaimAsyncTask extends AsyncTask {

	public final int mode;
	/**
	 * Holds the fragment in modes 0 and 1. In mode 2 it holds the Boolean flag that doInBackground
	 * passes to getPhotoClaims.
	 */
	public final Object argument;
	// The photo job's fetched list, put in the shared list by onPostExecute.
	public ArrayList fetchedPhotos;

	public ClaimAsyncTask(Fragment fragment, int mode) {
		this.mode = mode;
		argument = fragment;
	}

	public ClaimAsyncTask() {
		this.mode = 2;
		// The flag is read when the task is built, so ClaimPhotosFragment.claimEntry must already
		// be set.
		argument = ClaimPhotosFragment.claimEntry.isClaimFromPhotoClaimList();
	}

	@Override
	public void onProgressUpdate(Object[] vals) {
		switch(this.mode) {
			case 0:
			case 2:
				return;
			default:
				super.onProgressUpdate(vals);
		}
	}

	@Override
	public void onPostExecute(Object results) {
		switch(this.mode) {
			case 0:
				ClaimSubmitFragment submitFragment = (ClaimSubmitFragment) argument;
				AppUtils.showLoadingDialog(submitFragment.getActivity(), false);
				submitFragment.showReviewScreen();
				break;
			case 1:
				ClaimEobFragment eobFragment =  (ClaimEobFragment) argument;
				AppUtils.showLoadingDialog(eobFragment.getActivity(), false);
				FragmentActivity activity = eobFragment.getActivity();
				// This reads the payee stored by doInBackground. A failed request there clears it,
				// and nothing more is shown.
				if (ClaimEobFragment.payee == null) {
					break;
				}
				// isEstimate decides the title, the summary text and the total row. It also
				// decides whether the receipt rows are grouped and whether the note views are
				// shown.
				boolean isEstimate = ClaimEobFragment.payee.isEstimate();
				eobFragment.benefitsListView.setVisibility(View.VISIBLE);
				ArrayList pairs = new ArrayList();
				String title = Strings.get("downloadPDF");
				Pair pair = new Pair(title, "");
				pair.setOnClick(new PayeeActionListener(eobFragment, 0));
				pairs.add(pair);
				// The benefits list holds a single row, the PDF download, and its click goes to
				// PayeeActionListener action 0.
				RecyclerView.Adapter adapter = new PairListAdapter(activity, pairs, 1);
				eobFragment.benefitsListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (isEstimate) {
					eobFragment.titleView.setText(Strings.get("claimEstimate"));
				} else {
					eobFragment.titleView.setText(Strings.get("claimResults"));
				}

				eobFragment.subtitleView.setVisibility(View.VISIBLE);
				eobFragment.subtitleView.setText(Strings.get("explainationOfBenefits"));
				eobFragment.summaryTitle.setVisibility(View.VISIBLE);
				if (isEstimate) {
					eobFragment.summaryTitle.setText(Strings.get("explainationOfBenefitsEstimate"));
				} else {
					eobFragment.summaryTitle.setText(Strings.get("explainationOfBenefitsBlurb"));
				}

				eobFragment.payeesListView.setVisibility(View.VISIBLE);
				ClaimEOBPayee payee = ClaimEobFragment.payee;
				ArrayList infoRows = new ArrayList();
				String label;
				// An estimate gets three info rows: claimant name, approved total, and a summary
				// link. Otherwise there are two: cheque number with total paid, and a
				// payment-details link. Both links use action 1.
				if (payee.isEstimate()) {
					String claimantLabel = Strings.get("claimant");
					String patientName = eobFragment.getPatientName();
					infoRows.add(new Pair(claimantLabel, patientName));
					label = Strings.get("totalAmountApproved");
				} else {
					label = Strings.get("chequeNumber") + " " + payee.getPlanInfo().getChequeNumber();
				}
				// A missing payment summary shows an empty total.
				String totalPaid = payee.getPaymentSummary() != null ? payee.getPaymentSummary().getTotalPaid() : "";
				infoRows.add(new Pair(label, totalPaid));
				String name = Strings.get(payee.isEstimate() ? "estimateSummary" : "paymentDetails");
				Pair providers = new Pair(name, "");
				providers.setOnClick(new PayeeActionListener(eobFragment, 1));
				infoRows.add(providers);
				eobFragment.infoAdapter = new PairListAdapter(activity, infoRows, 1);
				eobFragment.payeesListView.setAdapter(eobFragment.infoAdapter);
				eobFragment.infoAdapter.notifyDataSetChanged();
				eobFragment.benefitsList.setVisibility(View.VISIBLE);
				ArrayList benefitGroups = eobFragment.benefitGroups;
				ReceiptEobAdapter receiptAdapter = new ReceiptEobAdapter(1);
				receiptAdapter.items = Collections.EMPTY_LIST;
				receiptAdapter.data = new ArrayList();
				receiptAdapter.grouped = false;
				Context context = App.context;
				context.getColor(R.color.colorPrimary);
				context.getColor(R.color.claims_color_0051);
				receiptAdapter.grouped = isEstimate;
				receiptAdapter.host = activity;
				receiptAdapter.inflater = LayoutInflater.from(activity);
				receiptAdapter.items = benefitGroups;
				// data holds one type code for each adapter row, in display order: 0 for a group,
				// 1 for a patient (non-estimates only) and 2 for each row. For example, a
				// non-estimate with one group whose two patients have 1 and 2 rows gives
				// [0,1,2,1,2,2]. An estimate with the same groups gives [2,2,2].
				ArrayList data = new ArrayList();
				// Null benefit groups leave data empty, so the list shows no rows.
				if (benefitGroups != null) {
					Iterator groupIterator = benefitGroups.iterator();

					while(groupIterator.hasNext()) {
						ClaimEOBBenefitGroup group = (ClaimEOBBenefitGroup) groupIterator.next();
						if (!isEstimate) {
							data.add(0);
						}

						for (ClaimEOBPatient patient : group.getPatients()) {
							if (!isEstimate) {
								data.add(1);
							}

							for (ClaimEOBRow row : patient.getRows()) {
								data.add(2);
							}
						}
					}
				}

				receiptAdapter.data = data;
				// The same adapter is also kept as the fragment's clickHandler, and that reference
				// is what gets notified.
				eobFragment.clickHandler = receiptAdapter;
				eobFragment.benefitsList.setAdapter(receiptAdapter);
				eobFragment.clickHandler.notifyDataSetChanged();
				if (isEstimate) {
					eobFragment.noteView.setVisibility(View.VISIBLE);
					// When the estimate is paid to the employee, both notes are shown. Otherwise
					// only the in-effect text appears, in noteView.
					if (ClaimEobFragment.payee.getIsPaidToEmployee()) {
						eobFragment.noteView.setText(Strings.get("estimateNotSentBlurb"));
						eobFragment.noteValueView.setVisibility(View.VISIBLE);
						eobFragment.noteValueView.setText(Strings.get("estimateInEffectBlurb"));
					} else {
						eobFragment.noteView.setText(Strings.get("estimateInEffectBlurb"));
					}
				}
				break;
			default:
				AppUtils.showLoadingDialog(MainActivity.instance, false);
				// The shared list changes only here on the main thread, and the adapter is
				// notified right after.
				PhotoListFragment.photos.clear();
				if (fetchedPhotos != null) PhotoListFragment.photos.addAll(fetchedPhotos);
				PhotoListFragment.photoAdapter.notifyDataSetChanged();
				ArrayList photos = PhotoListFragment.photos;
				if(photos != null && !photos.isEmpty()) {
					PhotoListFragment.emptyText.setVisibility(View.GONE);
					PhotoListFragment.photoList.setVisibility(View.VISIBLE);
				} else {
					PhotoListFragment.emptyText.setVisibility(View.VISIBLE);
					PhotoListFragment.photoList.setVisibility(View.INVISIBLE);
				}

				// At or above maxPhotos the add button is disabled and drawn at half alpha, and
				// the blurb is shown if it exists. For example, with maxPhotos 5 and 5 photos, no
				// more can be added.
				if(photos != null && photos.size() >= PhotoClaimFragment.maxPhotos) {
					PhotoListFragment.addButton.setEnabled(false);
					PhotoListFragment.addButton.setAlpha(0.5F);
					if (PhotoListFragment.blurbText != null) {
						PhotoListFragment.blurbText.setVisibility(View.VISIBLE);
					}
				} else {
					PhotoListFragment.addButton.setEnabled(true);
					PhotoListFragment.addButton.setAlpha(1.0F);
					if (PhotoListFragment.blurbText != null) {
						PhotoListFragment.blurbText.setVisibility(View.GONE);
					}
				}
		}

	}

	/**
	 * Each mode shows the dialog on the activity that onPostExecute later hides it on: the
	 * fragment's activity for modes 0 and 1, and MainActivity.instance otherwise.
	 */
	@Override
	public void onPreExecute() {
		switch(this.mode) {
			case 0:
				AppUtils.showLoadingDialog(((ClaimSubmitFragment) argument).getActivity(), true);
				break;
			case 1:
				AppUtils.showLoadingDialog(((ClaimEobFragment) argument).getActivity(), true);
				break;
			default:
				AppUtils.showLoadingDialog(MainActivity.instance, true);
		}
	}

	@Override
	public String doInBackground(Object[] params) {
		// Every mode catches request exceptions and still returns a non-null marker, so
		// onPostExecute runs even after a failure.
		String results = null;
		switch(mode) {
			case 0:
				try {
					// The fetched types are appended to AppSession.benefitTypes without clearing
					// it first.
					TypeBenefitsResponse claimBenefits = new ContentManager().getClaimBenefits(AppSession.userInfo.getEeClId());
					AppSession.benefitTypes.addAll(claimBenefits.getCollection());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				results = "Executed";
				break;
			case 1:
				ClaimEobFragment eobFragment = (ClaimEobFragment) this.argument;
				ContentManager manager = new ContentManager();
				String clientId = AppSession.userInfo.getEeClId();
				try {
					// The three requests run in order. If the second or third throws, the catch
					// still clears payee, while fields already assigned keep their new values.
					ClaimEobFragment.payee = manager.getClaimsEOBPayee(clientId, eobFragment.claimId, eobFragment.chequeId);
					eobFragment.benefitGroups = manager.getClaimEOBBenefits(clientId, eobFragment.claimId, eobFragment.chequeId);
					ClaimEobFragment.payeeList = manager.getClaimEOBNotes(clientId, eobFragment.claimId, eobFragment.chequeId);
				} catch (Exception ex) {
					ex.printStackTrace();
					ClaimEobFragment.payee = null;
				}

				results = "Executed";
				break;
			default:
				try {
					// onPostExecute clears the shared list and refills it from this one. If the
					// request throws, the list ends empty.
					fetchedPhotos = new ContentManager().getPhotoClaims(AppSession.userInfo.getEeClId(),
							ClaimPhotosFragment.claimEntry.getId(), (Boolean) argument).getCollection();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// onPostExecute does not check this marker, so it differs from "Executed" with no
				// effect.
				results =  "TASK_EXECUTED";
		}

		return results;
	}

}
