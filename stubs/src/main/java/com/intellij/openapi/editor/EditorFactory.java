// Stand-in for the platform's editor factory: creates, keeps and releases the editors of all projects.
package com.intellij.openapi.editor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorFactory {
  private final List<EditorEx> editors = new CopyOnWriteArrayList<>();

  public static EditorFactory getInstance() {
    return ApplicationManager.getApplication().getService(EditorFactory.class);
  }

  /**
   * File, isViewer and kind are ignored; every editor here is read-only whatever isViewer says.
   */
  public Editor createEditor(Document document, Project project, VirtualFile file, boolean isViewer, EditorKind kind) {
    EditorEx editor = new EditorEx(document, project);
    editors.add(editor);
    Disposer.register(project, editor);
    return editor;
  }

  public void releaseEditor(Editor editor) {
    editors.remove(editor);
    Disposer.dispose((EditorEx) editor);
  }

  public Editor[] getAllEditors() {
    editors.removeIf(EditorEx::isDisposed);
    return editors.toArray(new Editor[0]);
  }
}
