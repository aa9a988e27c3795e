package adjudication;

import android.widget.TextView;

/** Field helpers of the claim form. */
public final class FieldUtils {
    private FieldUtils() {
    }

    /** True when the field holds no text or only blanks. */
    public static boolean isTextEmpty(TextView field) {
        return field.getText() == null || field.getText().toString().trim().isEmpty();
    }
}
