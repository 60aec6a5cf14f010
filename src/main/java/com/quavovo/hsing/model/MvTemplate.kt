/*
 * Immutable template value; every field except the main clip list may be null.
 */
package com.quavovo.hsing.model

data class MvTemplate(val id: Int?, val name: String?, val main: List<Clip>, val effect: Clip?, val lyric: Lyric?, val version: String?)
