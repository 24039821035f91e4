package com.huawei.tep.component.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in insertion order and written as "k1=v1&k2=v2".
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private boolean needEncode = false;

    public RequestParams() {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * With encoding on, keys and values are URL-encoded as UTF-8.
     */
    public void setNeedEncode(boolean needEncode) {
        this.needEncode = needEncode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as an empty one.
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(encode(entry.getKey())).append('=').append(encode(value));
        }
        return sb.toString();
    }

    private String encode(String text) {
        if (!needEncode) {
            return text;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
