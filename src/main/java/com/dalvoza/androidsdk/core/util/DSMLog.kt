package com.dalvoza.androidsdk.core.util

import android.util.Log
import com.dalvoza.androidsdk.core.BuildConfig
import com.dalvoza.androidsdk.core.exceptions.DSMLogException

/**
 * Relays log messages to the Android Logcat.
 *
 */
object DSMLog {
    private const val CLIENT_TAG = "ClientLog"
    const val DOCUSIGN_PREFIX = "DocuSign_"
    /**
     * DEFAULT_RETURN means the mode allowed the message but the level and build filtered it out.
     * NOT_LOGGED means the mode suppressed it. Any other result comes from android.util.Log.
     */
    const val DEFAULT_RETURN: Int = -1
    const val NOT_LOGGED: Int = -2
    const val DEFAULT_SERVICE: Int = 0
    const val INTERNAL: Int = 100
    const val RELEASE: Int = 101

    /**
     * d, i and v log only in DEBUG mode, w logs in any mode except PRODUCTION, and e ignores the
     * mode.
     */
    @JvmStatic
    var mode: DSMMode = DSMMode.DEBUG

    //region public log functions
    @JvmStatic
    @JvmOverloads
    fun d(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")): Int {
        // The default throwable means these calls always attach a stack trace to Logcat unless the
        // caller passes its own throwable.
        return d(INTERNAL, CLIENT_TAG, message, throwable, DEFAULT_SERVICE)
    }

    @JvmStatic
    @JvmOverloads
    fun e(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")): Int {
        return e(INTERNAL, CLIENT_TAG, message, throwable, DEFAULT_SERVICE)
    }

    @JvmStatic
    @JvmOverloads
    fun i(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")): Int {
        return i(INTERNAL, CLIENT_TAG, message, throwable, DEFAULT_SERVICE)
    }

    @JvmStatic
    @JvmOverloads
    fun v(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")): Int {
        return v(INTERNAL, CLIENT_TAG, message, throwable, DEFAULT_SERVICE)
    }

    @JvmStatic
    @JvmOverloads
    fun w(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")): Int {
        return w(INTERNAL, CLIENT_TAG, message, throwable, DEFAULT_SERVICE)
    }

    fun d(tag: String, message: String): Int {
        // The tag and message overloads pass a null throwable, so no stack trace is printed.
        return d(INTERNAL, tag, message, null, DEFAULT_SERVICE)
    }

    fun e(tag: String, message: String): Int {
        return e(INTERNAL, tag, message, null, DEFAULT_SERVICE)
    }

    fun i(tag: String, message: String): Int {
        return i(INTERNAL, tag, message, null, DEFAULT_SERVICE)
    }

    fun v(tag: String, message: String): Int {
        return v(INTERNAL, tag, message, null, DEFAULT_SERVICE)
    }

    fun w(tag: String, message: String): Int {
        return w(INTERNAL, tag, message, null, DEFAULT_SERVICE)
    }

    fun d(tag: String, message: String, throwable: Throwable): Int {
        return d(INTERNAL, tag, message, throwable, DEFAULT_SERVICE)
    }

    fun e(tag: String, message: String, throwable: Throwable): Int {
        return e(INTERNAL, tag, message, throwable, DEFAULT_SERVICE)
    }

    fun i(tag: String, message: String, throwable: Throwable): Int {
        return i(INTERNAL, tag, message, throwable, DEFAULT_SERVICE)
    }

    fun v(tag: String, message: String, throwable: Throwable): Int {
        return v(INTERNAL, tag, message, throwable, DEFAULT_SERVICE)
    }

    fun w(tag: String, message: String, throwable: Throwable): Int {
        return w(INTERNAL, tag, message, throwable, DEFAULT_SERVICE)
    }
    //endregion

    //region internal log functions
    internal fun e(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int): Int {
        // The six-argument form takes the build flag as a parameter, so its filtering can run with
        // either value.
        return e(level, tag, message, throwable, service, BuildConfig.DEBUG)
    }

    internal fun d(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int): Int {
        return d(level, tag, message, throwable, service, BuildConfig.DEBUG)
    }

    internal fun i(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int): Int {
        return i(level, tag, message, throwable, service, BuildConfig.DEBUG)
    }

    internal fun v(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int): Int {
        return v(level, tag, message, throwable, service, BuildConfig.DEBUG)
    }

    internal fun w(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int): Int {
        return w(level, tag, message, throwable, service, BuildConfig.DEBUG)
    }

    /**
     * log a debug message
     *
     * @param level     the log level target (INTERNAL or RELEASE)
     * @param tag       the tag of the message
     * @param message   the message to log
     * @param throwable the throwable to log
     * @param service   the service to log to (0 if no service)
     * @return the size of the log message
     */
    internal fun d(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int, isDebugBuild: Boolean): Int {
        if (mode == DSMMode.DEBUG) {
            // A null message is replaced with text naming the tag, so Log never receives a null
            // message.
            val messageRes = message ?: "null message from tag: $tag"

            // Forwarding to a service happens before the level and build check, so it runs for any
            // service above DEFAULT_SERVICE even when Logcat output is filtered out.
            if (service > DEFAULT_SERVICE) {
                sendToService(tag, messageRes, throwable, service)
            }

            // RELEASE messages always reach Logcat once the mode allows them. INTERNAL messages
            // reach it only in debug builds.
            if (level == RELEASE || isDebugBuild) {
                return if (throwable == null) {
                    // Every Logcat tag gets the prefix, so "Auth" logs as "DocuSign_Auth".
                    Log.d(DOCUSIGN_PREFIX + tag, messageRes)
                } else {
                    Log.d(DOCUSIGN_PREFIX + tag, messageRes, throwable)
                }
            }
            return DEFAULT_RETURN
        } else {
            return NOT_LOGGED
        }
    }

    /**
     * log an error message
     *
     * @param level     the log level target (INTERNAL or RELEASE)
     * @param tag       the tag of the message
     * @param message   the message to log
     * @param throwable the throwable to log
     * @param service   the service to log to (0 if no service)
     * @return the size of the log message
     */
    internal fun e(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int, isDebugBuild: Boolean): Int {
        // Errors have no mode check, so they are logged in PRODUCTION mode too, subject only to
        // the level and build filter.
        val messageRes = message ?: "null message from tag: $tag"

        if (service > DEFAULT_SERVICE) {
            sendToService(tag, messageRes, throwable, service)
        }

        if (level == RELEASE || isDebugBuild) {
            return if (throwable == null) {
                Log.e(DOCUSIGN_PREFIX + tag, messageRes)
            } else {
                Log.e(DOCUSIGN_PREFIX + tag, messageRes, throwable)
            }
        }
        return DEFAULT_RETURN
    }

    /**
     * log an info message
     *
     * @param level     the log level target (INTERNAL or RELEASE)
     * @param tag       the tag of the message
     * @param message   the message to log
     * @param throwable the throwable to log
     * @param service   the service to log to (0 if no service)
     * @return the size of the log message
     */
    internal fun i(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int, isDebugBuild: Boolean): Int {
        if (mode == DSMMode.DEBUG) {
            val messageRes = message ?: "null message from tag: $tag"

            if (service > DEFAULT_SERVICE) {
                sendToService(tag, messageRes, throwable, service)
            }

            if (level == RELEASE || isDebugBuild) {
                return if (throwable == null) {
                    Log.i(DOCUSIGN_PREFIX + tag, messageRes)
                } else {
                    Log.i(DOCUSIGN_PREFIX + tag, messageRes, throwable)
                }
            }
            return DEFAULT_RETURN
        } else {
            return NOT_LOGGED
        }
    }

    /**
     * log a verbose message
     *
     * @param level     the log level target (INTERNAL or RELEASE)
     * @param tag       the tag of the message
     * @param message   the message to log
     * @param throwable the throwable to log
     * @param service   the service to log to (0 if no service)
     * @return the size of the log message
     */
    internal fun v(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int, isDebugBuild: Boolean): Int {
        // Reads the mode property once into a local before the check.
        var mode = mode
        return if (mode == DSMMode.DEBUG) {
            val messageRes = message ?: "null message from tag: $tag"

            if (service > DEFAULT_SERVICE) {
                sendToService(tag, messageRes, throwable, service)
            }

            if (level == RELEASE || isDebugBuild) {
                if (throwable == null) {
                    Log.v(DOCUSIGN_PREFIX + tag, messageRes)
                } else {
                    Log.v(DOCUSIGN_PREFIX + tag, messageRes, throwable)
                }
            } else DEFAULT_RETURN
        } else NOT_LOGGED
    }

    /**
     * log a warning message
     *
     * @param level     the log level target (INTERNAL or RELEASE)
     * @param tag       the tag of the message
     * @param message   the message to log
     * @param throwable the throwable to log
     * @param service   the service to log to (0 if no service)
     * @return the size of the log message
     */
    internal fun w(level: Int, tag: String, message: String?, throwable: Throwable?, service: Int, isDebugBuild: Boolean): Int {
        val mode = mode
        // Warnings pass in every mode except PRODUCTION, unlike d, i and v, which require DEBUG.
        if (mode != DSMMode.PRODUCTION) {
            val messageRes = message ?: "null message from tag: $tag"

            if (service > DEFAULT_SERVICE) {
                sendToService(tag, messageRes, throwable, service)
            }

            if (level == RELEASE || isDebugBuild) {
                return if (throwable == null) {
                    Log.w(DOCUSIGN_PREFIX + tag, messageRes)
                } else {
                    Log.w(DOCUSIGN_PREFIX + tag, messageRes, throwable)
                }
            }
            return DEFAULT_RETURN

        } else {
            return NOT_LOGGED
        }
    }

    private fun sendToService(tag: String, message: String, throwable: Throwable?, service: Int) {
        // not implemented
    }

    //endregion
    //region internal log overloads
    internal fun d(level: Int, tag: String, message: String): Int {
        // The internal overloads use DEFAULT_SERVICE, so nothing is forwarded to a service.
        return d(level, tag, message, null, DEFAULT_SERVICE)
    }

    internal fun d(level: Int, tag: String, message: String, throwable: Throwable): Int {
        return d(level, tag, message, throwable, DEFAULT_SERVICE)
    }

    internal fun e(level: Int, tag: String, message: String): Int {
        return e(level, tag, message, null, DEFAULT_SERVICE)
    }

    internal fun e(level: Int, tag: String, message: String, throwable: Throwable): Int {
        return e(level, tag, message, throwable, DEFAULT_SERVICE)
    }

    internal fun i(level: Int, tag: String, message: String): Int {
        return i(level, tag, message, null, DEFAULT_SERVICE)
    }

    internal fun i(level: Int, tag: String, message: String, throwable: Throwable): Int {
        return i(level, tag, message, throwable, DEFAULT_SERVICE)
    }

    internal fun v(level: Int, tag: String, message: String): Int {
        return v(level, tag, message, null, DEFAULT_SERVICE)
    }

    internal fun v(level: Int, tag: String, message: String, throwable: Throwable): Int {
        return v(level, tag, message, throwable, DEFAULT_SERVICE)
    }

    internal fun w(level: Int, tag: String, message: String): Int {
        return w(level, tag, message, null, DEFAULT_SERVICE)
    }

    internal fun w(level: Int, tag: String, message: String, throwable: Throwable): Int {
        return w(level, tag, message, throwable, DEFAULT_SERVICE)
    }
    //endregion
}
