/*
 * Converts between Date values and UTC timestamp strings shaped like yyyy-MM-dd'T'HH:mm:ss.SSS,
 * and builds display patterns from account date and time settings. All formatting and parsing
 * share one UTC SimpleDateFormat, and each use locks on it because SimpleDateFormat keeps mutable
 * state. getAccountDateFormat relies on isValidDateFormat to accept a combined pattern. Parse
 * failures are logged through DSMLog.
 */
package com.dalvoza.androidsdk.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DSMDateUtils {

    companion object {
        private var TAG = "DSMDateUtils"
        private val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        fun format(date: Date): String {
            return synchronized(DATE_FORMAT) { DATE_FORMAT.format(date) }
        }

        fun formatInUTC(date: Date): String {
            // Appends a literal Z after the milliseconds to mark the string as UTC.
            return synchronized(DATE_FORMAT) { DATE_FORMAT.format(date) } + "Z"
        }

        /**
         * Example: "MM/dd/yyyy", "HH:mm", "true" gives "MM/dd/yyyy | HH:mm a z"; with timeFormat
         * "none" and showAmPm "true" it gives "MM/dd/yyyy a".
         */
        fun getAccountDateFormat(dateFormat: String, timeFormat: String?, showAmPm: String?): String {
            var dateTimeFormat = dateFormat
            var isTimeFormatValid = false
            if (timeFormat != null && timeFormat.lowercase(Locale.getDefault()) != "none") {
                val dateTimeFormatString = "$dateFormat | $timeFormat"
                isTimeFormatValid = isValidDateFormat(dateTimeFormatString)
                if (isTimeFormatValid) {
                    dateTimeFormat = dateTimeFormatString
                }
            }
            if (showAmPm != null && showAmPm == "true") {
                dateTimeFormat += " a"
            }
            if (timeFormat != null && timeFormat.lowercase(Locale.getDefault()) != "none" && isTimeFormatValid) {
                dateTimeFormat += " z"
            }
            return dateTimeFormat
        }

        /**
         * Returns null both for null input and for text the shared pattern cannot parse.
         */
        fun getDate(dateString: String?): Date? {
            var date: Date? = null
            try {
                if (dateString != null) {
                    date = synchronized(DATE_FORMAT) { DATE_FORMAT.parse(dateString) }
                }
            } catch (ex: Exception) {
                DSMLog.e(TAG, "Error in getting Date from dateString: ${ex.message}")
                date = null
            }
            return date
        }

        /**
         * Falls back to a plain new Date() if the format-then-parse round trip fails.
         */
        fun getTodaysDate(): Date {
            var dateUTCf: Date? = null
            try {
                val dateUTC = synchronized(DATE_FORMAT) { DATE_FORMAT.format(Date()) }
                dateUTCf = synchronized(DATE_FORMAT) { DATE_FORMAT.parse(dateUTC) }
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error in getting Date with UTC TimeZone")
                dateUTCf = null
            }
            return if (dateUTCf == null) Date() else dateUTCf
        }

        /**
         * Only checks the pattern's syntax, since the SimpleDateFormat constructor throws
         * IllegalArgumentException for a malformed pattern.
         */
        fun isValidDateFormat(dateFormat: String): Boolean {
            return try {
                SimpleDateFormat(dateFormat, Locale.getDefault())
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}
