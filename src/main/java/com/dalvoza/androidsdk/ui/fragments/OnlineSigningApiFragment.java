/*
 * Groups the two types a host needs for online signing: the callback contract it implements to
 * hear signing events, and the kinds of tab the signing API reports. The abstract class adds no
 * members of its own beyond what WebViewFragment provides.
 */
package com.dalvoza.androidsdk.ui.fragments;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment;
import com.dalvoza.androidsdk.domain.models.SigningApiAdoptSignatureTabDetails;
import com.dalvoza.androidsdk.domain.models.SigningApiConsumerDisclosure;
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions;

/**
 * Description - OnlineSigningApiFragment is an abstract class of {@link WebViewFragment}
 */
public abstract class OnlineSigningApiFragment extends WebViewFragment {

    /**
     * Adoption, disclosure, form-field, in-person email and restart calls carry the
     * OnlineSigningFragment involved. Outcome calls such as finished, canceled or declined take no
     * arguments.
     */
    public interface IOnlineSigningApiFragment extends DSMIFragment.IDSMIFragment {
        void signingAdoptSignatureOrInitials(
                OnlineSigningFragment fragment,
                SigningApiAdoptSignatureTabDetails details
        );

        void signingCanDeclineChanged(boolean canDecline);

        void signingConsumerDisclosureConsentRequested(
                OnlineSigningFragment fragment,
                SigningApiConsumerDisclosure disclosure
        );

        void signingDeclineRequested(SigningApiDeclineOptions options);

        void signingFinished();

        void signingCanceled();

        void signingDeclined();

        void signingFailedAccessCode();

        void signingFoundFormFields(OnlineSigningFragment fragment);

        void signingInPersonSignerEmailRequested(OnlineSigningFragment fragment);

        void signingSignatureOrInitialsAdopted();

        void finishSigningWithError(String reasonUrl);

        void cacheSigningRenderTelemetryEvent(long elapsedRendering);

        void updateMenuOptions();

        void restartSigning(OnlineSigningFragment fragment);
    }

    public enum DSSigningApiTabType {
        NONE,
        SIGN_HERE,
        INITIAL_HERE,
        FULL_NAME,
        DATE_SIGNED,
        TEXT_MULTILINE,
        CHECKBOX,
        COMPANY,
        TITLE;

        /**
         * Built once from values() when the enum loads, so getEntries returns the same list on
         * each call rather than a fresh array copy.
         */
        private static final EnumEntries<DSSigningApiTabType> entries =
                EnumEntriesKt.enumEntries(values());

        public static EnumEntries<DSSigningApiTabType> getEntries() {
            return entries;
        }
    }

}
