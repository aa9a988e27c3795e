/*
 * Presents an offer's questions, collects one selected option per question and posts the answers,
 * then routes to the beneficiary or confirmation page. load marks the message as interested and
 * fills the shared InteractiveScreenService offer cache, dropping questions that have no text.
 * bind passes the screen's dialog labels to the listener, lists the questions through a
 * BenefitAdapter and enables next only when all of them are answered. submit posts question and
 * option ids, refreshes the cached beneficiary screen details and uses their showBeneficiaries()
 * flag to pick the next page.
 */
package app.signing;

import portal.aqua.portal.R;
import app.pages.BasePage;

import app.scheduling.InteractiveScreenService;

import app.claim.ui.BenefitAdapter;

import app.enrollment.ui.EnrollmentListener;

import app.messages2.InteractiveMessageApi;

import app.state.AppSession;

import app.strings.Strings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryScreenDetails;
import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveOffer;
import portal.aqua.messages.interactive.entities.InteractiveQuestion;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;

import app.util2.AppUtils;

import retrofit2.HttpException;
import retrofit2.Response;

public final class OfferScreen extends BasePage {
   public BenefitAdapter questionAdapter = null;
   public InteractiveOffer offer = null;
   public InteractiveScreenDetails screenDetails = null;
   public final TextView descriptionText;
   public final RecyclerView questionsList;
   public final Button notInterestedButton;
   public final Button remindMeLaterButton;
   public View view = null;

   /**
    * Variant 0 on the first footer button and variant 1 on the second choose the
    * OfferClickListener action; both labels set here are defaults that bind replaces with server
    * labels.
    */
   public OfferScreen() {
      super(2);
      View view = getInflater().inflate(R.layout.interactive_options_form_table, null);
      this.view = view;
      this.descriptionText = (TextView)view.findViewById(R.id.recyclerLabel);
      this.questionsList = (RecyclerView)this.view.findViewById(R.id.recyclerView);
      TextView hintText = (TextView)this.view.findViewById(R.id.footerText);
      LinearLayout actionsLayout = (LinearLayout)this.view.findViewById(R.id.footerLayout);
      hintText.setVisibility(View.GONE);
      actionsLayout.setVisibility(View.VISIBLE);
      Button button = (Button)this.view.findViewById(R.id.footerButton);
      this.notInterestedButton = button;
      button.setVisibility(View.VISIBLE);
      this.notInterestedButton.setText(Strings.get("notInterested"));
      this.notInterestedButton.setOnClickListener(new OfferClickListener(this, 0));
      button = (Button)this.view.findViewById(R.id.footerButton2);
      this.remindMeLaterButton = button;
      button.setVisibility(View.VISIBLE);
      this.remindMeLaterButton.setText(Strings.get("remindMeLater"));
      this.remindMeLaterButton.setOnClickListener(new OfferClickListener(this, 1));
   }

   /**
    * Does nothing without screenDetails, and expects a listener to be attached, since the listener
    * is cast and called without a null check. The adapter gets the offer's own question list, so
    * submit reads back the same question objects through questionAdapter.items.
    */
   @Override
   public final void bind(Context context) {
      if (this.screenDetails != null) {
         ((EnrollmentListener)this.listener).showDialog(this.screenDetails.getContinueLabel(), this.screenDetails.getConfirmLabel(), this.screenDetails.getPreviousLabel());
         String label = this.screenDetails.getNotInterestedLabel();
         this.notInterestedButton.setText(label);
         label = this.screenDetails.getRemindMeLaterLabel();
         this.remindMeLaterButton.setText(label);
         // With no offer or no question list, no adapter is created, and submit then throws its
         // IOException.
         if (this.offer != null && this.offer.getQuestions() != null) {
            ArrayList<InteractiveQuestion> questions = this.offer.getQuestions();
            EnrollmentListener enrollmentListener = (EnrollmentListener)this.listener;
            BenefitAdapter benefitAdapter = new BenefitAdapter(1);
            benefitAdapter.items = Collections.EMPTY_LIST;
            benefitAdapter.inflater = LayoutInflater.from(context);
            benefitAdapter.items = questions;
            benefitAdapter.draft = enrollmentListener;
            this.questionAdapter = benefitAdapter;
            boolean allAnswered = true;
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            this.questionsList.setLayoutManager(layoutManager);
            this.questionsList.setAdapter(this.questionAdapter);
            String description = this.offer.getDescription();
            if (description != null && !this.offer.getDescription().isEmpty()) {
               AppUtils.setHtmlText(this.descriptionText, this.offer.getDescription());
               this.descriptionText.setVisibility(View.VISIBLE);
            } else {
               this.descriptionText.setVisibility(View.GONE);
            }

            // next is only enabled once every question has an answer
            for (int i = 0; i < questions.size(); ++i) {
               // A null or empty option id counts as unanswered: for selections "a", "" and "c"
               // the loop stops at index 1 and next is disabled, while an empty question list
               // leaves allAnswered true.
               if (questions.get(i).getSelectedOptionId() == null || questions.get(i).getSelectedOptionId().isEmpty()) {
                  allAnswered = false;
                  break;
               }
            }

            ((EnrollmentListener)this.listener).setNextEnabled(allAnswered);
            return;
         }
      }

   }

   @Override
   public final boolean canGoBack() {
      return false;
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
   public final boolean isFinishAllowed() {
      return false;
   }

   /**
    * Blocks on network calls through execute(), so it has to run off the Android main thread. The
    * INTERESTED status is posted on every load, even when the offer comes from the cache.
    */
   @Override
   public final void load() throws IOException {
      InteractiveScreenService service = InteractiveScreenService.getInstance();
      service.updateStatus(new InteractiveMessageStatus("INTERESTED"));
      // offer caches the offer, so questions are fetched and filtered only once per service
      // instance.
      if (service.offer == null) {
         Response<InteractiveOffer> response = ((InteractiveMessageApi)service.api).getQuestions(AppSession.userInfo.getEeClId(), (String)service.screenId).execute();
         // Codes of 400 and above are thrown as HttpException before anything is cached, so the
         // next load tries again.
         if (response.code() >= 400) {
            throw new HttpException(response);
         }

         service.offer = response.body();

         // drop questions that have no text
         if (service.offer != null && ((InteractiveOffer)service.offer).getQuestions() != null) {
         // The loop runs from the end so that removing index i never shifts an unvisited item:
         // texts "A", "" and "B" are checked at 2, 1 and 0, leaving "A" and "B". The removal edits
         // the cached offer's list in place.
         for(int i = ((InteractiveOffer)service.offer).getQuestions().size() - 1; i >= 0; --i) {
            if (((InteractiveQuestion)((InteractiveOffer)service.offer).getQuestions().get(i)).getQuestionText() == null || ((InteractiveQuestion)((InteractiveOffer)service.offer).getQuestions().get(i)).getQuestionText().isEmpty()) {
               ((InteractiveOffer)service.offer).getQuestions().remove(i);
            }
         }
         }
      }

      // screenDetails is read after the offer, so a thrown HttpException leaves both fields as
      // they were.
      this.offer = (InteractiveOffer)service.offer;
      this.screenDetails = service.getScreenDetails();
   }

   /**
    * Needs a bound adapter with at least one question; otherwise it throws an IOException whose
    * message joins the localized sorry and TryAgain strings with ". ".
    */
   @Override
   public final BasePage submit() throws IOException {
      if (this.questionAdapter != null && this.questionAdapter.items.size() > 0) {
         if (this.questionAdapter.items != null) {
            ArrayList<InteractiveQuestion> answers = new ArrayList<>();

            Response<Void> response;
            for(int i = 0; i < this.questionAdapter.items.size(); ++i) {
               // Each answer sent carries only the question id and the selected option id.
               answers.add(new InteractiveQuestion(((InteractiveQuestion)this.questionAdapter.items.get(i)).getQuestionId(), ((InteractiveQuestion)this.questionAdapter.items.get(i)).getSelectedOptionId()));
            }

            InteractiveScreenService service = InteractiveScreenService.getInstance();
            response = ((InteractiveMessageApi)service.api).postQuestions(AppSession.userInfo.getEeClId(), (String)service.screenId, new InteractiveOffer(answers)).execute();
            if (response.code() >= 400) {
               throw new HttpException(response);
            } else {
               // The cache is cleared before the refetch, so if that request throws,
               // BeneficiaryScreen.load finds null and requests the details itself. The refetched
               // body is stored without a success check, so an unsuccessful answer also leaves
               // null.
               service.beneficiaryScreenDetails = null;
               service.beneficiaryScreenDetails = (InteractiveBeneficiaryScreenDetails)((InteractiveMessageApi)service.api).getBeneficiaryScreenDetails(AppSession.userInfo.getEeClId(), (String)service.screenId).execute().body();
               // Clearing the summary makes the next ConfirmationScreen.load fetch a new one after
               // the answers are posted.
               service.confirmationSummary = null;
               service = InteractiveScreenService.getInstance();
               InteractiveBeneficiaryScreenDetails beneficiaryDetails = (InteractiveBeneficiaryScreenDetails)service.beneficiaryScreenDetails;
               // Null details, or details that allow beneficiaries, lead to BeneficiaryScreen;
               // only showBeneficiaries() false goes straight to ConfirmationScreen.
               if (beneficiaryDetails != null && !beneficiaryDetails.showBeneficiaries()) {
                  return new ConfirmationScreen();
               } else {
                  return new BeneficiaryScreen();
               }
            }
         } else {
            StringBuilder message = new StringBuilder();
            message.append(Strings.get("sorry"));
            message.append(". ");
            message.append(Strings.get("TryAgain"));
            throw new IOException(message.toString());
         }
      } else {
         StringBuilder message = new StringBuilder();
         message.append(Strings.get("sorry"));
         message.append(". ");
         message.append(Strings.get("TryAgain"));
         throw new IOException(message.toString());
      }
   }
}
