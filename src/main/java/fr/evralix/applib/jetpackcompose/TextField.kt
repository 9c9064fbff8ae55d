package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.launch

/**
 * A text field editing [value] (or [text]), showing [placeholder] while empty. Other names callers
 * use: textStyle for font, textColor and tint for color, accentColor for the cursor color,
 * alignment for textAlign, lineLimit for maxLines, maxCharacter for maxLength, onImeAction for
 * onDone. [onDone] runs on the keyboard action, its failures logged.
 */
@Composable
fun TextField(
	value: MutableState<String>? = null,
	modifier: Modifier = Modifier,
	font: Font? = null,
	color: Color = Color.Unspecified,
	textAlign: TextAlign? = null,
	maxLines: Int = Int.MAX_VALUE,
	maxLength: Int? = null,
	keyboardType: KeyboardType = KeyboardType.Text,
	imeAction: ImeAction = ImeAction.Default,
	capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
	isAutoCorrectDisabled: Boolean = false,
	placeholder: (@Composable () -> Unit)? = null,
	onDone: (suspend () -> Unit)? = null,
	text: MutableState<String>? = value,
	textStyle: Font? = font,
	textColor: Color = color,
	tint: Color = textColor,
	accentColor: Color = tint,
	cursorColor: Color = accentColor,
	alignment: TextAlign? = textAlign,
	lineLimit: Int = maxLines,
	maxCharacter: Int? = maxLength,
	onImeAction: (suspend () -> Unit)? = onDone,
) = StyledField(text ?: value!!, modifier, textStyle, tint, alignment, lineLimit, maxCharacter, keyboardType, imeAction, capitalization, isAutoCorrectDisabled, placeholder, onImeAction, cursorColor)

/** A text field with [label] as its placeholder, focused when first shown if [autoFocus]. */
@Composable
fun TextField(
	modifier: Modifier,
	label: String,
	value: MutableState<String>,
	font: Font? = null,
	autoFocus: Boolean = false,
	capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
	keyboardType: KeyboardType = KeyboardType.Text,
	imeAction: ImeAction = ImeAction.Default,
	color: Color = Color.Unspecified,
	textAlign: TextAlign? = null,
	returnAction: (suspend () -> Unit)? = null,
) = StyledField(value, modifier.autoFocused(autoFocus), font, color, textAlign, 1, null, keyboardType, imeAction, capitalization, false, { Text(label, font = font, color = color.faded(), textAlign = textAlign) }, returnAction, color)

/** A password field: like the labelled [TextField], with the characters hidden. */
@Composable
fun SecureField(
	label: String,
	modifier: Modifier,
	value: MutableState<String>,
	font: Font? = null,
	imeAction: ImeAction = ImeAction.Default,
	color: Color = Color.Unspecified,
	textAlign: TextAlign? = null,
	autoFocus: Boolean = false,
	returnAction: (suspend () -> Unit)? = null,
) = StyledField(value, modifier.autoFocused(autoFocus), font, color, textAlign, 1, null, KeyboardType.Password, imeAction, KeyboardCapitalization.None, true, { Text(label, font = font, color = color.faded(), textAlign = textAlign) }, returnAction, color, PasswordVisualTransformation())

@Composable
private fun Modifier.autoFocused(autoFocus: Boolean): Modifier {
	if (!autoFocus) return this
	val requester = remember { FocusRequester() }
	LaunchedEffect(Unit) { requester.requestFocus() }
	return focusRequester(requester)
}

@Composable
private fun StyledField(
	value: MutableState<String>,
	modifier: Modifier,
	font: Font?,
	color: Color,
	textAlign: TextAlign?,
	maxLines: Int,
	maxLength: Int?,
	keyboardType: KeyboardType,
	imeAction: ImeAction,
	capitalization: KeyboardCapitalization,
	isAutoCorrectDisabled: Boolean,
	placeholder: (@Composable () -> Unit)?,
	onDone: (suspend () -> Unit)?,
	cursorColor: Color,
	visualTransformation: VisualTransformation = VisualTransformation.None,
) {
	val scope = rememberCoroutineScope()
	BasicTextField(
		value.value,
		{ value.value = if (maxLength != null) it.take(maxLength) else it },
		modifier,
		textStyle = (font?.textStyle ?: TextStyle.Default).copy(color = color, textAlign = textAlign ?: TextAlign.Unspecified),
		keyboardOptions = KeyboardOptions(capitalization = capitalization, autoCorrectEnabled = !isAutoCorrectDisabled, keyboardType = keyboardType, imeAction = imeAction),
		keyboardActions = KeyboardActions(onAny = { if (onDone != null) scope.launch { textFieldSubmit(onDone) } }),
		singleLine = maxLines == 1,
		maxLines = maxLines,
		visualTransformation = visualTransformation,
		cursorBrush = SolidColor(if (cursorColor.isSpecified) cursorColor else Color.Black),
		decorationBox = { innerField -> Box(contentAlignment = androidx.compose.ui.Alignment.CenterStart) { if (value.value.isEmpty()) placeholder?.invoke(); innerField() } },
	)
}

/** Half as opaque, for placeholders; an unspecified color stays so. */
private fun Color.faded() = if (isSpecified) copy(alpha = alpha / 2) else this
