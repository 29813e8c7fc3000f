// Stand-in: Document, a file's text with lines and a modification stamp.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;

public class Document extends UserDataHolderBase {
  private final VirtualFile file;
  private String text;
  private int[] lineStarts;
  private long stamp;

  public Document(VirtualFile file, CharSequence text) {
    this.file = file;
    load(text);
  }

  public VirtualFile getFile() { return file; }

  public String getText() { return text; }

  public int getTextLength() { return text.length(); }

  public long getModificationStamp() { return stamp; }

  public int getLineCount() { return lineStarts.length; }

  public int getLineNumber(int offset) {
    if (offset < 0 || offset > text.length()) throw new IndexOutOfBoundsException("offset " + offset);
    int i = Arrays.binarySearch(lineStarts, offset);
    return i >= 0 ? i : -i - 2;
  }

  public int getLineStartOffset(int line) { return lineStarts[line]; }

  public int getLineEndOffset(int line) {
    if (line < 0 || line >= lineStarts.length) throw new IndexOutOfBoundsException("line " + line);
    return line + 1 < lineStarts.length ? lineStarts[line + 1] - 1 : text.length();
  }

  public void insertString(int offset, CharSequence s) { replaceString(offset, offset, s); }

  public void deleteString(int start, int end) { replaceString(start, end, ""); }

  /**
   * Edits need no write action here and are never refused, unlike the platform's Document.
   */
  public void replaceString(int start, int end, CharSequence s) { setText(text.substring(0, start) + s + text.substring(end)); }

  public void setText(CharSequence s) {
    load(s);
    stamp++;
  }

  private void load(CharSequence s) {
    // CRLF becomes LF here, while the platform's Document accepts no \r in its text at all.
    text = s.toString().replace("\r\n", "\n");
    lineStarts = new int[(int)text.chars().filter(c -> c == '\n').count() + 1];
    for (int i = 0, n = 1; i < text.length(); i++) if (text.charAt(i) == '\n') lineStarts[n++] = i + 1;
  }
}
