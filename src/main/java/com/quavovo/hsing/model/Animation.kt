/*
 * Describes one animation as a start, a duration and an interpolator name, with an optional
 * from-to range for each transform and alpha.
 */
package com.quavovo.hsing.model

data class Animation(
    var start: Int = 0,
    var duration: Long = 0,

    val interpolator: String?,
    val translateX: FromTo?,
    val translateY: FromTo?,
    val scaleX: FromTo?,
    val scaleY: FromTo?,
    val rotationZ: FromTo?,
    val rotationX: FromTo?,
    val rotationY: FromTo?,
    val alpha: FromTo?
)
