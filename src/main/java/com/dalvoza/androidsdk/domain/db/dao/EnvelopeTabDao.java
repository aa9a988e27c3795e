/*
 * Declares the storage operations for envelope tabs: single-row insert and update, lookups
 * returning a Single list by envelope or by envelope and recipient, and deletes at those same two
 * scopes.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab;

import java.util.List;

public interface EnvelopeTabDao {
    void insertTab(DbEnvelopeTab tab);

    void updateTab(DbEnvelopeTab tab);

    Single<List<DbEnvelopeTab>> getAllTabs(String envelopeId);

    Single<List<DbEnvelopeTab>> getRecipientTabs(String envelopeId, String recipientId);

    void deleteEnvelopeRecipientTabs(String envelopeId, String recipientId);

    void deleteTabsByEnvelopeId(String envelopeId);
}
