package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage;

import java.util.List;

/**
 * Pages of an envelope's combined document (their sizes and rendered bitmap files).
 */
public interface EnvelopePageDao {
    void insertPage(DbEnvelopePage dbEnvelopePage);

    void updatePage(DbEnvelopePage dbEnvelopePage);

    void deleteEnvelopeDocumentPages(String envelopeId);

    /** An envelope not yet synced is keyed by its local UUID, which is the envelopeId of its rows. */
    void deletePagesByEnvelopeUUID(String envelopeLocalUUID);

    Single<List<DbEnvelopePage>> getEnvelopeDocumentPages(String envelopeId);

    Single<List<String>> getEnvelopeDocumentPagesFileURIs(String envelopeId);
}
