// Stand-in: NlsContexts annotations.
package com.intellij.openapi.util;

import java.lang.annotation.*;

public interface NlsContexts {
  @Target({ElementType.TYPE_USE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
  @interface TabTitle {
  }
}
