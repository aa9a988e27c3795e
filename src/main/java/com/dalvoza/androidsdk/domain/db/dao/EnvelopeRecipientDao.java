package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient;

import java.util.List;

/**
 * Stores, updates and reads envelope recipients; the delete removes every recipient of one
 * envelope.
 */
public interface EnvelopeRecipientDao {
    void insertRecipient(DbEnvelopeRecipient recipient);

    void updateRecipient(DbEnvelopeRecipient recipient);

    void deleteEnvelopeRecipients(String envelopeId);

    Single<List<DbEnvelopeRecipient>> getEnvelopeRecipients(String envelopeId);
}
