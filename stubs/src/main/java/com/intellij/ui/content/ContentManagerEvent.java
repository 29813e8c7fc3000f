// Stand-in for the platform's ContentManagerEvent: a content added, removed, selected (add) or deselected (remove).
package com.intellij.ui.content;

public class ContentManagerEvent {
  public enum ContentOperation { add, remove, undefined }

  private final Content content;
  private final ContentOperation operation;

  ContentManagerEvent(Content content, ContentOperation operation) {
    this.content = content;
    this.operation = operation;
  }

  public Content getContent() {
    return content;
  }

  public ContentOperation getOperation() {
    return operation;
  }
}
