package app.reactive;

import app.rx.ResultObserver;

/** The body of a Single: runs for each subscriber with that subscriber's emitter. */
public interface ObserverHandler {
    void handleObserver(ResultObserver observer);
}
