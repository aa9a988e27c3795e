package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCustomFields;

import java.util.List;

/**
 * Text and list custom fields of cached envelopes (the envelopeCustomFields table).
 */
public interface EnvelopeCustomFieldsDao {
    void insertCustomFields(DbEnvelopeCustomFields customFields);

    Single<List<DbEnvelopeCustomFields>> getEnvelopeCustomFields(String envelopeId);

    void deleteEnvelopeCustomFields(String envelopeId);

    void deleteCustomFieldsByEnvelopeUUID(String envelopeLocalUUID);
}
