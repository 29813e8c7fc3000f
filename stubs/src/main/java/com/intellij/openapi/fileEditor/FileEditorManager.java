// Stand-in for the platform's file editor manager: one text editor per opened file of a project, the last opened selected.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import standin.Host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileEditorManager {
  private final Project project;
  private final Map<VirtualFile, Editor> editors = new ConcurrentHashMap<>();
  private volatile VirtualFile selected;

  public FileEditorManager(Project project) {
    this.project = project;
  }

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  /**
   * focusEditor is ignored and a line is printed; each file keeps one editor, never closed here.
   */
  public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    VirtualFile file = descriptor.getFile();
    Editor editor = editors.get(file);
    boolean created = editor == null;
    if (created) {
      editor = EditorFactory.getInstance().createEditor(Host.INSTANCE.document(file), project, file, false, EditorKind.MAIN_EDITOR);
      editors.put(file, editor);
    }
    selected = file;
    if (descriptor.getOffset() >= 0) editor.getCaretModel().moveToOffset(descriptor.getOffset());
    int offset = descriptor.getOffset() >= 0 ? Math.min(descriptor.getOffset(), editor.getDocument().getTextLength()) : editor.getCaretModel().getOffset();
    LogicalPosition position = editor.offsetToLogicalPosition(offset);
    Host.INSTANCE.print("[editor] opened " + file.getName() + ":" + (position.line + 1) + ":" + (position.column + 1));
    return editor;
  }

  public Editor getSelectedTextEditor() {
    VirtualFile file = selected;
    return file == null ? null : editors.get(file);
  }

  /**
   * At most one file, the last opened one.
   */
  public VirtualFile[] getSelectedFiles() {
    VirtualFile file = selected;
    return file == null ? new VirtualFile[0] : new VirtualFile[]{file};
  }
}
