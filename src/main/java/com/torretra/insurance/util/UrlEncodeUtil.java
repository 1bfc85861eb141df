/*
 * URL-encodes text as UTF-8 form data, turning spaces into +; if encoding fails, the input comes
 * back unchanged.
 */
package com.torretra.insurance.util;

import java.net.URLEncoder;

public class UrlEncodeUtil {

    public static String encode(String inputString){
        String str;
        try{
           str = URLEncoder.encode(inputString, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            str=inputString;
        }
        return str;
    }
}
