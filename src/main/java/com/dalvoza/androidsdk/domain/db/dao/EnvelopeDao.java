/*
 * Declares the reads and writes on cached envelope rows: inserts, updates and deletes keyed by
 * envelopeId, a blocking lookup and a Single lookup by id, and Single queries that select
 * envelopes or their ids by sync status.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelope;
import com.dalvoza.androidsdk.util.SyncStatus;

import java.util.List;

/**
 * Cached envelopes (the envelope table), looked up by envelopeId or by sync status.
 */
public interface EnvelopeDao {
    void insertEnvelope(DbEnvelope envelope);

    void updateEnvelope(DbEnvelope envelope);

    DbEnvelope getEnvelope(String envelopeId);

    Single<DbEnvelope> getEnvelopeById(String envelopeId);

    Single<List<String>> getEnvelopeIdsBySyncStatus(List<String> syncStatusList);

    Single<List<DbEnvelope>> getEnvelopesBySyncStatus(List<SyncStatus> syncStatusList);

    void updateCombinedDocumentId(String envelopeId, String combinedDocumentId);

    void deleteEnvelope(String envelopeId);

    void deleteEnvelopeByEnvelopeUUID(DbEnvelope envelope);
}
