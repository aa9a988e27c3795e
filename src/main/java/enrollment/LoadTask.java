/*
 * Runs on a worker thread and loads one page for one of three hosts, chosen by _kind: 0 for
 * EnrollmentFragment, 1 for MessagesFragment, any other value for PensionApplicationFragment. Each
 * branch posts the next control as enabled, picks either the given page or the host's current
 * page's nextPage(), makes the host its listener, and calls load() synchronously. It then posts a
 * SwitchingRunnable with a kind-specific code. HttpException and IOException are printed and
 * posted as ErrorReporter runnables, and the finally block always sends the completion message
 * through _message. All UI work is posted to the handler rather than done here.
 */
package enrollment;

import app.pages.BasePage;

import app.dispatch.CompletionMessage;
import app.dispatch.SwitchingRunnable;
import app.messages2.MessagesFragment;
import app.pension.ui.PensionApplicationFragment;
import app.scheduling.ErrorReporter;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import retrofit2.HttpException;

// INTERNAL: Loads a page on a worker thread for one of three host fragments and posts the page,
// any error and the completion message to the main thread.
public final class LoadTask implements Runnable {

    /**
     * Selects the host cast and every code passed to SwitchingRunnable, CompletionMessage and
     * ErrorReporter.
     */
    public final int _kind;
    public final Fragment fragment;
    public final boolean reload;
    /**
     * The page the caller asked for. Error reports always receive this value, even when reload
     * made the task load a different page.
     */
    public final BasePage section;
    public final Handler handler;

    public LoadTask(Fragment fragment, boolean reload, BasePage section, Handler handler, int kind) {
        _kind = kind;
        this.fragment = fragment;
        this.reload = reload;
        this.section = section;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (_kind) {
            case 1:
                final MessagesFragment _owner_f = (MessagesFragment) fragment;
                try {
                    // Posted before load() starts, so the next control is re-enabled even when
                    // loading then fails.
                    handler.post(() -> _owner_f.setNextEnabled(true));
                    // Example: from MessagesFragment with reload true, the page loaded is
                    // currentContent.nextPage(). With reload false it is the constructor's
                    // section. A null result loads nothing, but the completion is still sent.
                    BasePage target = reload ? _owner_f.currentContent.nextPage() : section;
                    if (target != null) {
                        target.listener = _owner_f;
                        target.load();
                        handler.post(new SwitchingRunnable(18, _owner_f, target));
                    }
                } catch (HttpException httpe) {
                    httpe.printStackTrace();
                    _reportHttp(httpe, section, _owner_f);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    _reportIo(ioe, section, _owner_f);
                } finally {
                    _message();
                }
                // Without this return, kind 1 would fall through into the case 0 branch and cast
                // the host to EnrollmentFragment.
                return;

            case 0:
                final EnrollmentFragment _owner_f2 = (EnrollmentFragment) fragment;
                try {
                    handler.post(() -> _owner_f2.setNextEnabled(true));
                    BasePage target = reload ? _owner_f2.section.nextPage() : section;
                    if (target != null) {
                        target.listener = _owner_f2;
                        target.load();
                        handler.post(new SwitchingRunnable(10, _owner_f2, target));
                    }
                } catch (HttpException httpe) {
                    httpe.printStackTrace();
                    _reportHttp(httpe, section, _owner_f2);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    _reportIo(ioe, section, _owner_f2);
                } finally {
                    _message();
                }
                // Prevents fall-through into the default branch, which would load a page again for
                // a PensionApplicationFragment host.
                return;

            default:
                // Every kind other than 0 or 1 ends up here.
                final PensionApplicationFragment _owner_f3 = (PensionApplicationFragment) fragment;
                try {
                    handler.post(() -> _owner_f3.setNextEnabled(true));
                    BasePage target = reload ? _owner_f3.currentStep.nextPage() : section;
                    if (target != null) {
                        target.listener = _owner_f3;
                        target.load();
                        handler.post(new SwitchingRunnable(19, _owner_f3, target));
                    }
                } catch (HttpException httpe) {
                    httpe.printStackTrace();
                    _reportHttp(httpe, section, _owner_f3);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    _reportIo(ioe, section, _owner_f3);
                } finally {
                    _message();
                }
        }
    }

    // INTERNAL: Sends the completion callback for whichever fragment type this task is created for;
    // the messages fragment only gets it once its pending-load counter reaches zero.
    private void _message() {
        // Kinds 0 and other values post their completion every time. Kind 1 posts only when the
        // host's pending count drops to zero or below.
        switch (_kind) {
            case 0:
                handler.post(new CompletionMessage(1, fragment));
                return;
            case 1:
                ((MessagesFragment) fragment).pendingCount--;
                if (((MessagesFragment) fragment).pendingCount <= 0) {
                    Fragment f = fragment;
                    handler.post(new CompletionMessage(6, f));
                    return;
                }
                return;
            default:
                handler.post(new CompletionMessage(7, fragment));
        }
    }

    /**
     * Posts the I/O failure with code 3, 9 or 13 for kinds 0, 1 and others.
     */
    private void _reportIo(IOException ioe, BasePage page, Fragment f) {
        switch (_kind) {
            case 0:
                handler.post(new ErrorReporter(f, ioe, page, 3));
                return;
            case 1:
                handler.post(new ErrorReporter(f, ioe, page, 9));
                return;
            default:
                handler.post(new ErrorReporter(f, ioe, page, 13));
        }
    }

    /**
     * Posts the HTTP failure with code 2, 8 or 12, so each host can tell HTTP failures from I/O
     * failures.
     */
    private void _reportHttp(HttpException httpe, BasePage page, Fragment f) {
        switch (_kind) {
            case 0:
                handler.post(new ErrorReporter(f, httpe, page, 2));
                return;
            case 1:
                handler.post(new ErrorReporter(f, httpe, page, 8));
                return;
            default:
                handler.post(new ErrorReporter(f, httpe, page, 12));
        }
    }
}
