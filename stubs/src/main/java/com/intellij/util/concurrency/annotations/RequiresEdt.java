// Stand-in: RequiresEdt annotation.
package com.intellij.util.concurrency.annotations;

import java.lang.annotation.*;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface RequiresEdt {
}
