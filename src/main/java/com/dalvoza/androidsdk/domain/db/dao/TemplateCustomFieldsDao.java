/*
 * Declares insertion, deletion by template id and a Single-returning lookup by template id for a
 * template's custom field records.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields;

import java.util.List;

public interface TemplateCustomFieldsDao {
    void insertCustomFields(DbTemplateCustomFields customFields);

    void deleteTemplateCustomFields(String templateId);

    Single<List<DbTemplateCustomFields>> getTemplateCustomFields(String templateId);
}
