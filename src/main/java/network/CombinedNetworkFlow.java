/*
 * Flow that, when collected, combines all flows in the array through the coroutines library's
 * internal combine, building each combined value with FlowArrayFactory and CombineTransform.
 */
package network;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.CombineKt;

public final class CombinedNetworkFlow implements Flow {

    public final Flow[] flows;

    public CombinedNetworkFlow(Flow[] flowArr) {
        this.flows = flowArr;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Flow[] flowArr = this.flows;
        Object obj = CombineKt.combineInternal(flowCollector, flowArr, new FlowArrayFactory(0, flowArr), new CombineTransform(3, null), continuation);
        // Returns the suspension marker if combining suspended, otherwise Unit once it has
        // finished.
        return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : Unit.INSTANCE;
    }
}
