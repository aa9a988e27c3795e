/*
 * Stamps pending and eligible work specs with a schedule-request time inside one database
 * transaction, then hands them to schedulers. Schedulers with limited slots get the stamped specs,
 * and the others get every eligible spec. Nothing is read or scheduled when the scheduler list is
 * null or empty.
 */
package app.scheduling;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.work.WorkSpec;
import app.work.WorkSpecDao;

/**
 * Marks eligible work specs as scheduled and hands them to the given schedulers.
 */
public abstract class WorkScheduler {

	public static final int DEFAULT_FLAGS = 0;

	static {
		androidx.work.q_2.b("Schedulers");
	}

	public static void markScheduled(WorkSpecDao workSpecDao, androidx.work.q_2 clock, ArrayList<WorkSpec> arraylist) {
		if (arraylist.size() > 0) {
			clock.getClass();
			// One timestamp is taken for the whole list, so every spec in a call gets the same
			// value; an empty list reads no time at all.
			long currentTimeMillis = System.currentTimeMillis();
			int size = arraylist.size();
			int index = 0;
			while (index < size) {
				WorkSpec workSpec = (WorkSpec) arraylist.get(index);
				index++;
				workSpecDao.setScheduleRequestedAt(currentTimeMillis, workSpec.id);
			}
		}
	}

	public static void scheduleWork(androidx.work.Configuration configuration, WorkDatabase workDatabase, List<Scheduler> list)
	{
		if (list == null || list.size() == 0) {
			return;
		}

		WorkSpecDao workSpecDao = workDatabase.workSpecDao();
		workDatabase.beginTransaction();
		ArrayList<WorkSpec> arraylist;
		ArrayList<WorkSpec> arraylist1;
		try {
			arraylist1 = workSpecDao.getPendingWork();
			markScheduled(workSpecDao, configuration.c, arraylist1);
			arraylist = workSpecDao.getEligibleWork(configuration.i);
			markScheduled(workSpecDao, configuration.c, arraylist);

			// Pending specs are appended after the eligible ones, so with 3 eligible and 2 pending
			// the limited schedulers receive 5 specs, each stamped by markScheduled.
			arraylist.addAll(arraylist1);
			// The full eligible list is read without being stamped and goes only to schedulers
			// without limited slots.
			arraylist1 = workSpecDao.getAllEligibleWork();
			workDatabase.setTransactionSuccessful();
		} finally {
			workDatabase.endTransaction();
		}
		// Scheduling starts only after the transaction has ended, so the stamps are committed
		// before any scheduler sees the specs.
		if (arraylist.size() > 0) {
			WorkSpec[] aworkSpec = (WorkSpec[]) arraylist.toArray(new WorkSpec[arraylist.size()]);
			WorkSpec[] aworkSpec1 = aworkSpec;
			Iterator<Scheduler> iterator = list.iterator();
			do {
				if (!iterator.hasNext())
					break;
				Scheduler scheduler = iterator.next();
				if (scheduler.hasLimitedSchedulingSlots())
					scheduler.schedule(aworkSpec1);
			} while (true);
		}
		if (arraylist1.size() > 0) {
			WorkSpec[] aworkSpec2 = (WorkSpec[]) arraylist1.toArray(new WorkSpec[arraylist1.size()]);
			Iterator<Scheduler> iterator1 = list.iterator();
			do {
				if (!iterator1.hasNext())
					break;
				Scheduler scheduler1 = iterator1.next();
				if (!scheduler1.hasLimitedSchedulingSlots())
					scheduler1.schedule(aworkSpec2);
			} while (true);
		}
	}
}
