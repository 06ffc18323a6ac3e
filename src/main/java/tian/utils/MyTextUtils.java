/*
 * Installs a length filter on an EditText that counts each character as 2 units when its
 * default-charset encoding takes two or more bytes and as 1 otherwise, capping the total at
 * maxLength units. Input that does not fit is cut to the part that does, never splitting a
 * surrogate pair, or rejected entirely with an optional toast.
 */
package tian.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

public class MyTextUtils {
    public static void setupLengthFilter(final EditText inputText, final Context context, final int maxLength, final boolean showToast) {
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //source , start , end：从正准备加入的字符串去掉原有的字符串后的长度， 然后从source去到加长后的长度
                //dest是原来的字符串
                //dstart dend：原字符串被填上新字符串的起始下标dstart，和结束为止dend
                StringBuilder builder = new StringBuilder();
                // The count runs over the whole current text followed by the whole source
                // sequence.
                builder.append(dest);
                builder.append(source);

                int destLength = builder.length();
                int sumStrLength = 0;//sumStrLength字符总长度数
                int maxLen = maxLength;
                int iCharLength = 0;//iCharLength代表可保留的字符个数（汉字占两个, 字母占一个）
                // Counts characters in order until the unit budget is used up; a 2-unit character
                // that would go over the limit is not counted.
                for (int index = 0; index < destLength; index++) {
                    StringBuilder letterBuilder = new StringBuilder();
                    letterBuilder.append(builder.charAt(index));
                    String letterStr = letterBuilder.toString();
                    if (letterStr.getBytes().length >= 2) {
                        sumStrLength += 2;
                    } else {
                        sumStrLength += 1;
                    }
                    maxLen = maxLength - sumStrLength;
                    if (maxLen < 0) {
                        break;
                    }
                    iCharLength += 1;
                    if (maxLen <= 0) {
                        break;
                    }
                }
                //是否长度超过了第一次的长度，或者第一次就没有添加字符串
                int keepLength = iCharLength - dest.length() + dend - dstart;//需要添加的字符串的长度
                // Nothing from the source fits, so the insertion is blocked.
                if (keepLength <= 0 && destLength > 0) {
                    if (showToast) {
                        Toast.makeText(context, "超出输入限制", Toast.LENGTH_SHORT).show();
                    }
                    return "";
                } else if (keepLength >= end - start) {//运行可以加入字符串
                    // Returning null accepts the source unchanged.
                    return null;
                } else {
                    // Converts the allowed count into an end index within source; in the example
                    // this keeps "cd".
                    keepLength += start;
                    //判断截断的点，是否最后一个字符是高代理，辅助字符，2个char构成一个字符，避免将他截断，产生错误的非预期
                    if (Character.isHighSurrogate(source.charAt(keepLength - 1))) {
                        --keepLength;//注意此处减1
                        // If dropping the high surrogate leaves nothing, the insertion is
                        // rejected.
                        if (keepLength == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keepLength);//需要添加的字符串
                }
            }
        };
        // Replaces any filters already on the field with this one.
        inputText.setFilters(new InputFilter[]{filter});
    }
}
