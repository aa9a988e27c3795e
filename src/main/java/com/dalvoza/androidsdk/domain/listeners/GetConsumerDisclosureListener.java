package com.dalvoza.androidsdk.domain.listeners;

import com.dalvoza.androidsdk.dsmodels.DSConsumerDisclosure;
import com.dalvoza.androidsdk.exceptions.DSConsumerDisclosureException;

/** The consumer disclosure read from the local database, or the error. */
public interface GetConsumerDisclosureListener {
    void onComplete(DSConsumerDisclosure consumerDisclosure);

    void onError(DSConsumerDisclosureException exception);
}
