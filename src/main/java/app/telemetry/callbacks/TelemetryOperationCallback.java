/*
 * Adapts TelemetryRepository to ObserverHandler for a named call, storing the repository, a name
 * and a type code. handleObserver passes the repository, name and observer to
 * TelemetryRepository.g when type is 0, and to TelemetryRepository.c for any other type, for
 * example 1 or -1.
 */
package app.telemetry.callbacks;

import app.reactive.ObserverHandler;
import app.rx.ResultObserver;

import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository;

public final class TelemetryOperationCallback
  implements ObserverHandler
{
  public final String name;
  public final TelemetryRepository repository;
  public final int type;

  public TelemetryOperationCallback(TelemetryRepository repository, String name, int type)
  {
    this.repository = repository;
    this.name = name;
    this.type = type;
  }

  @Override
  public final void handleObserver(ResultObserver observer) {
    switch (this.type) {
    case 0:
      TelemetryRepository.g(this.repository, this.name, observer);
      return;
    default:
      TelemetryRepository.c(this.repository, this.name, observer);
      return;
    }
  }
}
