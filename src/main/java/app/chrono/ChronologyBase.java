/*
 * Models a single chronology: every ChronologyBase equals any other, compares as 0 and prints as
 * ISO. from() asks a temporal for its chronology and falls back to IsoChronology.INSTANCE on null.
 * addFieldValue records a resolved field in a map and rejects a second, different value for it.
 */
package app.chrono;

import datetime.DateTimeException;

import app.scheduling.FieldBinder;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import temporal.ChronoField;
import temporal.TemporalAccessor;
import temporal.TemporalQueries;

public abstract class ChronologyBase
   implements Comparable {
	public ChronologyBase() {
	}

	public final boolean equals(final Object obj) {
		return this == obj || obj instanceof ChronologyBase;
	}

	public static ChronologyBase from(final TemporalAccessor temporal) {
		FieldBinder.requireNonNull("temporal", temporal);
		final ChronologyBase chronologyBase = (ChronologyBase) temporal.query(TemporalQueries.CHRONOLOGY);
		return (chronologyBase != null) ? chronologyBase : IsoChronology.INSTANCE;
	}

	public static void addFieldValue(final HashMap hashMap, final ChronoField field, final long n) {
		final Long n2 = (Long) hashMap.get(field);
		// The stored Long is unboxed for the check, so an equal value passes; e.g. stored 5 then 5
		// is re-put, stored 5 then 6 throws.
		if (n2 != null && n2 != n) {
			throw new DateTimeException("Invalid state, field: " + field + " " + n2 + " conflicts with " + field + " " + n);
		}
		hashMap.put(field, n);
	}

	public final int hashCode() {
		return this.getClass().hashCode() ^ 0x11C65;
	}

	public final String toString() {
		return "ISO";
	}

	public final int compareTo(final Object o) {
		// every chronology is the ISO one, so all compare equal
		return 0;
	}

	public ChronologyBase(int i) {
	}

	static {
		new ConcurrentHashMap<String, ChronologyBase>();
		new ConcurrentHashMap<ChronologyBase, ChronologyBase>();
		try {
			Locale.class.getMethod("getUnicodeLocaleType", String.class);
		}
		catch (Throwable t) {}
	}
}
