// Stand-in: TextRange, [start, end) offsets.
package com.intellij.openapi.util;

public class TextRange {
  private final int start, end;

  /**
   * Nothing here checks that 0 <= start <= end, which the platform's TextRange asserts.
   */
  public TextRange(int start, int end) { this.start = start; this.end = end; }

  public static TextRange create(int start, int end) { return new TextRange(start, end); }

  public int getStartOffset() { return start; }

  public int getEndOffset() { return end; }

  public int getLength() { return end - start; }

  public boolean intersects(TextRange r) { return intersects(r.start, r.end); }

  public boolean intersects(int s, int e) { return Math.max(start, s) <= Math.min(end, e); }

  public TextRange union(TextRange r) { return new TextRange(Math.min(start, r.start), Math.max(end, r.end)); }

  public boolean contains(TextRange r) { return start <= r.start && r.end <= end; }

  public boolean equals(Object o) { return o instanceof TextRange r && r.start == start && r.end == end; }

  public int hashCode() { return 31 * start + end; }
}
