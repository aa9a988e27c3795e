package actions;

import reactive.BaseHandler;

import app.functional.ActionEvent;

/**
 * Base for handlers that react to a single ActionEvent; subclasses implement handle.
 */
public abstract class ActionHandler extends BaseHandler {
    /**
     * Handle the action.
     * @param event the action.
     */
    public abstract void handle(ActionEvent event);
}
