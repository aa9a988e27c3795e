/*
 * Single-method contract for objects that expose a BaseHandler through getSource.
 */
package app.queue;

import reactive.BaseHandler;

public interface SourceProvider {
    BaseHandler getSource();
}
