package com.quavovo.hsing.room.live.dialog;

import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.widget.EditText;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/** Rejects input that would make the edit field wrap to more than two lines. */
final class LineLimitInputFilter implements InputFilter {
    final LiveInviteDialog dialog;
    final StringBuilder builder;
    final Ref.ObjectRef layoutHolder;

    /**
     * Measures the text as it would read after the edit with the field's paint and width. If that
     * would need more than two lines, it returns "" to reject the input.
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        EditText editText = this.dialog.binding.edit;
        Layout layout = editText.getLayout();
        editText = this.dialog.binding.edit;
        // Before the field has a layout, the check falls back to its current line count.
        int line = editText.getLineCount();
        if (layout != null) {
            // The builder and the layout holder are reused on every call. Clearing the builder
            // keeps earlier text out of the measurement.
            StringsKt.clear(this.builder);
            this.builder.append(dest, 0, dstart);
            this.builder.append(source, start, end);
            this.builder.append(dest, dend, dest.length());
            this.layoutHolder.element = new StaticLayout(this.builder, layout.getPaint(), layout.getWidth(), layout.getAlignment(),
                    layout.getSpacingMultiplier(), layout.getSpacingAdd(), false);
            line = ((StaticLayout) this.layoutHolder.element).getLineCount();
        }

        return line > 2 ? "" : source;
    }

    LineLimitInputFilter(LiveInviteDialog dialog, StringBuilder builder, Ref.ObjectRef layoutHolder) {
        this.dialog = dialog;
        this.builder = builder;
        this.layoutHolder = layoutHolder;
    }
}
