/*
 * Shows the server's confirmation summary before signing and hands over to ConfirmationForm on
 * submit. load marks the message as pending confirmation and reads the screen details and the
 * cached summary from the shared InteractiveScreenService. bind then puts the summary's HTML
 * description and the remind-me-later label into the view. submit builds and wires a new
 * ConfirmationForm, and getNextPage chooses between the beneficiary and offer pages by the cached
 * beneficiary details.
 */
package app.signing;

import portal.aqua.portal.R;
import app.pages.BasePage;

import app.scheduling.InteractiveScreenService;

import app.strings.Strings;

import listeners.ClickActionListener;

import app.messages2.InteractiveMessageApi;

import app.state.AppSession;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryScreenDetails;
import portal.aqua.messages.interactive.entities.InteractiveConfirmation;
import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;

import app.util2.AppUtils;

public final class ConfirmationScreen extends BasePage {
   public final TextView descriptionText;
   public final Button remindMeLaterButton;
   public InteractiveConfirmation confirmation = null;
   public InteractiveScreenDetails screenDetails = null;
   public View view = null;

   /**
    * The remind-me-later button is wired through ClickActionListener with code 14; its text here
    * is a default that bind replaces once screenDetails is loaded.
    */
   public ConfirmationScreen() {
      super(2);
      View view = getInflater().inflate(R.layout.form_linear, null);
      this.view = view;
      this.descriptionText = (TextView)view.findViewById(R.id.description);
      LinearLayout layout = (LinearLayout)this.view.findViewById(R.id.linearLayout);
      Button button = (Button)this.view.findViewById(R.id.button);
      this.remindMeLaterButton = button;
      button.setVisibility(View.VISIBLE);
      this.remindMeLaterButton.setText(Strings.get("remindMeLater"));
      this.remindMeLaterButton.setOnClickListener(new ClickActionListener(14, this));
   }

   /**
    * Tolerates missing data: without screen details the default label stays, and without a summary
    * or with an empty description the description view is hidden.
    */
   @Override
   public final void bind(Context context) {
      TextView textView;
      if (this.screenDetails != null) {
         this.remindMeLaterButton.setText(this.screenDetails.getRemindMeLaterLabel());
      }

      textView = this.descriptionText;
      InteractiveConfirmation confirmation = this.confirmation;
      if (confirmation != null) {
         String description = confirmation.getDescription();
         if (description != null && !description.isEmpty()) {
            AppUtils.setHtmlText(textView, description);
            this.descriptionText.setVisibility(View.VISIBLE);
         } else {
            textView.setVisibility(View.GONE);
         }
      } else {
         textView.setVisibility(View.GONE);
      }

   }

   @Override
   public final boolean canGoBack() {
      return false;
   }

   /**
    * Beneficiary details that are null or allow beneficiaries lead to BeneficiaryScreen; only
    * details whose showBeneficiaries() is false lead to OfferScreen.
    */
   @Override
   public final BasePage getNextPage() {
      InteractiveBeneficiaryScreenDetails beneficiaryDetails = (InteractiveBeneficiaryScreenDetails)InteractiveScreenService.getInstance().beneficiaryScreenDetails;
      return (BasePage)(beneficiaryDetails != null && !beneficiaryDetails.showBeneficiaries() ? new OfferScreen() : new BeneficiaryScreen());
   }

   @Override
   public final String getTitle() {
      return this.screenDetails != null ? this.screenDetails.getTitle() : "";
   }

   @Override
   public final View getView() {
      return this.view;
   }

   @Override
   public final void load() throws IOException {
      InteractiveScreenService service = InteractiveScreenService.getInstance();
      // The status update is sent on every load, including repeated loads that reuse the cached
      // summary.
      service.updateStatus(new InteractiveMessageStatus("PENDING-CONFIRMATION"));
      this.screenDetails = service.getScreenDetails();
      InteractiveConfirmation summary;
      // confirmationSummary caches the summary. Both submit() methods clear it so a fresh one is fetched
      // after answers or beneficiaries change.
      if ((summary = (InteractiveConfirmation)service.confirmationSummary) == null) {
         // The response is not checked for success; a null body leaves the cache null, so the next
         // load asks again and bind hides the description.
         summary = (InteractiveConfirmation)((InteractiveMessageApi)service.api).getSummary(AppSession.userInfo.getEeClId(), (String)service.screenId).execute().body();
         service.confirmationSummary = summary;
      }

      this.confirmation = summary;
   }

   /**
    * Returns a ConfirmationForm already flagged as processing, with signing started but not yet
    * signing, and with no envelope or screen details; it reuses the form_linear layout and makes
    * both buttons visible.
    */
   @Override
   public final BasePage submit() {
      InteractiveScreenService.getInstance();
      ConfirmationForm form = new ConfirmationForm(2);
      form.screenDetails = null;
      form.contentView = null;
      form.signed = false;
      form.processing = true;
      form.signingStarted = true;
      form.isSigning = false;
      form.signingEnvelope = null;
      View view = getInflater().inflate(R.layout.form_linear, null);
      form.contentView = view;
      form.messageView = (TextView)view.findViewById(R.id.description);
      LinearLayout layout = (LinearLayout)view.findViewById(R.id.linearLayout);
      Button button = (Button)view.findViewById(R.id.button);
      form.remindMeLaterButton = button;
      button.setVisibility(View.VISIBLE);
      Button signButton = (Button)view.findViewById(R.id.button2);
      form.actionButton = signButton;
      signButton.setVisibility(View.VISIBLE);
      button.setText(Strings.get("remindMeLater"));
      // Only the sign button gets a click action here, ClickActionListener code 15 bound to the
      // form; the remind-me-later button just gets its default text.
      signButton.setOnClickListener(new ClickActionListener(15, form));
      return form;
   }
}
