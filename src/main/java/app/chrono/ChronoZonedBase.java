/*
 * Base for zoned date-times that reads its date-time, zone and offset by casting itself to
 * ZonedDateTime, so subclasses must be ZonedDateTime. toEpochSecond turns the local date-time and
 * offset into an instant, and compareTo orders by that instant before falling back to local
 * date-time and zone ID. Queries and int field access expose the zone, offset and local parts.
 */
package app.chrono;

import datetime.ZonedDateTime;

import app.scheduling.FieldBinder;

import support.TemporalBase;

import temporal.ChronoField;
import temporal.ChronoUnit;
import temporal.TemporalField;
import temporal.TemporalQueries;
import temporal.TemporalQuery;
import temporal.UnsupportedFieldException;

public abstract class ChronoZonedBase extends TemporalBase implements Comparable {

    public ChronoZonedBase() {
        super(0);
    }

    @Override
    public final int compareTo(final Object o) {
        final ChronoZonedBase t = (ChronoZonedBase) o;
        int compare = FieldBinder.compareLong(this.toEpochSecond(), t.toEpochSecond());
        // Ties on the instant are broken by nano, then by local date-time, then by zone ID text;
        // e.g. the same instant at offsets 0 and 3600 differs in local time, so the two values are
        // ordered, not equal.
        if (compare == 0 && (compare = ((ZonedDateTime) this).dateTime.time.nano
                - ((ZonedDateTime) t).dateTime.time.nano) == 0 && (compare = ((ZonedDateTime) this).dateTime.compareDateTime(((ZonedDateTime) t).dateTime)) == 0
                && (compare = ((ZonedDateTime) this).zone.getId().compareTo(((ZonedDateTime) t).zone.getId())) == 0) {
            // both sides use the ISO chronology
            compare = 0;
        }
        return compare;
    }

    @Override
    public Object query(final TemporalQuery query) {
        // Both ZONE and ZONE_ID yield the stored zone.
        if (query == TemporalQueries.ZONE_ID || query == TemporalQueries.ZONE) {
            return ((ZonedDateTime) this).zone;
        }
        if (query == TemporalQueries.CHRONOLOGY) {
            return IsoChronology.INSTANCE;
        }
        if (query == TemporalQueries.PRECISION) {
            return ChronoUnit.NANOS;
        }
        if (query == TemporalQueries.OFFSET) {
            return ((ZonedDateTime) this).offset;
        }
        if (query == TemporalQueries.LOCAL_DATE) {
            return datetime.LocalDate.ofEpochDay(((ZonedDateTime) this).dateTime.date.toEpochDay());
        }
        if (query == TemporalQueries.LOCAL_TIME) {
            return ((ZonedDateTime) this).dateTime.time;
        }
        return super.query(query);
    }

    public final long toEpochSecond() {
        return ((ZonedDateTime) this).dateTime.date.toEpochDay() * 86400
                + ((ZonedDateTime) this).dateTime.time.toSecondOfDay() - ((ZonedDateTime) this).offset.totalSeconds;
    }

    @Override
    public int get(final TemporalField field) {
        if (field instanceof ChronoField) {
            switch (((ChronoField) field).ordinal()) {
                case 28:
                    // this field's value does not fit into an int
                    throw new UnsupportedFieldException(com.google.android.gms.internal.measurement.TextHelpers.withValue("Field too large for an int: ", field));
                // Answered from the offset itself, in seconds, not from the local date-time.
                case 29:
                    return ((ZonedDateTime) this).offset.totalSeconds;
                default:
                    // Other ChronoFields come from the local date-time, so the zone does not
                    // affect them.
                    return ((ZonedDateTime) this).dateTime.get(field);
            }
        }
        return super.get(field);
    }

    public ChronoZonedBase(int i) {
        super(0);
    }
}
