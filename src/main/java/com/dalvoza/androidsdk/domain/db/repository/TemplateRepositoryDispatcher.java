/*
 * Packs many template and envelope-pair callbacks into one object whose kind and untyped target
 * decide which static method runs: accept() forwards a value to TemplateRepository or
 * EnvelopeRepository steps, apply() to one of two mapping steps, subscribe() to one of two
 * subscription sources, and onMenuItemClick() to ConfirmSignerDialogFragment's menu handler. The
 * target's runtime type must match what the selected case casts to, or the call throws
 * ClassCastException. Each method reads the same kind, so a value with its own case in one switch
 * may hit the default in another.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import io.reactivex.SingleOnSubscribe;

import android.view.MenuItem;

import androidx.appcompat.widget.c1_2;
import androidx.fragment.app.E_2;

import app.functional.ActionEvent;
import app.functional.ConsumerBase;
import app.rx.ResultObserver;

import com.dalvoza.androidsdk.delegates.SigningCallbackDispatcher;
import com.dalvoza.androidsdk.delegates.TemplateCallbackDispatcher;
import com.dalvoza.androidsdk.domain.db.dao.TemplateDao;
import com.dalvoza.androidsdk.ui.fragments.ConfirmSignerDialogFragment;
import com.dalvoza.androidsdk.ui.viewmodels.BaseAuthenticationViewModel;

public final class TemplateRepositoryDispatcher
        implements ActionEvent, SingleOnSubscribe, ConsumerBase, c1_2 {

    // Selects which repository callback is invoked; the target's type depends on it.
    public final int kind;
    /**
     * Object passed first to the selected method; typed only by the cast in each case.
     */
    public final Object target;

    public TemplateRepositoryDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object response) {
        // Kinds 2, 8, 17 and 25 (0x11 and 0x19) have no case here and, like any value above 27 or
        // below 0, reach the default, which needs an ErrorMappingFunction target.
        switch (kind) {
            case 0:
                // Kinds 0 and 1 are the only EnvelopeRepository steps here and both take an
                // EnvelopePairHandler.
                EnvelopeRepository.acceptEnvelopePairStep((EnvelopePairHandler) target, response);
                break;
            case 1:
                EnvelopeRepository.acceptEnvelopePairSaved((EnvelopePairHandler) target, response);
                break;
            case 3:
                // Hex values continue the decimal count, so 0x0a is 10 and 0x1b is 27.
                TemplateRepository.acceptDownloadedList((RepositoryCallbackFunction) target, response);
                break;
            case 4:
                TemplateRepository.acceptDownloadedTemplatesStep((RepositoryCallbackFunction) target, response);
                break;
            case 5:
                // Kinds 5, 10 and 16 take a DelegateResultHandler target.
                TemplateRepository.acceptTabListItemsFetched((com.dalvoza.androidsdk.delegates.DelegateResultHandler) target, response);
                break;
            case 6:
                // Kinds 6, 9, 11, 13, 15 and 27 all take a TemplateErrorHandler target but reach
                // different TemplateRepository methods.
                TemplateRepository.acceptTabListItemsStep((TemplateErrorHandler) target, response);
                break;
            case 7:
                TemplateRepository.acceptFilteredDefinition((ListFilterFunction) target, response);
                break;
            case 9:
                TemplateRepository.acceptCachedDocumentsStep((TemplateErrorHandler) target, response);
                break;
            case 0x0a:
                TemplateRepository.acceptCachedDocuments((com.dalvoza.androidsdk.delegates.DelegateResultHandler) target, response);
                break;
            case 0x0b:
                TemplateRepository.acceptCachedDefinitionStep((TemplateErrorHandler) target, response);
                break;
            case 0x0c:
                TemplateRepository.acceptRecipientsStep((com.dalvoza.androidsdk.delegates.FlaggedRepositoryCallback) target, response);
                break;
            case 0x0d:
                TemplateRepository.acceptCachedTemplateStep((TemplateErrorHandler) target, response);
                break;
            case 0x0e:
                TemplateRepository.acceptRecipientSuccess((SigningCallbackDispatcher) target, response);
                break;
            case 0x0f:
                TemplateRepository.acceptCachedRecipients((TemplateErrorHandler) target, response);
                break;
            case 0x10:
                TemplateRepository.acceptCustomFieldsStep((com.dalvoza.androidsdk.delegates.DelegateResultHandler) target, response);
                break;
            case 0x12:
                TemplateRepository.acceptDownloadedDefinitionStep((ErrorHandlerFunction) target, response);
                break;
            case 0x13:
                TemplateRepository.acceptCallbackDispatch((com.dalvoza.androidsdk.delegates.DelegateCallbackDispatcher) target, response);
                break;
            case 0x14:
                TemplateRepository.acceptCacheAllDocuments((TemplateCallbackDispatcher) target, response);
                break;
            case 0x15:
                // Kinds 21 and 22 share a RepositoryCallbackFunction target type yet route a lite
                // template result and its error to separate methods.
                TemplateRepository.acceptLiteTemplate((RepositoryCallbackFunction) target, response);
                break;
            case 0x16:
                TemplateRepository.acceptLiteTemplateError((RepositoryCallbackFunction) target, response);
                break;
            case 0x17:
                TemplateRepository.acceptFullDefinitionsError((TemplateCallbackDispatcher) target, response);
                break;
            case 0x18:
                TemplateRepository.acceptTemplateFetched((RepositoryCallbackFunction) target, response);
                break;
            case 0x1a:
                TemplateRepository.acceptAdditionalResult((com.dalvoza.androidsdk.delegates.AdditionalCallback) target, response);
                break;
            case 0x1b:
                TemplateRepository.acceptRecipientTabs((TemplateErrorHandler) target, response);
                break;
            default:
                BaseAuthenticationViewModel.acceptConsumerDisclosureResult((ErrorMappingFunction) target, response);
                break;
        }
    }

    @Override
    public Object apply(Object source) {
        // Only kind 17 (0x11) goes through acceptDocumentDownload with a
        // DelegateCallbackDispatcher; every other kind, including 0, casts the target to
        // DelegateFunction.
        switch (kind) {
            default:
                return TemplateRepository.removeCachedTemplateStep((com.dalvoza.androidsdk.delegates.DelegateFunction) target, source);
            case 0x11:
                return TemplateRepository.acceptDocumentDownload((com.dalvoza.androidsdk.delegates.DelegateCallbackDispatcher) target, source);
        }
    }

    @Override
    public void subscribe(ResultObserver consumer) {
        // Only kind 2 subscribes through a TemplateDao; every other kind treats the target as a
        // TemplateRepository.
        switch (kind) {
            case 2:
                TemplateRepository.subscribeDownloadedTemplates((TemplateDao) target, consumer);
                break;
            default:
                TemplateRepository.subscribeCacheTemplateError((TemplateRepository) target, consumer);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Kind is ignored: the target must be an E_2 instance, and the boolean from
        // handleMenuItemClick is returned as the click result.
        return ConfirmSignerDialogFragment.handleMenuItemClick((E_2) target, menuItem);
    }
}
