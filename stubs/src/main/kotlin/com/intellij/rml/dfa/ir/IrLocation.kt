// Stand-in: the DFA engine's IrLocation, equal by its fields.
package com.intellij.rml.dfa.ir

import com.intellij.openapi.util.UserDataHolderBase

data class IrLocation(val filePath: String, val offset1: Int, val offset2: Int, val line: Int, val col: Int, val isStub: Boolean = false) :
  UserDataHolderBase()
