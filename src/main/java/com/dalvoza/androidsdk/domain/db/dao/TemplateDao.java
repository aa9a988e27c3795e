/*
 * Declares the template store operations: insert a DbTemplate, read templates by DownloadStatus or
 * a single template by id as RxJava Singles, update a template's download status, and delete by
 * id.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;
import java.util.List;

import com.dalvoza.androidsdk.domain.db.models.DbTemplate;
import com.dalvoza.androidsdk.util.DownloadStatus;

public interface TemplateDao {

    void insertTemplate(DbTemplate template);

    Single<List<DbTemplate>> getTemplatesByDownloadStatus(DownloadStatus downloadStatus);

    Single<DbTemplate> getTemplateById(String templateId);

    void updateTemplateWithDowloadStatus(String templateId, DownloadStatus updatedStatus);

    void deleteTemplate(String templateId);
}
