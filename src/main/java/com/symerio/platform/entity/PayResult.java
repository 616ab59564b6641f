/*
 * Parses a raw payment result string by scanning its key={value} items. Only resultStatus and
 * result are kept, and other keys such as memo are ignored.
 */
package com.symerio.platform.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，原始结果形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    /**
     * Captures a word key and the shortest value between braces whose closing brace is followed by
     * a semicolon or the end of input. For resultStatus={9000};memo={x};result={a}b} it yields
     * 9000 and a}b, because the inner } is not followed by ;.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null input leaves both fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        Matcher matcher = ITEM.matcher(rawResult);
        // If a key repeats, the later match overwrites the earlier one, and keys that never appear
        // stay null.
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
