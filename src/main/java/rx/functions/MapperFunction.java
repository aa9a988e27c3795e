/*
 * Wraps a mapper and applies it in one of three ways, chosen by kind. accept stores a value in the
 * given Map under the key the mapper computes from it. In apply, kind 1 wraps the mapped Iterable;
 * kind 2 wraps the mapped source in a CountedSource, maps it with a ValueMapper that holds obj,
 * and yields obj if it is empty; any other kind passes the list, the mapper and the default buffer
 * size to BaseHandler.zipIterable.
 */
package rx.functions;

import app.functional.ConsumerBase;
import functional.PairConsumer;

import java.util.List;
import java.util.Map;

import lines.ValueMapper;

import operators.CountedSource;
import operators.IterableWrapper;

import reactive.BaseHandler;
import reactive.Source;

public final class MapperFunction implements PairConsumer, ConsumerBase {
    public final int kind;
    public final ConsumerBase mapper;

    public MapperFunction(ConsumerBase mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    /**
     * Map.put replaces an earlier entry, so when two values map to the same key the last one wins.
     */
    @Override
    public void accept(Object obj, Object value) {
        ((Map) obj).put(this.mapper.apply(value), value);
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 1:
                Object mapped = this.mapper.apply(obj);
                // A null result fails at once with NullPointerException carrying this message,
                // before any wrapping.
                ObjectHelper.requireNonNull("The mapper returned a null Iterable", mapped);
                Iterable iterable = (Iterable) mapped;
                return new IterableWrapper(1, iterable);
            case 2:
                Object delaySource = this.mapper.apply(obj);
                ObjectHelper.requireNonNull("The itemDelay returned a null ObservableSource", delaySource);
                return new CountedSource((Source) delaySource, 1L, 2).map(new ValueMapper(1, obj)).defaultIfEmpty(obj);
            default:
                List list = (List) obj;
                int bufferSize = BaseHandler.bufferSize();
                return BaseHandler.zipIterable(list, this.mapper, false, bufferSize);
        }
    }
}
