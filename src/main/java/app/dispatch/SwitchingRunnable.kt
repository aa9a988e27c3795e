/*
 * Puts many small UI and background steps into one Runnable, so a caller can hand any of them to a
 * Handler or executor as the same type. The integer kind picks the branch. Each branch casts first
 * and second to the types it expects and then runs one step. The steps include fetching and
 * binding an HSA split, showing banking and upload-error dialogs, attaching pages to fragments,
 * wiring a beneficiary list, finishing a scheduled job and running a command under a temporary
 * thread name. Kinds 0 and 1 work as a pair: kind 0 fetches data and posts a kind 1 instance to
 * the given Handler, which binds that data.
 */
package app.dispatch

import android.app.Activity
import android.app.AlertDialog
import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.worker.ActionThread
import app.assets.DialogButtonListener
import app.callbacks.BankingCheckTask
import app.beneficiary.BeneficiaryAdapter
import app.biometric.BiometricUtils
import app.contactinfo.BankingFragment
import app.contactinfo.CurrencyTextWatcher
import app.contactinfo.DialogKeyListener
import enrollment.EnrollmentFragment
import app.enrollment.ui.BankingOrDependentFragment
import app.enrollment.ui.EnrollmentStepFragment
import app.enrollment.ui.PensionBeneficiariesStep
import app.messages2.MessagesFragment
import app.pages.BasePage
import app.pension.screens.ProofsPage
import app.pension.ui.PensionApplicationFragment
import app.session.PasswordChangeDialog
import app.state.AppSession
import app.strings.Strings
import app.support.MentalHealthFragment
import app.wallet2.WalletPassBuilder
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.ui.fragments.ConfirmSignerDialogFragment
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.base.Supplier
import java.io.IOException
import portal.aqua.entities.HSASplitModel
import portal.aqua.rest.ContentManager
import retrofit2.HttpException

/** Runs one of several small tasks chosen by [kind], using [first] and [second] as its inputs. */
class SwitchingRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    /**
     * Casts of first and second must match the branch for kind, or a ClassCastException is thrown.
     * The shrinker had also merged WorkManager's and kotlinx's own lambdas in here (a serial
     * executor step, work-observer and network-state fan-outs, constraint-worker results); those
     * stand in the served libraries, so only the app's kinds remain.
     */
    override fun run() {
        // Kinds without a branch, such as 2, 3 or 9, match nothing, so running them has no effect.
        when (kind) {
            0 -> {
                val fragment = first as HsaSplitFragment
                val handler = second as Handler
                try {
                    // The fetch runs on whatever thread executes this instance, keyed by the
                    // session user's client id and the fragment's split id.
                    val model = ContentManager.getInstance().getHSASplitData(AppSession.userInfo.getEeClId(), fragment.splitId)
                    // Only the result crosses threads: a kind 1 instance with the fragment and the
                    // model is posted, so binding happens on the handler's thread.
                    handler.post(SwitchingRunnable(1, fragment, model))
                } catch (e: IOException) {
                    e.printStackTrace()
                    // On an I/O failure the fragment gets a posted completion message instead of a
                    // bound model.
                    handler.post(CompletionMessage(0, fragment))
                }
            }
            // The model cast allows null, so bindSplitModel can receive no data.
            1 -> (first as HsaSplitFragment).bindSplitModel(second as HSASplitModel?)
            5 -> (first as ResourcesCompat.FontCallback).onFontRetrieved(second as Typeface)
            7 -> {
                val activity = second as FragmentActivity
                val dialogTask = (first as ActionThread).target as BankingCheckTask
                val builder = AlertDialog.Builder(activity)
                // The task keeps the builder it is given, and the following calls configure it by
                // reading it back from the task.
                dialogTask.builder = builder
                // Turns off the default cancel on back press and outside touch; other key handling
                // is left to the listener set next.
                builder.setCancelable(false)
                (dialogTask.builder as AlertDialog.Builder).setOnKeyListener(DialogKeyListener(0, activity))
                (dialogTask.builder as AlertDialog.Builder).setTitle(Strings.get("bankingRequired"))
                    .setMessage(Strings.get("bankingRequiredBlurb"))
                    .setPositiveButton(android.R.string.yes, DialogButtonListener(3, activity)).show()
            }
            8 -> {
                val textWatcher = first as CurrencyTextWatcher
                val input = second as EditText
                val userFragment = textWatcher.fragment as BankingFragment
                val pbaId = input.getText().toString()
                // Any non-empty text, even a single character such as "4", triggers a bank-name
                // lookup; empty text clears the name view.
                if (pbaId != null && !pbaId.isEmpty() && pbaId.length >= 1) {
                    userFragment.bankNameView.setText(ContentManager().getBankNameById(pbaId))
                } else {
                    userFragment.bankNameView.setText("")
                }
            }
            10 -> {
                val fragment = first as EnrollmentFragment
                val page = second as BasePage
                // The page is attached to the fragment's context before it is shown, so it already
                // has a context when the section displays it.
                page.attach(fragment.getContext())
                fragment.showSection(page)
            }
            12 -> (first as BankingOrDependentFragment).titleView.setText(second as String?)
            13 -> {
                val step = first as PensionBeneficiariesStep
                val context = second as Context
                // The adapter is stored on the step first because the recycler view is then given
                // step.adapter; the list type is fixed to PENSION.
                step.adapter = BeneficiaryAdapter(context, step.beneficiaries, "PENSION")
                val recyclerView = step.recyclerView
                // The default vertical linear layout manager is set before the adapter.
                recyclerView.setLayoutManager(LinearLayoutManager(context))
                recyclerView.setAdapter(step.adapter)
                // The empty state is refreshed only after the adapter holds the step's
                // beneficiaries.
                step.updateEmptyState(null)
            }
            14 -> {
                val error = first as HttpException
                val context = second as Context
                // Shows an error built from the failed HTTP response, in the given context.
                BiometricUtils.showUploadError(error.response(), context)
            }
            15 -> (first as EnrollmentStepFragment).onAttach(second as Activity)
            16 -> {
                val changeDialog = first as PasswordChangeDialog
                // Same upload-error display as kind 14, but it is shown in the dialog's activity.
                BiometricUtils.showUploadError((second as HttpException).response(), changeDialog.activity)
            }
            17 -> {
                val changeDialog = first as PasswordChangeDialog
                var msg = (second as IOException).message
                // A null or empty exception message falls back to the generic
                // internal-server-error text, so a blank exception message isn't shown.
                if (msg == null || msg.isEmpty()) {
                    msg = Strings.get("internalServerErrorBlurb")
                }
                BiometricUtils.showAlert(changeDialog.activity, Strings.get("cannotSave"), msg)
            }
            18 -> {
                val fragment = first as MessagesFragment
                val paginator = second as BasePage
                // Same attach-then-show order as kind 10, here for the messages fragment.
                paginator.attach(fragment.getContext())
                fragment.showContent(paginator)
            }
            19 -> {
                val fragment = first as PensionApplicationFragment
                val page = second as BasePage
                // Same attach-then-show order as kind 10, for a pension application step.
                page.attach(fragment.getContext())
                fragment.showStep(page)
            }
            21 -> (first as ProofsPage).showContent(second as Activity)
            // If no render listener is set, the rendered page is dropped without effect.
            22 -> (first as PdfViewAdapter).renderListener?.onRendered(second as DSMPDFPage)
            23 -> (first as DSMPdfViewerFragment).callTextEntryVisibility(second as DSMPDFWidget)
            24 -> (first as ConfirmSignerDialogFragment).showReadMoreIfEllipsized(second as String?)
            // Here first is the message string and second is the print interface that handles it.
            25 -> OnlineSigningFragment.PrintInterface.handlePrintMessage(
                first as String?, second as OnlineSigningFragment.PrintInterface
            )
            26 -> {
                val service = first as JobInfoSchedulerService
                val params = second as JobParameters
                // Passing false tells the job scheduler not to reschedule this job.
                service.jobFinished(params, false)
            }
            27 -> {
                val nameSupplier = first as Supplier<String?>
                val command = second as Runnable
                val currentThread = Thread.currentThread()
                val oldName = currentThread.getName()
                // restoreName records whether the rename worked; if a SecurityException refuses
                // it, the command still runs under the old name. Example: a thread named worker-1
                // runs the command under the supplier's name and is worker-1 again afterwards,
                // even when the command throws.
                val restoreName = try { currentThread.setName(nameSupplier.get()); true } catch (e: SecurityException) { false }
                try {
                    command.run()
                } finally {
                    // The old name is restored only when the rename succeeded.
                    if (restoreName) {
                        // A refused restore is ignored so it cannot replace an exception thrown by
                        // the command.
                        try { currentThread.setName(oldName) } catch (e: SecurityException) { }
                    }
                }
            }
            28 -> {
                val fragment = first as MentalHealthFragment
                val handler = second as Handler
                // payClient is read from the fragment class rather than from this fragment
                // instance.
                val payClient = MentalHealthFragment.payClient
                val passJson = WalletPassBuilder.buildPassJson(fragment.getContext())
                // The pass JSON is built from the fragment's context and saved through the client
                // with the fragment's activity and the value 999.
                payClient.savePasses(passJson, fragment.getActivity(), 999)
                // The completion message is posted only after savePasses returns; an exception
                // from it skips the post.
                handler.post(CompletionMessage(19, fragment))
            }
        }
    }
}
