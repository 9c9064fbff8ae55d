package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.graphics.Path

class PathBuilder() {
    // Current position of the pen. Updated every time we move/draw.
    private var x = 0f
    private var y = 0f

    private val path = Path()

    fun moveTo(x: Float = this.x, y: Float = this.y): PathBuilder {
        this.x = x; this.y = y
        path.moveTo(x, y)
        return this
    }

    fun lineTo(x: Float = this.x, y: Float = this.y): PathBuilder {
        this.x = x; this.y = y
        path.lineTo(x, y)
        return this
    }

    /**
     * Offsets are relative to the last pen position, which starts at the origin.
     */
    fun lineBy(dx: Float = 0f, dy: Float = 0f): PathBuilder = lineTo(x + dx, y + dy)

    /**
     * Closes on every call and returns the same Path instance each time.
     */
    fun build(): Path {
        path.close() // we always want a close
        return path
    }
}
