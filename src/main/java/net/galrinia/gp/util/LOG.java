/*
 * Wraps android.util.Log so that a message is written only when the OUTPUT flag is true. The
 * G-prefixed variants use the fixed tag GPLOG, while the others take the caller's tag.
 */
package net.galrinia.gp.util;

import android.util.Log;

/**
 * LOG出力用ユーティリティクラス
 * ONに指定されている場合のみ、出力を行う。
 */
public class LOG {

    //LOG出力をするかしないかを指定
    private static boolean OUTPUT;

    public LOG(){}

    /**
     * V, D, I, W and E map to the Log levels of the same letter.
     */
    public static void V(String _tag, String _message){
        if(OUTPUT){Log.v(_tag, _message);}
    }

    public static void D(String _tag, String _message){
        if(OUTPUT){Log.d(_tag, _message);}
    }

    public static void I(String _tag, String _message){
        if(OUTPUT){Log.i(_tag, _message);}
    }

    public static void W(String _tag, String _message){
        if(OUTPUT){Log.w(_tag, _message);}
    }

    public static void E(String _tag, String _message){
        if(OUTPUT){Log.e(_tag, _message);}
    }

    /**
     * GV through GE mirror V through E but drop the tag parameter.
     */
    public static void GV(String _msg) {
        if(OUTPUT){ Log.v("GPLOG", _msg);}
    }

    public static void GD(String _msg) {
        if(OUTPUT){ Log.d("GPLOG", _msg);}
    }

    public static void GI(String _msg) {
        if(OUTPUT){ Log.i("GPLOG", _msg);}
    }

    public static void GW(String _msg) {
        if(OUTPUT){ Log.w("GPLOG", _msg);}
    }

    public static void GE(String _msg) {
        if(OUTPUT){ Log.e("GPLOG", _msg);}
    }
}
