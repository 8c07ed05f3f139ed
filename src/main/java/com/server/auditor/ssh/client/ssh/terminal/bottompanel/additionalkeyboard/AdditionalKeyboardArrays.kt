package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

/** The key labels of the terminal's extra keyboard, by group, and what the special ones send. */
object AdditionalKeyboardArrays {
    @JvmField val ARRAY_ADDITIONAL_CONTROL = listOf("Esc", "Tab", "Ctrl", "Alt")
    @JvmField val ARRAY_ADDITIONAL_DIFFERENT_STATE = listOf("Shift", "Fn")
    @JvmField val ARRAY_ADDITIONAL_TWO_STATE = listOf("Caps")
    @JvmField val ARRAY_ARROWS_KEYS = listOf("↑", "↓", "←", "→")
    @JvmField val ARRAY_FN_KEYS = (1..12).map { "F$it" }
    @JvmField val ARRAY_TERMINAL_INPUT_KEY = listOf("Home", "End", "PgUp", "PgDn", "Ins", "Del")
    @JvmField val ARRAY_ADDITIONAL_RELATED_KEYS = listOf("|", "~", "/", "-", "_")
    @JvmField val ARRAY_POPUP_KEYS = listOf("Paste", "Snippets")
    @JvmField val ARRAY_QA_DEBUG_CONTROL = listOf("Debug")

    private val SEQUENCES = mapOf(
        "Esc" to "\u001b", "Tab" to "\t", "↑" to "\u001b[A", "↓" to "\u001b[B", "→" to "\u001b[C", "←" to "\u001b[D",
        "Home" to "\u001b[H", "End" to "\u001b[F", "PgUp" to "\u001b[5~", "PgDn" to "\u001b[6~", "Ins" to "\u001b[2~", "Del" to "\u001b[3~"
    ) + ARRAY_FN_KEYS.zip(listOf("OP", "OQ", "OR", "OS", "[15~", "[17~", "[18~", "[19~", "[20~", "[21~", "[23~", "[24~")) { key, code -> key to "\u001b$code" }

    /** What pressing the key sends to the terminal: its control sequence, a character key itself; Shift, Fn and Caps nothing of their own. */
    @JvmStatic
    fun sequenceOf(label: String): String = SEQUENCES[label] ?: label.takeIf { it.length == 1 }.orEmpty()

    /** [sequence] with Ctrl and Alt held: Ctrl sends a character's control code (c: 0x03), Alt puts ESC before it. */
    @JvmStatic
    fun modified(sequence: String, modifiers: List<String>): String {
        val char = sequence.singleOrNull()
        val controlled = if ("Ctrl" in modifiers && char != null && char in '?'..'~') (if (char == '?') 0x7f else char.code and 0x1f).toChar().toString() else sequence
        return if ("Alt" in modifiers && sequence.isNotEmpty()) "\u001b$controlled" else controlled
    }
}
