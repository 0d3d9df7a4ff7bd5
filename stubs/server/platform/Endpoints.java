// Server replacement endpoints, registered by path (HttpUrls' paths).
package platform;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static platform.PlatformServer.ok;

final class Endpoints {

    static final String APK = "loadplatform.apk";

    static void register(final PlatformServer s) {
        final Data d = s.data;
        d.files.put(APK, new byte[40 * 1024]);

        s.open("/question/insertQuestion", call -> {
            d.crashes.add(call.get("description"));
            return ok(null);
        });
        s.open("/LogAppDownloadController/runApp", call -> {
            d.referrers.add(call.get("referrer"));
            return ok(null);
        });
        s.open("/baseversion/findalluserserver", call -> {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("versionCode", d.version.versionName);
            info.put("memo", d.version.memo);
            info.put("compel", d.version.compel);
            info.put("resust", d.version.versionCode > Integer.parseInt(call.get("versioncode")));
            info.put("url", s.fileUrl(APK));
            return ok(info);
        });
        s.open("/logincontroller/phonelogin", call -> {
            Data.Courier c = d.courier(call.get("tel"));
            if (c == null) {
                throw new PlatformServer.Refusal("该手机号尚未注册");
            }
            if (!c.loginPw.equals(call.get("loginPw"))) {
                throw new PlatformServer.Refusal("密码错误");
            }
            c.sessionId = UUID.randomUUID().toString();
            c.clientId = call.get("clientId");
            Map<String, Object> login = new LinkedHashMap<String, Object>();
            login.put("Grab", c.grab ? "Y" : "N");
            login.put("UserServer", c.client());
            Map<String, Object> config = new LinkedHashMap<String, Object>();
            config.put("bidNumber", d.bidNumber);
            login.put("Config", config);
            return ok(login);
        });
    }
}
