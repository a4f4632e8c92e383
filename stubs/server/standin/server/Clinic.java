// Stand-in for the app's server and Qiniu's upload service, used by the tests and the start:
// this part keeps the doctors, sessions and appointments in memory (seeded from seed.json) and
// answers the app's /doctor/* API.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps doctors, appointments, sessions and phone codes in memory, loaded with Gson from the seed
 * JSON. The constructor also builds name and parent lookups, fills missing money, transNo and
 * modifyTime, and starts nextId above the largest seeded id. handle matches method and path: login
 * needs no session, other known routes need a valid "sess" or get errcode 3, and unknown ones give
 * NO_ROUTE. Failures are thrown as Refusal, and results are ordered maps, with lists paged by
 * start and limit. Only the senior doctor may cancel or finish an appointment, and only while its
 * status is 4.
 */
final class Clinic {

    /** A refusal: errcode 3 (not logged in) or 1 (anything else), with a message for the user. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int errcode;

        Refusal(int errcode, String msg) {
            super(msg);
            this.errcode = errcode;
        }
    }

    static final class Area { int id; String name; List<Area> children; }
    static final class Section { int id; String name; List<Section> childList; }
    static final class Title { int id; String name; }
    static final class Banner { String title; String url; String imgUrl; }

    static final class Doctor {
        int userId, gender, areaId, sectionId, titleId, expertType;
        String type, phone, password, name, avatar, hospital, skills;
        String treatMoney, inspectMoney, admissionMoney;
        List<String> treatAddress, recommendReason;
        Map<String, String> treatTime;
        transient String deviceNum;

        boolean senior() { return "senior".equals(type); }
    }

    static final class Appt {
        int appointmentId, juniorDoctorId, seniorDoctorId, patientGender, patientAge, status, type, money;
        int cancelSource, cancelBlame;
        String transNo, patientPhone, patientName, treatAddress, symptomsDesc, cancelReason;
        long treatTime, insertTime, modifyTime;
        List<String> files;
    }

    static final class Seed {
        String hotline;
        List<Area> areas;
        List<Section> sections;
        List<Title> titles;
        List<Doctor> doctors;
        List<Appt> appointments;
        List<Banner> banners;
    }

    static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    static final String[] STATUS_TEXT = {"预约发布成功，待患者确认", "患者已拒绝", "患者已同意", "接诊中", "已完成", "未做此单", "已失效"};
    private static final Pattern SENIOR = Pattern.compile("/doctor/senior/(\\d+)");
    private static final Pattern APPT = Pattern.compile("/doctor/appointments/(\\d+)(/cancel|/finish)?");
    private static final List<String> ROUTES = List.of("POST /doctor/logout", "POST /doctor/device", "POST /doctor/password",
            "POST /doctor/phone/verify-code", "POST /doctor/phone", "POST /doctor/treat-time", "POST /doctor/appointments",
            "GET /doctor/profile", "GET /doctor/senior/filters", "GET /doctor/senior", "GET /doctor/banners", "GET /doctor/appointments");

    private final Gson gson;
    private final Seed seed;
    private final Map<Integer, Doctor> doctors = new LinkedHashMap<>();
    private final Map<Integer, Appt> appts = new LinkedHashMap<>();
    private final Map<Integer, String> sectionNames = new HashMap<>();
    private final Map<Integer, Integer> sectionParent = new HashMap<>();
    private final Map<Integer, Integer> areaParent = new HashMap<>();
    private final Map<Integer, String> titleNames = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId;

    Clinic(Gson gson, String seedJson) {
        this.gson = gson;
        seed = gson.fromJson(seedJson, Seed.class);
        for (Doctor d : seed.doctors) doctors.put(d.userId, d);
        for (Section s : seed.sections) {
            sectionNames.put(s.id, s.name);
            for (Section c : s.childList) { sectionNames.put(c.id, c.name); sectionParent.put(c.id, s.id); }
        }
        for (Area a : seed.areas) for (Area c : a.children) areaParent.put(c.id, a.id);
        for (Title t : seed.titles) titleNames.put(t.id, t.name);
        for (Appt a : seed.appointments) {
            appts.put(a.appointmentId, a);
            nextId = Math.max(nextId, a.appointmentId);
            if (a.money == 0) a.money = moneyFor(doctors.get(a.seniorDoctorId), a.type);
            if (a.transNo == null) a.transNo = transNo(a.insertTime, a.appointmentId);
            if (a.modifyTime == 0) a.modifyTime = a.insertTime;
        }
        nextId++;
    }

    /** The doctor whose session p carries, or errcode 3. */
    synchronized Doctor caller(Map<String, String> p) {
        Integer id = sessions.get(p.getOrDefault("sess", ""));
        if (id == null) throw new Refusal(3, "请先登录");
        return doctors.get(id);
    }

    /** What handle answers for a method and path the API does not have. */
    static final Object NO_ROUTE = new Object();

    /** Answers one API call with its data (null for none), or NO_ROUTE; refusals are thrown. */
    synchronized Object handle(String method, String path, Map<String, String> p) {
        String route = method + " " + path;
        if (route.equals("POST /doctor/login")) return login(p);
        Matcher senior = SENIOR.matcher(path), appt = APPT.matcher(path);
        if (!ROUTES.contains(route) && !(route.startsWith("GET ") && senior.matches())
                && !(appt.matches() && method.equals(appt.group(2) == null ? "GET" : "POST"))) return NO_ROUTE;
        Doctor me = caller(p);
        switch (route) {
            case "POST /doctor/logout": sessions.remove(p.get("sess")); return null;
            case "POST /doctor/device": me.deviceNum = p.get("deviceNum"); return null;
            case "POST /doctor/password": return password(me, p);
            case "POST /doctor/phone/verify-code": return verifyCode(p);
            case "POST /doctor/phone": return bindPhone(me, p);
            case "POST /doctor/treat-time": return treatTime(me, p);
            case "POST /doctor/appointments": return book(me, p);
            case "GET /doctor/profile": return profile(me);
            case "GET /doctor/senior/filters": return filters();
            case "GET /doctor/senior": return seniors(p);
            case "GET /doctor/banners": return seed.banners;
            case "GET /doctor/appointments": return appointments(me, p);
            default:
        }
        if (senior.matches()) {
            Doctor d = doctors.get(Integer.parseInt(senior.group(1)));
            if (d == null || !d.senior()) throw new Refusal(1, "专家不存在");
            return profile(d);
        }
        Appt a = appts.get(Integer.parseInt(appt.group(1)));
        if (a == null) throw new Refusal(1, "预约不存在");
        if (appt.group(2) == null) {
            if (me.userId != a.juniorDoctorId && me.userId != a.seniorDoctorId) throw new Refusal(1, "无权查看此预约");
            return detail(a);
        }
        if (me.userId != a.seniorDoctorId) throw new Refusal(1, "只有接诊专家可以操作此预约");
        if (a.status != 4) throw new Refusal(1, "当前状态为" + STATUS_TEXT[a.status - 1] + "，不能操作");
        if (appt.group(2).equals("/cancel")) {
            String reason = p.getOrDefault("reason", "").trim();
            if (reason.isEmpty()) throw new Refusal(1, "请填写取消原因");
            a.cancelBlame = num(p, "blame", 0);
            a.cancelReason = reason;
            a.cancelSource = 2; // cancelled by the senior
            a.status = 6;
        } else {
            a.status = 5;
        }
        a.modifyTime = now();
        return obj("statusText", STATUS_TEXT[a.status - 1]);
    }

    private Object login(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), password = p.getOrDefault("password", "");
        for (Doctor d : doctors.values()) {
            if (d.phone.equals(phone) && d.password.equals(password)) {
                String sess = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sess, d.userId);
                return obj("sess", sess, "userId", d.userId, "type", d.type);
            }
        }
        throw new Refusal(1, "手机号或密码错误");
    }

    private Object password(Doctor me, Map<String, String> p) {
        if (!me.password.equals(p.getOrDefault("oldPassword", ""))) throw new Refusal(1, "原密码错误");
        String pw = p.getOrDefault("newPassword", "");
        if (pw.isEmpty()) throw new Refusal(1, "新密码不能为空");
        me.password = pw;
        return null;
    }

    private Object verifyCode(Map<String, String> p) {
        String phone = phoneParam(p);
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("verify code for " + phone + ": " + code);
        return null;
    }

    private Object bindPhone(Doctor me, Map<String, String> p) {
        String phone = phoneParam(p);
        String code = codes.get(phone);
        if (code == null || !code.equals(p.get("verifyCode"))) throw new Refusal(1, "验证码错误");
        for (Doctor d : doctors.values())
            if (d != me && d.phone.equals(phone)) throw new Refusal(1, "该手机号已被绑定");
        codes.remove(phone);
        me.phone = phone;
        return null;
    }

    private static String phoneParam(Map<String, String> p) {
        String phone = p.getOrDefault("newPhone", "").trim();
        if (!phone.matches("\\d{11}")) throw new Refusal(1, "请输入正确的手机号码");
        return phone;
    }

    private Object treatTime(Doctor me, Map<String, String> p) {
        Map<String, String> week = new LinkedHashMap<>();
        try {
            JsonObject o = gson.fromJson(p.getOrDefault("treatTime", ""), JsonObject.class);
            for (String day : DAYS) {
                JsonElement v = o.get(day);
                int n = v.getAsInt();
                if (n < 0 || n > 3 || !v.getAsString().equals(String.valueOf(n))) throw new IllegalArgumentException();
                week.put(day, String.valueOf(n));
            }
        } catch (RuntimeException e) {
            throw new Refusal(1, "接诊时间格式错误");
        }
        me.treatTime = week;
        return null;
    }

    private Map<String, Object> profile(Doctor d) {
        return obj("userId", d.userId, "name", d.name, "avatar", d.avatar, "gender", d.gender,
                "section", sectionNames.get(d.sectionId), "sectionId", d.sectionId,
                "title", titleNames.get(d.titleId), "titleId", d.titleId, "hospital", d.hospital, "expertType", d.expertType,
                "treatMoney", d.treatMoney, "inspectMoney", d.inspectMoney, "admissionMoney", d.admissionMoney,
                "treatAddress", d.treatAddress, "treatTime", d.treatTime, "skills", d.skills,
                "recommendReason", d.recommendReason, "phone", d.phone, "sUserPhone", seed.hotline);
    }

    private Object filters() {
        return obj("sections", seed.sections, "areas", seed.areas, "titles", seed.titles);
    }

    private Object seniors(Map<String, String> p) {
        int area = num(p, "areaId", -1), section = num(p, "sectionId", -1), title = num(p, "titleId", -1);
        String kw = p.getOrDefault("keyword", "").trim();
        Predicate<Doctor> keep = d -> d.senior()
                && (area < 0 || d.areaId == area || areaParent.getOrDefault(d.areaId, -2) == area)
                && (section < 0 || d.sectionId == section || sectionParent.getOrDefault(d.sectionId, -2) == section)
                && (title < 0 || d.titleId == title)
                && (kw.isEmpty() || has(d.name, kw) || has(d.hospital, kw) || has(sectionNames.get(d.sectionId), kw) || has(d.skills, kw));
        List<Object> all = new ArrayList<>();
        for (Doctor d : doctors.values()) if (keep.test(d)) all.add(profile(d));
        return page(all, p);
    }

    private static boolean has(String s, String kw) {
        return s != null && s.contains(kw);
    }

    private Object book(Doctor me, Map<String, String> p) {
        if (me.senior()) throw new Refusal(1, "只有转诊医生可以预约");
        Doctor s = doctors.get(num(p, "seniorDoctorId", 0));
        if (s == null || !s.senior()) throw new Refusal(1, "专家不存在");
        Appt a = new Appt();
        a.type = num(p, "type", 0);
        if (a.type < 1 || a.type > 3) throw new Refusal(1, "预约类型错误");
        a.patientName = p.getOrDefault("patientName", "").trim();
        a.patientPhone = p.getOrDefault("patientPhone", "").trim();
        a.treatAddress = p.getOrDefault("treatAddress", "").trim();
        a.symptomsDesc = p.getOrDefault("symptomsDesc", "").trim();
        if (a.patientName.isEmpty() || a.patientPhone.isEmpty() || a.treatAddress.isEmpty() || a.symptomsDesc.isEmpty())
            throw new Refusal(1, "请填写完整的预约信息");
        a.patientGender = num(p, "patientGender", 0);
        long birthday = num(p, "patientBirthday", Long.MIN_VALUE);
        a.treatTime = num(p, "treatTime", Long.MIN_VALUE);
        ZoneId zone = ZoneId.systemDefault();
        try {
            LocalDate born = Instant.ofEpochSecond(birthday).atZone(zone).toLocalDate();
            a.patientAge = Math.max(0, Period.between(born, LocalDate.now(zone)).getYears());
        } catch (DateTimeException e) {
            throw new Refusal(1, "参数错误 patientBirthday");
        }
        a.files = new ArrayList<>();
        if (p.containsKey("files") && !p.get("files").isEmpty()) {
            try {
                List<String> files = gson.fromJson(p.get("files"), new TypeToken<List<String>>() {}.getType());
                if (files != null) a.files.addAll(files);
            } catch (RuntimeException e) {
                throw new Refusal(1, "文件列表格式错误");
            }
        }
        a.appointmentId = nextId++;
        a.juniorDoctorId = me.userId;
        a.seniorDoctorId = s.userId;
        a.status = 1;
        a.money = moneyFor(s, a.type);
        a.insertTime = a.modifyTime = now();
        a.transNo = transNo(a.insertTime, a.appointmentId);
        appts.put(a.appointmentId, a);
        return obj("appointmentId", a.appointmentId);
    }

    private Object appointments(Doctor me, Map<String, String> p) {
        int which = num(p, "status", 3);
        List<Integer> statuses = which == 1 ? List.of(1, 3, 4) : which == 2 ? List.of(2, 5, 6, 7) : List.of(1, 2, 3, 4, 5, 6, 7);
        List<Appt> mine = new ArrayList<>();
        for (Appt a : appts.values())
            if ((a.juniorDoctorId == me.userId || a.seniorDoctorId == me.userId) && statuses.contains(a.status)) mine.add(a);
        mine.sort(Comparator.comparingLong((Appt a) -> a.insertTime).thenComparingInt(a -> a.appointmentId).reversed());
        List<Object> all = new ArrayList<>();
        for (Appt a : mine) all.add(summary(a));
        return page(all, p);
    }

    private Map<String, Object> summary(Appt a) {
        Doctor s = doctors.get(a.seniorDoctorId), j = doctors.get(a.juniorDoctorId);
        return obj("appointmentId", a.appointmentId, "transNo", a.transNo,
                "juniorDoctorId", a.juniorDoctorId, "seniorDoctorId", a.seniorDoctorId,
                "patientPhone", a.patientPhone, "patientName", a.patientName, "patientGender", a.patientGender,
                "patientAge", a.patientAge, "treatAddress", a.treatAddress, "treatTime", a.treatTime,
                "status", a.status, "statusText", STATUS_TEXT[a.status - 1], "insertTime", a.insertTime, "modifyTime", a.modifyTime,
                "seniorDoctorName", s.name, "juniorDoctorName", j.name, "seniorDoctorTitleName", titleNames.get(s.titleId),
                "seniorDoctorTitleId", s.titleId, "money", a.money, "type", a.type);
    }

    private Object detail(Appt a) {
        Doctor s = doctors.get(a.seniorDoctorId), j = doctors.get(a.juniorDoctorId);
        Map<String, Object> r = summary(a);
        r.putAll(obj("juniorDoctorAvatar", j.avatar, "seniorDoctorAvatar", s.avatar, "seniorDoctorGender", s.gender,
                "seniorExpertType", s.expertType, "seniorDoctorHospital", s.hospital, "seniorSectionId", s.sectionId,
                "seniorSectionName", sectionNames.get(s.sectionId), "seniorDoctorPhone", s.phone,
                "cancelSource", a.cancelSource, "cancelBlame", a.cancelBlame, "symptomsDesc", a.symptomsDesc,
                "files", a.files == null ? List.of() : a.files));
        return r;
    }

    /** One page of items by start/limit (limit 15 when absent): {list, start: next start, more: 0|1}. */
    private static Object page(List<Object> all, Map<String, String> p) {
        int start = Math.min(Math.max(num(p, "start", 0), 0), all.size());
        int limit = num(p, "limit", 15);
        if (limit <= 0) limit = 15;
        int end = (int) Math.min((long) start + limit, all.size());
        return obj("list", new ArrayList<>(all.subList(start, end)), "start", end, "more", end < all.size() ? 1 : 0);
    }

    /** A JSON object from key, value pairs, in order; null values are left out when written. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static int moneyFor(Doctor s, int type) {
        String m = s == null ? null : type == 1 ? s.treatMoney : type == 2 ? s.inspectMoney : type == 3 ? s.admissionMoney : null;
        return m == null ? 0 : Integer.parseInt(m);
    }

    private static String transNo(long insertTime, int id) {
        return DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Instant.ofEpochSecond(insertTime).atZone(ZoneId.of("Asia/Shanghai")))
                + String.format("%04d", id % 10000);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        long v = num(p, key, (long) dflt);
        if (v != (int) v) throw new Refusal(1, "参数错误 " + key);
        return (int) v;
    }

    /** A numeric parameter; the default when absent (Long.MIN_VALUE: required), errcode 1 when not a number. */
    private static long num(Map<String, String> p, String key, long dflt) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            if (dflt == Long.MIN_VALUE) throw new Refusal(1, "缺少参数 " + key);
            return dflt;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(1, "参数错误 " + key);
        }
    }
}
