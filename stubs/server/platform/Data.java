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
        public List<String> sessions = new ArrayList<String>();
        public String clientId;
        public List<String> suggestions = new ArrayList<String>();
        public String sex;
        public List<String> idPhotos = new ArrayList<String>();
        public Business business = new Business();
        public Wallet wallet = new Wallet();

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

    /** The courier's service: the area, type and hours the platform's UserBusinesInfo names. */
    public static class Business {
        public String province;
        public String provinceNo;
        public String city;
        public String cityNo;
        public String district;
        public String districtNo;
        public String serviceTypeName;
        public String serviceTypeNo;
        public String serviceBegin;
        public String serviceEnd;
        public String serviceTimeBegin;
        public String serviceTimeEnd;
        public int serviceaging;
        public int isverify;
        public int isservice;
    }

    public static class Wallet {
        public String password;
        public double balance;
        public double inMoney;
        public double outMoney;
        public int wrongPasswords;
        public List<Card> cards = new ArrayList<Card>();
        /** Newest first. */
        public List<Record> records = new ArrayList<Record>();
    }

    /** A bound bank card as the app's BankListInfo reads it; cardNumber is the platform's id of it. */
    public static class Card {
        public String accountId;
        public String accountName;
        public String cardName;
        public String cardNumber;
        public int frozen;
        /** 1: the default card. */
        public int selected;
    }

    /** An income (enterType 1, an order's pay) or a withdrawal (2), as the app's list and detail models read it. */
    public static class Record {
        public String refDocCode;
        public String enterType;
        public String accountObj;
        public String accountPhoto;
        public double outMoney;
        public long foundTime;
        public long signTime;
        public String status;
        public String bankName;
        public String bankId;
        public String bankAccountName;
        public int dispose;
    }

    public static class Area {
        public String areano;
        public String areaname;
        public String parentareano;
        public String parentareaname;
        public int status;
        public String memo;
        public String areaHeard;
    }

    public static class ServiceType {
        public String serversNo;
        public String serversName;
    }

    /** An order of the platform; the nested parts are shaped as the app's models read them. */
    public static class Order {
        public String docCode;
        public String cityNo;
        public String serviceType;
        public double orderPrice;
        public double branchmony;
        public double installmony;
        /** 1: quotes must lie within the platform's limits. */
        public int orderway;
        public int isVerify;
        public long appointmentServiceTime;
        /** Seconds left for bidding. */
        public long timRemaining;
        public String remark;
        public String volume;
        /** 0 open; then 100 to appoint, 200 to pick up, 150 to sign in at the door, 250 to sign, 350 done. */
        public int serviceStatus;
        /** The courier the order went to. */
        public String taker;
        public long appointmentTime;
        public Double addmoney;
        public Map<String, Object> orderAdditional;
        public List<String> completePhotos = new ArrayList<String>();
        public List<String> signPhotos = new ArrayList<String>();
        public String signInPlace;
        public List<Bid> bids = new ArrayList<Bid>();
        public Map<String, Object> busiOrderUser;
        public List<Map<String, Object>> busiOrderProducts = new ArrayList<Map<String, Object>>();
        public Map<String, Object> busiOrderArtery;
        public Map<String, Object> userClient;
    }

    public static class Bid {
        public String userCode;
        public double money;
        public long time;
    }

    /** A damage report on an order; phase dengdai, weixiu, tuikuan or guanbi as the app's tabs name them. */
    public static class Quest {
        public String questCode;
        public String refDocCode;
        public String userCode;
        /** 1: before pickup, 2: after pickup. */
        public String questType;
        public String phase = "dengdai";
        /** 0 reported, 150 repair fee quoted, 250 repair given up, 400 in arbitration, 350 settled. */
        public int questStatus;
        public Double price;
        public String memo;
        public long questDate;
        public List<String> productPhotos = new ArrayList<String>();
        public List<String> carPhotos = new ArrayList<String>();
    }

    /** A platform message to a courier, as the app's PushMessage reads it; state 1 unread, 2 read. */
    public static class Message {
        public String messageid;
        public String userCode;
        public String title;
        public String content;
        public String jump;
        public String parameter;
        public long sendtime;
        public int state;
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
    public List<Order> orders = new ArrayList<Order>();
    /** Banks a card may be bound at. */
    public List<String> banks = new ArrayList<String>();
    public int lastCard;
    public List<Message> messages = new ArrayList<Message>();
    /** The platform's activities, newest first; the app reads no field of them. */
    public List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
    public List<Quest> quests = new ArrayList<Quest>();
    public List<Map<String, Object>> additionals = new ArrayList<Map<String, Object>>();
    public String upperLimit;
    public String lowerLimit;
    public int areaVersion;
    public List<Area> areas = new ArrayList<Area>();
    public List<ServiceType> serviceTypes = new ArrayList<ServiceType>();
    public List<String> uploadTokens = new ArrayList<String>();
    public Map<String, String> explains = new HashMap<String, String>();
    /** SMS codes sent, by phone: the last one sent is the one that counts, once, for five minutes. */
    public Map<String, String> codes = new HashMap<String, String>();
    public Map<String, Long> codeTimes = new HashMap<String, Long>();
    public List<String> challenges = new ArrayList<String>();
    /** Phones whose code was checked for a password reset. */
    public List<String> resetPhones = new ArrayList<String>();
    /** Couriers whose wallet password was checked for changing their phone. */
    public List<String> phoneChanges = new ArrayList<String>();
    public List<String> crashes = new ArrayList<String>();
    public List<String> referrers = new ArrayList<String>();
    /** Push client ids reported by an app with no session. */
    public List<String> pushClientIds = new ArrayList<String>();
    public Map<String, byte[]> files = new HashMap<String, byte[]>();

    public Order order(String docCode) {
        for (Order o : orders) {
            if (o.docCode.equals(docCode)) {
                return o;
            }
        }
        return null;
    }

    public Quest quest(String questCode) {
        for (Quest q : quests) {
            if (q.questCode.equals(questCode)) {
                return q;
            }
        }
        return null;
    }

    public Courier courier(String tel) {
        for (Courier c : couriers) {
            if (c.tel.equals(tel)) {
                return c;
            }
        }
        return null;
    }
}
