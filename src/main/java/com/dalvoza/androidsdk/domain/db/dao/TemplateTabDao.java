/*
 * Declares template tab storage: insert one tab, delete one recipient's tabs within a template,
 * and read tabs per template or per recipient as Singles.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;
import java.util.List;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab;

public interface TemplateTabDao {

    void insertTab(DbTemplateTab tabs);

    void deleteTemplateRecipientTabs(String templateId, String recipientId);

    Single<List<DbTemplateTab>> getAllTabs(String templateId);

    Single<List<DbTemplateTab>> getRecipientTabs(String templateId, String recipientId);
}
