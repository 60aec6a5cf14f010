/*
 * Provides an EditText that enforces its android:maxLength attribute with its own filter. That
 * filter gives each character a weight instead of counting characters, and it rejects some input
 * outright. At construction, maxLength is read from the XML attributes and, if set,
 * LengthInputFilter is installed. For each edit, the filter first rejects a newline, listed
 * punctuation, characters matched by its symbol pattern, and (outside multi-region builds) a lone
 * space. It then compares the weighted width of the kept text plus the insertion against the
 * limit, and accepts, trims or rejects the insertion.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.valtemex.hsing.R
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.ui.util.getStringById
import java.util.regex.Pattern

class MaxLengthEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        applyMaxLength(attrs, context)
    }

    private fun applyMaxLength(attrs: AttributeSet?, context: Context) {
        // The attribute is read raw from the Android namespace, with -1 meaning absent; a null
        // attrs (construction from code) also yields -1, so no length filter is installed.
        val maxLength = attrs?.getAttributeIntValue(
            "http://schemas.android.com/apk/res/android",
            "maxLength",
            -1
        ) ?: -1
        if (maxLength > -1) {
            // Assigning filters replaces the whole array, so this is the only filter and the
            // platform's own length filter for the same attribute is dropped.
            filters = arrayOf(LengthInputFilter(maxLength, context))
        }
    }

    private class LengthInputFilter(
        private val maxLength: Int,
        private val context: Context
    ) : InputFilter {

        /**
         * Compiled once per filter instance; a match anywhere in the inserted text rejects the
         * whole insertion.
         */
        private val emojiPattern: Pattern =
            Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u2100-\u32FF]|[0-\u007F][\u20d0-\u20ff]|[\u0080-\u00ff]")

        override fun filter(
            source: CharSequence?,
            sourceStart: Int,
            sourceEnd: Int,
            destination: Spanned?,
            destinationStart: Int,
            destinationEnd: Int
        ): CharSequence? {
            // Deletions arrive as an empty source, and returning null keeps source unchanged; the
            // empty-string returns below drop the insertion instead.
            if (source == null || source.isEmpty()) return null

            val matcher = emojiPattern.matcher(source)
            // A single character from this punctuation set anywhere in the insertion, including a
            // paste, rejects all of it.
            if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
                    .matcher(source.toString()).find()
            ) {
                return ""
            }
            if (source.toString().contentEquals("\n")) {
                return ""
            }
            // A lone space is blocked only when AppUrls reports a non-multi-region build.
            if (!AppUrls.isMultiRegionBuild() && source.toString() == " ") {
                return ""
            }
            if (matcher.find()) {
                return ""
            }

            // Characters above U+0080 count as two units of the limit
            var destinationWidth = 0
            var i = 0
            while (i < (destination?.length ?: 0) && destination != null) {
                val c = destination[i]
                // Characters in the range being replaced do not count toward the limit.
                if (i++ in destinationStart until destinationEnd) continue
                // The test is c <= 128, so U+0080 itself still weighs 1.
                destinationWidth += if (c <= 128.toChar()) 1 else 2
            }

            var sourceWidth = 0
            var j = 0
            // Weighs the whole source, not only the range sourceStart until sourceEnd.
            while (j < source.length) {
                val c = source[j++]
                sourceWidth += if (c <= 128.toChar()) 1 else 2
            }

            val allowedWidth = maxLength - destinationWidth
            // When no room is left, the filter shows the limit in a toast and rejects the input.
            if (allowedWidth <= 0) {
                AppToast.showText(
                    context,
                    StringUtils.format2(getStringById(R.string.input_command_text_limit), maxLength)
                )
                return ""
            }
            if (allowedWidth >= sourceWidth) {
                return null
            }

            // Keeps the longest prefix from sourceStart that fits. Example: with maxLength 10,
            // existing "abc" (width 3) and four CJK characters inserted (width 8), allowed is 7;
            // the prefix width grows 2, 4, 6 and stops before 8, so three characters are kept.
            var sliceEnd = sourceStart
            var sliceWidth = 0
            while (sliceEnd < sourceEnd) {
                val w = if (source[sliceEnd] <= 128.toChar()) 1 else 2
                if (sliceWidth + w > allowedWidth) break
                sliceWidth += w
                sliceEnd++
            }
            // If even the first character is too wide, for example weight 2 with 1 unit left,
            // nothing is inserted.
            return if (sliceEnd == sourceStart) {
                ""
            } else {
                source.subSequence(sourceStart, if (sliceEnd > source.length) source.length else sliceEnd)
            }
        }
    }
}
