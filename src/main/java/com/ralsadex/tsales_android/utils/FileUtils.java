/*
 * Reports whether external storage is mounted, and shows a short toast asking for a storage card
 * when it is not.
 */
package com.ralsadex.tsales_android.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class FileUtils {
	
    public static boolean checkSDcard(Context context) {
        boolean flag =  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
         
        if (!flag) {
            Toast.makeText(context, "请插入手机存储卡再使用本功能",Toast.LENGTH_SHORT).show();
            return false;
        }
        return flag;
    } 
}
