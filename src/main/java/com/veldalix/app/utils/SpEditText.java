package com.veldalix.app.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText for @mentions: insertSpecialStr puts a highlighted piece of text at the cursor that
 * acts as one unit (the cursor cannot enter it and deleting any part of it deletes all of it).
 */
public class SpEditText extends EditText {

    public interface KeyReactListener {
        /** A key character ("@") was typed. */
        void onKeyReact(String key);

        /** A whole mention was deleted; key is its text without the leading "@" and the trailing space. */
        void onDeteleClick(String key);
    }

    /** Marks one inserted unit and remembers its text and the caller's span. */
    private static class SpecialSpan {
        final String showContent;
        final Object customSpan;

        SpecialSpan(String showContent, Object customSpan) {
            this.showContent = showContent;
            this.customSpan = customSpan;
        }
    }

    private KeyReactListener keyReactListener;
    private final List<SpecialSpan> removing = new ArrayList<>();
    private boolean selfEdit;

    public SpEditText(Context context) {
        this(context, null);
    }

    public SpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (selfEdit || count == 0 || !(s instanceof Spannable)) return;
                Spannable sp = (Spannable) s;
                for (SpecialSpan span : sp.getSpans(start, start + count, SpecialSpan.class)) {
                    // touching only the edge of a span is not a deletion of it
                    if (sp.getSpanEnd(span) > start && sp.getSpanStart(span) < start + count) removing.add(span);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!selfEdit && count == 1 && s.charAt(start) == '@' && keyReactListener != null) {
                    keyReactListener.onKeyReact("@");
                }
            }

            @Override
            public void afterTextChanged(Editable e) {
                if (removing.isEmpty()) return;
                List<SpecialSpan> done = new ArrayList<>(removing);
                removing.clear();
                selfEdit = true;
                for (SpecialSpan span : done) {
                    int st = e.getSpanStart(span);
                    int en = e.getSpanEnd(span);
                    e.removeSpan(span);
                    if (span.customSpan != null) e.removeSpan(span.customSpan);
                    if (st >= 0 && en > st) e.delete(st, en);
                }
                selfEdit = false;
                if (keyReactListener != null) {
                    for (SpecialSpan span : done) keyReactListener.onDeteleClick(keyOf(span.showContent));
                }
            }
        });
    }

    private static String keyOf(String showContent) {
        String key = showContent.startsWith("@") ? showContent.substring(1) : showContent;
        return key.trim();
    }

    public void setKeyReactListener(KeyReactListener keyReactListener) {
        this.keyReactListener = keyReactListener;
    }

    /**
     * Inserts showContent at the cursor (replacing any selection) as one unit styled with
     * customSpan. With rollBack the character before the cursor (the "@" that opened the picker)
     * is removed first.
     */
    public void insertSpecialStr(String showContent, boolean rollBack, Object customData, Object customSpan) {
        Editable text = getText();
        if (text == null || showContent == null || showContent.isEmpty()) return;
        int start = Math.max(Math.min(getSelectionStart(), getSelectionEnd()), 0);
        int end = Math.max(Math.max(getSelectionStart(), getSelectionEnd()), 0);
        if (rollBack && start == end && start > 0) start--;
        SpannableString ss = new SpannableString(showContent);
        ss.setSpan(new SpecialSpan(showContent, customSpan), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (customSpan != null) ss.setSpan(customSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selfEdit = true;
        text.replace(start, end, ss);
        selfEdit = false;
        setSelection(start + ss.length());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        if (text == null || selfEdit) return;
        int newStart = outside(text, selStart);
        int newEnd = outside(text, selEnd);
        if (newStart != selStart || newEnd != selEnd) setSelection(newStart, newEnd);
    }

    /** Moves an index that falls inside a unit to the unit's end. */
    private static int outside(Editable text, int index) {
        for (SpecialSpan span : text.getSpans(index, index, SpecialSpan.class)) {
            int st = text.getSpanStart(span);
            int en = text.getSpanEnd(span);
            if (index > st && index < en) return en;
        }
        return index;
    }
}
