/*
 * Maps integer record states to the status words used on the JavaScript side and back.
 */
package com.talletia.tao.util;

public class TagUtil {

    /**
     * Any state other than 8, 4, 2 or 32 becomes browser.
     */
    public static String convertJavaSatusToJS(int state){
        String status ="browser";
        if(state == 8){
            status ="deleted";
        }else if(state == 4){
            status ="modified";
        }else if(state == 2 || state == 32){
            status ="new";
        }
        return status;
    }

    public static int convertJSSatusToJava(String state) {
        if (StringUtil.compareIgnorCase(state, "browser")) {
            return 1;
        } else if (StringUtil.compareIgnorCase(state, "deleted")) {
            return 8;
        } else if (StringUtil.compareIgnorCase(state, "modified")) {
            return 4;
        }else{
            // Any word other than browser, deleted or modified, new included, maps to 32, so state
            // 2 comes back as 32.
            return 32;
        }
    }

}
