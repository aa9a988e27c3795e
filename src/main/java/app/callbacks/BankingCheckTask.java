package app.callbacks;

/**
 * Hands a finished background job back to its dialog: kind 13 is the attachment picker
 * (AttachmentPickerDialog) that waits for the picked image.
 */
public final class BankingCheckTask {
    public final int kind;
    public final Object dialog;
    /** The dialog builder SwitchingRunnable kind 7 keeps here before it shows the dialog. */
    public Object builder;

    public BankingCheckTask(int kind, Object dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
