/*
 * Handles clicks on list rows that show a document or image, with the behaviour picked by mode and
 * a flag. Mode 2 casts the owner and target to a proof adapter and proof, mode 0 to a provider
 * adapter and asset, and any other value to a photo claim adapter and asset. With the flag set, a
 * PDF item is saved through MainActivity.startCreateDocument with a background download task;
 * otherwise the image is previewed. Mode 1 only forwards a signer recipient to its adapter's click
 * stream. Owner and target must match the mode, or the casts fail.
 */
package app.messages3;

import portal.aqua.portal.R;
import app.work.LoginFormHolder;
import app.work.CallbackHolder;
import app.work.DownloadBodySource;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import android.app.Dialog;
import android.support.v4.media.session.UrlAndViewHelpers;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.BannerAndDownloadSource;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.assets.BackgroundTask;
import app.providers.ProviderAdapter;
import app.util2.AppUtils;
import app.state.AppSession;
import app.biometric.BiometricUtils;
import app.ui.booklets.FileBodySource;
import app.claims2.PhotoClaimAdapter;
import nortero.ProofAdapter;

import com.dalvoza.androidsdk.dsmodels.DSRecipient;
import com.dalvoza.androidsdk.ui.adapters.OfflineSigningSignersAdapter;

import portal.aqua.entities.Asset;
import portal.aqua.entities.Proof;
import portal.aqua.portal.MainActivity;

public final class ActionClickListener implements View.OnClickListener
{
    /**
     * Chooses the branch in onClick; the second constructor fixes it at 1.
     */
    public final int mode;
    public final Object target;
    public final RecyclerView.Adapter owner;
    /**
     * True selects the download path and false the preview path; in mode 1, false makes the click
     * do nothing.
     */
    public final boolean flag;

    public ActionClickListener(final RecyclerView.Adapter proofAdapter, final boolean flag, final Object proof, final int mode) {
        this.mode = mode;
        this.owner = proofAdapter;
        this.flag = flag;
        this.target = proof;
    }

    public ActionClickListener(final boolean flag, final OfflineSigningSignersAdapter offlineSigningSignersList, final DSRecipient dsRecipient) {
        this.mode = 1;
        this.flag = flag;
        this.owner = offlineSigningSignersList;
        this.target = dsRecipient;
    }

    @Override
    public void onClick(final View view) {
        final int mode = this.mode;
        final Object target = this.target;
        final boolean flag = this.flag;
        final RecyclerView.Adapter adapter = this.owner;
        switch (mode) {
            case 2: {
                final ProofAdapter proofAdapter = (ProofAdapter)adapter;
                final Proof proof = (Proof)target;
                if (flag) {
                    // Only PDF proofs are downloaded; with the flag set, any other proof, or one
                    // without an image, does nothing.
                    if (proof.getProofImage() != null && proof.getProofImage().getMimeType().contains("pdf")) {
                        final Asset proofImage = proof.getProofImage();
                        final String proofId = proof.getProofId();
                        final MainActivity activity = MainActivity.instance;
                        // The task is built before the activity check, so with no current
                        // MainActivity it is created but never started.
                        final BackgroundTask backgroundTask = new BackgroundTask(activity, new FileBodySource(proofId, 2));
                        if (activity != null) {
                            activity.startCreateDocument(proofImage.getName(), backgroundTask);
                        }
                    }
                }
                else {
                    // The preview does not check the mime type, so any proof is shown as an image.
                    final String imageUrl = UrlAndViewHelpers.proofImageUrl(proof.getProofId());
                    BiometricUtils.showImageDialog(proofAdapter.activity, imageUrl);
                }
                return;
            }
            case 0: {
                final ProviderAdapter providerAdapter = (ProviderAdapter)adapter;
                final Asset asset = (Asset)target;
                AppUtils.enableStrictMode();
                if (flag) {
                    // Here PDF is detected from the file name, case-insensitively: 'scan.pdf' and
                    // 'SCAN.PDF' both qualify, while the other branches test the mime type.
                    if (asset != null && asset.getName().toUpperCase().endsWith(".PDF")) {
                        // The provider adapter's context is taken to be the message id and is cast
                        // to String.
                        final String messageId = (String) providerAdapter.context;
                        final MainActivity activity = MainActivity.instance;
                        final BackgroundTask backgroundTask = new BackgroundTask(activity, new DownloadBodySource(13, messageId, asset, false));
                        if (activity != null) {
                            activity.startCreateDocument(asset.getName(), backgroundTask);
                        }
                    }
                }
                else {
                    final FragmentActivity fragment = providerAdapter.activity;
                    final Dialog dialog = new Dialog(fragment);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.photo_claim_dialog);
                    final ImageView imageView = (ImageView)dialog.findViewById(R.id.iv_preview_image);
                    // The loading dialog appears before the image request starts; the callback,
                    // given the adapter and dialog, runs when Picasso finishes or fails.
                    AppUtils.showLoadingDialog(fragment, true);
                    final Picasso loader = com.bumptech.glide.PrinterBaseAndPicasso.picasso();
                    final String messageId = (String) providerAdapter.context;
                    // The attachment URL joins the API base with the session user's id, the
                    // message id and the asset id.
                    final RequestCreator request = loader.load(portal.aqua.rest.ApiClient.url("https://api.example/api/").concat("user/" + AppSession.userInfo.getEeClId() + "/messages/message/" + messageId + "/attachment/" + asset.getId()));
                    // A height of 0 tells Picasso to scale to 800 pixels wide and keep the aspect
                    // ratio.
                    request.resize(800, 0);
                    request.into(imageView, new LoginFormHolder(providerAdapter, dialog));
                }
                return;
            }
            case 1: {
                // The recipient is pushed to the adapter's click event stream with onNext.
                if (flag) ((OfflineSigningSignersAdapter)adapter).getClickEvent().onNext((DSRecipient)target);
                return;
            }
            default: {
                // Any mode other than 0, 1 and 2 lands here and treats the row as a photo claim
                // asset.
                final PhotoClaimAdapter photoClaimAdapter = (PhotoClaimAdapter)adapter;
                final Asset asset = (Asset)target;
                AppUtils.enableStrictMode();
                if (flag) {
                    if (asset != null && asset.getMimeType().contains("pdf")) {
                        final MainActivity activity = MainActivity.instance;
                        final BackgroundTask backgroundTask = new BackgroundTask(activity, new BannerAndDownloadSource(15, asset));
                        if (activity != null) {
                            activity.startCreateDocument(asset.getName(), backgroundTask);
                        }
                    }
                }
                else {
                    final FragmentActivity fragment = photoClaimAdapter.activity;
                    final Dialog dialog = new Dialog(fragment);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.photo_claim_dialog);
                    final ImageView imageView = (ImageView)dialog.findViewById(R.id.iv_preview_image);
                    AppUtils.showLoadingDialog(fragment, true);
                    final RequestCreator request = com.bumptech.glide.PrinterBaseAndPicasso.picasso().load(UrlAndViewHelpers.photoClaimImageUrl(asset.getId()));
                    request.resize(800, 0);
                    request.into(imageView, new CallbackHolder(15, photoClaimAdapter, dialog));
                }
                return;
            }
        }
    }
}
