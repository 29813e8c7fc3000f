// Stand-in for the platform's extended editor, the host's one editor class: a read-only text area over a document.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.*;

public class EditorEx extends UserDataHolderBase implements Editor, Disposable {
  private final Document document;
  private final Project project;
  private final JTextArea text;
  private final JScrollPane scrollPane;
  private final EditorSettings settings = new EditorSettings();
  /**
   * Each editor gets its own fresh scheme, not one tied to the global scheme as in the platform.
   */
  private final EditorColorsScheme colorsScheme = new EditorColorsScheme();
  /**
   * Highlighters are kept but never drawn in the text area.
   */
  private final MarkupModel markupModel = new MarkupModel();
  private final InlayModel inlayModel;
  private final CaretModel caretModel;
  private final ScrollingModel scrollingModel;
  private final SelectionModel selectionModel;
  private long shownStamp;
  private volatile boolean disposed;

  public EditorEx(Document document, Project project) {
    this.document = document;
    this.project = project;
    text = new JTextArea(document.getText());
    shownStamp = document.getModificationStamp();
    // The area is always read-only, so typing cannot change the document as it would in a platform
    // editor.
    text.setEditable(false);
    text.setFont(EditorColorsManager.getInstance().getGlobalScheme().getFont(EditorFontType.PLAIN));
    scrollPane = new JScrollPane(text);
    inlayModel = new InlayModel(text);
    caretModel = new CaretModel(text);
    scrollingModel = new ScrollingModel(text);
    selectionModel = new SelectionModel(text);
  }

  public Document getDocument() { return document; }

  public Project getProject() { return project; }

  public JComponent getComponent() { sync(); return scrollPane; }

  public JScrollPane getScrollPane() { return scrollPane; }

  public EditorSettings getSettings() { return settings; }

  public EditorColorsScheme getColorsScheme() { return colorsScheme; }

  public MarkupModel getMarkupModel() { return markupModel; }

  public InlayModel getInlayModel() { return inlayModel; }

  public CaretModel getCaretModel() { sync(); return caretModel; }

  public ScrollingModel getScrollingModel() { sync(); return scrollingModel; }

  public SelectionModel getSelectionModel() { sync(); return selectionModel; }

  /**
   * The column is a plain count of chars from the line start; the platform expands tabs to tab
   * stops.
   */
  public LogicalPosition offsetToLogicalPosition(int offset) {
    int line = document.getLineNumber(offset);
    return new LogicalPosition(line, offset - document.getLineStartOffset(line));
  }

  public boolean isDisposed() { return disposed; }

  /**
   * Only sets the flag; the factory drops the editor from its list on the next getAllEditors.
   */
  public void dispose() { disposed = true; }

  // The text area catches up with document edits when the editor is next used.
  private void sync() {
    if (shownStamp == document.getModificationStamp()) return;
    shownStamp = document.getModificationStamp();
    text.setText(document.getText());
  }
}
