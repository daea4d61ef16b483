/*
 * Limits an Android text field to integers within a range by rejecting any edit whose resulting
 * text falls outside it. The bounds may be given in either order, and the string setters require
 * text that parses as an integer.
 */
package app.auto.runner.base.utility.base;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    public int min, max;
    public String sign = "";

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);

    }

    public InputFilterMinMax setMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
        return this;
    }

    public InputFilterMinMax setSign(String signs) {
        this.sign = signs;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Returning source or null accepts the edit, and returning "" drops it. Text equal to
            // sign alone is let through, such as a lone "-" when sign is "-", so that a value can
            // be started.
            if (sign.equals(dest.toString() + source)) {
                return source;
            }
            // For text starting with "#", only the inserted part is range-checked.
            if ((dest.toString() + source.toString()).startsWith("#")) {
                if (source.length() > 0) {
                    int input1 = Integer.parseInt(source.toString());
                    if (isInRange(min, max, input1))
                        return source;
                }
            }
            // The candidate is the text that results from inserting source into dest. For example,
            // dest "12" and source "3" appended give 123.
            int input = 0;
            // When source is empty, as on a deletion, input keeps the value of dest before the
            // edit; when both are empty it is 0. Text that does not parse reaches the catch and is
            // rejected.
            if (!dest.toString().equals("")) {
                input = Integer.parseInt(dest.toString());
            }
            if (!source.toString().equals("")) {
                input = Integer.parseInt(dest.toString().substring(0, dstart)
                        + source.subSequence(start, end) + dest.toString().substring(dend));
            }
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Bound order does not matter: min 100 with max 1 accepts 1 to 100 inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
