// Stand-in: ScratchFileService.Option.
package com.intellij.ide.scratch;

public final class ScratchFileService {
  public enum Option { create_if_missing }
}
