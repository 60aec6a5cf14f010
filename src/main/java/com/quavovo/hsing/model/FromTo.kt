/*
 * Holds start and end values plus three pivots, and each pivot defaults to 0.
 */
package com.quavovo.hsing.model

data class FromTo(
    val from: Float,
    val to: Float,
    val pivotX: Float? = 0F,
    val pivotY: Float? = 0F,
    val pivotZ: Float? = 0F
)
