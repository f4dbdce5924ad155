/*
 * XMP entry points doing no I/O: writes always report false; extraction leaves the stream unread
 * and returns null.
 */
package net.fenvaro.kximagefilter.filtershow.util;

import com.adobe.xmp.XMPMeta;

import java.io.InputStream;

public class XmpUtilHelper {
    public static boolean writeXMPMeta(String filename, Object xmpMeta) {
        return false;
    }
    public static  XMPMeta extractXMPMeta(InputStream inputStream) {
        return null;
    }
}
