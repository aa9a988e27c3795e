/*
 * Launches an in-app captive signing session for a given envelope and URL through the signing SDK,
 * and initializes the SDK in production mode on every call. If initialization or fetching the
 * signing delegate throws, the stack trace is printed and the method returns without launching. Of
 * the listener callbacks, only onError does anything, printing its stack trace; every other
 * outcome is ignored.
 */
package portal.aqua.utils.signing;

import android.content.Context;

import com.dalvoza.androidsdk.DocuSign;
import com.dalvoza.androidsdk.delegates.DSSigningDelegate;
import com.dalvoza.androidsdk.exceptions.DSException;
import com.dalvoza.androidsdk.exceptions.DSSigningException;
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException;
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener;
import com.dalvoza.androidsdk.util.DSMode;

public class SigningUtil {

    //Methods.
    public static void sign(Context context, String url, String envelopeId) {
        DSSigningDelegate signer;
        try {
            // Both catch blocks cover init and getSigningDelegate together, so a failure in either
            // leaves signer unset and returns early.
            DocuSign.init(context, "", DSMode.PRODUCTION);
            signer = DocuSign.getInstance().getSigningDelegate();
        }
        catch (DocuSignNotInitializedException e) {
            e.printStackTrace();
            return;
        }
        catch (DSException e) {
            e.printStackTrace();
            return;
        }
        // The SDK takes envelopeId before url, the reverse of this method's own parameter order.
        // Results arrive only through the listener, and sign returns nothing to its caller.
        signer.launchCaptiveSigning(context, envelopeId, url, "", new DSCaptiveSigningListener() {
                @Override
                public void onCancel(String s, String s1) {

                }

                @Override
                public void onError(String s, DSSigningException e) {
                    e.printStackTrace();
                }

                @Override
                public void onRecipientSigningError(String s, String s1, DSSigningException e) {

                }

                @Override
                public void onRecipientSigningSuccess(String s, String s1) {

                }

                @Override
                public void onStart(String s) {

                }

                @Override
                public void onSuccess(String s) {

                }
        });
    }
}
