/*
 * Declares insert, lookup and delete of the list items of an envelope tab, with lookups returned
 * as a Single list and deletes scoped to one tab or a whole envelope.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem;

import java.util.List;

public interface EnvelopeTabListItemDao {
    void insertTabListItem(DbEnvelopeTabListItem tab);

    Single<List<DbEnvelopeTabListItem>> getTabListItems(String envelopeId, String tabId);

    void deleteTabListItems(String envelopeId, String tabId);

    void deleteTabListsByEnvelopeId(String envelopeId);
}
