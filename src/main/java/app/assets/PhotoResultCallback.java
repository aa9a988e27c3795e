/*
 * Receives a picked or captured image and passes it to the screen that asked for it, chosen by
 * kind. For the photo-claim screen it first rejects files whose byte length exceeds a fixed limit,
 * then encodes the bitmap as Base64 JPEG and uploads it as a photo claim. For the message reply
 * screen it wraps the bitmap in an Asset attachment without encoding it. A null bitmap is ignored
 * in both cases.
 */
package app.assets;

import app.messages3.MessageReplyFragment;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import portal.aqua.entities.Asset;

import app.biometric.BiometricUtils;
import app.listeners.ResultListener;
import app.media.ImageData;
import app.strings.Strings;
import app.util2.AppUtils;

public final class PhotoResultCallback implements ResultListener {
    public final Fragment fragment;
    public final int kind;

    public PhotoResultCallback(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ImageData data) {
        switch (kind) {
            case 0: {
                PhotoClaimFragment photoFragment = (PhotoClaimFragment) fragment;
                // Static read kept so the fragment class is initialized first.
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                if (data.bitmap != null) {
                    // Breaking out of the labelled block skips the too-big alert and goes on to
                    // the upload. Reaching the end of the block instead shows the alert and
                    // returns.
                    sizeCheck:
                    {
                        try {
                            AssetFileDescriptor afd = photoFragment.getContext().getContentResolver().openAssetFileDescriptor(data.uri, "r");
                            // getLength can report AssetFileDescriptor.UNKNOWN_LENGTH (-1), which
                            // passes the size test. A file of 12,000,000 bytes fails it and
                            // triggers the alert.
                            long length = afd.getLength();
                            try {
                                afd.close();
                            } catch (IOException closeException) {
                                closeException.printStackTrace();
                            }
                            if (length
                                    <= 10484736L) {
                                break sizeCheck;
                            }
                        } catch (FileNotFoundException exception) {
                            // A URI that cannot be opened is not treated as too big, so the upload
                            // still goes ahead from the bitmap already decoded.
                            exception.printStackTrace();
                            break sizeCheck;
                        }
                        String title = Strings.get("cannotSave");
                        String message = Strings.get("fileTooBigBlurb");
                        BiometricUtils.showAlert(photoFragment.getContext(), title, message);
                        return;
                    }
                    photoFragment.newAsset = AppUtils.createPhotoAsset(data.bitmap);
                    Bitmap image = data.bitmap;
                    String fileName = "photo_" + AppUtils.getTimestamp() + ".jpg";
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    // Flag 2 is Base64.NO_WRAP, so the encoded text contains no line breaks.
                    String encodedFile = Base64.encodeToString(baos.toByteArray(), 2);
                    photoFragment.uploadPhoto(PhotoClaimFragment.buildPhotoClaim(encodedFile, fileName, "image/jpeg", image));
                }
                break;
            }
            default: {
                MessageReplyFragment replyFragment = (MessageReplyFragment) fragment;
                Bitmap image = data.bitmap;
                if (image != null) {
                    String fileName = "photo_" + AppUtils.getTimestamp() + ".jpg";
                    Asset asset = new Asset();
                    asset.setName(fileName);
                    asset.setMimeType("image/jpeg");
                    // The reply attachment keeps the bitmap in memory rather than an encoded
                    // string, unlike the photo-claim path.
                    asset.setTransientBitmap(image);
                    replyFragment.addAttachment(asset);
                }
            }

        }

    }
}
