// Stand-in: Language (only Java is known).
package com.intellij.lang;

import com.intellij.lang.java.JavaLanguage;

public class Language {
  private final String id;

  protected Language(String id) { this.id = id; }

  /**
   * Only JAVA resolves here; any other id gives null.
   */
  public static Language findLanguageByID(String id) { return JavaLanguage.INSTANCE.getID().equals(id) ? JavaLanguage.INSTANCE : null; }

  public String getID() { return id; }
}
