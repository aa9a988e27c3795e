package reactive;

import app.rx.ResultObserver;

/** The body of a Single made with {@link Single#create}: it is run for each subscriber with that subscriber's emitter. */
public interface SubscribeAction {
    void subscribe(ResultObserver emitter) throws Exception;
}
