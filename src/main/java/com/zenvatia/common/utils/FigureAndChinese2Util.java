/*
 * Turns a decimal amount string into Chinese uppercase money text. convertAmount splits off the
 * fractional part. convertIntegerPart cuts the integer digits into groups of four from the right
 * and puts each group's text in front of what is already built. convertGroup gives each group its
 * place markers and a 元, 万 or 亿 unit, then collapses zeros. convertDecimalPart renders up to two
 * fractional digits as 角 and 分. For example, "12.50" gives 壹拾贰元伍角整.
 */
package com.zenvatia.common.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 将数字转换为中文大写
 */
public class FigureAndChinese2Util {

    /**
     * Maps each digit character to its uppercase Chinese numeral; convertGroup and
     * convertDecimalPart look up every digit here.
     */
    private static Map<Character, Character> map = new HashMap<Character, Character>(10);
    static{
        map.put('1', '壹');
        map.put('2', '贰');
        map.put('3', '叁');
        map.put('4', '肆');
        map.put('5', '伍');
        map.put('6', '陆');
        map.put('7', '柒');
        map.put('8', '捌');
        map.put('9', '玖');
        map.put('0', '零');
    }

    /**
     * Place markers for tens, hundreds and thousands inside one group of four, indexed from the
     * lowest place up.
     */
    static char[] mode = { '拾', '佰', '仟' };



    /**
     * 将形如 整数.小数 的数字转换为中文模式
     * @param num
     * @return
     */
    public static String convertAmount(String num){
        StringBuffer bf = new StringBuffer();
        String[] parts = num.split("\\.");

        // Only a string with exactly one dot takes the two-part path; a string without a dot is
        // converted whole as an integer.
        if(parts.length==2){

            if(parts[1]==null || parts[1].equals("")){

            }else{
                Log.e("","//"+parts[1]);

                // 整数部分
                convertIntegerPart(parts[0],0,bf);

                // 小数部分
                bf.append(convertDecimalPart(parts[1]));
            }

        }else{
// 整数部分
            convertIntegerPart(num, 0, bf);
        }

        // 整 is appended in every case, including after 角 or 分.
        bf.append("整");
        System.out.println(bf);
        return bf.toString();
    }

    /**
     * 从末尾起每四位一组进行解析
     * @param num
     */
    public static void convertIntegerPart(String num, int type, StringBuffer bf){
        int index = num.length();
        type++;
        // type counts the group's position from the right: 1 for the lowest four digits, then 2
        // and 3. Each group is inserted before the recursion, so higher groups end up in front of
        // it.
        if(index >= 4){
            bf.insert(0, convertGroup(num.substring(index - 4), type));
            convertIntegerPart(num.substring(0, index - 4), type, bf);
        }else if(index > 0){
            bf.insert(0, convertGroup(num, type));
        }

        // This check runs after the deeper calls return, so it sees the final front of bf and
        // drops only a leading 零 of the whole result. Alone, the group 0500 gives 零伍佰元, but 10500
        // keeps it inside as 壹万零伍佰元.
        if(bf.length() > 0 && '零'==bf.charAt(0)){
            bf.deleteCharAt(0);
        }
    }

    /**
     * 每四个字节数字转换
     * @param digits
     * @param type 数量词模式，最后将整个的组连接
     * @return
     */
    public static StringBuffer convertGroup(String digits, int type){
        StringBuffer result = new StringBuffer(digits);
        switch(type){
            case 1:
                result.append("元");
                break;
            case 2:
                result.append("万");
                break;
            case 3:
                result.append("亿");
                break;
        }

        int modeIndex = 0;
        // Walks from the last digit leftwards. The marker inserted before digit j names the place
        // of the digit at j-1, so 1234 becomes 壹仟贰佰叁拾肆元.
        for(int j = result.length() - 2; j >= 0; j--){
            char t = result.charAt(j);
            result.setCharAt(j, map.get(t));
            if(j != 0)
                result.insert(j, mode[modeIndex]);
            modeIndex++;
        }

        // 去零
        for(int j = 0; j < result.length(); j++){
            if(result.charAt(j) == '零'){
                char t = result.charAt(j + 1);
                if('元' == t || '万' == t || '亿' == t){
                    result.deleteCharAt(j);
                }else{
                    result.deleteCharAt(j + 1);
                }

                if(j != 0 && result.charAt(j - 1) == '零'){
                    result.deleteCharAt(j - 1);
                    j--;
                }
            }
        }
        // A group of four zeros above the lowest group collapses to a bare 万 or 亿 and is emptied,
        // so 10000 reads 壹万元.
        if(result.length() == 1 && '元' != result.charAt(0)){
            result.setLength(0);
        }
        return result;
    }

    /**
     * 小数部分转换
     * @param decimal
     * @return
     */
    public static StringBuffer convertDecimalPart(String decimal){
        // Extra fractional digits are cut off, not rounded. "00" vanishes and a trailing zero is
        // dropped, so 50 gives 伍角 and 05 gives 零伍分.
        if(decimal.length() > 2)
            decimal = decimal.substring(0, 2);
        decimal = decimal.replaceFirst("00", "");
        StringBuffer result = new StringBuffer(decimal);
        if(result.length() > 0){
            if(result.charAt(result.length() - 1) == '0'){
                result.deleteCharAt(result.length() - 1);
            }
            result.setCharAt(0, map.get(result.charAt(0)));
            switch(result.length()){
                case 1:
                    result.append("角");
                    break;
                case 2:
                    result.setCharAt(1, map.get(result.charAt(1)));
                    if(result.charAt(0) != '零')
                        result.insert(1, '角');
                    result.append("分");
                    break;
            }
        }
        return result;
    }

    public static void main(String[] args) {
        String num = "";
        num = "";
        convertAmount(num);
        num =  "1";
        convertAmount(num);
        num =  "";
        convertAmount(num);
        num =  "";
        convertAmount(num);
    }
}
