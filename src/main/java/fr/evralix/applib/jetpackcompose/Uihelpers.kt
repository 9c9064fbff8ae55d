package fr.evralix.applib.jetpackcompose

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.foundation.Image as NativeImage
import androidx.compose.foundation.layout.Box as NativeBox
import androidx.compose.foundation.layout.Spacer as NativeSpacer
import androidx.compose.foundation.layout.offset as nativeOffset
import androidx.compose.foundation.layout.padding as nativePadding
import androidx.compose.material3.Text as NativeText

/** The margin between a screen's content and its edges, and between its blocks. */
val defaultPadding = 16.dp

/**
 * A box whose children are centred unless told otherwise; [alignment] is another name for
 * [contentAlignment].
 */
@Composable
fun Box(modifier: Modifier = Modifier, contentAlignment: Alignment = Alignment.Center, alignment: Alignment = contentAlignment, content: @Composable BoxScope.() -> Unit = {}) =
	NativeBox(modifier, alignment, content = content)

/** Without a size, takes the height left free in the column; with one, a gap of that height. */
@Composable
fun ColumnScope.Spacer(size: Dp? = null, modifier: Modifier = Modifier) =
	NativeSpacer(if (size != null) modifier.height(size) else modifier.weight(1f))

/** Without a size, takes the width left free in the row; with one, a gap of that width. */
@Composable
fun RowScope.Spacer(size: Dp? = null, modifier: Modifier = Modifier) =
	NativeSpacer(if (size != null) modifier.width(size) else modifier.weight(1f))

/** A drawable resource, tinted when a color (or [tintColor]) or a filter is given. */
@Composable
fun Image(
	@DrawableRes id: Int,
	modifier: Modifier = Modifier,
	contentScale: ContentScale = ContentScale.Fit,
	color: Color? = null,
	tintColor: Color? = color,
	colorFilter: ColorFilter? = tintColor?.let { ColorFilter.tint(it) },
) = NativeImage(painterResource(id), null, modifier, contentScale = contentScale, colorFilter = colorFilter)

/**
 * A text in one of the app's fonts. Other names callers use: textColor for color, style and
 * fontFamily for font, align for textAlign, lineLimit and lineMaxCount for maxLines, lines for
 * both line counts. With a [minimumScaleFactor] under 1, a text that does not fit shrinks, down to
 * that fraction of its size. A text other than an [AnnotatedString] is read as the app's Markdown.
 */
@Composable
fun Text(
	text: CharSequence,
	modifier: Modifier = Modifier,
	font: Font? = null,
	color: Color = Color.Unspecified,
	textAlign: TextAlign? = null,
	maxLines: Int = Int.MAX_VALUE,
	minLines: Int = 1,
	overflow: TextOverflow = TextOverflow.Clip,
	minimumScaleFactor: Double = 1.0,
	textColor: Color = color,
	style: Font? = font,
	fontFamily: Font? = style,
	align: TextAlign? = textAlign,
	lineLimit: Int = maxLines,
	lineMaxCount: Int = lineLimit,
	lines: Int? = null,
) {
	val textStyle = fontFamily?.textStyle ?: LocalTextStyle.current
	var scale by remember(text) { mutableFloatStateOf(1f) }
	NativeText(
		text as? AnnotatedString ?: Markdown.convertToAnnotatedString(text.toString()),
		modifier,
		color = textColor,
		textAlign = align,
		overflow = overflow,
		maxLines = lines ?: lineMaxCount,
		minLines = (lines ?: minLines).coerceIn(1, lines ?: lineMaxCount),
		style = if (scale == 1f || !textStyle.fontSize.isSpecified) textStyle else textStyle.copy(fontSize = textStyle.fontSize * scale, lineHeight = if (textStyle.lineHeight.isSpecified) textStyle.lineHeight * scale else textStyle.lineHeight),
		onTextLayout = { if (it.hasVisualOverflow && scale > minimumScaleFactor) scale = maxOf(minimumScaleFactor.toFloat(), scale * .9f) },
	)
}

/**
 * Padding in any mix of sides: [all], then [horizontal] and [vertical], then each side, each
 * defaulting to the one before it.
 */
fun Modifier.padding(all: Dp = 0.dp, horizontal: Dp = all, vertical: Dp = all, start: Dp = horizontal, top: Dp = vertical, end: Dp = horizontal, bottom: Dp = vertical) =
	nativePadding(start, top, end, bottom)

fun Modifier.offset(offset: DpOffset) = nativeOffset(offset.x, offset.y)

/** True on screens under 700 dp high, where secondary images are left out. */
val isSmallScreen: Boolean @Composable get() = LocalConfiguration.current.screenHeightDp < 700

/** Shows [content] with the [enter] animation when first composed, or at once when [animate] is false. */
@Composable
fun InitialAnimate(enter: EnterTransition, modifier: Modifier = Modifier, animate: Boolean = true, content: @Composable AnimatedVisibilityScope.() -> Unit) =
	AnimatedVisibility(remember { MutableTransitionState(!animate).apply { targetState = true } }, modifier, enter = enter, content = content)

/** Fades [content] in over [durationMillis] once [delayMillis] have passed since it was first composed. */
@Composable
fun InitialFadeIn(modifier: Modifier = Modifier, delayMillis: Int = 0, durationMillis: Int = 300, content: @Composable AnimatedVisibilityScope.() -> Unit) =
	InitialAnimate(fadeIn(tween(durationMillis, delayMillis)), modifier, content = content)

/** Shakes sideways each time [counter] changes (not when first composed). */
fun Modifier.shakeOn(counter: State<Int>): Modifier = composed {
	val shift = remember { Animatable(0f) }
	val isFirstLaunch = remember { mutableStateOf(true) }
	val changed = remember { derivedStateOf { counter.value != 0 } }
	LaunchedEffect(counter.value) { shakeOnChange(isFirstLaunch, changed, shift) }
	nativeOffset(x = shift.value.dp)
}

/** Keeps [state] and the focus together: focusing sets it, and setting it takes or frees the focus. */
fun Modifier.focused(state: MutableState<Boolean>): Modifier = composed {
	val requester = remember { FocusRequester() }
	val isFirstLaunch = remember { mutableStateOf(true) }
	LaunchedEffect(state.value) { focusOnChange(isFirstLaunch, state, requester) }
	focusRequester(requester).onFocusChanged { if (state.value != it.isFocused) state.value = it.isFocused }
}

/** A circle outline of [strokeWidth], fitting a box of [size] in the middle of the drawing area. */
fun DrawScope.drawCircle(color: Color, strokeWidth: Dp, size: Size = this.size) =
	drawCircle(color, (minOf(size.width, size.height) - strokeWidth.toPx()) / 2, style = Stroke(strokeWidth.toPx()))

/** An arc of [strokeWidth] inside the drawing area, from [startAngle] (degrees) over [progress] of a turn. */
fun DrawScope.drawArc(color: Color, strokeWidth: Dp, startAngle: Float, progress: Float) = strokeWidth.toPx().let { stroke ->
	drawArc(color, startAngle, 360f * progress, false, Offset(stroke / 2, stroke / 2), Size(size.width - stroke, size.height - stroke), style = Stroke(stroke))
}
