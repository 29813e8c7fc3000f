// Stand-in of the platform's marker annotation for inspection message strings.
package com.intellij.codeInspection.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.TYPE_USE, ElementType.METHOD})
public @interface InspectionMessage {
}
