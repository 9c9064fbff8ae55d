/*
 * Posts Slack messages through the injected postJson callback, and a non-null key stops the same
 * instance from posting twice. Each message map always has a text field, plus a blocks list when
 * BlocksBuilder ends up non-empty after adding the string sections and running the populate
 * lambda. A shared instance lives in the companion and must be assigned before slack is read.
 */
package fr.evralix.stdlib.slack

class SlackService(
    private val postJson: (url: String, Any?) -> Unit
) {
    /**
     * Keys already posted; entries are never removed, so each key sends at most once per instance.
     */
    private val sentKeys: MutableSet<Any?> = mutableSetOf()

    companion object {
        var instance: SlackService? = null

        val slack: SlackService
            get() = instance!!
    }

    class BlocksBuilder {
        val blocks = mutableListOf<Any?>()

        fun section(text: String?, markdown: Boolean = true) {
            // Null text adds no block.
            text ?: return
            blocks.add(
                mapOf(
                    "type" to "section",
                    "text" to textObject(text, markdown)
                )
            )
        }

        fun textObject(text: String, markdown: Boolean = true): Map<String, String> = mapOf(
            "type" to if (markdown) "mrkdwn" else "plain_text",
            "text" to text
        )

        operator fun String.unaryPlus() = section(this, markdown = true)
        fun plain(value: String) = section(value, markdown = false)

        fun context(vararg elements: Map<String, Any>) {
            blocks.add(
                mapOf(
                    "type" to "context",
                    "elements" to elements.toList()
                )
            )
        }
    }

    fun post(
        key: Any?,
        url: String,
        contents: String
    ) {
        // Always produces one markdown section repeating contents.
        this.post(
            key = key,
            url = url,
            contents = contents,
            blocks = arrayOf()
        ) {
            +contents
        }
    }

    fun post(
        key: Any? = null,
        url: String,
        contents: String,
        blocks: Array<String>,
        populate: (BlocksBuilder.() -> Unit)? = null
    ) {
        // Check for idempotency
        if (key != null) {
            if (sentKeys.contains(key)) // Already sent
                return
            sentKeys.add(key)
        }

        // Format
        val fields = mutableMapOf<String, Any>(
            "text" to contents
        )
        val blocksBuilder = BlocksBuilder()
        // Each string becomes a markdown section ahead of populate's blocks, e.g. arrayOf("a")
        // then +"b" yields sections a, b.
        blocks.forEach {
            blocksBuilder.section(it)
        }
        populate?.invoke(blocksBuilder)
        if (blocksBuilder.blocks.isNotEmpty())
            fields["blocks"] = blocksBuilder.blocks

        // Send
        postJson(url, fields)
    }
}
