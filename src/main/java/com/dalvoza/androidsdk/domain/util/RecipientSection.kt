package com.dalvoza.androidsdk.domain.util

/** The sections signers are grouped into: signing now, waiting for their turn, done. */
enum class RecipientSection { CURRENT, WAITING, COMPLETED }
