package com.dalvoza.androidsdk.delegates

/**
 * The same hand-over as [CreateEnvelopeSignListener], used when the envelope was built from
 * envelope defaults.
 */
internal class CreateEnvelopeOnlineSignListener : CreateEnvelopeSignListener()
