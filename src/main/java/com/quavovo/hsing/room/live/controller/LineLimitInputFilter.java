/*
 * Measures what the live title would look like after an edit before the edit is applied. It
 * rebuilds the candidate text in a shared builder, lays it out with a StaticLayout that copies the
 * field's paint, width, alignment and spacing, and keeps that layout in the shared reference for
 * the caller.
 */
package com.quavovo.hsing.room.live.controller;

import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.widget.EditText;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

// Rejects input that would make the live title span more than two lines
final class LineLimitInputFilter implements InputFilter {
    final StringBuilder builder;
    final Ref.ObjectRef layoutRef;
    final StartLiveController fragment;

    LineLimitInputFilter(StartLiveController startLiveController, StringBuilder stringBuilder, Ref.ObjectRef objectRef) {
        this.fragment = startLiveController;
        this.builder = stringBuilder;
        this.layoutRef = objectRef;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        EditText editText = this.fragment.getBinding().etLiveTitle;
        Layout layout = editText.getLayout();
        EditText editText2 = this.fragment.getBinding().etLiveTitle;
        int lineCount = editText2.getLineCount();
        // Before the field has been laid out there is no layout to copy, so the field's current
        // line count is used instead of measuring the candidate.
        if (layout != null) {
            StringsKt.clear(this.builder);
            this.builder.append(dest, 0, dstart);
            // The candidate is measured as the current text with the replaced range swapped for the new input.
            this.builder.append(source, start, end);
            this.builder.append(dest, dend, dest.length());
            this.layoutRef.element = new StaticLayout(this.builder, layout.getPaint(), layout.getWidth(), layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd(), false);
            lineCount = ((StaticLayout) this.layoutRef.element).getLineCount();
        }
        // An empty return drops the inserted text, and source keeps it. Typing one character that
        // pushes the title onto a third line measures 3 and is rejected. A deletion has an empty
        // source, so it passes either way.
        return lineCount > 2 ? "" : source;
    }
}
