/*
 * Declares inserting a template recipient, reading a template's recipients as a Single, and
 * deleting them by template id.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import io.reactivex.Single;
import java.util.List;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient;

public interface TemplateRecipientDao {
    void insertRecipient(DbTemplateRecipient recipient);

    Single<List<DbTemplateRecipient>> getTemplateRecipients(String templateId);

    void deleteTemplateRecipients(String templateId);
}
