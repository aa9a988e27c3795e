/*
 * Latch that opens when either an error or a completion arrives. accept stores the error and then
 * counts down, while run only counts down, so error stays null after a normal finish.
 */
package reactive.internal;

import app.functional.Action;
import app.functional.ActionEvent;

import java.util.concurrent.CountDownLatch;

public final class CountDownConsumer extends CountDownLatch implements ActionEvent, Action {
    public Throwable error;

    public CountDownConsumer(int count) {
        super(count);
    }

    public final void accept(Object obj) {
        this.error = (Throwable) obj;
        countDown();
    }

    public final void run() {
        countDown();
    }
}
