/*
 * Moves known header values out of an xstate map into a request header map, URL-encoding each as
 * UTF-8, then joins longitude and latitude into one location header. Entries are removed from the
 * xstate map, so the caller's map is changed.
 */
package mtopsdk.mtop.protocol.converter.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public final class OpenNetworkConverter extends AbstractConverter {

    @Override
    protected final Map<String, String> buildRequestHeaders(Map<String, String> xStateMap, Map<String, String> headerMap) {
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }
        for (OpenMtopHeaderFieldEnum headerEnum : OpenMtopHeaderFieldEnum.values()) {
            // remove both reads and consumes the key; absent keys give null and are skipped.
            String value = xStateMap.remove(headerEnum.getXstateKey());
            if (value != null) {
                try {
                    headerMap.put(headerEnum.getHeadField(), URLEncoder.encode(value, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    TBSdkLog.d("mtopsdk.OpenNetworkConverter", "[buildRequestHeaders]urlencode " + headerEnum.getHeadField() + "=" + value + "error");
                }
            }
        }
        String lng = xStateMap.remove("lng");
        String lat = xStateMap.remove("lat");
        // Location is sent only when both coordinates exist; lng 120.1 and lat 30.2 become
        // 120.1,30.2, encoded as 120.1%2C30.2.
        if (lng != null && lat != null) {
            StringBuilder value = new StringBuilder();
            value.append(lng).append(",").append(lat);
            try {
                headerMap.put("x-location", URLEncoder.encode(value.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                TBSdkLog.d("mtopsdk.OpenNetworkConverter", "[buildRequestHeaders]urlencode x-location=" + value.toString() + "error");
            }
        }
        return headerMap;
    }

}
