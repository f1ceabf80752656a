package com.soldezo.datatypes

/**
 * Given a string, break apart the string into exactly two components around [pattern].
 *
 * @return the pair representing the start and end
 * @throws CodecException if [pattern] does not occur exactly once
 */
@Throws(CodecException::class)
fun String.chopIntoPair(
    pattern: String
): Pair<String, String> {
    // A limit of 3 keeps a third piece when the pattern occurs twice, so any count other than one
    // is rejected.
    val split = pattern.toRegex().split(this, limit = 3)
    if (split.size != 2) {
        throw CodecException("Failed to chop '$this' with '$pattern'")
    } else {
        // For example "a=b" chopped with "=" gives ("a", "b").
        return Pair(split[0], split[1])
    }
}

/**
 * Splits the string at the first match of [pattern]; the second component is null when there is no match.
 */
fun String.sliceIntoPair(
    pattern: String
): Pair<String, String?> {
    // With a limit of 2, later matches stay inside the second component.
    val split = pattern.toRegex().split(this, limit = 2)
    return Pair(split[0], split.getOrNull(1))
}
