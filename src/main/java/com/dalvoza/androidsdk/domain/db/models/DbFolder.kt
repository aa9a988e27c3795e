package com.dalvoza.androidsdk.domain.db.models

/** A template folder; cached templates (DbTemplate) reference it by folderId. */
data class DbFolder(val folderId: String, var name: String? = null)
