package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument;

import java.util.List;

/**
 * Documents of cached envelopes (the envelopeDocument table).
 */
public interface EnvelopeDocumentDao {
    void insertDocument(DbEnvelopeDocument document);

    Single<List<DbEnvelopeDocument>> getEnvelopeDocuments(String envelopeId);

    void deleteEnvelopeDocuments(String envelopeId);

    void deleteDocumentsByEnvelopeUUID(String envelopeLocalUUID);

    /** The file paths of every cached envelope document (to delete the files when clearing data). */
    Single<List<String>> getEnvelopeDocumentFileURIs();
}
