// Stand-in for cube-sdk's request data (the served cube-sdk 1.0.44 lacks the API this app calls):
// the address, query and post fields, files and headers of one HTTP request.
package in.srain.cube.request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestData {

    private String mUrl;
    private Object mTag;
    final Map<String, Object> mQueryData = new LinkedHashMap<String, Object>();
    final Map<String, Object> mPostData = new LinkedHashMap<String, Object>();
    final Map<String, File> mFiles = new LinkedHashMap<String, File>();
    final Map<String, Object> mHeaders = new LinkedHashMap<String, Object>();

    public RequestData setRequestUrl(String url) {
        mUrl = url;
        return this;
    }

    public RequestData addQueryData(String key, Object value) {
        mQueryData.put(key, value);
        return this;
    }

    public RequestData addPostData(String key, Object value) {
        mPostData.put(key, value);
        return this;
    }

    public RequestData addFile(String fieldName, File file) {
        mFiles.put(fieldName, file);
        return this;
    }

    public RequestData addHeader(String key, Object value) {
        mHeaders.put(key, value);
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * The address with the query fields appended, or null when no address was set.
     */
    public String getRequestUrl() {
        if (mUrl == null || mQueryData.isEmpty()) {
            return mUrl;
        }
        return mUrl + (mUrl.contains("?") ? "&" : "?") + encode(mQueryData);
    }

    static String encode(Map<String, Object> fields) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                if (e.getValue() != null) {
                    sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
