// Stand-in for the platform's description reader: shows the HTML as given, with no code highlighting.
package com.intellij.profile.codeInspection.ui

fun DescriptionEditorPane.readHTMLWithCodeHighlighting(text: String, languageId: String?) {
  this.text = text
  caretPosition = 0
}
