package app.dispatch;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.biometric.BiometricUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import portal.aqua.portal.R;
import portal.aqua.entities.HSASplitModel;
import app.strings.Strings;
import app.util2.AppUtils;

/**
 * Splits totalAmount between two shares. The seek bar and both percent fields stay in sync through
 * updateAmounts, and the updating flags stop feedback loops between them.
 */
public class HsaSplitFragment extends Fragment {
    // Layout fields
    public SeekBar seekBar;
    public EditText hsaInput;
    public EditText wellnessInput;
    public TextView hsaLabel;
    public TextView wellnessLabel;
    public Button cancelButton;
    public Button submitButton;
    public TextView warningView;
    public TextView descriptionView;

    // Data fields
    public String splitId;
    public HSASplitModel splitModel;
    public double totalAmount = 0.0;
    /**
     * Stays 0 until a model is bound.
     */
    public int maxWelPct = 0; // Maximum wellness percentage allowed.


    // For listeners: flags to avoid recursive update loops.
    public boolean updatingSeekBar = false;
    public boolean updatingHsaInput = false;
    public boolean updatingWellnessInput = false;

    /**
     * Default constructor.
     */
    public HsaSplitFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expect argument "split_id"
        Bundle args = getArguments();
        // Arguments must be set before onCreate, or getArguments() returns null and this throws.
        // splitId stays null when split_id is absent.
        if (args.containsKey("split_id")) {
            splitId = args.getString("split_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hsa_split, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // LAYOUT INITIALIZATION
        seekBar = view.findViewById(R.id.splitSeekBar);
        hsaInput = view.findViewById(R.id.hsaPercentInput);
        wellnessInput = view.findViewById(R.id.wellnessPercentInput);
        hsaLabel = view.findViewById(R.id.hsaAmountLabel);
        wellnessLabel = view.findViewById(R.id.wellnessAmountLabel);
        cancelButton = view.findViewById(R.id.splitCancelButton);
        submitButton = view.findViewById(R.id.splitSubmitButton);
        warningView = view.findViewById(R.id.splitWarning);
        descriptionView = view.findViewById(R.id.splitDescription);

        cancelButton.setText(Strings.get("cancel"));
        submitButton.setText(Strings.get("submit"));
        TextView titleView = view.findViewById(R.id.splitTitle);
        titleView.setText(Strings.get("hsaWellnessAllocation"));
        TextView hsaText = view.findViewById(R.id.hsaHeading);
        TextView welText = view.findViewById(R.id.wellnessHeading);
        hsaText.setText(Strings.get("hsa"));
        welText.setText(Strings.get("wellness"));


        // The loading dialog shown here is hidden in bindSplitModel, both when a model arrives and
        // when it is null.
        AppUtils.showLoadingDialog(getActivity(), true);
        // Get hsaSplit and initialize
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // The fetch runs off the main thread on its own single-thread executor. A handler on the
        // main looper is passed along with it.
        executor.execute(new SwitchingRunnable(0, this, handler));
        executor.shutdown();
    }

    /**
     * Called when the HSA split fetch is complete.
     *
     * @param model The fetched HSA split model, or null on error.
     */
    public final void bindSplitModel(HSASplitModel model) {
        // Touches views, so this must run on the main thread. A null model leaves all listeners
        // unattached, so the bar, fields and both buttons do nothing.
        AppUtils.showLoadingDialog(getActivity(), false);
        // If there was an error or no model, show an error and return.
        splitModel = model;
        if (splitModel == null) {
            String title = Strings.get("cannotSave");
            String message = Strings.get("internalServerErrorBlurb");
            BiometricUtils.showAlert(requireContext(), title, message);
            return;
        }
        // Populate the view with the model values.
        maxWelPct = splitModel.getMaxWelPct();
        totalAmount = splitModel.getTotalAmt();

        // Set the description text.
        descriptionView.setText(Html.fromHtml(Strings.getHtml("hsaSplitDescription"), Html.FROM_HTML_MODE_LEGACY));

        // Set up the seek bar.
        seekBar.setMax(100);
        // Listeners are attached before the first updateAmounts, so its setText calls run the text
        // watchers once more. The updating flags stop that after one nested pass.
        seekBar.setOnSeekBarChangeListener(new SplitSeekBarListener(this));

        // Add listeners to the HSA and Wellness text fields.
        hsaInput.addTextChangedListener(new PercentTextWatcher(this, 0));
        wellnessInput.addTextChangedListener(new PercentTextWatcher(this, 1));

        // Add listeners to the Cancel and Submit buttons.
        cancelButton.setOnClickListener(new SplitClickListener(this, 0));
        submitButton.setOnClickListener(new SplitClickListener(this, 1));

        // Initialize seek bar and text fields with the HSA percentage from the model.
        int initHsaPct = splitModel.getHsaPct();
        updateAmounts(initHsaPct);
        // The warning checks the share left after the model's HSA percentage.
        updateWarning(100 - initHsaPct);
    }

    /**
     * Updates UI (seek bar, text inputs, amounts, progress color) based on given HSA percentage.
     */
    public final void updateAmounts(int hsaPctInput) {
        // Clamp HSA percentage between 0 and 100.
        int newHsaPct = Math.max(0, Math.min(100, hsaPctInput));
        // Example: input 70 with totalAmount 1000 gives 700.00 and 300.00. hsaInput shows 30,
        // wellnessInput shows 70 and the bar moves to 70.
        int newWelPct = 100 - newHsaPct;
        double hsaAmt = (newHsaPct / 100.0) * totalAmount;
        // Taking the remainder keeps the two amounts summing to totalAmount.
        double welAmt = totalAmount - hsaAmt;

        // A language containing "fr" selects Canadian French currency format; anything else
        // selects Canadian English.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Strings.language.contains("fr") ?
                Locale.CANADA_FRENCH : Locale.CANADA);

        // new BigDecimal(double) keeps the exact binary value. The currency formatter rounds it to
        // two decimals.
        hsaLabel.setText(formatter.format(new BigDecimal(hsaAmt)));
        wellnessLabel.setText(formatter.format(new BigDecimal(welAmt)));

        // Update text fields unless the change came from that field.
        if (!updatingHsaInput) {
            // hsaInput gets the complement and wellnessInput gets the bar value. The text watchers
            // invert this same mapping.
            hsaInput.setText(String.valueOf(newWelPct));
            // Moves the cursor to the end so typing continues after the new text.
            hsaInput.setSelection(hsaInput.getText().length());
        }
        if (!updatingWellnessInput) {
            wellnessInput.setText(String.valueOf(newHsaPct));
            wellnessInput.setSelection(wellnessInput.getText().length());
        }
        if (!updatingSeekBar) {
            seekBar.setProgress(newHsaPct);
        }

        // Update seek bar appearance: tint the progress layer.
        LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();
        // mutate() keeps the tint on this seek bar's drawable instead of shared drawable state.
        Drawable progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress).mutate();
        int progressColor;
        // Same bound as updateWarning. With maxWelPct 20, values below 80 take the first colour
        // and values from 80 up take the second.
        if (newHsaPct < 100 - maxWelPct) {
            // Wellness share is above the allowed maximum.
            progressColor = ContextCompat.getColor(requireContext(), R.color.claims_color_0355);
        } else {
            progressColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary);
        }
        DrawableCompat.setTint(progressDrawable, progressColor);
    }

    // Enables or disables the Submit button based on the current wellness percentage and refreshes the warning label accordingly.
    public final void updateWarning(int welPct) {
        // Wellness 21 with maxWelPct 20 shows the warning and disables Submit. Exactly 20 is
        // allowed.
        if (welPct > maxWelPct) {
            // Warning exists when wellness percentage exceeds the allowed maximum.
            String warningText = Strings.get("wellnessMaximumWarning");
            // The [placeholder] marker in the text is replaced by the maximum percentage.
            warningText = warningText.replace("[placeholder]", String.valueOf(maxWelPct));
            warningView.setText(warningText);
            warningView.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
        } else {
            // Otherwise hide the warning.
            warningView.setVisibility(View.GONE);
            submitButton.setEnabled(true);
        }
    }
}
