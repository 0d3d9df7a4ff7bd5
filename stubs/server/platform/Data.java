// Server replacement state, read from seed.json and changed by the endpoints.
package platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {

    public static class Courier {
        public String userCode;
        public String tel;
        public String loginPw;
        public String userName;
        public String headphoto;
        public String checkStatus;
        public boolean perfectInfo;
        public String typeName;
        public String money;
        public int successsum;
        public boolean grab;
        public String sessionId;
        public String clientId;

        /** The courier as the app's CommonUserClient reads it. */
        public Map<String, Object> client() {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("userCode", userCode);
            c.put("sessionId", sessionId);
            c.put("tel", tel);
            c.put("userName", userName);
            c.put("headphoto", headphoto);
            c.put("checkStatus", checkStatus);
            c.put("perfectInfo", perfectInfo);
            c.put("userType", 0);
            c.put("typeName", typeName);
            c.put("money", money);
            c.put("successsum", successsum);
            return c;
        }
    }

    public static class Version {
        public int versionCode;
        public String versionName;
        public String memo;
        public int compel;
    }

    public List<Courier> couriers = new ArrayList<Courier>();
    public Version version;
    public int bidNumber;
    public List<String> crashes = new ArrayList<String>();
    public List<String> referrers = new ArrayList<String>();
    public Map<String, byte[]> files = new HashMap<String, byte[]>();

    public Courier courier(String tel) {
        for (Courier c : couriers) {
            if (c.tel.equals(tel)) {
                return c;
            }
        }
        return null;
    }
}
