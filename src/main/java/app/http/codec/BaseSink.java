/*
 * Abstract okio Sink base that adds no members; subclasses implement every Sink method.
 */
package app.http.codec;

import okio.Sink;

public abstract class BaseSink implements Sink {
}
