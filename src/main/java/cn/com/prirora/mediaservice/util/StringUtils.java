/*
 * Holds two helpers: one reads a stream into a single string, and one maps server quality keys to
 * display labels.
 */
package cn.com.prirora.mediaservice.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtils {

    /**
     * 解析网络流
     * @param inputStream
     * @return
     */
    public static String parseInputStreamToString(InputStream inputStream){
        StringBuffer STBf = new StringBuffer();
        // The reader uses the platform default charset, and a null stream throws
        // NullPointerException here.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String mReader;
        try {
            // If reading throws an IOException, reading stops and null is returned.
            while ((mReader = br.readLine()) != null)
                STBf.append(mReader);
        } catch (IOException e) {
            // Any text already read is discarded.
            return null;
        }
        return STBf.toString();
    }

    /**
     * 将服务端清晰度参数转换为显示名称
     * @param keyWord
     * @return
     */
    public static String formatVideoName(String keyWord){
        String videoName = null;
        // The match is case-sensitive ("HD" yields null), and a null keyWord throws
        // NullPointerException here.
        if(keyWord.equals("cif"))
            videoName = "极速";
        else if(keyWord.equals("sd"))
            videoName = "标清";
        else if(keyWord.equals("hd"))
            videoName = "高清";
        else if(keyWord.equals("fd"))
            videoName = "超清";
        else if(keyWord.equals("fhd"))
            videoName = "原画";

        // Null for any key outside the five listed.
        return videoName;

    }
}
