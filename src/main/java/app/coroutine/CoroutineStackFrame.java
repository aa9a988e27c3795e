/*
 * Describes one coroutine stack frame by its caller frame and its stack trace element.
 */
package app.coroutine;

public interface CoroutineStackFrame {
    CoroutineStackFrame getCallerFrame();

    StackTraceElement getStackTraceElement();
}
