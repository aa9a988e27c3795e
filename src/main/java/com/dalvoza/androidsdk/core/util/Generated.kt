package com.dalvoza.androidsdk.core.util

/** Marks generated-style code (kept out of coverage); it has no behaviour. */
@Retention(AnnotationRetention.BINARY)
annotation class Generated
