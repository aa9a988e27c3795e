package com.dalvoza.androidsdk.dsmodels

/** Where an attached document goes among an envelope's documents. */
enum class DSDocumentInsertAtPosition { BEGINNING, END }
