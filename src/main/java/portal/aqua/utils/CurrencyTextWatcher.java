/*
 * Reformats an EditText as a currency amount after every edit, treating the typed digits as cents
 * in the device's default locale. The watcher strips the symbol, separators and spaces, rebuilds
 * the amount and writes it back. It then places the cursor, detaching itself while it writes.
 */
package portal.aqua.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyTextWatcher implements TextWatcher{

    /**
     * Held weakly so the watcher does not keep the field alive; once the field is collected, edits
     * are ignored.
     */
    private final WeakReference<EditText> editTextWeakReference;
    private final Locale locale;

    public CurrencyTextWatcher(EditText editText, String format){
        editTextWeakReference = new WeakReference<EditText>(editText);
        locale = Locale.getDefault();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        EditText editText = editTextWeakReference.get();
        if (editText == null){
            return;
        }
        // setText would fire this watcher again and loop, so the watcher is removed for the write
        // and re-added at the end.
        editText.removeTextChangedListener(this);



        BigDecimal parsed = null;

         parsed = parseToBigDecimal(s.toString(), locale);

        String formatted = NumberFormat.getCurrencyInstance(locale).format(parsed);
        NumberFormat.getNumberInstance(locale).format(parsed);

        editText.setText(formatted);

        // French formats end with " $", so the cursor goes before the symbol
        if (locale.toString().startsWith("fr")) {
            editText.setSelection(formatted.length()-2);
        }
        else {
            editText.setSelection(formatted.length());
        }

        editText.addTextChangedListener(this);
    }

    private BigDecimal parseToBigDecimal(String formattedCurrency, Locale locale){
        try {
            // Builds a character class of the currency symbol, comma, dot and whitespace, so each
            // character of the symbol is removed too.
            String replaceable = String.format("[%s,.\\s]",
                    NumberFormat.getCurrencyInstance(locale).getCurrency().getSymbol());
            String currencyMoney = formattedCurrency.replaceAll(replaceable, "");

            BigDecimal parsed = new BigDecimal(currencyMoney);

            // the typed digits are cents
            BigDecimal parsedWithCents = (parsed.setScale(2, BigDecimal.ROUND_DOWN)).divide(new BigDecimal(100), BigDecimal.ROUND_DOWN);

            return parsedWithCents;
        } catch (Exception e){
            e.printStackTrace();
        }

        return new BigDecimal(0);
    }
}
