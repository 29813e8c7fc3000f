// Stand-in: ScratchUtil, files under <config>/scratches/.
package com.intellij.ide.scratch;

import com.intellij.openapi.vfs.VirtualFile;

public final class ScratchUtil {
  public static boolean isScratch(VirtualFile file) { return file != null && file.toNioPath().startsWith(ScratchRootType.dir()); }
}
