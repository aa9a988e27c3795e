package app.dispatch

import android.app.Activity
import android.app.AlertDialog
import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.m_2
import app.worker.ActionThread
import app.assets.DialogButtonListener
import app.banking.BankingCheckTask
import app.beneficiary.BeneficiaryAdapter
import app.biometric.BiometricUtils
import app.channels.Subscription
import app.contactinfo.BankingFragment
import app.contactinfo.CurrencyTextWatcher
import app.contactinfo.DialogKeyListener
import enrollment.EnrollmentFragment
import app.enrollment.ui.BankingOrDependentFragment
import app.enrollment.ui.EnrollmentStepFragment
import app.enrollment.ui.PensionBeneficiariesStep
import app.executor.ForegroundWork
import app.executor.SerialExecutor
import app.flow.ValueHolder
import app.futures.Cancelled
import app.futures.ResultFuture
import app.messages2.MessagesFragment
import app.pages.BasePage
import app.pension.screens.ProofsPage
import app.pension.ui.PensionApplicationFragment
import app.scheduling.Token
import app.scheduling.WorkObserver
import app.scheduling.WorkObserverHub
import app.scheduling.WorkTask
import app.session.PasswordChangeDialog
import app.state.AppSession
import app.strings.Strings
import app.support.MentalHealthFragment
import app.tokens.TokenController
import app.typeface.FontHolder
import app.wallet2.WalletPassBuilder
import app.work.LayoutListenerHolder
import app.work.WorkInfo
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.ui.fragments.ConfirmSignerDialogFragment
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.base.Supplier
import com.google.common.util.concurrent.Callables
import com.google.common.util.concurrent.ListenableFuture
import java.io.IOException
import network.Available
import network.NetworkState
import network.Unavailable
import portal.aqua.entities.HSASplitModel
import portal.aqua.rest.ContentManager
import retrofit2.HttpException

/** Runs one of several small tasks chosen by [kind], using [first] and [second] as its inputs. */
class SwitchingRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    /**
     * Casts of first and second must match the branch for kind, or a ClassCastException is thrown.
     * Any kind outside 0 to 28 behaves like 20.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val surrogate = first as HsaSplitFragment
                val handler = second as Handler
                // The fetch runs on the calling thread. Only IOException is caught; any other
                // failure propagates out of run.
                try {
                    val model = ContentManager.getInstance().getHSASplitData(AppSession.userInfo.getEeClId(), surrogate.splitId)
                    // Reposts as kind 1 so the model is bound on the handler's thread.
                    handler.post(SwitchingRunnable(1, surrogate, model))
                } catch (e: IOException) {
                    e.printStackTrace()
                    // On a failed fetch, CompletionMessage 0 is posted instead of a model.
                    handler.post(CompletionMessage(0, surrogate))
                }
            }
            // The model may be null here.
            1 -> (first as HsaSplitFragment).bindSplitModel(second as HSASplitModel?)
            2 -> {
                val hub = first as WorkObserverHub
                val workInfo = second as WorkInfo
                // Observers are notified while holding hub.lock, so the list cannot change during
                // the loop.
                synchronized(hub.lock) {
                    for (observer in hub.observers) {
                        (observer as WorkObserver).notifyChanged(workInfo, false)
                    }
                }
            }
            3 -> {
                val surrogate = first as WorkTask<*>
                val future = second as ListenableFuture<*>
                if (surrogate.operation.state is Cancelled) {
                    // Passing true lets a running computation be interrupted.
                    future.cancel(true)
                }
            }
            4 -> {
                val listenerResource = first as TokenController
                val event = second as Token
                (listenerResource.listener as LayoutListenerHolder).dispatch(event, 3)
            }
            5 -> (first as FontHolder).applyTypeface(second as Typeface)
            6 -> {
                val subscriptions = first as List<Subscription>
                val holder = second as ValueHolder
                for (subscription in subscriptions) {
                    // The value is read again for every subscription, not once for the whole loop.
                    val value = holder.value
                    val filter = subscription.filter
                    val state: NetworkState = if (filter.matches(value)) {
                        Available(filter.payload())
                    } else {
                        Unavailable
                    }
                    // trySend never suspends and its result is ignored, so a full or closed
                    // channel drops this state.
                    subscription.sink.channel.trySend(state)
                }
            }
            7 -> {
                val fragment = second as FragmentActivity
                val dialogTask = (first as ActionThread).target as BankingCheckTask
                val builder = AlertDialog.Builder(fragment)
                // The builder is kept on the task before the dialog is shown.
                dialogTask.builder = builder
                // The dialog cannot be dismissed by back or outside taps; only the key listener
                // and the positive button handle it.
                builder.setCancelable(false)
                (dialogTask.builder as AlertDialog.Builder).setOnKeyListener(DialogKeyListener(0, fragment))
                (dialogTask.builder as AlertDialog.Builder).setTitle(Strings.get("bankingRequired"))
                    .setMessage(Strings.get("bankingRequiredBlurb"))
                    .setPositiveButton(android.R.string.yes, DialogButtonListener(3, fragment)).show()
            }
            8 -> {
                val textWatcher = first as CurrencyTextWatcher
                val viewResource = second as EditText
                val userFragment = textWatcher.fragment as BankingFragment
                val pbaId = viewResource.getText().toString()
                // Any non-empty text triggers a lookup on this thread; empty text clears the bank
                // name.
                if (pbaId != null && !pbaId.isEmpty() && pbaId.length >= 1) {
                    userFragment.bankNameView.setText(ContentManager().getBankNameById(pbaId))
                } else {
                    userFragment.bankNameView.setText("")
                }
            }
            9 -> {
                val surrogate = first as ForegroundWork
                val settable = second as ResultFuture<*>
                // A cancelled operation cancels the result instead of setting it.
                if (surrogate.operation.state is Cancelled) {
                    settable.cancel(true)
                } else {
                    settable.set(surrogate.worker.getForegroundInfoAsync())
                }
            }
            10 -> {
                val fragment = first as EnrollmentFragment
                val inflater = second as BasePage
                // The page must be attached to the fragment's context before it is shown.
                inflater.attach(fragment.getContext())
                fragment.showSection(inflater)
            }
            11 -> {
                val worker = first as ConstraintTrackingWorker
                val future = second as ListenableFuture<*>
                // The flag check and the result update happen under worker.r, so they act as one
                // step.
                synchronized(worker.r) {
                    if (worker.s) {
                        worker.t.setResult(m_2())
                    } else {
                        worker.t.set(future)
                    }
                }
            }
            12 -> (first as BankingOrDependentFragment).titleView.setText(second as String?)
            13 -> {
                val step = first as PensionBeneficiariesStep
                val context = second as Context
                step.adapter = BeneficiaryAdapter(context, step.beneficiaries, "PENSION")
                val recyclerView = step.recyclerView
                recyclerView.setLayoutManager(LinearLayoutManager(context))
                recyclerView.setAdapter(step.adapter)
                step.updateEmptyState(null)
            }
            14 -> {
                val error = first as HttpException
                val context = second as Context
                BiometricUtils.showUploadError(error.response(), context)
            }
            15 -> (first as EnrollmentStepFragment).onAttach(second as Activity)
            16 -> {
                val changeDialog = first as PasswordChangeDialog
                BiometricUtils.showUploadError((second as HttpException).response(), changeDialog.activity)
            }
            17 -> {
                val changeDialog = first as PasswordChangeDialog
                var msg = (second as IOException).message
                // A null or empty exception message falls back to a generic server error text.
                if (msg == null || msg.isEmpty()) {
                    msg = Strings.get("internalServerErrorBlurb")
                }
                BiometricUtils.showAlert(changeDialog.activity, Strings.get("cannotSave"), msg)
            }
            18 -> {
                val fragment = first as MessagesFragment
                val paginator = second as BasePage
                paginator.attach(fragment.getContext())
                fragment.showContent(paginator)
            }
            19 -> {
                val fragment = first as PensionApplicationFragment
                val inflater = second as BasePage
                inflater.attach(fragment.getContext())
                fragment.showStep(inflater)
            }
            20 -> {
                val task = first as Runnable
                val executor = second as SerialExecutor
                // scheduleNext runs in finally, so a throwing task still lets the next queued task
                // start.
                try {
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            21 -> (first as ProofsPage).showProofs(second as Activity)
            22 -> PdfViewAdapter.PdfViewHolder.a(
                first as PdfViewAdapter, second as DSMPDFPage
            )
            23 -> DSMPdfViewerFragment.w(
                first as DSMPdfViewerFragment, second as DSMPDFWidget
            )
            24 -> ConfirmSignerDialogFragment.D(first as ConfirmSignerDialogFragment, second as String?)
            25 -> OnlineSigningFragment.PrintInterface.a(
                first as String?, second as OnlineSigningFragment.PrintInterface
            )
            26 -> {
                val service = first as JobInfoSchedulerService
                val params = second as JobParameters
                val i = JobInfoSchedulerService.e
                // Passing false reports the job done without asking for a reschedule.
                service.jobFinished(params, false)
            }
            27 -> {
                val nameSupplier = first as Supplier<String?>
                val command = second as Runnable
                // The thread carries the supplied name only while command runs.
                val currentThread = Thread.currentThread()
                val oldName = currentThread.getName()
                val restoreName = Callables.a(nameSupplier.get(), currentThread)
                try {
                    command.run()
                } finally {
                    // The old name is restored only when the renaming call returned true.
                    if (restoreName) {
                        Callables.a(oldName, currentThread)
                    }
                }
            }
            28 -> {
                val fragment = first as MentalHealthFragment
                val handler = second as Handler
                val wallet = MentalHealthFragment.payClient
                val wallet2 = WalletPassBuilder.buildPassJson(fragment.getContext())
                wallet.savePasses(wallet2, fragment.getActivity(), 999)
                // The completion message is posted only after the wallet call returns; if that
                // call throws, nothing is posted.
                handler.post(CompletionMessage(19, fragment))
            }
            else -> {
                // Same as kind 20: the next task is scheduled even if this one throws.
                val task = first as Runnable
                val executor = second as SerialExecutor
                try {
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }
        }
    }
}
