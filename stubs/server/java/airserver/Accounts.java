/*
 * Stand-in for the app's backend, which can't be had: accounts, login tokens, captcha images and
 * SMS codes (no SMS gateway here: each code is printed on the server's console and kept).
 */
package airserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import airserver.StubServer.Fail;
import airserver.StubServer.Req;

/**
 * Keeps every account, login token, captcha and SMS code in memory only, seeded from a JSON array,
 * so a restart forgets registrations, logins and changes. A token maps straight to its account and
 * is never removed. A captcha key lasts until one correct answer. An SMS code lasts ten minutes
 * and one successful check, per phone and CodeType. Every refusal is thrown as a Fail carrying a
 * Chinese message.
 */
final class Accounts {

    private static final String PHONE = "[1][3587]\\d{9}";
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;

    /** One user; the JSON the app reads is built by toJson (LoginUser). */
    static final class Account {
        int id;
        int type;
        String accountName;
        String phone;
        String userName;
        String pwd;
        String headImg = "";
        int sex;
        int age;
        String address = "";
        int integral;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        String createTime;
        String idImages = "";
        String holdIdImages = "";
        String bankCard = "";
        final List<JSONObject> recharges = new ArrayList<JSONObject>();
        final List<JSONObject> consumptions = new ArrayList<JSONObject>();

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("UserID", id);
            o.put("MobilePhone", phone);
            o.put("AccountName", accountName);
            o.put("UserName", userName);
            o.put("HeadImg", headImg);
            o.put("Sex", sex);
            o.put("UserAge", age);
            o.put("UserType", type);
            o.put("UserState", 1);
            o.put("UserIntegral", integral);
            o.put("Balance", balance);
            o.put("CreateDateTime", createTime);
            o.put("IDImages", idImages);
            o.put("HoldIDImages", holdIdImages);
            o.put("UserAddress", address);
            return o;
        }
    }

    final List<Account> all = new ArrayList<Account>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    final Map<String, String> captchas = new HashMap<String, String>();
    String latestCaptchaKey;
    /** "phone|CodeType" -> {code, expiry millis} */
    private final Map<String, Object[]> smsCodes = new HashMap<String, Object[]>();
    final Map<String, String> latestSms = new HashMap<String, String>();
    private final Random random = new Random();
    private int nextId = 1;

    Accounts(JSONArray seed) {
        for (int i = 0; i < seed.size(); i++) {
            JSONObject s = seed.getJSONObject(i);
            Account a = new Account();
            a.id = s.getIntValue("UserID");
            a.type = s.getIntValue("UserType");
            a.accountName = s.getString("AccountName");
            a.phone = s.getString("MobilePhone");
            a.userName = s.getString("UserName");
            a.pwd = s.getString("Password");
            a.sex = s.getIntValue("Sex");
            a.age = s.getIntValue("UserAge");
            a.address = nz(s.getString("UserAddress"));
            a.integral = s.getIntValue("UserIntegral");
            a.balance = StubServer.money(s.getString("Balance"));
            a.bankCard = nz(s.getString("BankCard"));
            a.createTime = StubServer.now();
            JSONArray his = s.getJSONArray("RechargeHis");
            for (int j = 0; his != null && j < his.size(); j++) {
                JSONObject h = his.getJSONObject(j);
                JSONObject rec = new JSONObject(true);
                rec.put("CreateDateTime", h.getString("CreateDateTime"));
                rec.put("Amount", StubServer.money(h.getString("Amount")));
                a.recharges.add(rec);
            }
            all.add(a);
            nextId = Math.max(nextId, a.id + 1);
        }
    }

    Account byToken(String token) {
        return tokens.get(token);
    }

    private Account byName(String accountName) {
        for (Account a : all) {
            if (a.accountName.equals(accountName)) {
                return a;
            }
        }
        return null;
    }

    Account byPhone(String phone) {
        for (Account a : all) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** The seeded driver orders are handed to (no app call assigns drivers). */
    Account driver() {
        for (Account a : all) {
            if (a.type == 5) {
                return a;
            }
        }
        return null;
    }

    Account byId(int id) {
        for (Account a : all) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- captcha and SMS

    String getValidateCode(Req r) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        String key = StubServer.hex32();
        captchas.put(key, text.toString());
        latestCaptchaKey = key;
        JSONObject o = new JSONObject(true);
        o.put("Images", Base64.getEncoder().encodeToString(captchaPng(text.toString())));
        o.put("Key", key);
        return o.toJSONString();
    }

    private byte[] captchaPng(String text) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 244, 248));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 26, 32 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** IsTrueValidateCode(code, key): case-insensitive; a key is good for one success. */
    String isTrueValidateCode(Req r) {
        String key = r.get("key").trim();
        String text = captchas.get(key);
        if (text == null || !text.equalsIgnoreCase(r.get("code").trim())) {
            throw new Fail("验证码错误或已过期");
        }
        captchas.remove(key);
        return "true";
    }

    String sendSmsMsg(Req r) {
        String phone = r.get("MobilePhone").trim();
        String type = r.get("CodeType").trim();
        if (!phone.matches(PHONE)) {
            throw new Fail("手机号格式不正确");
        }
        if (type.equals("reg")) {
            if (byPhone(phone) != null || byName(phone) != null) {
                throw new Fail("手机号已注册");
            }
        } else if (type.equals("findpwd")) {
            if (byPhone(phone) == null) {
                throw new Fail("账号不存在");
            }
        } else if (type.equals("modifymobile")) {
            if (!phone.equals(r.need().phone)) {
                throw new Fail("原手机号不正确");
            }
        } else {
            throw new Fail("验证码类型不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + type, new Object[]{code, System.currentTimeMillis() + SMS_VALID_MILLIS});
        latestSms.put(phone, code);
        System.out.println("[SMS] " + phone + " " + type + " code " + code);
        return "true";
    }

    /** Checks and uses up the SMS code sent to phone for that CodeType. */
    private void checkSms(String phone, String type, String code) {
        Object[] sent = smsCodes.get(phone + "|" + type);
        if (sent == null || !sent[0].equals(code.trim()) || System.currentTimeMillis() > (Long) sent[1]) {
            throw new Fail("验证码错误或已过期");
        }
        smsCodes.remove(phone + "|" + type);
    }

    // ---------------------------------------------------------------- account calls

    /** Workers (types 2-4) register themselves; the account name is the phone number. */
    String userRegister(Req r) {
        String phone = r.get("MobilePhone").trim();
        if (!phone.matches(PHONE)) {
            throw new Fail("手机号格式不正确");
        }
        if (byPhone(phone) != null || byName(phone) != null) {
            throw new Fail("手机号已注册");
        }
        String name = r.get("UserName").trim();
        if (name.isEmpty()) {
            throw new Fail("请填写真实姓名");
        }
        checkNewPassword(r.get("Password"), r.get("ConfirmPassword"));
        int type = r.getInt("UserType", 0);
        if (type < 2 || type > 4) {
            throw new Fail("用户类型不正确");
        }
        checkSms(phone, "reg", r.get("VerificationCode"));
        Account a = new Account();
        a.id = nextId++;
        a.type = type;
        a.accountName = phone;
        a.phone = phone;
        a.userName = name;
        a.pwd = r.get("Password");
        a.createTime = StubServer.now();
        a.idImages = r.get("IDImages");
        a.holdIdImages = r.get("HoldIDImages");
        all.add(a);
        return "true";
    }

    /** Data is the token itself; the app sends it back as the Authorization header. */
    String login(Req r) {
        Account a = byName(r.get("accountName").trim());
        if (a == null) {
            throw new Fail("账号不存在");
        }
        if (!a.pwd.equals(r.get("passWord"))) {
            throw new Fail("密码错误");
        }
        String token = StubServer.hex32();
        tokens.put(token, a);
        return token;
    }

    String get(Req r) {
        return r.need().toJson().toJSONString();
    }

    /** Empty values leave the field unchanged. */
    String changeUserInfo(Req r) {
        Account a = r.need();
        if (!r.get("UserName").trim().isEmpty()) {
            a.userName = r.get("UserName").trim();
        }
        if (!r.get("Sex").trim().isEmpty()) {
            int sex = r.getInt("Sex", 0);
            if (sex != 1 && sex != 2) {
                throw new Fail("性别不正确");
            }
            a.sex = sex;
        }
        if (!r.get("UserAge").trim().isEmpty()) {
            int age = r.getInt("UserAge", -1);
            if (age < 0) {
                throw new Fail("年龄不正确");
            }
            a.age = age;
        }
        if (!r.get("HeadImg").trim().isEmpty()) {
            a.headImg = r.get("HeadImg").trim();
        }
        return "true";
    }

    String changeUserAddress(Req r) {
        Account a = r.need();
        String address = r.get("userAddress").trim();
        if (address.isEmpty()) {
            throw new Fail("请填写地址");
        }
        a.address = address;
        return "true";
    }

    String changePassword(Req r) {
        Account a = r.need();
        if (!a.pwd.equals(r.get("OldPassword"))) {
            throw new Fail("原密码错误");
        }
        checkNewPassword(r.get("NewPassword"), r.get("ConfirmPassword"));
        a.pwd = r.get("NewPassword");
        return "true";
    }

    String resetPassword(Req r) {
        String phone = r.get("MobilePhone").trim();
        Account a = byPhone(phone);
        if (a == null) {
            throw new Fail("账号不存在");
        }
        checkNewPassword(r.get("Password"), r.get("ConfirmPassword"));
        checkSms(phone, "findpwd", r.get("VerificationCode"));
        a.pwd = r.get("Password");
        return "true";
    }

    /** The code was sent to the old phone; the account name follows the phone. */
    String modifyPhone(Req r) {
        Account a = r.need();
        String oldPhone = r.get("OldMobilePhone").trim();
        String newPhone = r.get("NewMobilePhone").trim();
        if (!oldPhone.equals(a.phone)) {
            throw new Fail("原手机号不正确");
        }
        if (!newPhone.matches(PHONE)) {
            throw new Fail("新手机号格式不正确");
        }
        Account other = byPhone(newPhone);
        if (other == null) {
            other = byName(newPhone);
        }
        if (other != null && other != a) {
            throw new Fail("手机号已注册");
        }
        checkSms(oldPhone, "modifymobile", r.get("VerificationCode"));
        a.phone = newPhone;
        a.accountName = newPhone;
        return "true";
    }

    private static void checkNewPassword(String pwd, String confirm) {
        if (pwd.isEmpty()) {
            throw new Fail("请填写密码");
        }
        if (!pwd.equals(confirm)) {
            throw new Fail("两次输入的密码不一致");
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
