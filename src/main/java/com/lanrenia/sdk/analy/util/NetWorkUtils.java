/*
 * Reports a local IPv4 address by walking network interfaces and their addresses in enumeration
 * order.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具
 */
public class NetWorkUtils {

	/**
	 * 本机第一个非回环 IPv4 地址，取不到时返回空串
	 */
	public static String getIP(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress ia : Collections.list(ni.getInetAddresses())) {
					// IPv6 and loopback addresses are skipped. The first IPv4 address found on any
					// interface is returned at once.
					if (ia instanceof Inet4Address && !ia.isLoopbackAddress()) {
						return ia.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		return "";
	}
}
