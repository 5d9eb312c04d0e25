/*
 * Keeps an encoded string constant and a decoder for such text: decodeText runs the input through
 * HttpHelper.xorChars, then halves every resulting character code.
 */
package com.example.insai.utils;

/**
 * 字符串解码工具类
 */
public class CodeTextUtils {
    public static String encodedText = "\u0a68\u0a72\u0ac6\u0a62\u0a6a\u0a64\u0ac2\u0a6e\u0a6a\u0ac8\u0a6c\u0ac8\u0a64\u0a62\u0a64\u0acc\u0ac2\u0a70\u0a72\u0a64\u0a62\u0a68\u0a72\u0a6a\u0a66\u0a6e\u0a70\u0ad4\u0a68\u0a70\u0ace\u0a66";
    public static String decodeText(String encodedText){
        String newText = HttpHelper.xorChars(encodedText);
        char[] c = newText.toCharArray();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < c.length; i++){
            // The right shift drops the low bit, so codes 200 and 201 both become 100.
            char c2 = (char) (c[i] >> 1);
            sb.append(c2);
        }
        return sb.toString();
    }
}
