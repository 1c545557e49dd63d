package com.veltetia.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * @Description 过滤小数点后两位
 */
public class MoneyValueFilter extends DigitsKeyListener {
    /**
     * This is an unsigned decimal digit listener (sign false, decimal true) that also limits the
     * digits after the point to `digits`, 2 by default.
     */
    private static final String TAG = "MoneyValueFilter";
    private int digits = 2;

    public MoneyValueFilter() {
        super(false, true);
    }

    /**
     * d is the number of digits allowed after the decimal point.
     */
    public MoneyValueFilter setDigits(int d) {
        digits = d;
        return this;
    }

    /**
     * 於TextField上設定KeyListener一旦使用者輸入新字符時該方法會被呼叫,
     * 我們可以依需求回傳字符來決定該輸入值是否可接受
     * 如果返回null，表示接收输入的字符
     * 如果返回空字符串，表示不接受输入的字符
     * 如果返回非null非空字符串，则表示接收用户输入最后返回的字符串
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The base filter drops characters outside digits and the point. If it changed the input,
        // the checks below run on its output.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // An empty insertion, such as a deletion, is always accepted.
        if (len == 0) {
            return source;
        }

        // A point typed at the start becomes "0.", so "." typed into an empty field gives "0.".
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }
        // While the field is exactly "0", only a point is accepted. This prevents values like
        // "05".
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            // A point before the cursor means the insertion lands in the fraction. dlen-(i+1)
            // counts the existing fraction digits. For example, with "12.3", typing "4" gives
            // 1+1=2, which is accepted; a further digit gives 3, which is rejected.
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) + len > digits) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        // When a point is inserted, the text after dend plus the characters after the new point
        // become the fraction. Inserting "." into "1234" after the "1" gives 3, which exceeds 2,
        // so it is rejected.
        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen - dend) + (end - (i + 1)) > digits)
                    return "";
                else
                    break;
            }
        }

        // if the dot is after the inserted part,
        // nothing can break
        return new SpannableStringBuilder(source, start, end);
    }
}
