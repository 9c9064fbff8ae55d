/*
 * Builds Swing windows, panels and widgets through small factory methods that each return a
 * configured component, so a user interface can be written as nested calls. The panel builders
 * skip null children, which lets callers pass optional components. SpringBuilder collects
 * SpringLayout constraints through extension functions, and each function adds a component to the
 * panel the first time it is named. The companion object inherits all the builders, so they can be
 * called as Swing.label(...). It also adds modal dialogs that ask for a password, or for a user
 * name and a password.
 */
package fr.evralix.stdlib.jvm.swing

import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.ui.HGravity

import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.awt.FlowLayout
import java.awt.GridLayout

import javax.swing.BoxLayout
import javax.swing.GroupLayout
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.ScrollPaneConstants
import javax.swing.SpringLayout
import javax.swing.SwingConstants
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

open class Swing {
    fun frame(title: String, content: Container) = JFrame(title).also {
        it.contentPane = content
    }

    /**
     * pack() runs first so the frame has its final size before setLocationRelativeTo(null) centres
     * it on screen. Closing this frame exits the whole program.
     */
    fun openMainFrame(frame: JFrame): Unit = frame.run {
        pack()
        setLocationRelativeTo(null)
        defaultCloseOperation = JFrame.EXIT_ON_CLOSE
        isVisible = true
    }

    fun textField(initial: String = "", length: Int = 50) = JTextField().also {
        it.text = initial
        it.columns = length
    }

    /**
     * Each flag picks between an as-needed policy and a never policy, so by default only the
     * vertical bar can appear.
     */
    fun scroll(component: Component, vertical: Boolean = true, horizontal: Boolean = false): JScrollPane =
        JScrollPane(component, if (vertical) ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED else ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, if (horizontal) ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED else ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)

    /**
     * Null slots stay empty, so border(center = a, bottom = b) gives a panel with only those two
     * regions filled.
     */
    fun border(center: Component? = null, left: Component? = null, top: Component? = null, right: Component? = null, bottom: Component? = null): JPanel =
        JPanel(BorderLayout()).also {
            if (center!=null) it.add(center, BorderLayout.CENTER)
            if (left!=null) it.add(left, BorderLayout.WEST)
            if (top!=null) it.add(top, BorderLayout.NORTH)
            if (right!=null) it.add(right, BorderLayout.EAST)
            if (bottom!=null) it.add(bottom, BorderLayout.SOUTH)
        }

    /**
     * Children are added left to right in argument order, and nulls are skipped.
     */
    fun flow(vararg components: Component?) = JPanel(FlowLayout()).also { p1 ->
        components.forEach { component ->
            if (component!=null) p1.add(component)
        }
    }

    fun box(orientation: Orientation, vararg components: Component?): JPanel = JPanel().also {
        // BoxLayout takes the panel it lays out as a constructor argument, so the layout can only
        // be set after the panel exists.
        it.layout = BoxLayout(it, when (orientation) {
            Orientation.horizontal -> BoxLayout.X_AXIS
            Orientation.vertical -> BoxLayout.Y_AXIS
        })
        components.forEach { component ->
            if (component!=null) it.add(component)
        }
    }
    fun vertical(vararg components: Component?) = box(Orientation.vertical, *components)
    fun horizontal(vararg components: Component?) = box(Orientation.horizontal, *components)

    fun combo(vararg options: String) = JComboBox(options)

    /**
     * Holds the panel and its SpringLayout. Its extension functions run inside spring { }, and
     * each one pins one edge of a component against another. spacing is read when each constraint
     * is made, so changing it affects only later constraints.
     */
    class SpringBuilder(val content: JPanel, val layout: SpringLayout) {
        var spacing = 5

        // SOUTH of this is pinned spacing pixels above NORTH of other, which is why the pad is
        // negative. Both components are added to the panel first if they are not already there.
        fun Component.above(other: Component) = layout.putConstraint(SpringLayout.SOUTH, this.add(), -spacing, SpringLayout.NORTH, other.add())
        fun Component.leftOf(other: Component) = layout.putConstraint(SpringLayout.EAST, this.add(), -spacing, SpringLayout.WEST, other.add())
        // below and rightOf reuse above and leftOf with the receivers swapped, so a.below(b) is
        // the same as b.above(a).
        fun Component.below(other: Component) = other.above(this)
        fun Component.rightOf(other: Component) = other.leftOf(this)

        // Pins the same edge of both components with no gap. other is not added here because
        // alignEdgeWithContainer passes the container itself, which cannot be added to itself.
        fun Component.same(direction: String, other: Component) = layout.putConstraint(direction, this.add(), 0, direction, other)
        fun Component.alignLeftWith(other: Component) = this.same(SpringLayout.WEST, other.add())
        fun Component.alignTopWith(other: Component) = this.same(SpringLayout.NORTH, other.add())
        fun Component.alignRightWith(other: Component) = this.same(SpringLayout.EAST, other.add())
        fun Component.alignBottomWith(other: Component) = this.same(SpringLayout.SOUTH, other.add())
        fun Component.alignEdgeWithContainer(edge: String) = this.same(edge, content)
        fun Component.alignContainerLeft() = this.alignEdgeWithContainer(SpringLayout.WEST)
        fun Component.alignContainerTop() = this.alignEdgeWithContainer(SpringLayout.NORTH)
        fun Component.alignContainerRight() = this.alignEdgeWithContainer(SpringLayout.EAST)
        fun Component.alignContainerBottom() = this.alignEdgeWithContainer(SpringLayout.SOUTH)

        // Adds the component to the content panel unless it is already there
        private fun Component.add() = also { if (this.parent!=content) content.add(it) }
    }

    /**
     * Creates a panel with a SpringLayout and runs build against a builder that wraps both. It
     * returns the panel holding whatever components the constraints added.
     */
    fun spring(build: SpringBuilder.() -> Unit) = run {
        val layout = SpringLayout()
        SpringBuilder(JPanel(layout), layout).also(build).content
    }

    /**
     * Lays out labels and fields in two columns with GroupLayout. Labels are right-aligned in a
     * trailing group and fields are left-aligned in a leading group. Each label and field pair
     * shares one row, and rows are stacked in argument order.
     */
    fun labelledFields(vararg labelToField: Pair<String, Component>): JPanel {
        val panel = JPanel()
        val layout = GroupLayout(panel)
        panel.layout = layout
        val hSeq1 = layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
        val hSeq2 = layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        val vSeq = layout.createSequentialGroup()
        labelToField.forEach { (labelY, fieldY) ->
            val label = label(labelY, HGravity.RIGHT)
            panel.add(label)
            panel.add(fieldY)
            hSeq1.addComponent(label)
            hSeq2.addComponent(fieldY)
            // Baseline alignment keeps the label text level with the text inside its field.
            val vSubSeq = layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label).addComponent(fieldY)
            vSeq.addGroup(vSubSeq)
        }
        // Horizontally the label column comes before the field column. Every component has been
        // placed in both the horizontal and the vertical groups, which GroupLayout requires.
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(hSeq1).addGroup(hSeq2))
        layout.setVerticalGroup(vSeq)
        return panel
    }

    fun label(label: String, gravity: HGravity = HGravity.LEFT, icon:Icon?=null) = JLabel(label, icon, gravity.toSwing())
    /**
     * Disables the button while onClick runs and re-enables it in finally. An Exception thrown by
     * onClick is printed rather than passed on.
     */
    fun button(text: String, icon:Icon?=null, onClick:()->Unit) = JButton(text, icon).also { button ->
        button.addActionListener {
            button.isEnabled = false
            try {
                onClick()
            } catch (e:Exception) {
                e.printStackTrace()
            } finally {
                button.isEnabled = true
            }
        }
    }

    /**
     * Wraps lines at word boundaries, so text longer than the given columns flows onto new rows
     * instead of needing horizontal scrolling.
     */
    fun textArea(text: String, editable: Boolean = false, rows: Int = 5, columns: Int = 20) = JTextArea(text, rows, columns).also {
        it.isEditable = editable
        it.lineWrap = true
        it.wrapStyleWord = true
    }

    fun verticalScroll(component: Component): JScrollPane = JScrollPane(component).also { it.verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED }

    /**
     * Maps the library's horizontal gravity onto the alignment constants JLabel accepts. The when
     * covers every HGravity value, so no else branch is needed.
     */
    fun HGravity.toSwing() = when(this) {
        HGravity.LEFT -> SwingConstants.LEFT
        HGravity.RIGHT -> SwingConstants.RIGHT
        HGravity.HCENTER -> SwingConstants.CENTER
    }

    /**
     * Passes the field's full current text to callback after every insert, removal or attribute
     * change to its document.
     */
    fun JTextField.onChange(callback:(String)->Unit) {
        document.addDocumentListener(object : DocumentListener {
            private fun runCallback() = callback(document.getText(0, document.length))
            override fun changedUpdate(e: DocumentEvent?) = runCallback()
            override fun insertUpdate(e: DocumentEvent?) = runCallback()
            override fun removeUpdate(e: DocumentEvent?) = runCallback()
        })
    }

    /**
     * Inherits every builder from Swing, so callers can write Swing.button(...) without creating
     * an instance.
     */
    companion object: Swing() {
        fun askForPassword(message: String): String? {
            val field = JPasswordField(40)
            // showConfirmDialog returns 0 only when OK is pressed. Cancelling or closing the
            // dialog gives null.
            return if (JOptionPane.showConfirmDialog(null, field, message, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)==0) String(field.password) else null
        }

        fun askForCredentials(site: String): Pair<String, String>? { // returns (user,password)
            val panel = JPanel().also { it.layout = GridLayout(0,2,2,2) }
            val user = JTextField()
            val password = JPasswordField()
            panel.add(JLabel("User"))
            panel.add(user)
            panel.add(JLabel("Password"))
            panel.add(password)
            // Both values are trimmed, so spaces typed around either entry are dropped. A blank
            // entry comes back as an empty string, not null.
            return if (JOptionPane.showConfirmDialog(null, panel, "Login to $site", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)==0) user.text.trim() to String(password.password).trim() else null
        }
    }
}
