/*
 * Receives the answer from a yes/no dialog, with true meaning yes.
 */
package app.util2;

public interface ConfirmCallback
{
    void onConfirmed(boolean yes);
}
