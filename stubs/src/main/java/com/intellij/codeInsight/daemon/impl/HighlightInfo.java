// Stand-in for the platform's highlight info: a problem's range, severity, description and wrapped quick fixes.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ex.QuickFixWrapper;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class HighlightInfo {
  private final TextRange range;
  private final String description;
  private final HighlightSeverity severity;
  private final List<IntentionActionDescriptor> fixes = new ArrayList<>();

  HighlightInfo(ProblemDescriptor problem) {
    range = problem.getPsiElement().getTextRange();
    description = problem.getDescriptionTemplate();
    // Every highlight type other than INFORMATION becomes WARNING here, while the platform also
    // maps types such as ERROR to error severity.
    severity = problem.getHighlightType() == ProblemHighlightType.INFORMATION ? HighlightSeverity.INFORMATION : HighlightSeverity.WARNING;
    LocalQuickFix[] quickFixes = problem.getFixes();
    for (int i = 0; quickFixes != null && i < quickFixes.length; i++) {
      fixes.add(new IntentionActionDescriptor(QuickFixWrapper.wrap(problem, i)));
    }
  }

  public HighlightSeverity getSeverity() {
    return severity;
  }

  public int getStartOffset() {
    return range.getStartOffset();
  }

  public int getEndOffset() {
    return range.getEndOffset();
  }

  public String getDescription() {
    return description;
  }

  public <T> T findRegisteredQuickFix(BiFunction<? super IntentionActionDescriptor, ? super TextRange, ? extends T> predicate) {
    for (IntentionActionDescriptor fix : fixes) {
      T result = predicate.apply(fix, range);
      if (result != null) return result;
    }
    return null;
  }

  public static class IntentionActionDescriptor {
    private final IntentionAction action;

    IntentionActionDescriptor(IntentionAction action) {
      this.action = action;
    }

    public IntentionAction getAction() {
      return action;
    }
  }
}
