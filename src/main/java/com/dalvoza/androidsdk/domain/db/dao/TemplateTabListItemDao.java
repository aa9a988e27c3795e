/*
 * Declares storing tab list items one at a time and reading back a Single list of the items for
 * one tab id.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;
import java.util.List;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem;

public interface TemplateTabListItemDao {

    void insertTabListItem(DbTemplateTabListItem listItem);

    Single<List<DbTemplateTabListItem>> getTabListItems(String tabIdUuid);
}
