/*
 * Base for date-time temporals that answers temporal queries and converts to epoch seconds by
 * casting itself to LocalDateTime and reading its date and time fields, so subclasses must be
 * LocalDateTime. Queries report ISO chronology and nanosecond precision, and zone and offset
 * queries return null because the value carries no zone.
 */
package app.chrono;

import datetime.LocalDate;
import datetime.LocalDateTime;
import datetime.ZoneOffset;

import app.scheduling.FieldBinder;

import support.TemporalBase;

import temporal.ChronoUnit;
import temporal.TemporalAdjuster;
import temporal.TemporalQueries;
import temporal.TemporalQuery;

public abstract class ChronoDateTimeBase
        extends TemporalBase
        implements TemporalAdjuster, Comparable {

    public ChronoDateTimeBase() {
        super(0);
    }

    @Override
    public Object query(final TemporalQuery query) {
        if (query == TemporalQueries.CHRONOLOGY) {
            return IsoChronology.INSTANCE;
        }
        if (query == TemporalQueries.PRECISION) {
            return ChronoUnit.NANOS;
        }
        if (query == TemporalQueries.LOCAL_DATE) {
            return LocalDate.ofEpochDay(((LocalDateTime) this).date.toEpochDay());
        }
        if (query == TemporalQueries.LOCAL_TIME) {
            return ((LocalDateTime) this).time;
        }
        if (query == TemporalQueries.ZONE || query == TemporalQueries.ZONE_ID || query == TemporalQueries.OFFSET) {
            return null;
        }
        return super.query(query);
    }

    public final long epochSecondAt(final ZoneOffset offset) {
        FieldBinder.requireNonNull("offset", offset);
        LocalDateTime dateTime = (LocalDateTime) this;
        // Epoch day times 86400 plus second of day, minus the offset; e.g. epoch day 1 at second
        // 3600 with offset 3600 gives 86400 + 3600 - 3600 = 86400.
        return dateTime.date.toEpochDay() * 86400 + dateTime.time.toSecondOfDay() - offset.totalSeconds;
    }

    public ChronoDateTimeBase(int i) {
        super(0);
    }
}
