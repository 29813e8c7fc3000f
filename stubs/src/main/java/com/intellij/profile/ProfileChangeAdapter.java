// Stand-in of the platform's listener of inspection profile changes.
package com.intellij.profile;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.util.messages.Topic;

public interface ProfileChangeAdapter {
  Topic<ProfileChangeAdapter> TOPIC = new Topic<>("inspection profile changes", ProfileChangeAdapter.class);

  default void profileChanged(InspectionProfile profile) {
  }

  default void profileActivated(InspectionProfile oldProfile, InspectionProfile profile) {
  }
}
