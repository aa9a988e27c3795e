package com.dalvoza.androidsdk.core.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Gson adapter for dates as the REST API writes them: ISO 8601 in UTC ("2024-05-01T13:45:10.123Z";
 * fractions of a second beyond milliseconds are ignored). Dates are written the same way.
 */
class DateGsonConverter : JsonSerializer<Date>, JsonDeserializer<Date> {

    private fun format(pattern: String = PATTERN) = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(format().format(src) + "Z")

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        val text = json.asString
        if (text.isNullOrEmpty()) return null
        return try {
            format().parse(text.take(PATTERN.length - 2))
        } catch (e: ParseException) {
            // A date without a fraction of a second, e.g. "2024-05-01T13:45:10Z"
            try {
                format(SECONDS_PATTERN).parse(text.take(SECONDS_PATTERN.length - 2))
            } catch (e: ParseException) {
                null
            }
        }
    }

    companion object {
        private const val PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS"
        private const val SECONDS_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"
    }
}
