package com.dalvoza.androidsdk.pdf.ui.common

import com.dalvoza.androidsdk.core.util.DSMLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

/**
 * AsyncTask-style work on coroutines: execute runs onPreExecute on the main thread,
 * doInBackground on one shared background thread (tasks run one after another, as with
 * AsyncTask.execute), then onPostExecute on the main thread, or onCancelled once cancel was called.
 * publishProgress hands values to onProgressUpdate on the main thread.
 */
abstract class CoroutinesAsyncTask<Params, Progress, Result>(private val taskName: String) {
    companion object {
        /** The background dispatcher, made on first use by [BackgroundDispatcherSupplier]. */
        private val backgroundDispatcher: Lazy<Any?> = lazy(BackgroundDispatcherSupplier())

        @JvmStatic
        fun createBackgroundDispatcher(): Any = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    private val scope = CoroutineScope(Dispatchers.Main)
    private var job: Job? = null

    @Volatile
    var isCancelled = false
        private set

    abstract fun doInBackground(vararg params: Params): Result

    open fun onPreExecute() {}

    open fun onPostExecute(result: Result) {}

    open fun onProgressUpdate(vararg values: Progress) {}

    open fun onCancelled(result: Result?) {}

    fun execute(vararg params: Params) {
        job = scope.launch {
            try {
                onPreExecute()
                val result = withContext(backgroundDispatcher.value as CoroutineDispatcher) {
                    doInBackground(*params)
                }
                if (isCancelled) onCancelled(result) else onPostExecute(result)
            } catch (e: CancellationException) {
                onCancelled(null)
                throw e
            }
        }
    }

    fun publishProgress(vararg progress: Progress) {
        scope.launch {
            if (!isCancelled) onProgressUpdate(*progress)
        }
    }

    fun cancel(mayInterruptIfRunning: Boolean) {
        DSMLog.d(taskName, "Task cancelled")
        isCancelled = true
        if (mayInterruptIfRunning) job?.cancel()
    }
}
