// Stand-in for the platform's ContentManager: a tool window's contents, one of them selected, with listeners.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.ContentManagerEvent.ContentOperation;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class ContentManager {
  private static final ContentFactory FACTORY = new ContentFactory();
  private final List<Content> contents = new ArrayList<>();
  private final List<ContentManagerListener> listeners = new CopyOnWriteArrayList<>();
  private Content selected;

  public ContentFactory getFactory() {
    return FACTORY;
  }

  public Content[] getContents() {
    return contents.toArray(new Content[0]);
  }

  public Content getSelectedContent() {
    return selected;
  }

  public Content findContent(String displayName) {
    for (Content c : contents) if (c.getDisplayName().equals(displayName)) return c;
    return null;
  }

  public void addContentManagerListener(ContentManagerListener listener) {
    listeners.add(listener);
  }

  public void removeContentManagerListener(ContentManagerListener listener) {
    listeners.remove(listener);
  }

  public void addContent(Content content) {
    contents.add(content);
    fire(ContentManagerListener::contentAdded, content, ContentOperation.add);
    if (selected == null) setSelectedContent(content);
  }

  /**
   * No remove query is fired, so unlike the platform no listener can veto the removal; and dispose
   * disposes only a Disposable component, where the platform disposes the content itself.
   */
  public boolean removeContent(Content content, boolean dispose) {
    if (!contents.contains(content)) return false;
    if (content == selected) setSelectedContent(null);
    contents.remove(content);
    fire(ContentManagerListener::contentRemoved, content, ContentOperation.remove);
    if (dispose && content.getComponent() instanceof Disposable d) Disposer.dispose(d);
    if (selected == null && !contents.isEmpty()) setSelectedContent(contents.get(0));
    return true;
  }

  public void setSelectedContent(Content content) {
    if (content == selected) return;
    Content old = selected;
    selected = content;
    if (old != null) fire(ContentManagerListener::selectionChanged, old, ContentOperation.remove);
    if (content != null) fire(ContentManagerListener::selectionChanged, content, ContentOperation.add);
  }

  private void fire(BiConsumer<ContentManagerListener, ContentManagerEvent> call, Content content, ContentOperation op) {
    ContentManagerEvent event = new ContentManagerEvent(content, op);
    for (ContentManagerListener l : listeners) call.accept(l, event);
  }
}
