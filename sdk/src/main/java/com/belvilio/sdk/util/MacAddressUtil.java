/*
 * Scans the network interfaces for wlan0 with a hardware address and returns that address as
 * colon-joined hex pairs; no such interface, or any exception, gives "".
 */
package com.belvilio.sdk.util;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressUtil {

    /**
     * The wlan0 hardware address as aa:bb:cc:dd:ee:ff, or "" when there is none.
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x prints a negative byte as its unsigned value, so 0xAB becomes ab.
                    sb.append(String.format("%02x:", b));
                }
                // Removes the trailing colon; an empty address array yields "".
                return sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1).toString() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
