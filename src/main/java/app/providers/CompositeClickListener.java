/*
 * Click handler that picks one of four behaviours from the mode fixed at construction and casts
 * its three stored objects to the types that behaviour needs. Mode 0 toggles a provider row's
 * radio and publishes the choice through static fields on the provider adapter and the claim
 * submit screen. Modes 1 and 2 validate a username/password pair before handing it to a login
 * holder. Any other mode asks for confirmation before deleting a claim history entry. Passing
 * objects of the wrong types for the mode throws ClassCastException on click, not at construction.
 */
package app.providers;

import app.work.CallbackHolder;
import app.work.LoginFormHolder;
import app.claims2.ClaimHistoryAdapter;
import app.claims2.ClaimHistoryViewHolder;
import app.biometric.BiometricUtils;
import app.strings.Strings;
import adjudication.ClaimSubmitFragment;
import actions.DeleteAction;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.entities.ServiceProvider;

public final class CompositeClickListener implements View.OnClickListener {
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public CompositeClickListener(Object primary, Object secondary, Object tertiary, int mode) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ProviderAdapter adapter = (ProviderAdapter) primary;
                RowViewHolder holder = (RowViewHolder) secondary;
                ServiceProvider provider = (ServiceProvider) tertiary;
                // Throws NullPointerException when the adapter is null, before any view or static
                // state changes.
                adapter.getClass();
                CompoundButton radio = holder.selectRadio;
                // An unchecked radio means this click selects the row; a checked one means it
                // clears the selection.
                if (!radio.isChecked()) {
                    radio.setChecked(true);
                    String name = provider.getDisplayName() == null
                            ? ""
                            : provider.getDisplayName();
                    ClaimSubmitFragment.noticeMessage = Strings.get("provider") + ": " + name;
                    // The selected provider is read back from the adapter's items at the holder's
                    // current position, so it follows the row's data rather than the provider
                    // captured by this listener.
                    ProviderAdapter.selectedPosition = holder.getBindingAdapterPosition();
                    ProviderAdapter.selectedProvider = (ServiceProvider) adapter.items.get(ProviderAdapter.selectedPosition);
                    // Full opacity plus focus marks the next step as enabled; the else branch
                    // restores the 0.2 dimming.
                    ClaimSubmitFragment.dimmedView.setAlpha(1.0F);
                    ClaimSubmitFragment.dimmedView.setFocusable(true);
                    ClaimSubmitFragment.dimmedView.requestFocus();
                    // Redraws every row so other rows can reflect the single shared selection.
                    adapter.notifyDataSetChanged();
                } else {
                    // Deselecting clears the notice and the provider but leaves selectedPosition
                    // at its last value.
                    ClaimSubmitFragment.noticeMessage = null;
                    radio.setChecked(false);
                    ProviderAdapter.selectedProvider = null;
                    ClaimSubmitFragment.dimmedView.setAlpha(0.2F);
                }
                return;
            }
            case 1: {
                LoginFormHolder holder = (LoginFormHolder) primary;
                EditText usernameField = (EditText) secondary;
                EditText passwordField = (EditText) tertiary;
                String usernameText = usernameField.getText().toString();
                String passwordText = passwordField.getText().toString();
                // toString never returns null, so the test depends on both lengths; a field
                // holding only spaces counts as filled. For example, "a" with an empty password
                // shows the incorrect-password message instead of submitting.
                if (usernameText != null
                        && usernameText.length() != 0
                        && passwordText != null
                        && passwordText.length() != 0) {
                    holder.submitCredentials(usernameField, passwordField);
                } else {
                    holder.showMessage(Strings.lookup("incorrectPassword"), Strings.lookup("sorry"));
                }
                return;
            }
            // Same check as mode 1, but the fields go to a CallbackHolder instead of a
            // LoginFormHolder.
            case 2: {
                CallbackHolder holder = (CallbackHolder) primary;
                EditText usernameField = (EditText) secondary;
                EditText passwordField = (EditText) tertiary;
                String usernameText = usernameField.getText().toString();
                String passwordText = passwordField.getText().toString();
                if (usernameText != null
                        && usernameText.length() != 0
                        && passwordText != null
                        && passwordText.length() != 0) {
                    holder.submitCredentials(usernameField, passwordField);
                } else {
                    holder.showMessage(Strings.lookup("incorrectPassword"), Strings.lookup("sorry"));
                }
                return;
            }
            // Covers every mode other than 0, 1 and 2. Nothing is deleted here; DeleteAction,
            // built with mode 14, receives the adapter, entry and holder and runs only from the
            // yes/no dialog.
            default: {
                ClaimHistoryAdapter adapter = (ClaimHistoryAdapter) primary;
                ClaimHistoryEntry entry = (ClaimHistoryEntry) secondary;
                ClaimHistoryViewHolder holder = (ClaimHistoryViewHolder) tertiary;
                BiometricUtils.showYesNoDialog(
                        adapter.activity,
                        Strings.get("claimDeleteConfirmation"),
                        new DeleteAction(adapter, entry, holder, 14)
                );
            }
        }
    }
}
