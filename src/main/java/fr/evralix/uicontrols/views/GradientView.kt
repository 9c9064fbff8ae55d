package fr.evralix.uicontrols.views

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import fr.evralix.applib.jetpackcompose.Gradient

fun Modifier.backgroundGradient(type: GradientType, colors: Gradient): Modifier = this.drawBehind {
  // The rectangle is drawn 15px taller than the bounds; the gradient is laid out on the bounds
  val rectSize = Size(size.width, size.height + 15)
  drawRect(
    brush = Brush.linearGradient(
      colors = colors.colors,
      start = Offset(type.x.x * size.width, type.x.y * size.height),
      end = Offset(type.y.x * size.width, type.y.y * size.height)
    ),
    size = rectSize
  )
}
