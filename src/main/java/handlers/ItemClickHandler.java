package handlers;

import sharing.ActionModeCallbackProvider;

/** A list screen's handling of clicks on its rows; see ActionModeCallbackProvider. */
public interface ItemClickHandler extends ActionModeCallbackProvider {
}
