package com.dalvoza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dalvoza.androidsdk.core.DSMCore;
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate;
import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository;
import com.dalvoza.androidsdk.core.telemetry.workers.TelemetryWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import kotlin.coroutines.EmptyCoroutineContext;
import portal.aqua.StandIns;
import server.PortalServer;

/** S7: events are cached in telemetry_event, the upload is scheduled, and the worker sends them in a batch. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    @Test
    public void cachedEventsAreUploadedInABatch() throws Exception {
        PortalServer portal = StandIns.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.signIn(host);
        DSMTelemetryDelegate telemetry = DocuSign.getInstance().getTelemetryDelegate();
        // Two events with different data, so the batch must carry at least two entries, and the
        // title "Screen signing" can be searched for in what the server logged.
        for (String screen : new String[]{"templates", "signing"}) {
            Map<String, String> data = new HashMap<>();
            data.put("screen", screen);
            telemetry.cacheTelemetryEvent("ScreenView", "Screen " + screen, data);
        }
        // The supplier yields null while the unique work has no entries. The future's checked
        // exceptions are rethrown unchecked because a supplier lambda cannot throw them.
        List<WorkInfo> scheduled = StandIns.await(() -> {
            try {
                List<WorkInfo> w = WorkManager.getInstance(host).getWorkInfosForUniqueWork(TelemetryWorker.TELEMETRY_WORKER_ID).get();
                return w.isEmpty() ? null : w;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Only the first entry is checked; it must still be waiting, not running or finished.
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.get(0).getState());

        // The scheduled work's 30 s delay and network constraint are the platform's part: the worker is run here.
        Executor direct = Runnable::run;
        // Input keys that the worker reads; the instrumentation key matches the one the SDK was
        // initialised with.
        Data input = new Data.Builder().putString("InstrumentationKey", "ik-aqua").putBoolean("IsAppEvent", false).build();
        // Uses the scheduled work's own id, a direct executor that runs each task on the calling
        // thread, and a factory that returns null because the worker is constructed right here.
        WorkerParameters params = new WorkerParameters(scheduled.get(0).getId(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, direct, EmptyCoroutineContext.INSTANCE,
                new WorkManagerTaskExecutor(direct), new WorkerFactory() {
                    @Override public ListenableWorker createWorker(android.content.Context c, String name, WorkerParameters p) { return null; }
                }, null, null);
        // createWork returns an RxJava Single; blockingGet blocks the test thread until it emits,
        // while the work itself runs on the io scheduler.
        ListenableWorker.Result result = new TelemetryWorker(host, params).createWork()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();

        assertEquals(ListenableWorker.Result.success(), result);
        // The server's log is the failure message, so a short batch shows what did arrive.
        assertTrue(portal.esign.telemetry.toString(), portal.esign.telemetry.size() >= 2);
        assertTrue(portal.esign.telemetry.toString().contains("Screen signing"));
        // A repository over the same DAO reads the table after the upload; an empty list means the
        // events that were sent have been removed.
        assertTrue(new TelemetryRepository(DSMCore.getInstance().getDocuSignBaseDb().telemetryEventDao(), false).getAllEventsSingle()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet().isEmpty());
    }

    @Test
    public void aCrashAfterTheDelegateIsInitialisedAgainReachesTheAppsHandler() throws Exception {
        StandIns.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(host, null, null);
        DSMTelemetryDelegate telemetry = DocuSign.getInstance().getTelemetryDelegate();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> reached = new AtomicReference<>();
        try {
            // Installed before init runs, so it is the default handler that init finds in place.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached.set(e));
            // Init is called twice in a row; whatever handler the second call leaves must still
            // pass the exception on to the lambda above.
            telemetry.init(host, "ik-aqua", telemetry.getEnvironment());
            telemetry.init(host, "ik-aqua", telemetry.getEnvironment());
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // assertSame requires the very same Throwable object, not a copy or a wrapper.
            assertSame(crash, reached.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aCrashIsStoredBeforeTheAppsHandlerEndsTheProcess() throws Exception {
        StandIns.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(host, null, null);
        DSMTelemetryDelegate telemetry = DocuSign.getInstance().getTelemetryDelegate();
        TelemetryRepository events = new TelemetryRepository(DSMCore.getInstance().getDocuSignBaseDb().telemetryEventDao(), false);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<String> storedWhenEnded = new AtomicReference<>();
        try {
            // A busy disk delays each background write; the app's handler ends the process, so only what is stored by then is kept.
            RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> new Thread(() -> {
                LockSupport.parkNanos(300_000_000L);
                task.run();
            }).start()));
            // Stands in for the app's handler: it reads the table at the moment it is called, on a
            // newThread scheduler that the delay does not touch, and keeps the result as text.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> storedWhenEnded.set(
                    events.getAllEventsSingle().subscribeOn(Schedulers.newThread()).blockingGet().toString()));
            telemetry.init(host, "ik-aqua", telemetry.getEnvironment());
            // The assertion passes only if an event holding this message is already in the table
            // when the chain reaches the app's handler; a write still parked on the io scheduler
            // would not be seen.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("card scan failed"));
        } finally {
            // Passing null restores RxJava's default io scheduler for later tests.
            RxJavaPlugins.setIoSchedulerHandler(null);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(storedWhenEnded.get(), storedWhenEnded.get().contains("card scan failed"));
    }
}
