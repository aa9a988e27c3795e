/*
 * Runs the final enrollment step, where the member signs a document. The first display asks for a
 * signing envelope on a worker thread and then offers a Sign button. Tapping it passes the
 * envelope's URL and id to SigningUtil and marks the form as signing. On the next data load while
 * signing, the envelope is finished on the server; if that succeeds, the menu is reloaded and the
 * flow moves to FinishedForm. The three flags and the envelope field carry this state between
 * calls.
 */
package portal.aqua.enrollment.forms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningUtil;

import retrofit2.HttpException;

public class ConfirmationForm extends Form {
    /**
     * Passed to signingStart as the redirect target whenever an envelope is requested.
     */
    public static final String REDIRECT_URL = "https://portal-api.example/api/".replace("/api2/","/re-entry");

    /**
     * Set on the worker thread by getEnvelope and cleared in syncLoadData; non-null means a
     * document is ready to sign.
     */
    SigningEnvelope envelope = null;
    View view = null;

    /**
     * Only sign() sets this to false, so until signing is launched every displayData call requests
     * a fresh envelope.
     */
    boolean firstTime = true;
    boolean needNewEnvelope = true;
    boolean isSigning = false;

    TextView  message;
    Button button;

    public ConfirmationForm() {
        LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(aqua.portal.grouphealth.ca.R.layout.form_generic, null);

        message = view.findViewById(R.id.message);
        button = view.findViewById(aqua.portal.grouphealth.ca.R.id.button);
    }

    @Override
    public String getTitle() {
        return Loc.get("confirmation");
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException{
        // The envelope is dropped before signingFinish runs. Whatever that call returns, the next
        // display shows the start prompt instead of reusing the same envelope id.
        if (isSigning && envelope!= null) {
            EnrollmentManager manager = EnrollmentManager.getInstance();
            String id = envelope.getEnvelopeId();
            needNewEnvelope = true;
            envelope = null;
            if (manager.signingFinish(id)) {
                new ContentManager().getMenu(PersistenceHelper.userInfo.getEeClId());
                if (pCallback != null) {
                    pCallback.formGoToForm(new FinishedForm());
                }
            }
        }
        return;
    }

    @Override
    public void displayData(Context context) {
        
        if (firstTime) {
            getEnvelope(context);    
            return;
        }
        // Both checks can pass in one call. After a failed finish, needNewEnvelope is true and
        // envelope is null, so only the start prompt shows.
        if (needNewEnvelope) {
            displayStartEnvelope(context);
        }
        if (envelope!=null) {
            displaySign(context);
        }
    }

    @Override
    public boolean displayDataOnNextLoadFail(Context context) {
        displayStartEnvelope(context);
        return true;
    }

    @Override
    public boolean showNext() {
        return false;
    }

    private void displayProcessing() {
        message.setText(Loc.get("signingDocumentProcessing"));
        button.setVisibility(View.GONE);
    }

    private void displayStartEnvelope(Context context) {
        message.setText(Loc.get("signingStartMessage"));
        button.setVisibility(View.VISIBLE);
        button.setText(Loc.get("signingStartButton"));
        button.setOnClickListener( v -> {
            getEnvelope(context);
        });
    }

    private void displaySign(Context context) {
        message.setText(Loc.get("signingDocumentReady"));
        button.setVisibility(View.VISIBLE);
        button.setText(Loc.get("sign"));
        button.setOnClickListener( v -> {
            sign(context);
        });

    }

    private void getEnvelope(Context context) {
        // Each request gets a new single-thread executor; shutdown() lets the queued task finish
        // and then ends the thread.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        displayProcessing();

        handler.post(() -> Utils.addLoadingScreen((Activity)context,true));
        // View updates are posted to the main looper and run in order, so the success or error
        // view is set before the finally block hides the loading screen.
        executorService.execute(() -> {
            try {
                EnrollmentManager manager = EnrollmentManager.getInstance();
                envelope = manager.signingStart(REDIRECT_URL);
                needNewEnvelope = false;
                handler.post(() -> displaySign(context));
            } catch(HttpException he) {
                he.printStackTrace();
                handler.post(()-> {
                    displayStartEnvelope(context);
                    AlertUtil.showServerError(he.response(), context);
                });
            } catch(IOException io) {
                io.printStackTrace();
                handler.post(()-> {
                    displayStartEnvelope(context);
                    AlertUtil.showGenericSaveError(context);
                });
            } finally {
                handler.post(() -> Utils.addLoadingScreen((Activity) context, false));
            }
        });
        executorService.shutdown();
    }

    private void sign(Context context) {
        // Does nothing without an envelope and a callback. The flags are set before launching, so
        // on return syncLoadData finishes this envelope.
        if (envelope!=null && pCallback != null) {
            needNewEnvelope = true; 
            isSigning = true;
            firstTime = false;
            SigningUtil.sign(context, envelope.getSigningUrl(),envelope.getEnvelopeId());
        }
    }

    @Override
    public Form previous() {
        return EnrollmentManager.getInstance().prevFormForConfirmation();
    }

}
