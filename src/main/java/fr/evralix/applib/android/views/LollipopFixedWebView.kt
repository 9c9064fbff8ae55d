package fr.evralix.applib.android.views

import android.annotation.TargetApi
import android.content.Context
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
