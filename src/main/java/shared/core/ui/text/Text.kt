package shared.core.ui.text

/** The text itself, or an empty one for null. */
fun CharSequence?.defaultEmpty(): CharSequence = this ?: ""
