/*
 * Walks the user through an electronic signing round for pension or welfare beneficiary changes:
 * on each resume it either starts an envelope or, after a signing hand-off, reports the held
 * envelope as finished. Network calls run on a one-shot background executor and their results are
 * posted back to the main looper, where displayData picks between a start prompt and a sign
 * prompt. The fields envelope, firstTime, needNewEnvelope and isSigning are shared between those
 * threads and carry the state out to SigningUtil.sign and back into onResume. A finish that
 * succeeds pops two back-stack entries.
 */
package portal.aqua.profile.beneficiaries;

import android.app.Activity;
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
import androidx.fragment.app.FragmentManager;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningUtil;

import retrofit2.HttpException;

public class BeneficiariesSigningFragment extends Fragment {
    // Presents the user with an envelope and sends them to sign it, with a /re-entry
    // redirect url.

    // After returning from signing, loading and display are performed in onResume.

    SigningEnvelope envelope = null;
    /**
     * Stays true until sign() runs, so every resume before the first signing requests a new
     * envelope, and load errors close the screen only while it is true.
     */
    boolean firstTime = true;
    /**
     * When true, displayData offers the start-envelope button; it is set false once an envelope is
     * obtained and true again when signing begins or a finish is attempted.
     */
    boolean needNewEnvelope = true;
    /**
     * Set by sign() and never cleared here, so every later load first tries to finish whatever
     * envelope is held.
     */
    boolean isSigning = false;

    /**
     * Sent as the redirect argument with every envelope start request, from both the first load
     * and the start button.
     */
    public static final String REDIRECT_URL = "https://portal-api.example/api/".replace("/api2/", "/re-entry");

    private LinearLayout layout;
    private TextView titleTx;
    private TextView message;
    private Button button;
    private String mType;

    public BeneficiariesSigningFragment() {
    }

    public BeneficiariesSigningFragment(String type) { // PENSION for pension, everything else for welfare
        mType = type;
        // Kept in the arguments too, so the framework can rebuild the screen with the no-arg
        // constructor.
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_message_action,
                container, false);

        titleTx = rootView.findViewById(R.id.titleTx);
        layout = rootView.findViewById(R.id.actionLayout);
        message = rootView.findViewById(R.id.actionText);
        button = rootView.findViewById(R.id.actionButton);
        // A fragment rebuilt through the no-arg constructor has no mType yet, so it is read back
        // from the arguments; the type argument must be present for the equals checks below.
        if (mType == null) {
            mType = getArguments().getString("type");
        }
        if(mType.equals("PENSION")) {
            titleTx.setText(Loc.get("pensionBeneficaries"));
        } else {
            titleTx.setText(Loc.get("welfareBeneficaries"));
        }

        // Hidden until the first load decides which prompt to show.
        layout.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which is how the return from the external signing step is detected
        // and processed.
        loadAndDisplay();
    }

    void loadAndDisplay() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Utils.addLoadingScreen(getActivity(), true);
        executor.execute(() -> {
            try {
                boolean done = syncLoadData();
                handler.post(() -> {
                    // Finish succeeded: the two pops remove this screen and the entry beneath it,
                    // as when it was pushed by PensionBeneficiariesEditableFragment.done.
                    if(done) {
                        handler.post(() -> Utils.addLoadingScreen(getActivity(), false));
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        fragmentManager.popBackStack();
                    }
                });
            } catch (HttpException e) {
                e.printStackTrace();
                handler.post(() -> {
                    AlertUtil.showServerError(e.response(), getContext());
                    // Only the initial load closes the screen on error; after a signing round the
                    // user stays on it to retry.
                    if(firstTime) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(() -> {
                    String message = e.getMessage();
                    AlertUtil.show(Loc.get("internalServerErrorBlurb"), message, getContext() );
                    if(firstTime) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            } finally {
                // Posted to the same main-looper queue after any success or error post, so the
                // loading screen is removed and the prompt redrawn last in every outcome.
                handler.post(() -> {
                    Utils.addLoadingScreen(getActivity(), false);
                    displayData();
                });

            }
        });
        // Lets the single queued task finish, then releases the thread.
        executor.shutdown();
    }

    private boolean syncLoadData() throws IOException {
        ContentManager manager = new ContentManager();

        // Returning from signing: the envelope is dropped before the finish call, so a false
        // result or an exception leaves envelope null and needNewEnvelope true, and displayData
        // then offers a fresh start.
        if(isSigning) {
            // We just got back from signing
            if(envelope != null) {
                String id = envelope.getEnvelopeId();
                needNewEnvelope = true;
                envelope = null;

                boolean result;

                if(mType.equals("PENSION")) {
                    result = manager.pensionBenSigningFinish(id);
                } else {
                    result = manager.signingFinish(id);
                }

                if (result) {
                    return true;
                }
                return false;
            }
        }

        if(firstTime) {

            if(mType.equals("PENSION")) {
                envelope = manager.pensionBenSigningStart(REDIRECT_URL);
            } else {
                envelope = manager.signingStart(REDIRECT_URL);
            }

            needNewEnvelope = false;
        }
        return false;
    }

    private void displayData() {

        // Both checks pass only when needNewEnvelope is true while an envelope is held, as right
        // after sign(); displaySign then runs second and its text and listener win.
        if(needNewEnvelope) {
            displayStartEnvelope();
        }

        if(envelope != null) {
            displaySign();
        }
    }

    private void displayStartEnvelope() {
        layout.setVisibility(View.VISIBLE);
        message.setText(Loc.get("signingStartMessage"));
        button.setText(Loc.get("signingStartButton"));
        button.setOnClickListener(v -> getEnvelope());
    }

    private void displaySign() {
        layout.setVisibility(View.VISIBLE);
        message.setText(Loc.get("signingDocumentReady"));
        button.setText(Loc.get("sign"));
        button.setOnClickListener(v -> sign());
    }

    /**
     * Start-button path: fetches an envelope in the background and switches to the sign prompt; on
     * error the start prompt stays in place.
     */
    private void getEnvelope() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Utils.addLoadingScreen(getActivity(), true);
        executor.execute(() -> {
            try {
                ContentManager manager = new ContentManager();
                if(mType.equals("PENSION")) {
                    envelope = manager.pensionBenSigningStart(REDIRECT_URL);
                } else {
                    envelope = manager.signingStart(REDIRECT_URL);
                }

                needNewEnvelope = false;

                handler.post(() -> {
                    displaySign();
                });
            } catch (HttpException e) {
                e.printStackTrace();
                handler.post(() -> {
                    AlertUtil.showServerError(e.response(), getContext());
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(() -> {
                    AlertUtil
                            .showGenericSaveError(getContext());
                });
            } finally {
                handler.post(() -> Utils.addLoadingScreen((Activity) getContext(), false));

            }
        });
        executor.shutdown();
    }

    /**
     * The flags are set before the hand-off so that the onResume after the return treats its load
     * as a finish rather than a first start.
     */
    private void sign() {
        if(envelope == null) {
            return;
        }

        needNewEnvelope = true;
        isSigning = true;
        firstTime = false;

        String url = envelope.getSigningUrl();

        SigningUtil.sign(getContext(), url, envelope.getEnvelopeId());
    }


}
