/*
 * Packs many small callbacks from the work scheduler, reactive stream, font, biometric and
 * executor code into one Runnable whose run method switches on mode. Each mode casts first and
 * second to the types it expects, so the constructor used and the argument order must match the
 * chosen mode. The WorkerWrapper constructor fixes mode 6 and creates the future that mode
 * completes, and the biometric constructor fixes mode 9. Several modes report failure by
 * completing a SettableFuture rather than throwing, and loadWorkSpecs supplies mode 6 with the
 * tagged work specs read from the database.
 */
package app.scheduling;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;

import androidx.work.ForegroundInfo;
import androidx.work.Worker;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import kotlinx.coroutines.CompletableJob;

import app.biometric.CloseableUtils;
import app.compat.FontCallback;
import app.constraints.ConstraintJobs;
import app.core.CallbackHolder;
import app.delayed.DelayedWorkTracker;
import app.disposables.Disposable;
import app.disposables.SequentialDisposable;
import app.executor.TaskExecutor;
import app.function.ValueConsumer;
import app.futures.Cancellation;
import app.futures.SettableFuture;
import app.greedy.GreedyScheduler;
import app.internal.DisposableHelper;
import app.rx.BufferingObserver;
import app.rx.QueuedItem;
import app.rx.ScheduledObserver;
import app.rx.SubscribeOnObservable;
import app.rx.SubscribeOnObserver;
import app.schedulers.DelayedRunnable;
import app.schedulers.ExecutorWorker;
import app.schedulers.ScheduledTask;
import app.schedulers.TaskTracker;
import app.subjects.WindowSubject;
import executor.NamedThreadFactory;
import app.work.IteratorFactory;
import app.work.WorkSpec;
import app.work.WorkSpecDao;
import app.work.WorkSpecRecord;
import app.worker.ForegroundRunnable;
import app.worker.ForegroundUpdater;
import app.worker.SerialExecutor;
import app.worker.SetForegroundTask;

/**
 * Runnable that performs one of several small tasks, selected by {@code mode},
 * on the objects held in {@code first} and {@code second}.
 */
public final class TaskRunnable implements Runnable {

	public final Object first;
	public final Object second;

	/**
	 * Chooses the branch in run: values 0 to 16 each have their own case, and any other value
	 * removes a scheduled task from its tracker.
	 */
	public final int mode;

	public TaskRunnable(WorkerWrapper runnable) {
		this.mode = 6;
		this.first = runnable;
		// Mode 6 completes this future with the loaded work specs or with the exception that
		// prevented loading.
		this.second = new SettableFuture();
	}

	public TaskRunnable(androidx.biometric.l_2 first, int code, CharSequence second) {
		this.mode = 9;
		this.first = first;
		this.second = second;
	}

	public TaskRunnable(int mode, Object first, Object second) {
		this.mode = mode;
		this.first = first;
		this.second = second;
	}

	// Same as the three-argument form, with the two objects given in reverse order.
	public TaskRunnable(int mode, Object first, Object second, boolean reversed) {
		this.mode = mode;
		this.second = first;
		this.first = second;
	}

	@Override
	public void run() {
		switch (this.mode) {

			case 0: {
				// A job whose future is already cancelled is left alone; otherwise the worker
				// starts only after second completes, since get blocks until then and throws if it
				// failed.
				if (!(((WorkerJob) this.first).future.value instanceof Cancellation)) {
					try {
						((ListenableFuture) this.second).get();
						androidx.work.q_2 logger = androidx.work.q_2.a();
						int tag = WorkerJob.TAG;
						String workerClassName = ((WorkerJob) this.first).workSpec.workerClassName;
						logger.getClass();
						WorkerJob workerJob = (WorkerJob) this.first;
						// The worker's own future is chained into the job's future, and any
						// throwable, including one from get, is stored in that future instead of
						// escaping run.
						workerJob.future.setFuture(workerJob.worker.startWork());
					} catch (Throwable th) {
						((WorkerJob) this.first).future.setException(th);
					}
				}
				break;
			}

			case 1: {
				androidx.work.q_2 logger = androidx.work.q_2.a();
				int tag = DelayedWorkTracker.TAG;
				WorkSpec[] aworkSpec = { (WorkSpec) this.second };
				logger.getClass();
				((DelayedWorkTracker) this.first).scheduler.schedule(aworkSpec);
				break;
			}

			case 2: {
				Processor processor = ((GreedyScheduler) this.first).workManager.processor;
				String workSpecId = (String) this.second;
				Object processorLock = processor.lock;
				WorkSpec workSpec;
				// The processor lock is held only to look up the job and read its spec, and it is
				// released before the scheduler lock is taken, so the two are never held together.
				synchronized (processorLock) {
					WorkerJob workerJob = processor.getWorkerJob(workSpecId);
					if (workerJob != null) {
						workSpec = workerJob.workSpec;
					} else {
						workSpec = null;
					}
				}
				// A missing job or a spec without constraints ends here with nothing recorded.
				if(workSpec != null && workSpec.hasConstraints()) {
					Object schedulerLock = ((GreedyScheduler) this.first).lock;
					synchronized (schedulerLock) {
						((GreedyScheduler) this.first).constrainedWorkSpecs.put(IteratorFactory.idOf(workSpec), workSpec);
						GreedyScheduler greedyScheduler = (GreedyScheduler) this.first;
						CompletableJob job =
								ConstraintJobs.launch(
										greedyScheduler.constraintsTracker,
										workSpec,
										((TaskExecutor) greedyScheduler.taskExecutor).dispatcher,
										greedyScheduler);

						((GreedyScheduler) this.first).jobs.put(IteratorFactory.idOf(workSpec), job);
					}
				}
				break;
			}

			case 3: {
				CallbackHolder holder = (CallbackHolder) this.second;
				Typeface flData = (Typeface) this.first;
				FontCallback callback = (FontCallback) holder.callback;
				// The callback may be absent, in which case the typeface is dropped.
				if(callback != null) {
					callback.onTypefaceRetrieved(flData);
				}
				break;
			}

			case 4:
				((ValueConsumer) this.second).accept(this.first);
				break;

			case 5:
				try {
					((Runnable) this.first).run();
				} finally {
					// scheduleNext runs in finally under the executor's lock, so the queue moves
					// on even when the task throws; the throwable still propagates afterwards.
					synchronized (((SerialExecutor) this.second).lock) {
						((SerialExecutor) this.second).scheduleNext();
					}
				}
				break;

			case 6: {
				SettableFuture settableFuture = (SettableFuture) this.second;
				try {
					List workSpecs = loadWorkSpecs();
					settableFuture.set(workSpecs);
				} catch (Throwable th) {
					settableFuture.setException(th);
				}
				break;
			}

			case 7: {
				// As in mode 0, a cancelled future is skipped; otherwise second must complete with
				// a non-null ForegroundInfo.
				if (!(((ForegroundRunnable) this.first).future.value instanceof Cancellation)) {
					try {
						// Verify that the worker supplied an instance of ForegroundInfo.
						ForegroundInfo foregroundInfo =
								(ForegroundInfo) ((SettableFuture) this.second).get();
						if (foregroundInfo == null) {
							String message =
									"Worker was marked important (" + ((ForegroundRunnable) this.first)
											.workSpec.workerClassName
											+ ") but did not provide ForegroundInfo";
							// This exception is caught below and stored in the runnable's future
							// rather than escaping run.
							throw new IllegalStateException(
									message);
						}
						androidx.work.q_2 logger = androidx.work.q_2.a();
						int tag = ForegroundRunnable.TAG;
						String workerClassName = ((ForegroundRunnable) this.first).workSpec.workerClassName;
						logger.getClass();
						SettableFuture future = ((ForegroundRunnable) this.first).future;
						ForegroundUpdater foregroundUpdater = ((ForegroundRunnable) this.first).foregroundUpdater;
						Context context = ((ForegroundRunnable) this.first).context;
						UUID id = ((ForegroundRunnable) this.first).worker.getId();
						foregroundUpdater.getClass();
						SettableFuture updateFuture = new SettableFuture();
						// The foreground update runs on the updater's task executor, and the
						// runnable's future completes when updateFuture does.
						foregroundUpdater.taskExecutor.executeTask(new SetForegroundTask(foregroundUpdater, updateFuture, id, foregroundInfo, context));
						future.setFuture(updateFuture);
					} catch (Throwable th) {
						((ForegroundRunnable) this.first).future
								.setException(th);
					}
				}
				break;
			}

			case 8: {
				NamedThreadFactory namedThreadFactory = (NamedThreadFactory) this.first;
				// For daemon factories, the running thread gets a StrictMode policy that crashes
				// the process on any network access.
				if (namedThreadFactory.daemon) {
					StrictMode.setThreadPolicy(new android.os.StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
				}
				try {
					Runnable runnable = (Runnable) this.second;
					runnable.run();
				} catch (Throwable throwable) {
					namedThreadFactory.strategy.getClass();
					Log.isLoggable("GlideExecutor", 6);
				}
				break;
			}

			case 9: {
				androidx.biometric.l_2 viewModel = (androidx.biometric.l_2) this.first;
				androidx.biometric.r_2 biometricState = viewModel.r;
				// The nested r holder is created on first use, so the call below does not
				// dereference null.
				if(biometricState.r == null) {
					biometricState.r = new androidx.biometric.p_2();
				}
				viewModel.r.r.p((CharSequence) this.second);
				break;
			}

			case 10: {
				androidx.biometric.l_2 viewModel1 = (androidx.biometric.l_2) this.first;
				androidx.biometric.r_2 biometricState1 = viewModel1.r;
				if(biometricState1.r == null) {
					biometricState1.r = new androidx.biometric.p_2();
				}
				// Same lazy creation as mode 9, then second is passed to q instead of text to p.
				viewModel1.r.r.q((androidx.biometric.o_2) this.second);
				break;
			}

			case 11:
				try {
					((Worker) this.first).getClass();
					// This mode always fails: the exception is created and immediately stored in
					// the future held in second.
					throw new IllegalStateException(
							"Expedited WorkRequests require a Worker to provide an implementation for \n"
									+ " `getForegroundInfo()`");
				} catch (Throwable throwable2) {
					((SettableFuture) this.second).setException(throwable2);
				}
				break;

			case 12: {
				ScheduledObserver scheduledObserver = (ScheduledObserver) this.first;
				try {
					scheduledObserver.downstream.onError((Throwable) this.second);
				} finally {
					// The worker is disposed even if onError throws.
					scheduledObserver.worker.dispose();
				}
				break;
			}

			case 13:
				((ScheduledObserver) this.first).downstream.onNext(this.second);
				break;

			case 14:
				((SubscribeOnObservable) this.first).source.subscribe((SubscribeOnObserver) this.second);
				break;

			case 15: {
				BufferingObserver bufferingObserver = (BufferingObserver) this.first;
				QueuedItem queuedItem = new QueuedItem((WindowSubject) this.second, false);
				bufferingObserver.queue.offer(queuedItem);
				// drainLoop runs only when enter returns true; otherwise this call just leaves the
				// item queued.
				if(bufferingObserver.enter())
					bufferingObserver.drainLoop();
				break;
			}

			case 16: {
				DelayedRunnable delayedRunnable = (DelayedRunnable) this.second;
				SequentialDisposable sequentialDisposable = delayedRunnable.disposable;
				ExecutorWorker executorWorker = (ExecutorWorker) this.first;
				Disposable disposable = executorWorker.schedule(delayedRunnable);
				// The new disposable replaces the one in the DelayedRunnable's
				// SequentialDisposable, linking it to this scheduled run.
				DisposableHelper.replace(sequentialDisposable, disposable);
				break;
			}

			default:
				((ScheduledTask) this.second).disposed = true;
				((TaskTracker) this.first).tasks.remove((ScheduledTask) this.second);
				break;
		}
	}

	/**
	 * Loads the work specs tagged {@code TELEMETRY_WORKER_ID} in a single transaction.
	 */
	public List loadWorkSpecs() {
		WorkSpecDao workSpecDao = ((WorkerWrapper) this.first).workDatabase.workSpecDao();
		androidx.room.RoomDatabase database = workSpecDao.database;
		androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.b(1,
				"SELECT id, state, output, run_attempt_count, generation, required_network_type, "
						+ "requires_charging,"
						+ "requires_device_idle, requires_battery_not_low, requires_storage_not_low,"
						+ " trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers,"
						+ " initial_delay, interval_duration, flex_duration, backoff_policy,"
						+ " backoff_delay_duration, last_enqueue_time, period_count,"
						+ " next_schedule_time_override, stop_reason FROM workspec WHERE id IN\n"
						+ "            (SELECT work_spec_id FROM worktag WHERE tag=?)");
		// The subquery's single placeholder takes this tag, so only specs linked to it in worktag
		// are read.
		query.bindString(1, "TELEMETRY_WORKER_ID");
		database.assertNotSuspendingTransaction();
		// The read runs in one transaction, so both cursor passes and the tag and progress lookups
		// see the same data.
		database.beginTransaction();
		ArrayList arrayList;
		try {
			Cursor cursor =
					androidx.room.util.DBUtil.query(database, query, true, null);
			try {
				HashMap hashMap = new HashMap();
				HashMap hashMap2 = new HashMap();
				// The first pass only collects ids, giving each an empty list in both maps; a
				// repeated id keeps its first list.
				while (cursor.moveToNext()) {
					String string = cursor.getString(0);
					if (((ArrayList) hashMap.get(string)) == null) {
						hashMap.put(string, new ArrayList());
					}
					String string2 = cursor.getString(0);
					if (((ArrayList) hashMap2.get(string2)) == null) {
						hashMap2.put(string2, new ArrayList());
					}
				}
				// Rewinds the cursor to position -1 so that the next moveToNext lands on the first
				// row again.
				cursor.moveToPosition(-1);
				// fillTagMap and fillProgressMap receive the maps whose keys are the collected
				// ids.
				workSpecDao.fillTagMap(hashMap);
				workSpecDao.fillProgressMap(hashMap2);
				arrayList = new ArrayList(cursor.getCount());
				while (cursor.moveToNext()) {
					String string3 = cursor.isNull(0) ? null : cursor.getString(0);
					// Column indexes follow the SELECT list: for example, 13 is initial_delay, 16
					// is backoff_policy and 21 is stop_reason, so reordering that list means
					// changing every index here.
					int state = CloseableUtils.toState(cursor.getInt(1));
					androidx.work.Data data = androidx.work.Data.fromByteArray(cursor.isNull(2) ? null : cursor.getBlob(2));
					int runAttemptCount = cursor.getInt(3);
					int generation = cursor.getInt(4);
					long initialDelay = cursor.getLong(13);
					long intervalDuration = cursor.getLong(14);
					long flexDuration = cursor.getLong(15);
					int backoffPolicy = CloseableUtils.toBackoffPolicy(cursor.getInt(16));
					long backoffDelay = cursor.getLong(17);
					long lastEnqueueTime = cursor.getLong(18);
					int periodCount = cursor.getInt(19);
					long nextScheduleOverride = cursor.getLong(20);
					int stopReason = cursor.getInt(21);
					int networkType = CloseableUtils.toNetworkType(cursor.getInt(5));
					// Boolean constraint columns are stored as integers, and any non-zero value
					// means true.
					boolean requiresCharging = cursor.getInt(6) != 0;
					boolean requiresDeviceIdle = cursor.getInt(7) != 0;
					boolean requiresBatteryNotLow = cursor.getInt(8) != 0;
					boolean requiresStorageNotLow = cursor.getInt(9) != 0;
					long contentUpdateDelay = cursor.getLong(10);
					long maxContentDelay = cursor.getLong(11);
					byte[] triggerBytes = null;
					if (!cursor.isNull(12)) {
						triggerBytes = cursor.getBlob(12);
					}
					LinkedHashSet triggers = CloseableUtils.toContentUriTriggers(triggerBytes);
					androidx.work.Constraints constraints = new androidx.work.Constraints(networkType, requiresCharging,
							requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, contentUpdateDelay,
							maxContentDelay, triggers);
					// Each id's lists come from the maps, with an empty list used when none is
					// present.
					ArrayList arrayList3 = (ArrayList) hashMap.get(cursor.getString(0));
					if (arrayList3 == null) {
						arrayList3 = new ArrayList();
					}
					ArrayList arrayList5 = (ArrayList) hashMap2.get(cursor.getString(0));
					if (arrayList5 == null) {
						arrayList5 = new ArrayList();
					}
					arrayList.add(new WorkSpecRecord(string3, state, data, initialDelay, intervalDuration, flexDuration,
							constraints, runAttemptCount, backoffPolicy, backoffDelay, lastEnqueueTime, periodCount,
							generation, nextScheduleOverride, stopReason, arrayList3, arrayList5));
				}
				// Marked successful only after every row is built, so an exception in either pass
				// leaves the transaction unmarked when it ends.
				database.setTransactionSuccessful();
			} finally {
				cursor.close();
				query.release();
			}
		} finally {
			// The transaction ends only after the cursor is closed and the query released.
			database.endTransaction();
		}
		// WORK_INFO_MAPPER turns the WorkSpecRecord list into the list that is returned.
		return (List) WorkSpec.WORK_INFO_MAPPER.apply(arrayList);
	}
}
