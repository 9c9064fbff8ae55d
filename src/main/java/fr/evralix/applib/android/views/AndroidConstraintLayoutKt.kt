/*
 * Maps the library's ConstraintSet sides to the integer side constants of androidx ConstraintSet.
 * The when expression covers all five sides, left, right, top, bottom and baseline, each to its
 * matching constant.
 */
@file:JvmName("AndroidConstraintLayoutKt")

package fr.evralix.applib.android.views

import androidx.constraintlayout.widget.ConstraintSet.BASELINE
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import fr.evralix.applib.views.ConstraintSet

internal val ConstraintSet.Side.nativeInt get() =
   when (this) { ConstraintSet.Side.left -> LEFT
      ConstraintSet.Side.right -> RIGHT
      ConstraintSet.Side.top -> TOP
      ConstraintSet.Side.bottom -> BOTTOM
      ConstraintSet.Side.baseline -> BASELINE }
