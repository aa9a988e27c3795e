package models

/** A file copied into the SDK's storage: its path (first) and its size in bytes (second). */
data class DSUriDetails(val first: String, val second: Long)
