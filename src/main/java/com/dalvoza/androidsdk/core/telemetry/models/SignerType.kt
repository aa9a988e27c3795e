package com.dalvoza.androidsdk.core.telemetry.models

/** The kind of signer a telemetry event is about. */
enum class SignerType { NONE, REMOTE_SIGNER, IN_PERSON_SIGNER, CARBON_COPY }
