package com.dalvoza.androidsdk.dsmodels

/** What a drawing or a user signature image is: a full signature or initials. */
enum class DSSignatureType { SIGNATURE, INITIALS }
