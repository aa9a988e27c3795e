package app.queue;

import handler.BaseHandler;

/**
 * Supplies the handler that serves as this object's source.
 */
public interface SourceProvider {
    BaseHandler getSource();
}
