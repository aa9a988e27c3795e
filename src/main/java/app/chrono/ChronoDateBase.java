/*
 * Base for date-only temporals that answers the standard temporal queries from a single day count.
 * Chronology is always ISO and precision is days. The local date is rebuilt from toEpochDay(), and
 * time, zone and offset queries return null. Subclasses supply field support and the epoch day,
 * and other queries fall through to TemporalBase.
 */
package app.chrono;

import datetime.LocalDate;

import support.TemporalBase;

import temporal.ChronoUnit;
import temporal.TemporalAdjuster;
import temporal.TemporalField;
import temporal.TemporalQueries;
import temporal.TemporalQuery;

public abstract class ChronoDateBase
   extends TemporalBase
   implements TemporalAdjuster, Comparable
{
    public ChronoDateBase() {
        super(0);
    }

    @Override
    public abstract boolean isSupported(final TemporalField field);

    @Override
    public Object query(final TemporalQuery query) {
        if (query == TemporalQueries.CHRONOLOGY) {
            return IsoChronology.INSTANCE;
        }
        if (query == TemporalQueries.PRECISION) {
            return ChronoUnit.DAYS;
        }
        if (query == TemporalQueries.LOCAL_DATE) {
            return LocalDate.ofEpochDay(this.toEpochDay());
        }
        if (query == TemporalQueries.LOCAL_TIME || query == TemporalQueries.ZONE || query == TemporalQueries.ZONE_ID || query == TemporalQueries.OFFSET) {
            return null;
        }
        return super.query(query);
    }

    public abstract long toEpochDay();

    public ChronoDateBase(int i) {
        super(0);
    }
}
