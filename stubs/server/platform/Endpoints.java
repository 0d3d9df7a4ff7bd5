// Server replacement endpoints, registered by path (HttpUrls' paths).
package platform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static platform.PlatformServer.ok;

import platform.PlatformServer.Refusal;

public final class Endpoints {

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
        s.open("/userserver/updatePushClientId", call -> {
            d.pushClientIds.add(call.get("pushclientid"));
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
            c.sessions.add(c.sessionId);
            c.clientId = call.get("clientId");
            return ok(loginInfo(d, c));
        });

        // register and recovery
        s.open("/userserver/finduserserveryanzheng", call -> ok(d.courier(call.get("tel")) != null));
        s.open("/wallet/queryInfoCode", call -> {
            String text = d.explains.get(call.get("infoCode"));
            if (text == null) {
                throw new Refusal("说明不存在");
            }
            return ok(text);
        });
        s.open("/verificationcode/getVerifyCode", call -> {
            String challenge = UUID.randomUUID().toString().replace("-", "");
            d.challenges.add(challenge);
            Map<String, Object> captcha = new LinkedHashMap<String, Object>();
            captcha.put("success", 1);
            captcha.put("gt", "homexpress");
            captcha.put("challenge", challenge);
            return captcha;
        });
        s.open("/verificationcode/sendMessgeVerify", call -> {
            Map<String, Object> sent = new LinkedHashMap<String, Object>();
            boolean passed = d.challenges.remove(call.get("geetest_challenge"))
                    && !call.get("geetest_validate").isEmpty()
                    && call.get("geetest_seccode").equals(call.get("geetest_validate") + "|jordan")
                    && call.get("phonenumber").matches("1\\d{10}");
            if (passed) {
                sendCode(d, call.get("phonenumber"));
            }
            sent.put("success", passed);
            return sent;
        });
        s.open("/userserver/adduserserverforapp", call -> {
            String tel = call.get("tel");
            if (d.courier(tel) != null) {
                throw new Refusal("该手机号已经注册");
            }
            useCode(d, tel, call.get("code"));
            if (!call.files.containsKey("cardrightphoto") || !call.files.containsKey("cardbackphoto")
                    || !call.files.containsKey("cardhandphoto")) {
                throw new Refusal("请上传身份证照片");
            }
            Data.Courier c = new Data.Courier();
            c.userCode = "S" + (1001 + d.couriers.size());
            c.tel = tel;
            c.loginPw = call.get("loginPw");
            c.userName = tel;
            c.checkStatus = "0";
            c.money = "0";
            c.clientId = call.get("clientId");
            for (String photo : new String[] {"cardrightphoto", "cardbackphoto", "cardhandphoto"}) {
                c.idPhotos.add(s.fileUrl(s.store(call.files.get(photo))));
            }
            c.sessionId = UUID.randomUUID().toString();
            c.sessions.add(c.sessionId);
            d.couriers.add(c);
            return ok(loginInfo(d, c));
        });
        s.open("/wallet/phonePass", call -> {
            useCode(d, call.get("phone"), call.get("cercode"));
            d.resetPhones.add(call.get("phone"));
            return ok("");
        });
        s.open("/userserver/forgetpwd", call -> {
            Data.Courier c = d.courier(call.get("tel"));
            if (c == null || !d.resetPhones.remove(call.get("tel"))) {
                throw new Refusal("请先验证手机号");
            }
            c.loginPw = call.get("newpwd");
            return ok(1);
        });

        // nearby orders
        s.route("/order/nearOrder", call -> {
            String city = call.get("superCityNo").isEmpty() ? call.courier.business.cityNo : call.get("superCityNo");
            List<Object> near = new ArrayList<Object>();
            for (Data.Order o : nearby(d, call.courier, city)) {
                near.add(orderView(o, call.courier));
            }
            return ok(page(near, call));
        });
        s.route("/order/pidIngList", call -> {
            List<Object> offered = new ArrayList<Object>();
            for (Data.Order o : d.orders) {
                if (o.taker == null && bid(o, call.courier) != null) {
                    offered.add(orderView(o, call.courier));
                }
            }
            return ok(page(offered, call));
        });
        s.route("/order/nearbyOrderInfo", call -> ok(orderView(visibleOrder(d, call), call.courier)));
        s.route("/order/getOrder", call -> ok(orderView(visibleOrder(d, call), call.courier)));
        s.route("/BaseSystemConfig/getUpperLimit", call -> {
            Map<String, Object> limits = new LinkedHashMap<String, Object>();
            limits.put("upperLimit", d.upperLimit);
            limits.put("lowerLimit", d.lowerLimit);
            return ok(limits);
        });
        s.route("/order/servic/bidIng", call -> {
            Data.Order o = d.order(call.get("docCode"));
            if (o == null || o.taker != null || o.serviceStatus != 0) {
                throw new Refusal("该单已被其他师傅抢中");
            }
            if (call.get("money").isEmpty()) {
                o.taker = call.courier.userCode;
                o.serviceStatus = 100;
                return ok(1);
            }
            if (!call.get("money").matches("[1-9]\\d*")) {
                throw new Refusal("请输入正确的金额");
            }
            double money = Double.parseDouble(call.get("money"));
            double base = o.branchmony + o.installmony;
            if (o.orderway == 1 && (money > base * Double.parseDouble(d.upperLimit) || money < base * Double.parseDouble(d.lowerLimit))) {
                throw new Refusal("报价超出允许范围");
            }
            if (bid(o, call.courier) != null) {
                throw new Refusal("您已对该订单报价");
            }
            if (o.bids.size() >= d.bidNumber) {
                throw new Refusal("竞价人数已满");
            }
            Data.Bid b = new Data.Bid();
            b.userCode = call.courier.userCode;
            b.money = money;
            b.time = System.currentTimeMillis();
            o.bids.add(b);
            return ok(1);
        });

        // orders taken: each step moves the order on from the one status it is allowed in
        s.route("/order/listOrder", call -> {
            List<Object> mine = new ArrayList<Object>();
            for (Data.Order o : d.orders) {
                if (call.courier.userCode.equals(o.taker) && String.valueOf(o.serviceStatus).equals(call.get("serviceStatus"))) {
                    mine.add(orderView(o, call.courier));
                }
            }
            return ok(page(mine, call));
        });
        s.route("/order/servic/appointmentIng", call -> {
            Data.Order o = taken(d, call, 100, 150);
            o.appointmentTime = Long.parseLong(call.get("appoinTime"));
            if (o.serviceStatus == 100) {
                o.serviceStatus = 200;
            }
            return ok(1);
        });
        s.route("/order/servic/pickIng", call -> {
            taken(d, call, 200).serviceStatus = 150;
            return ok(1);
        });
        s.route("/order/servic/deliveryIng", call -> {
            Data.Order o = taken(d, call, 150);
            o.signInPlace = call.get("latitude") + "," + call.get("longitude");
            o.serviceStatus = 250;
            return ok(1);
        });
        s.route("/order/servic/signIn", call -> {
            Data.Order o = taken(d, call, 250);
            List<String> complete = keys(d, call.get("productImages"));
            List<String> sign = keys(d, call.get("orderImages"));
            o.completePhotos.addAll(complete);
            o.signPhotos.addAll(sign);
            o.serviceStatus = 350;
            call.courier.successsum++;
            Data.Record pay = new Data.Record();
            pay.refDocCode = o.docCode;
            pay.enterType = "1";
            pay.accountObj = (String) o.userClient.get("userName");
            pay.outMoney = o.orderPrice + (o.addmoney == null ? 0 : o.addmoney);
            pay.foundTime = pay.signTime = System.currentTimeMillis();
            pay.status = "success";
            call.courier.wallet.records.add(0, pay);
            call.courier.wallet.balance += pay.outMoney;
            call.courier.wallet.inMoney += pay.outMoney;
            return ok(1);
        });
        s.route("/additional/listAll", call -> ok(d.additionals));
        s.route("/orderAdditional/saveAdditional", call -> {
            Data.Order o = d.order(call.get("doccode"));
            if (o == null || !call.courier.userCode.equals(o.taker) || o.serviceStatus >= 350) {
                throw new Refusal("订单状态已改变");
            }
            double money = Double.parseDouble(call.get("money"));
            o.addmoney = (o.addmoney == null ? 0 : o.addmoney) + money;
            Map<String, Object> added = new LinkedHashMap<String, Object>();
            added.put("costcode", call.get("costcode").isEmpty() ? 0 : Integer.parseInt(call.get("costcode")));
            added.put("costname", call.get("costname"));
            added.put("money", money);
            added.put("status", 0);
            o.orderAdditional = added;
            return ok(1);
        });

        // damage reports and their handling: each step is allowed in the phases the app offers it in
        s.route("/quest/questInsert", call -> {
            Data.Order o = taken(d, call.get("refDocCode"), call.courier, 100, 150, 200, 250);
            if (call.get("productPhoto").isEmpty() || call.get("carPhoto").isEmpty()) {
                throw new Refusal("请上传货损照片和车辆照片");
            }
            for (Data.Quest q : d.quests) {
                if (q.refDocCode.equals(o.docCode) && !"guanbi".equals(q.phase)) {
                    throw new Refusal("该单已有异常在处理中");
                }
            }
            Data.Quest q = new Data.Quest();
            q.questCode = "Q" + (1001 + d.quests.size());
            q.refDocCode = o.docCode;
            q.userCode = call.courier.userCode;
            q.questType = "1".equals(call.get("questType")) ? "1" : "2";
            q.memo = call.get("memo");
            q.questDate = System.currentTimeMillis();
            q.productPhotos = keys(d, call.get("productPhoto"));
            q.carPhotos = keys(d, call.get("carPhoto"));
            d.quests.add(q);
            return ok(1);
        });
        s.route("/quest/questFind", call -> {
            List<Object> found = new ArrayList<Object>();
            for (Data.Quest q : d.quests) {
                if (q.userCode.equals(call.courier.userCode) && q.phase.equals(call.get("questPhase"))) {
                    found.add(questView(s, q, call.courier));
                }
            }
            return ok(page(found, call));
        });
        s.route("/quest/questBaojia.action", call -> {
            Data.Quest q = quest(d, call, "dengdai", "weixiu");
            if (q.questStatus > 100 || !call.get("price").matches("[1-9]\\d*")) {
                throw new Refusal(q.questStatus > 100 ? "已报过维修费" : "请输入正确的维修费");
            }
            q.price = Double.valueOf(call.get("price"));
            q.phase = "weixiu";
            q.questStatus = 150;
            return ok(1);
        });
        s.route("/quest/questBuXiu.action", call -> {
            Data.Quest q = quest(d, call, "dengdai", "weixiu");
            q.phase = "tuikuan";
            q.questStatus = 250;
            return ok(1);
        });
        s.route("/quest/questZhongcai.action", call -> {
            quest(d, call, "tuikuan").questStatus = 400;
            return ok(1);
        });
        s.route("/quest/questGuanbi.action", call -> {
            Data.Quest q = quest(d, call, "weixiu", "tuikuan");
            if ("weixiu".equals(q.phase) && q.questStatus != 150) {
                throw new Refusal("请先报维修费");
            }
            if (!call.get("price").isEmpty()) {
                q.price = Double.valueOf(call.get("price"));
            }
            q.price = q.price == null ? 0d : q.price;
            q.phase = "guanbi";
            q.questStatus = 350;
            return ok(1);
        });

        // wallet: its password, cards, records and withdrawals
        s.route("/wallet/passMap", call -> {
            if (call.courier.wallet.password == null) {
                throw new Refusal("请先设置钱包密码");
            }
            return ok(null);
        });
        s.route("/wallet/passInsert", call -> {
            Data.Wallet w = call.courier.wallet;
            if (!call.courier.loginPw.equals(call.get("loginPw"))) {
                throw new Refusal("登录密码错误");
            }
            if (w.password != null) {
                throw new Refusal("钱包密码已设置");
            }
            w.password = walletPassword(call);
            return ok(walletInfo(call.courier));
        });
        s.route("/wallet/loginPass", call -> {
            Data.Wallet w = call.courier.wallet;
            // the count of wrong passwords in a row is the message; the sixth freezes the wallet
            if (w.wrongPasswords >= 6 || !call.get("pwd").equals(w.password)) {
                w.wrongPasswords = Math.min(6, w.wrongPasswords + 1);
                throw new Refusal(String.valueOf(w.wrongPasswords));
            }
            w.wrongPasswords = 0;
            return ok(walletInfo(call.courier));
        });
        s.route("/wallet/passBack", call -> {
            if (!d.resetPhones.remove(call.courier.tel)) {
                throw new Refusal("请先验证手机号");
            }
            call.courier.wallet.password = walletPassword(call);
            call.courier.wallet.wrongPasswords = 0;
            return ok(walletInfo(call.courier));
        });
        s.route("/verificationcode/getverificationcode", call -> {
            Data.Courier owner = d.courier(call.get("phonenumber"));
            if (owner != null && owner != call.courier) {
                throw new Refusal("该手机号已经注册");
            }
            sendCode(d, call.get("phonenumber"));
            return ok(null);
        });
        s.route("/wallet/wcMap", call -> {
            if (call.courier.wallet.cards.isEmpty() && "1".equals(call.get("selected"))) {
                throw new Refusal("请先绑定银行卡");
            }
            return ok(cards(call.courier.wallet));
        });
        s.route("/wallet/findCard", call -> {
            List<Object> banks = new ArrayList<Object>();
            for (String bank : d.banks) {
                banks.add(java.util.Collections.singletonMap("bankName", bank));
            }
            return ok(banks);
        });
        s.route("/wallet/wcInsert", call -> {
            Data.Wallet w = call.courier.wallet;
            if (!d.banks.contains(call.get("cardName"))) {
                throw new Refusal("请选择银行");
            }
            if (!call.get("accountId").matches("\\d{16,19}") || call.get("accountName").isEmpty()) {
                throw new Refusal("请输入正确的持卡人和卡号");
            }
            for (Data.Card c : w.cards) {
                if (c.accountId.equals(call.get("accountId"))) {
                    throw new Refusal("该银行卡已绑定");
                }
            }
            useCode(d, call.courier.tel, call.get("cercode"));
            Data.Card card = new Data.Card();
            card.accountId = call.get("accountId");
            card.accountName = call.get("accountName");
            card.cardName = call.get("cardName");
            card.cardNumber = "C" + (++d.lastCard);
            card.selected = w.cards.isEmpty() ? 1 : 0;
            w.cards.add(card);
            return ok(cards(w));
        });
        s.route("/wallet/updateFrozen", call -> {
            Data.Wallet w = call.courier.wallet;
            Data.Card card = card(w, call.get("cardNumber"));
            w.cards.remove(card);
            if (card.selected == 1 && !w.cards.isEmpty()) {
                w.cards.get(0).selected = 1;
            }
            return ok(cards(w));
        });
        s.route("/wallet/updateNumber", call -> {
            Data.Wallet w = call.courier.wallet;
            Data.Card card = card(w, call.get("cardNumber"));
            for (Data.Card c : w.cards) {
                c.selected = 0;
            }
            card.selected = 1;
            return ok(cards(w));
        });
        s.route("/wallet/updateWb", call -> {
            Data.Wallet w = call.courier.wallet;
            Data.Card card = card(w, call.get("cardNumber"));
            if (!call.get("walletMoney").matches("[1-9]\\d*")) {
                throw new Refusal("请输入正确的金额");
            }
            int money = Integer.parseInt(call.get("walletMoney"));
            if (money > w.balance) {
                throw new Refusal("余额不足");
            }
            useCode(d, call.courier.tel, call.get("cercode"));
            w.balance -= money;
            w.outMoney += money;
            Data.Record out = new Data.Record();
            out.refDocCode = "TX" + System.currentTimeMillis();
            out.enterType = "2";
            out.accountObj = out.bankName = card.cardName;
            out.bankId = card.accountId;
            out.bankAccountName = card.accountName;
            out.outMoney = money;
            out.foundTime = System.currentTimeMillis();
            out.status = "success";
            out.dispose = 1;
            w.records.add(0, out);
            return ok("");
        });
        s.route("/wallet/findLogList", call -> ok(page(call.courier.wallet.records, call)));
        s.route("/wallet/findInfoOrder", call -> ok(record(call.courier.wallet, call.get("refDocCode"), "1")));
        s.route("/wallet/findInfoBalance", call -> ok(record(call.courier.wallet, call.get("refDocCode"), "2")));

        // main screen
        s.route("/userserver/getUserServerAPP", call -> {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("orderNear", nearby(d, call.courier, call.courier.business.cityNo).size());
            int ongoing = 0;
            for (Data.Order o : d.orders) {
                if (call.courier.userCode.equals(o.taker) && o.serviceStatus < 300) {
                    ongoing++;
                }
            }
            info.put("orderOngoing", ongoing);
            int quests = 0;
            for (Data.Quest q : d.quests) {
                if (q.userCode.equals(call.courier.userCode) && !"guanbi".equals(q.phase)) {
                    quests++;
                }
            }
            info.put("lpOrderQuestNum", quests);
            int unread = 0;
            for (Data.Message m : messages(d, call.courier)) {
                unread += m.state == 1 ? 1 : 0;
            }
            info.put("unreadMessage", unread);
            info.put("balance", money(call.courier.wallet.balance));
            info.put("successsum", call.courier.successsum);
            return ok(info);
        });
        s.route("/wallet/mapWb", call -> ok(walletInfo(call.courier)));
        s.route("/userserver/queryForApp", call -> {
            Data.Courier c = d.courier(call.get("tel"));
            if (c == null || c != call.courier) {
                throw new Refusal("无权查看该账户");
            }
            return ok(accountInfo(c));
        });
        // messages: the courier's own, newest first
        s.route("/CoreSaveMessageController/CoreSaveMessagePage", call -> ok(page(messages(d, call.courier), call)));
        s.route("/CoreActivityController/CoreActivityPage", call -> ok(page(d.activities, call)));
        s.route("/CoreSaveMessageController/CoreSaveMessageDetailed", call -> {
            for (Data.Message m : messages(d, call.courier)) {
                if (m.messageid.equals(call.get("messageid"))) {
                    m.state = 2;
                    return ok(m);
                }
            }
            throw new Refusal("消息不存在");
        });
        s.route("/CoreSaveMessageController/deletes", call -> {
            List<String> ids = java.util.Arrays.asList(call.get("id").split(","));
            int deleted = 0;
            for (Data.Message m : messages(d, call.courier)) {
                if (ids.contains(m.messageid) && d.messages.remove(m)) {
                    deleted++;
                }
            }
            return ok(deleted);
        });

        // settings: passwords changed against the old one
        s.route("/userserver/updatepwd", call -> {
            if (!call.courier.loginPw.equals(call.get("oldpwd"))) {
                throw new Refusal("原密码错误");
            }
            if (!call.get("newpwd").matches("^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9]{6,}$")) {
                throw new Refusal("密码必须大于5位且包含字母和数字");
            }
            call.courier.loginPw = call.get("newpwd");
            return ok(1);
        });
        s.route("/wallet/passUpdate", call -> {
            Data.Wallet w = call.courier.wallet;
            if (w.password == null || !w.password.equals(call.get("oldPassword"))) {
                throw new Refusal("原钱包密码错误");
            }
            w.password = walletPassword(call);
            return ok(1);
        });

        s.route("/userserver/addSuggestion", call -> {
            if (call.get("suggestion").trim().isEmpty()) {
                throw new Refusal("反馈内容不能为空");
            }
            call.courier.suggestions.add(call.get("suggestion"));
            return PlatformServer.result(true, "感谢您的反馈", null);
        });

        // my account: each change is kept on the courier
        s.route("/userserver/updateHeadphoto", call -> {
            if (!d.files.containsKey(call.get("headPhoto"))) {
                throw new Refusal("头像未上传");
            }
            call.courier.headphoto = s.fileUrl(call.get("headPhoto"));
            return ok(1);
        });
        s.route("/userbusiness/updateServieType", call -> {
            Data.ServiceType type = serviceType(d, call.get("serviceTypeNo"));
            call.courier.business.serviceTypeName = call.courier.typeName = type.serversName;
            call.courier.business.serviceTypeNo = type.serversNo;
            return ok(1);
        });
        s.route("/userbusiness/updateDistrict", call -> {
            for (String no : call.get("districtNo").split(",")) {
                if (area(d, no) == null) {
                    throw new Refusal("请选择服务区域");
                }
            }
            call.courier.business.district = call.get("district");
            call.courier.business.districtNo = call.get("districtNo");
            return ok(1);
        });
        s.route("/userbusiness/updateServiceTime", call -> {
            Data.Business b = call.courier.business;
            b.serviceBegin = call.get("serviceBegin");
            b.serviceEnd = call.get("serviceEnd");
            b.serviceTimeBegin = call.get("serviceTimeBegin");
            b.serviceTimeEnd = call.get("serviceTimeEnd");
            return ok(1);
        });
        s.route("/usercertificate/authentication", call -> {
            List<String> photos = new ArrayList<String>();
            for (String photo : new String[] {"cardrightphoto", "cardbackphoto", "cardhandphoto"}) {
                if (!call.files.containsKey(photo)) {
                    throw new Refusal("请上传身份证照片");
                }
                photos.add(s.fileUrl(s.store(call.files.get(photo))));
            }
            call.courier.idPhotos = photos;
            call.courier.checkStatus = "0";
            return ok(1);
        });
        s.route("/userserver/verifyTel", call -> {
            if (call.courier.wallet.password == null) {
                throw new Refusal("请先设置钱包密码");
            }
            if (!call.courier.tel.equals(call.get("tel")) || !call.courier.wallet.password.equals(call.get("pocketPw"))) {
                return ok(0);
            }
            d.phoneChanges.add(call.courier.userCode);
            return ok(1);
        });
        s.route("/userserver/updateTel", call -> {
            if (!d.phoneChanges.contains(call.courier.userCode)) {
                throw new Refusal("请先验证钱包密码");
            }
            if (d.courier(call.get("tel")) != null) {
                throw new Refusal("该手机号已经注册");
            }
            useCode(d, call.get("tel"), call.get("code"));
            d.phoneChanges.remove(call.courier.userCode);
            call.courier.tel = call.get("tel");
            return ok(1);
        });
        s.open("/server/listServer", call -> ok(d.serviceTypes));
        s.open("/area/querytype", call -> {
            Map<String, Object> version = new LinkedHashMap<String, Object>();
            version.put("versionType", call.get("versionType"));
            version.put("version", d.areaVersion);
            return ok(version);
        });
        s.open("/area/listArea", call -> ok(d.areas));
        s.route("/userserver/perfectedServerInfo", call -> {
            Data.Courier c = call.courier;
            if (call.get("workerName").isEmpty()) {
                throw new Refusal("请输入您的称呼");
            }
            Data.ServiceType type = serviceType(d, call.get("serviceTypeNo"));
            if (area(d, call.get("provinceNo")) == null || area(d, call.get("cityNo")) == null) {
                throw new Refusal("请选择服务区域");
            }
            c.userName = call.get("workerName");
            c.sex = call.get("sex");
            if (d.files.containsKey(call.get("headPhoto"))) {
                c.headphoto = s.fileUrl(call.get("headPhoto"));
            }
            Data.Business b = c.business;
            b.serviceTypeName = type.serversName;
            b.serviceTypeNo = type.serversNo;
            b.province = call.get("province");
            b.provinceNo = call.get("provinceNo");
            b.city = call.get("city");
            b.cityNo = call.get("cityNo");
            b.district = call.get("district");
            b.districtNo = call.get("districtNo");
            b.isverify = Integer.parseInt(call.get("isverify"));
            b.isservice = Integer.parseInt(call.get("isservice"));
            b.serviceaging = Integer.parseInt(call.get("serviceaging"));
            c.typeName = type.serversName;
            c.perfectInfo = true;
            return ok(loginInfo(d, c));
        });

        // uploads: a token from the platform, then the bytes to the upload host
        s.route("/qiniu/bugToken", call -> {
            String token = "upload-" + UUID.randomUUID();
            d.uploadTokens.add(token);
            return ok(token);
        });
        s.open("/qiniu/upload", call -> {
            if (!d.uploadTokens.contains(call.get("token")) || !call.files.containsKey("file")) {
                throw new Refusal("bad token", 401);
            }
            String key = s.store(call.files.get("file"));
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("key", key);
            // The hash here is only the hex form of Arrays.hashCode over the uploaded bytes,
            // unlike Qiniu, whose upload answer gives the file's content etag in this field.
            answer.put("hash", Integer.toHexString(java.util.Arrays.hashCode(call.files.get("file"))));
            return answer;
        });
    }

    /** The courier's order, refused unless it is in one of the statuses the step is allowed in. */
    static Data.Order taken(Data d, PlatformServer.Call call, int... statuses) throws Refusal {
        return taken(d, call.get("docCode"), call.courier, statuses);
    }

    static Data.Order taken(Data d, String docCode, Data.Courier c, int... statuses) throws Refusal {
        Data.Order o = d.order(docCode);
        if (o != null && c.userCode.equals(o.taker)) {
            for (int status : statuses) {
                if (o.serviceStatus == status) {
                    return o;
                }
            }
        }
        throw new Refusal("订单状态已改变,无法进行此操作");
    }

    static List<Data.Message> messages(Data d, Data.Courier c) {
        List<Data.Message> mine = new ArrayList<Data.Message>();
        for (Data.Message m : d.messages) {
            if (m.userCode.equals(c.userCode)) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> Long.compare(b.sendtime, a.sendtime));
        return mine;
    }

    /** The new wallet password the call names, refused unless it is six digits. */
    static String walletPassword(PlatformServer.Call call) throws Refusal {
        if (!call.get("pw").matches("\\d{6}")) {
            throw new Refusal("钱包密码只能为6位数字");
        }
        return call.get("pw");
    }

    /** The bound cards, the default one first. */
    static List<Data.Card> cards(Data.Wallet w) {
        List<Data.Card> cards = new ArrayList<Data.Card>(w.cards);
        cards.sort((a, b) -> b.selected - a.selected);
        return cards;
    }

    static Data.Card card(Data.Wallet w, String cardNumber) throws Refusal {
        for (Data.Card c : w.cards) {
            if (c.cardNumber.equals(cardNumber)) {
                return c;
            }
        }
        throw new Refusal("银行卡不存在");
    }

    static Data.Record record(Data.Wallet w, String refDocCode, String enterType) throws Refusal {
        for (Data.Record r : w.records) {
            if (r.refDocCode.equals(refDocCode) && r.enterType.equals(enterType)) {
                return r;
            }
        }
        throw new Refusal("记录不存在");
    }

    /** The courier's damage report, refused unless it is in one of the phases the step is allowed in. */
    static Data.Quest quest(Data d, PlatformServer.Call call, String... phases) throws Refusal {
        Data.Quest q = d.quest(call.get("questCode"));
        if (q != null && q.userCode.equals(call.courier.userCode)) {
            for (String phase : phases) {
                if (q.phase.equals(phase) && q.questStatus != 400) {
                    return q;
                }
            }
        }
        throw new Refusal("异常状态已改变,无法进行此操作");
    }

    /** The report as the app's OrderException reads it, with its order and photos. */
    static Map<String, Object> questView(PlatformServer s, Data.Quest q, Data.Courier c) {
        Data.Order o = s.data.order(q.refDocCode);
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        v.put("questCode", q.questCode);
        v.put("refDocCode", q.refDocCode);
        v.put("questType", q.questType);
        v.put("questName", "1".equals(q.questType) ? "提货前货损" : "提货后货损");
        v.put("questPhase", q.phase);
        v.put("questStatus", q.questStatus);
        v.put("questDate", q.questDate);
        v.put("memo", q.memo);
        v.put("price", q.price);
        v.put("serviceType", o.serviceType);
        v.put("productPhoto", String.join(",", q.productPhotos));
        v.put("carPhoto", String.join(",", q.carPhotos));
        v.put("goodsInfo", photos(s, q, q.productPhotos));
        v.put("vehickeInfo", photos(s, q, q.carPhotos));
        v.put("userClient", o.userClient);
        v.put("busiOrderUser", o.busiOrderUser);
        v.put("busiOrderProducts", o.busiOrderProducts);
        v.put("busiOrderArterie", o.busiOrderArtery);
        v.put("orderDataInfo", orderView(o, c));
        if (q.price != null) {
            Map<String, Object> fee = new LinkedHashMap<String, Object>();
            fee.put("questCode", q.questCode);
            fee.put("refDocCode", q.refDocCode);
            fee.put("questContent", q.questStatus == 150 ? "维修费" : "结算金额");
            fee.put("questMoney", q.price);
            v.put("questInfo", java.util.Collections.singletonList(fee));
        }
        return v;
    }

    static List<Object> photos(PlatformServer s, Data.Quest q, List<String> keys) {
        List<Object> photos = new ArrayList<Object>();
        for (String key : keys) {
            Map<String, Object> photo = new LinkedHashMap<String, Object>();
            photo.put("docCode", q.refDocCode);
            photo.put("carPhotoId", key);
            photo.put("photoAdd", s.fileUrl(key));
            photos.add(photo);
        }
        return photos;
    }

    /** Comma-separated keys of uploaded files, refused when one is not stored. */
    static List<String> keys(Data d, String list) throws Refusal {
        List<String> keys = new ArrayList<String>();
        for (String key : list.split(",")) {
            if (!d.files.containsKey(key)) {
                throw new Refusal("图片未上传");
            }
            keys.add(key);
        }
        return keys;
    }

    /** Open orders of the city the courier has not bid on yet. */
    static List<Data.Order> nearby(Data d, Data.Courier c, String cityNo) {
        List<Data.Order> near = new ArrayList<Data.Order>();
        for (Data.Order o : d.orders) {
            if (o.serviceStatus == 0 && o.taker == null && o.cityNo.equals(cityNo) && bid(o, c) == null) {
                near.add(o);
            }
        }
        return near;
    }

    static Data.Bid bid(Data.Order o, Data.Courier c) {
        for (Data.Bid b : o.bids) {
            if (b.userCode.equals(c.userCode)) {
                return b;
            }
        }
        return null;
    }

    /** An order the courier may see: open, or taken by them. */
    static Data.Order visibleOrder(Data d, PlatformServer.Call call) throws Refusal {
        Data.Order o = d.order(call.get("docCode"));
        if (o == null || (o.taker != null && !o.taker.equals(call.courier.userCode))) {
            throw new Refusal("订单不存在");
        }
        return o;
    }

    /** The page asked for by start and pageSize, with the total count, as PagerModel reads it. */
    static Map<String, Object> page(List<?> all, PlatformServer.Call call) {
        int start = Math.min(all.size(), Integer.parseInt(call.get("start")));
        int end = Math.min(all.size(), start + Integer.parseInt(call.get("pageSize")));
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("count", all.size());
        page.put("datas", new ArrayList<Object>(all.subList(start, end)));
        return page;
    }

    /** The order as the app's OrderTask and BusiOrderData read it, seen by this courier. */
    public static Map<String, Object> orderView(Data.Order o, Data.Courier c) {
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        v.put("docCode", o.docCode);
        v.put("serviceType", o.serviceType);
        v.put("orderPrice", o.orderPrice);
        v.put("branchmony", o.branchmony);
        v.put("installmony", o.installmony);
        v.put("orderway", o.orderway);
        v.put("isVerify", o.isVerify);
        v.put("appointmentServiceTime", o.appointmentServiceTime);
        v.put("appointmentTime", o.appointmentTime);
        v.put("timRemaining", o.timRemaining);
        v.put("remark", o.remark);
        v.put("volume", o.volume);
        v.put("serviceStatus", o.serviceStatus);
        v.put("bidnumber", o.bids.size());
        v.put("busiOrderUser", o.busiOrderUser);
        v.put("busiOrderProducts", o.busiOrderProducts);
        v.put("busiOrderArtery", o.busiOrderArtery);
        v.put("userClient", o.userClient);
        v.put("addmoney", o.addmoney);
        v.put("orderAdditional", o.orderAdditional);
        Data.Bid mine = bid(o, c);
        if (mine != null) {
            v.put("bidMoney", money(mine.money));
        }
        if (!o.bids.isEmpty() || o.taker != null) {
            List<Object> logs = new ArrayList<Object>();
            for (Data.Bid b : o.bids) {
                Map<String, Object> log = new LinkedHashMap<String, Object>();
                log.put("docCode", o.docCode);
                log.put("bid", b.money);
                log.put("bidMan", b.userCode);
                log.put("bidTime", b.time);
                logs.add(log);
            }
            v.put("busiOrderBiddingLogs", logs);
        }
        return v;
    }

    /** Sends a new six-digit code to the phone; it replaces any earlier one. */
    static void sendCode(Data d, String phone) {
        d.codes.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
        d.codeTimes.put(phone, System.currentTimeMillis());
    }

    /** Checks and uses up the phone's code: refused when wrong, used or older than five minutes. */
    static void useCode(Data d, String phone, String code) throws Refusal {
        Long sent = d.codeTimes.get(phone);
        if (code.isEmpty() || !code.equals(d.codes.get(phone)) || System.currentTimeMillis() - sent > 5 * 60 * 1000) {
            throw new Refusal("验证码错误或已失效");
        }
        d.codes.remove(phone);
    }

    /** What a login answers, as LoginInfo reads it. */
    static Map<String, Object> loginInfo(Data d, Data.Courier c) {
        Map<String, Object> login = new LinkedHashMap<String, Object>();
        login.put("Grab", c.grab ? "Y" : "N");
        login.put("UserServer", c.client());
        Map<String, Object> config = new LinkedHashMap<String, Object>();
        config.put("bidNumber", d.bidNumber);
        login.put("Config", config);
        return login;
    }

    static String money(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static Map<String, Object> walletInfo(Data.Courier c) {
        Map<String, Object> wallet = new LinkedHashMap<String, Object>();
        wallet.put("balance", money(c.wallet.balance));
        wallet.put("shoudMoney", new BigDecimal(money(c.wallet.balance)).stripTrailingZeros().toPlainString());
        wallet.put("inMoney", c.wallet.inMoney);
        wallet.put("outMoney", (int) c.wallet.outMoney);
        wallet.put("cardSum", c.wallet.cards.size());
        return wallet;
    }

    static Map<String, Object> accountInfo(Data.Courier c) {
        Map<String, Object> account = new LinkedHashMap<String, Object>();
        account.put("checkStatus", Integer.parseInt(c.checkStatus));
        account.put("userBusines", c.business);
        return account;
    }

    static Data.ServiceType serviceType(Data d, String no) throws Refusal {
        for (Data.ServiceType t : d.serviceTypes) {
            if (t.serversNo.equals(no)) {
                return t;
            }
        }
        throw new Refusal("请选择服务类型");
    }

    static Data.Area area(Data d, String areano) {
        for (Data.Area a : d.areas) {
            if (a.areano.equals(areano)) {
                return a;
            }
        }
        return null;
    }
}
