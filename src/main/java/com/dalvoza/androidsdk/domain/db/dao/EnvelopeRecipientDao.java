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

    /** An envelope not yet synced is keyed by its local UUID, which is the envelopeId of its rows. */
    void deleteEnvelopeRecipientsByEnvelopeUUID(String envelopeLocalUUID);

    Single<List<DbEnvelopeRecipient>> getEnvelopeRecipients(String envelopeId);
}
