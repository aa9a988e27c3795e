/*
 * Downloads a document in the background, writes it to a content Uri and offers it to a PDF
 * viewer. Each static show method builds a task whose ResponseBodyInterface fetches one kind of
 * file through ContentManager. It then passes the task and the asset name to
 * MainActivity.savePDFToStorageIntent. The task must be executed with the destination Uri as its
 * first argument. doInBackground keeps that Uri and runs the fetch off the main thread.
 * onPostExecute, back on the main thread, copies the body to the Uri and starts a viewer chooser,
 * or shows a toast if the fetch failed.
 */
package portal.aqua.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;

public class PDFManagerAsyncTask extends AsyncTask<Uri, Void, ResponseBody> {

    /**
     * Set in doInBackground and read in onPostExecute, so it links the two phases of one run.
     */
    private Uri mFileUri;
    private Activity mActivity;
    private ResponseBodyInterface mResponseBodyInterface;

    /**
     * Defers the HTTP call so it runs inside doInBackground rather than where the task is built.
     */
    public interface ResponseBodyInterface {
        ResponseBody responseBody() throws IOException;
    }

    public PDFManagerAsyncTask(Activity activity, ResponseBodyInterface responseBodyInterface) {
        mActivity = activity;
        mResponseBodyInterface = responseBodyInterface;
    }

    /**
     * Nothing is started when MainActivity.instance is null.
     */
    public static void showAsset(final Asset asset) {
        final MainActivity mainActivity = MainActivity.instance;
        final PDFManagerAsyncTask pdfManagerAsyncTask = new PDFManagerAsyncTask(mainActivity, new ResponseBodyInterface() {
            @Override
            public ResponseBody responseBody() throws IOException {
                // userInfo and the asset id are read when the task runs, not when showAsset is
                // called.
                return new ContentManager().getFileResponseBodyForPhotoClaims(PersistenceHelper.userInfo.getEeClId(), asset.getId());
            }
        });

        if (mainActivity != null)
            mainActivity.savePDFToStorageIntent(asset.getName(), pdfManagerAsyncTask);
    }

    /**
     * The file is fetched by proofEntityId; the asset supplies only the display name.
     */
    public static void showProofAsset(final Asset asset, final String proofEntityId) {
        final MainActivity mainActivity = MainActivity.instance;
        final PDFManagerAsyncTask pdfManagerAsyncTask = new PDFManagerAsyncTask(mainActivity, new ResponseBodyInterface() {
            @Override
            public ResponseBody responseBody() throws IOException {
                return new ContentManager().getFileResponseBodyForProof(PersistenceHelper.userInfo.getEeClId(), proofEntityId);
            }
        });

        if (mainActivity != null)
            mainActivity.savePDFToStorageIntent(asset.getName(), pdfManagerAsyncTask);
    }

    public static void showAttachmentAsset(final String messageId, final Asset asset) {
        final MainActivity mainActivity = MainActivity.instance;
        final PDFManagerAsyncTask pdfManagerAsyncTask = new PDFManagerAsyncTask(mainActivity, new ResponseBodyInterface() {
            @Override
            public ResponseBody responseBody() throws IOException {
                return new ContentManager().getFileResponseBodyForAttachment(PersistenceHelper.userInfo.getEeClId(), messageId, asset.getId());
            }
        });

        if (mainActivity != null)
            mainActivity.savePDFToStorageIntent(asset.getName(), pdfManagerAsyncTask);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ResponseBody doInBackground(Uri... params) {
        if (mResponseBodyInterface == null)
            return null;
        // The caller must pass at least one Uri; the first is where the document is written.
        mFileUri = params[0];
        try {
            // Any exception gives null, which onPostExecute reports to the user.
            return mResponseBodyInterface.responseBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResponseBody responseBody) {
        if (responseBody != null) {
            writePDFToFileAndOpen(mFileUri, responseBody);
        } else if (mActivity != null) {
            Toast.makeText(mActivity, "Unable to load document", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the body in 4096-byte chunks until read returns -1, then flushes and launches the
     * viewer. Any exception shows a toast. The finally block closes each stream in its own try, so
     * a failing close of one still lets the other close.
     */
    private void writePDFToFileAndOpen(final Uri fileUri, ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();

            // Opens the target through the ContentResolver, so fileUri can be a content Uri rather
            // than a file path.
            outputStream = mActivity.getContentResolver().openOutputStream(fileUri);
            for (;;) {
                int read = inputStream.read(fileReader);

                if (read == -1)
                    break;

                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();

            openFileWithIntent(fileUri, "pdf", "");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "Unable to save document", Toast.LENGTH_SHORT).show();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The MIME type is fixed to application/pdf, and type becomes the chooser title.
     */
    public void openFileWithIntent(final Uri savedFileUri, String contentType, final String type) {
        PersistenceHelper.loadingReport = true;

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it. Read
        // permission is granted on both the inner intent and the chooser, so the app the user
        // picks can open the Uri.
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.setDataAndType(savedFileUri, "application/pdf");


        Intent intent = Intent.createChooser(pdfIntent, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "No PDF Software Found", Toast.LENGTH_SHORT).show();
        }
   }
}
