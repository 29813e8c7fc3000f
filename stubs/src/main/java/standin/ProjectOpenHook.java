// Host helper: a step of Host.openProject, found with ServiceLoader.
package standin;

import com.intellij.openapi.project.Project;

public interface ProjectOpenHook {
  int order();

  void projectOpened(Project project, boolean javaSdk);
}
