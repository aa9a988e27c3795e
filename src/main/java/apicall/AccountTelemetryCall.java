/*
 * Defers one account or telemetry service request. The constructor stores a service, two untyped
 * arguments and a selector. invoke later uses the selector to pick the static call and casts the
 * stored values to that call's parameter types.
 */
package apicall;

import com.dalvoza.androidsdk.core.network.DSMBaseService;
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvents;
import com.dalvoza.androidsdk.core.telemetry.rest.service.TelemetryService;
import com.dalvoza.androidsdk.domain.rest.service.AccountService;

import java.util.Map;

import app.functions.NullaryFunction;

/**
 * Encapsulate the account Telemetry service call.
 */
public final class AccountTelemetryCall implements NullaryFunction<Object> {
    public final DSMBaseService service;
    public final Object firstArg;
    public final Object secondArg;
    /**
     * 0 requests account settings, 1 requests the consumer disclosure, and every other value sends
     * telemetry.
     */
    public final int selector;

    public AccountTelemetryCall(
            final DSMBaseService service,
            final Object firstArg,
            final Object secondArg,
            final int selector
    ) {
        this.selector = selector;
        this.service = service;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke() {
        // Types are only checked by these casts, so a non-null service or argument of the wrong
        // kind fails with ClassCastException when invoke runs, not when the call is built.
        switch(selector) {
            case 0:
                return AccountService.getAccountSettingsCall(
                        (AccountService) service, (String) firstArg, (String) secondArg
                );
            case 1:
                return AccountService.getAccountConsumerDisclosureCall(
                        (AccountService) service, (String) firstArg, (String) secondArg
                );
            default:
                return TelemetryService.invokeSendTelemetry(
                        (TelemetryService) service,
                        (Map) firstArg,
                        (DSMTelemetryEvents) secondArg
                );
        }
    }
}
