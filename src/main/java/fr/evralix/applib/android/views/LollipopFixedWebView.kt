package fr.evralix.applib.android.views

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Every constructor routes the context through getFixedContext before WebView receives it, so no
 * constructor path builds the view with the raw context.
 */
class LollipopFixedWebView : WebView {

    constructor(context: Context): super(getFixedContext(context))

    constructor(context: Context, attrs: AttributeSet): super(getFixedContext(context), attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(getFixedContext(context), attrs, defStyleAttr)

    /**
     * The four-argument WebView constructor only exists from Lollipop, so callers on older
     * versions must use another constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(getFixedContext(context), attrs, defStyleAttr, defStyleRes)

}

/**
 * On Lollipop (API 21 and 22) WebView fails with the app's own context; a context made from a fresh
 * configuration avoids it. Other versions get the context unchanged.
 */
private fun getFixedContext(context: Context): Context =
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) context.createConfigurationContext(Configuration()) else context
