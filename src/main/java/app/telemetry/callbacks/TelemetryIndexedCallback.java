/*
 * Adapts TelemetryRepository to both the ObserverHandler and the OperationHandler callback types,
 * holding a repository and an index fixed at construction. handleOperation forwards the operation
 * to TelemetryRepository.p, and handleObserver forwards the observer to TelemetryRepository.o,
 * each together with the stored repository and index.
 */
package app.telemetry.callbacks;

import app.operation.Operation;
import app.reactive.ObserverHandler;
import app.reactive.OperationHandler;
import app.rx.ResultObserver;

import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository;

public final class TelemetryIndexedCallback
  implements ObserverHandler, OperationHandler
{
  public final int index;
  public final TelemetryRepository repository;

  public TelemetryIndexedCallback(TelemetryRepository repository, int index)
  {
    this.repository = repository;
    this.index = index;
  }

  @Override
  public void handleOperation(Operation operation) {
    TelemetryRepository.p(this.repository, this.index, operation);
  }

  @Override
  public void handleObserver(ResultObserver observer) {
    TelemetryRepository.o(this.repository, this.index, observer);
  }
}
