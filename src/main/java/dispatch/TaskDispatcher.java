/*
 * Bundles many small callbacks into one class: each instance holds a kind code and two operands,
 * and the interface method that gets called decides how they are cast and used. The methods that
 * switch on kind read different codes: onConfirmed 1, subscribe 3 to 7, run 8 and 9, and execute
 * 10. Every other value falls to that method's default branch, which casts the operands its own
 * way, so mismatched operands fail with ClassCastException. accept, create and onCancel ignore
 * kind. The second constructor stores its string in first and its object in second.
 */
package dispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;

import com.dalvoza.androidsdk.util.SyncStatus;
import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository;
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent;
import com.dalvoza.androidsdk.core.DSMCore;
import com.dalvoza.androidsdk.core.performance.DSMMonitoringAgent;
import com.dalvoza.androidsdk.core.util.DSMLog;
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository;
import com.dalvoza.androidsdk.domain.db.repository.TemplateRepository;
import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition;
import com.dalvoza.androidsdk.listeners.DSRemoveTemplateListener;
import com.dalvoza.androidsdk.ui.viewmodels.LoginActivityViewModel;
import com.dalvoza.androidsdk.ui.viewmodels.SwitchAccountActivityViewModel;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import app.enrollment.ui.PensionBeneficiariesStep;

import app.rx.ResultObserver;

import nortero.ProofListFragment;
import nortero.ProofLoadTask;

import reactive.CompletionEmitter;
import reactive.SingleSource;
import reactive.SubscribeAction;

import app.functional.ActionEvent;
import rx.ValueConsumer;

import app.scheduling.ErrorReporter;

import signal.CancelListener;

import transition.TransitionAnimation;

import app.util2.AppUtils;
import app.util2.ConfirmCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskDispatcher implements ComponentFactory, ConfirmCallback, ValueConsumer, SubscribeAction, ActionEvent, SynchronizationGuard.CriticalSection, CancelListener, Runnable {

    /**
     * Selects the branch in onConfirmed, execute, subscribe and run; the other methods never read
     * it.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    
    public TaskDispatcher(int i, Object a, Object b) {
        this.kind = i;
        this.first = a;
        this.second = b;
    }
    
    public TaskDispatcher(Object a, String s, int i) {
        this.kind = i;
        this.second = a;
        this.first = s;
    }

    @Override
    public void accept(Object a) {
        // Ignores kind; always treats first as a Long and second as the removal listener.
        // The removal succeeded: the monitoring entry is closed and the listener told so.
        DSMMonitoringAgent agent = DSMCore.getInstance().getMonitoringAgent();
        // A null agent skips only the post-processing; the listener is still told the removal
        // succeeded. The argument is not read.
        if (agent != null) agent.postProcess((Long) this.first);
        ((DSRemoveTemplateListener) this.second).onTemplateRemoved(true);
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        String sectionName = (String) this.first;
        Component component = (Component) this.second;
        try {
            // Wraps the component's own factory call in a trace section named by first. finally
            // ends the section even if the factory throws, keeping begin and end paired on this
            // thread.
            Trace.beginSection(sectionName);
            return component.getFactory().create(componentContainer);
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public void onConfirmed(boolean confirmed) 
    {
        switch (kind)
        {
            // Kind 1: second must be an Activity, since it is cast to one for the loading dialog.
            case 1:
                {
                    PensionBeneficiariesStep step = (PensionBeneficiariesStep) this.first;
                    Context context = (Context) this.second;
                    if (confirmed) 
                    {
                        // A fresh single-thread executor runs the ErrorReporter off the main
                        // thread, with a main-looper Handler for posting back. shutdown right
                        // after lets that one task finish and then ends the thread.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());
                        AppUtils.showLoadingDialog((Activity) context, true);
                        executor.execute(new ErrorReporter(step, handler, context, 5));
                        executor.shutdown();
                    }
                    return;
                }
            default:
                {
                    ProofListFragment fragment = (ProofListFragment) this.second;
                    String selected = (String) this.first;
                    // Default kind: on confirm, a ProofLoadTask for the fragment runs with the
                    // selected string as its only parameter. A refusal does nothing here, as in
                    // kind 1.
                    if (confirmed) 
                    {
                        new ProofLoadTask(fragment, 0).execute(new String[]{selected});
                    }
                    return;
                }
        }
    }

    /** Uploader keeps these stores in private fields and offers no getter for them. */
    private static Object uploaderField(Uploader uploader, String name) {
        try {
            // getDeclaredField finds only fields declared on Uploader itself; a missing name or
            // refused access surfaces as IllegalStateException.
            java.lang.reflect.Field field = Uploader.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(uploader);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object execute() {
        // Runs as a SynchronizationGuard critical section. Kind 10 records the given events as a
        // success in the uploader's event store.
        switch (kind) {
            case 10:
                {
                    Uploader uploader = (Uploader) this.first;
                    Iterable events = (Iterable) this.second;
                    ((EventStore) uploaderField(uploader, "eventStore")).recordSuccess(events);
                    return null;
                }
            default:
                {
                    Uploader uploader = (Uploader) this.first;
                    // Default kind: second maps a log source name to an Integer count of dropped
                    // events, and each entry is recorded as dropped for an invalid payload.
                    // Example: a map of "a" to 3 records 3 for "a". An empty map records nothing.
                    // The store is looked up again on each pass.
                    for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                        ClientHealthMetricsStore metricsStore = (ClientHealthMetricsStore) uploaderField(uploader, "clientHealthMetricsStore");
                        // The Integer count is widened to long for the store call.
                        long count = ((Integer) entry.getValue()).intValue();
                        String key = (String) entry.getKey();
                        metricsStore.recordLogEventDropped(count, LogEventDropped.Reason.INVALID_PAYLOD, key);
                    }
                    return null;
                }
        }
    }

    @Override
    public void subscribe(ResultObserver subscriber) {
        switch (kind) {
            case 3:
                // Kind 3: both operands are strings passed in order; success and error go straight
                // to the subscriber.
                new EnvelopeRepository().getRecipientSignature((String) this.first, (String) this.second).subscribe(subscriber::onSuccess, subscriber::onError);
                return;
            case 4:
                {
                    // Caches first, then deletes second (so a failed cache keeps it); emits first's id.
                    DSEnvelope envelope = (DSEnvelope) this.first;
                    EnvelopeRepository repository = new EnvelopeRepository();
                    try {
                        repository.cacheEnvelope(envelope, envelope.getEnvelopeId());
                        repository.deleteEnvelope((DSEnvelope) this.second);
                        subscriber.onSuccess(envelope.getEnvelopeId());
                    } catch (Exception e) {
                        DSMLog.e("EnvelopeRepository", e);
                        subscriber.onError(e);
                    }
                }
                return;
            case 5:
                // Kind 5: first is not read; second is the list of sync statuses to match.
                new EnvelopeRepository().getEnvelopeIdsBySyncStatus((List<SyncStatus>) this.second).subscribe(subscriber::onSuccess, subscriber::onError);
                return;
            case 6:
                ((TemplateRepository) this.first).cacheTemplate((DSTemplateDefinition) this.second).subscribe(subscriber::onSuccess, subscriber::onError);
                return;
            case 7:
                // Kind 7 reads the string from first, the order the (Object, String, int)
                // constructor stores it; the lookup goes through the SDK's template DAO.
                new TemplateRepository().getCachedTemplateLiteSingle((String) this.first).subscribe(subscriber::onSuccess, subscriber::onError);
                return;
            default:
                ((TelemetryRepository) this.second).cacheEventSingle((DSMTelemetryEvent) this.first).subscribe(subscriber::onSuccess, subscriber::onError);
                return;
        }
    }

    @Override
    public void onCancel() {
        TransitionAnimation transition = (TransitionAnimation) this.first;
        Runnable transitionEndAction = (Runnable) this.second;
        // The transition is cancelled before the end action runs, so that action still runs though
        // the animation did not finish; kind is not read.
        transition.cancel();
        transitionEndAction.run();
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 8:
                // Runs once the database is cleared; the public call clears it once more, then
                // clears the cached user data and stores the new user.
                ((LoginActivityViewModel) this.first).clearCachedDataAndStoreAuthUser((Context) this.second);
                return;
            case 9:
                {
                    // With no newAccount set, nothing is switched.
                    SwitchAccountActivityViewModel viewModel = (SwitchAccountActivityViewModel) this.first;
                    if (viewModel.getNewAccount() != null) viewModel.switchAccount((Context) this.second, viewModel.getNewAccount());
                }
                return;
            default:
                CompletionEmitter emitter = (CompletionEmitter) this.second;
                ((TelemetryRepository) this.first).deleteBatchEventsCompletable(20).subscribe(emitter::onComplete, emitter::onError);
                return;
        }
    }
}
