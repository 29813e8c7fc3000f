// Stand-in for the platform's ActionManager: the actions and groups of the enabled plugins' plugin.xml.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;
import java.util.Map;
import standin.PluginActions;

public class ActionManager {
  private final Map<String, AnAction> actions = PluginActions.INSTANCE.load();

  public static ActionManager getInstance() {
    return ApplicationManager.getApplication().getService(ActionManager.class);
  }

  public AnAction getAction(String id) {
    return actions.get(id);
  }

  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    return new ActionToolbar(place, group, horizontal);
  }
}
