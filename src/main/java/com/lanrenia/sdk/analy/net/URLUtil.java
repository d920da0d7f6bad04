package com.lanrenia.sdk.analy.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 拼接get请求，encode，decode等功能 
 *
 */
public class URLUtil {
 
    /** 
     * 解析URL地址用的的
     * @param url
     * @return
     */
    public static String urlPathParse(String url){ 
    	// Keeps the part after the last "/" and before "?", e.g. "a/b/c.php?x=1" gives "c.php"; a
    	// trailing "/" leaves an empty last segment and throws.
    	String[] strs = url.split("/"); 
    	return strs[strs.length-1].split("\\?")[0];
    }
    
    /** 
     * 解析Map 变成Get 请求格式
     * 
     * @param map
     * @return
     */
    public static String map2get(Map<String, String> map){
    	// Returns null rather than "" for an empty map, so callers appending it must check.
    	if(map == null || map.size() <= 0){
    		return null;
    	}
		StringBuffer sb = new StringBuffer();
		Set<String> keys = map.keySet();
		int i = 0;
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next();
			// The first pair gets "?", later ones "&"; key order follows the map's iteration, and
			// values are not URL-encoded.
			if(i == 0){
				sb.append("?"+ key);
				sb.append("="+ map.get(key));
			}else{
				sb.append("&"+ key);
				sb.append("="+ map.get(key));
			}
			++i;
		}
		return sb.toString();
    }

    
    /**
     * 把字符串组合成get请求 
     * 由于是 key = value ，所以 url 之后需要传入偶数个参数
     * 格式为 ： url,key, value,key, value...
     * 
     * @param strs
     * @return
     */
    public static String string2get(String... strs){
    	// Needs the url followed by key/value pairs, so the count must be odd and even counts are
    	// rejected.
    	if(strs == null || strs.length <= 0 || strs.length % 2 == 0){
    		throw new ClassCastException("strs not complete");
    	}
    	 
		StringBuffer sb = new StringBuffer();
		sb.append(strs[0]);
		
		for(int i = 1; i < strs.length; ++i){
			// Odd indexes are keys and even indexes values, e.g. ("u","a","1","b","2") gives "u" +
			// "a=1&" + "b=2", that is "ua=1&b=2", with no "?" added.
			if(i % 2 == 0  && i != strs.length - 1){
				sb.append("="+ strs[i] + "&" );
			}else if(i == strs.length - 1){
				sb.append("="+ strs[i]);
			}else{
				sb.append(strs[i]);
			}
		}
		return sb.toString();
    }
    
    
    /**
     * 把 url 转化成map键值对
     * 格式　: http://www.baidu.com?key=value&key=value&...
     * @param url
     * @return
     */
    public static Map<String, String> url2Map(String url){
		if(url == null || url.length() <= 0){
			throw new ClassCastException("url not complete"); 
		}
		    Map<String, String> params = new HashMap<String, String>();
			// With no "?" the whole string is parsed as the query; a field with no "=" gets "", a
			// value keeps any "=" after the first, and a repeated key keeps its last value.
			String[] fields = url.substring(url.indexOf("?") + 1, url.length()).split("&");
			for(int i = 0 ; i < fields.length ; ++i){
				String[] field = fields[i].split("=", 2);
				params.put(field[0], field.length > 1 ? field[1] : "");
			}
			return params;
		}
    
    

    /**
     * 把URL进行 URLEncoder.encode转码
     * @param text
     * @return
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only reached if UTF-8 is unsupported, which Java guarantees it is not.
        return "";
    }
 
    /**
     * 把URL进行URLDecoder.decode转码
     * @param text
     * @return
     */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
