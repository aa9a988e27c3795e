/*
 * Static scheduler handles: three SingleMapper values built by BiometricUtils.callOnScheduler from
 * constant suppliers 4, 1 and 2, plus the shared TrampolineRunner instance.
 */
package app.schedule;

import app.biometric.BiometricUtils;
import rx.functions.ConstantSupplier;

import reactive.SingleMapper;

import runners.TrampolineRunner;

public abstract class Schedulers {
    public static final SingleMapper singleScheduler = BiometricUtils.callOnScheduler(new ConstantSupplier(4));

    public static final SingleMapper computationScheduler = BiometricUtils.callOnScheduler(new ConstantSupplier(1));

    public static final SingleMapper ioScheduler = BiometricUtils.callOnScheduler(new ConstantSupplier(2));

    public static final TrampolineRunner trampolineScheduler = TrampolineRunner.instance;

    static {
        // Runs after the field initialisers because they come first in the source. The result for
        // supplier 3 is discarded.
        BiometricUtils.callOnScheduler(new ConstantSupplier(3));
    }
}
