/*
 * A TextWatcher that deletes every part of an EditText's text that matches a regex, trims the
 * result and writes it back with the cursor at the end. The regex is compiled on each change, so
 * an invalid pattern throws PatternSyntaxException on the first edit rather than at construction.
 */
package com.symerio.platform.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexInputWatcher implements TextWatcher {

    /**
     * 正则表达式
     */
    private String regex;

    /**
     * 去掉输入内容中匹配正则表达式的部分
     */
    public String filter(String pattern) throws PatternSyntaxException {
        // The regex is compiled from the field, not from the argument; the argument is the text
        // that gets filtered.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(pattern);
        return m.replaceAll("").trim();
    }

    private EditText editText;

    public RegexInputWatcher(EditText editText, String regex) {
        this.regex = regex;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The current text comes from the EditText rather than from s.
        String oldText = editText.getText().toString();
        String content = filter(oldText.toString());
        // Writing the text back fires onTextChanged again, and this comparison stops the loop once
        // filtering changes nothing. For example, with "[^0-9]", the text "12a3" becomes "123"
        // with the cursor at 3, and the second pass leaves it unchanged.
        if (!oldText.equals(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
