/*
 * Declares how template documents are inserted, read for one template or as all file URIs through
 * Singles, and deleted per template.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument;

import java.util.List;

public interface TemplateDocumentDao {
    void insertDocument(DbTemplateDocument document);

    Single<List<DbTemplateDocument>> getTemplateDocuments(String templateId);

    Single<List<String>> getTemplateDocumentFileURIs();

    void deleteTemplateDocuments(String templateId);
}
