// Stand-in: PsiModificationTracker topic.
package com.intellij.psi.util;

import com.intellij.util.messages.Topic;

public interface PsiModificationTracker {
  Topic<Listener> TOPIC = new Topic<>("PSI modification", Listener.class);

  @FunctionalInterface
  interface Listener {
    void modificationCountChanged();
  }
}
