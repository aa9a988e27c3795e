/*
 * Adapts TelemetryRepository to both the ObserverHandler and the OperationHandler callback types,
 * holding only a repository. handleOperation passes the repository and operation to
 * TelemetryRepository.l, and handleObserver passes the repository and observer to
 * TelemetryRepository.f.
 */
package app.telemetry.callbacks;

import app.operation.Operation;
import app.reactive.ObserverHandler;
import app.reactive.OperationHandler;
import app.rx.ResultObserver;

import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository;

public final class TelemetryInsertCallback implements ObserverHandler, OperationHandler
{
  public final TelemetryRepository repository;

  public TelemetryInsertCallback(TelemetryRepository repository)
  {
    this.repository = repository;
  }

  @Override
  public void handleOperation(Operation operation) {
    TelemetryRepository.l(this.repository, operation);
  }

  @Override
  public void handleObserver(ResultObserver observer) {
    TelemetryRepository.f(this.repository, observer);
  }
}
