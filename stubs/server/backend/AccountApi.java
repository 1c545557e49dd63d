// Stand-in/replacement for the app's backend server: accounts, profiles, uploads, catalogues, people, follows/friends, wallet and membership endpoints.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Out;
import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.err;
import static backend.Store.m;

final class AccountApi {
    private AccountApi() {}

    static void register(BackendServer s, Store st) {
        // ------------------------------------------------------------ sign-up / sign-in
        s.route("appCheckPhone", false, r -> (double) (st.userByPhone(phone(r)) != null ? 1 : 0));

        s.route("appPhoneCode", false, r -> {
            String phone = phone(r);
            int len = st.catalog.getAsJsonObject("smsCode").get("length").getAsInt();
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < len; i++) code.append(Store.randomInt(10));
            Store.Sms sms = new Store.Sms();
            sms.code = code.toString(); sms.time = System.currentTimeMillis();
            st.sms.put(phone, sms);
            // No SMS is sent. The code only appears on this server's console, so sign-up and
            // password reset need it read from there.
            System.out.println("[SMS] to " + phone + ": 验证码 " + sms.code);
            return new Out("", "验证码已发送");
        });

        s.route("appCheckCode", false, r -> {
            String phone = phone(r);
            if (!codeOk(st, phone, r.s("code", ""))) return new Out(0.0, "验证码错误或已过期");
            st.verifiedPhones.add(phone);
            return new Out(1.0, "验证成功");
        });

        s.route("appCheckUnionId", false, r -> {
            if (st.userByUnion(r.s("unionId")) != null) throw err("该微信已绑定其他账号");
            return 0.0;
        });

        s.route("appRegister", false, r -> {
            String phone = phone(r), pwd = r.s("password", "");
            if (!st.verifiedPhones.contains(phone)) throw err("请先验证手机号");
            if (st.userByPhone(phone) != null) throw err("手机号已注册");
            if (pwd.length() < 6 || pwd.length() > 16) throw err("密码长度为6-16位");
            String union = r.s("unionId", "");
            if (st.userByUnion(union) != null) throw err("该微信已绑定其他账号");
            JsonObject start = st.catalog.getAsJsonObject("start");
            User u = new User();
            u.id = st.nextId(); u.createDate = System.currentTimeMillis();
            u.phone = phone; u.password = pwd; u.unionId = union;
            u.namez = r.s("namez", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.photo = r.s("photo", "");
            u.sex = r.i("sex", 1) == 2 ? 2 : 1;
            u.shell = start.get("shell").getAsDouble(); u.meteor = start.get("meteor").getAsDouble();
            u.grade = start.get("grade").getAsInt(); u.isStatus = start.get("isStatus").getAsInt();
            u.credit = start.get("credit").getAsInt();
            st.users.put(u.id, u);
            st.verifiedPhones.remove(phone);
            return new Out(st.issueToken(u), "注册成功");
        });

        s.route("appLogin", false, r -> {
            User u;
            if (r.i("loginType", 1) == 2) {
                u = st.userByUnion(r.s("unionId"));
                if (u == null) throw new ApiError(-102, "用户不存在");
            } else {
                u = st.userByPhone(r.s("phone", ""));
                if (u == null) throw new ApiError(-102, "用户不存在");
                if (!u.password.equals(r.s("password", ""))) throw err("密码错误");
            }
            return new Out(st.issueToken(u), "登录成功");
        });

        s.route("appEditPassword", false, r -> {
            String phone = phone(r), pwd = r.s("password", "");
            User u = st.userByPhone(phone);
            if (u == null) throw err("用户未注册");
            if (!codeOk(st, phone, r.s("code", ""))) throw err("验证码错误或已过期");
            if (pwd.length() < 6 || pwd.length() > 16) throw err("密码长度为6-16位");
            u.password = pwd;
            st.sms.remove(phone);
            st.verifiedPhones.remove(phone);
            return new Out("", "密码修改成功");
        });

        s.route("appSignOut", true, r -> { st.tokens.remove(r.token); return new Out(null, "已退出登录"); });

        // ------------------------------------------------------------ profile
        s.route("appUserInfo", true, r -> st.profile(r.user, r.user));

        s.route("appUserInfo_userId", true, r -> {
            int id = r.i("vipId", r.i("userId", 0));
            return st.profile(st.user(id == 0 ? r.user.id : id, "用户不存在"), r.user);
        });

        s.route("appEditUserInfo", true, r -> {
            User u = r.user;
            if (r.has("namez")) u.namez = r.s("namez");
            if (r.has("sex")) u.sex = r.i("sex", 1) == 2 ? 2 : 1;
            if (r.has("birthday")) { r.d("birthday", 0); u.birthday = r.s("birthday"); }
            if (r.has("height")) u.height = r.i("height", 0);
            if (r.has("weight")) u.weight = r.d("weight", 0);
            if (r.has("photo")) u.photo = r.s("photo");
            if (r.has("country")) u.country = r.s("country");
            if (r.has("region")) u.region = r.s("region");
            if (r.has("school")) u.school = r.s("school");
            if (r.has("job")) u.job = r.s("job");
            if (r.has("major")) u.major = r.s("major");
            if (r.has("introduce")) u.introduce = r.s("introduce");
            if (r.has("sign")) u.sign = r.s("sign");
            if (r.has("qqNumber")) u.qqNumber = r.s("qqNumber");
            if (r.has("wechat")) u.wechat = r.s("wechat");
            if (r.p.containsKey("hobby")) {
                Map<Integer, String> names = st.labelNames();
                List<String> ids = new ArrayList<>();
                for (String id : Store.csv(r.s("hobby"))) {
                    if (!names.containsKey(Store.intOf(id))) throw err("标签不存在");
                    if (!ids.contains(id)) ids.add(id);
                }
                u.hobby = String.join(",", ids);
            }
            if (r.has("realName") || r.has("idNo")) {
                String name = r.s("realName", u.realName), idNo = r.s("idNo", u.idNo);
                if (name.isEmpty() || !idNo.matches("\\d{17}[\\dXx]|\\d{15}")) throw err("请填写正确的姓名和身份证号");
                u.realName = name; u.idNo = idNo; u.isStatus = 2;
            }
            return new Out(null, "修改成功");
        });

        s.route("appAddPhotoUser", true, r -> {
            List<String> add = Store.csv(r.s("personPhoto"));
            if (add.isEmpty()) throw err("请选择照片");
            List<String> all = Store.csv(r.user.personPhoto);
            all.addAll(add);
            r.user.personPhoto = String.join(",", all);
            return new Out(null, "上传成功");
        });

        s.route("appSetUserJob", true, r -> {
            String bc = r.need("businessCard", "请上传名片"), ew = r.need("enterpriseWechat", "请上传企业微信认证"),
                    jp = r.need("jobProve", "请上传工作证明"), wc = r.need("workCard", "请上传工牌");
            r.user.businessCard = bc; r.user.enterpriseWechat = ew; r.user.jobProve = jp; r.user.workCard = wc;
            return new Out(null, "提交成功");
        });

        s.route("appUploadImg", true, r -> {
            if (r.files.isEmpty()) throw err("请选择图片");
            List<String> urls = new ArrayList<>();
            for (Part p : r.files) {
                Store.Upload up = new Store.Upload();
                up.bytes = p.bytes;
                up.contentType = p.contentType != null && p.contentType.startsWith("image/") ? p.contentType : "image/jpeg";
                String ext = ".jpg";
                int dot = p.fileName.lastIndexOf('.');
                if (dot >= 0 && p.fileName.length() - dot <= 5) ext = p.fileName.substring(dot).toLowerCase();
                String name = st.nextId() + ext;
                st.uploads.put(name, up);
                urls.add(st.baseUrl() + "uploads/" + name);
            }
            return m("url", urls);
        });

        // ------------------------------------------------------------ catalogues
        s.route("appStarLabelList", false, r -> st.catalog.getAsJsonArray("labels"));

        s.route("appTaskLabelListById", false, r -> {
            int id = r.i("labelId", 0);
            Map<Integer, String> names = st.labelNames();
            if (!names.containsKey(id)) throw err("标签不存在");
            List<Map<String, Object>> child = new ArrayList<>();
            for (int c : st.labelFamily(id)) child.add(m("labelId", c, "labelName", names.get(c)));
            return m("labelId", id, "labelName", names.get(id), "child", child);
        });

        s.route("appIlandCategory", false, r -> st.catalog.getAsJsonArray("islandCategories"));

        // ------------------------------------------------------------ membership
        s.route("appJoinMember", true, r -> {
            List<Object> fees = new ArrayList<>();
            for (JsonElement g : st.catalog.getAsJsonArray("grades")) if (g.getAsJsonObject().get("grade").getAsInt() > 0) fees.add(g);
            return m("grade", r.user.grade, "gradeName", st.gradeName(r.user.grade), "gradeFeeList", fees);
        });

        s.route("appMemberInfoShare", true, r -> {
            long days = (System.currentTimeMillis() - r.user.createDate) / (24L * 3600 * 1000) + 1;
            return m("cardImg", st.grade(r.user.grade).get("cardImage").getAsString(), "photo", r.user.photo,
                    "namez", r.user.namez, "days", days, "grade", r.user.grade, "gradeName", st.gradeName(r.user.grade));
        });

        s.route("appUserAuthPublish", true, r -> {
            JsonObject g = st.grade(r.user.grade);
            int owned = 0;
            for (Store.Island i : st.islands.values()) if (i.ownerId == r.user.id) owned++;
            return m("createHelpful", g.get("createHelpful").getAsBoolean(), "createIsland", owned < g.get("maxIslands").getAsInt(),
                    "grade", r.user.grade);
        });

        // ------------------------------------------------------------ wallet
        s.route("appWalletBalance", true, r -> {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1); c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0);
            double out = 0, in = 0;
            for (Store.PayLog l : st.payLogs) {
                if (l.userId != r.user.id || l.payTime < c.getTimeInMillis()) continue;
                if ("2".equals(l.source)) out += l.meteor;
                if ("4".equals(l.source)) in += l.shell;
            }
            return m("shell", r.user.shell, "meteor", r.user.meteor, "expenditure", Store.round2(out), "income", Store.round2(in));
        });

        s.route("appWalletPayLogList", true, r -> {
            List<Store.PayLog> mine = new ArrayList<>();
            for (Store.PayLog l : st.payLogs) if (l.userId == r.user.id) mine.add(l);
            Collections.reverse(mine);
            return Store.page(mine, r, l -> m("id", l.id, "source", l.source, "payTime", l.payTime, "meteor", l.meteor, "shell", l.shell));
        });

        s.route("appWalletPayIland", true, r -> {
            int payType = r.i("payType", 0), type = r.i("type", 5);
            double money = Store.round2(r.d("money", 0));
            if (payType != 2 && payType != 3) throw err("不支持的支付方式");
            if (money <= 0) throw err("请输入正确的金额");
            int param = 0;
            if (type == 6) {
                param = r.i("param", 0);
                if (param < 1 || param > 3) throw err("会员等级不存在");
                if (param <= r.user.grade) throw err("您已是该等级或更高等级会员");
                if (Math.abs(st.grade(param).get("joinMoney").getAsDouble() - money) > 0.001) throw err("支付金额与会员价格不符");
            } else if (type != 5) {
                throw err("不支持的订单类型");
            }
            Store.Payment p = new Store.Payment();
            p.orderNo = "VP" + System.currentTimeMillis() + st.nextId();
            p.userId = r.user.id; p.payType = payType; p.type = type; p.param = param; p.money = money;
            p.time = System.currentTimeMillis();
            st.payments.put(p.orderNo, p);
            String subject = type == 6 ? "开通" + st.gradeName(param) : "充值流星";
            long ts = p.time / 1000;
            if (payType == 3) {
                String biz = "{\"out_trade_no\":\"" + p.orderNo + "\",\"total_amount\":\"" + String.format("%.2f", money)
                        + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
                // The app_id is fixed and the sign is random hex, so the Alipay SDK cannot
                // complete a real payment with this order string.
                return new Out("app_id=veltetia&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp=" + ts
                        + "&version=1.0&biz_content=" + biz + "&sign=" + Store.randomHex(32), "下单成功");
            }
            // The appid, partnerid and sign are fixed or random, so WeChat Pay cannot complete a
            // real payment with these values.
            return new Out(BackendServer.GSON.toJson(m("appid", "veltetia", "partnerid", "veltetia", "prepayid", p.orderNo,
                    "package", "Sign=WXPay", "noncestr", Store.randomHex(8), "timestamp", String.valueOf(ts),
                    "sign", Store.randomHex(16))), "下单成功");
        });

        s.route("appWalletWithdraw", true, r -> {
            double money;
            try { money = Store.round2(Double.parseDouble(r.s("transferMoney", ""))); } catch (NumberFormatException e) { throw err("请输入正确的提现金额"); }
            if (money <= 0) throw err("请输入正确的提现金额");
            if (r.i("currencyType", 2) != 2) throw err("暂只支持贝壳提现");
            int tt = r.i("transferType", 2);
            if (tt != 1 && tt != 2) throw err("请选择提现方式");
            String name = r.need("realName", "请输入真实姓名"), account = r.need("account", "请输入提现账号");
            if (r.user.shell + 1e-9 < money) throw err("贝壳余额不足");
            double fee = Store.round2(money * st.grade(r.user.grade).get("withdrawFee").getAsDouble());
            r.user.shell = Store.round2(r.user.shell - money);
            st.log(r.user, "3", 0, money);
            Store.Withdrawal w = new Store.Withdrawal();
            w.id = st.nextId(); w.userId = r.user.id; w.money = money; w.fee = fee; w.transferType = tt; w.currencyType = 2;
            w.realName = name; w.account = account; w.time = System.currentTimeMillis();
            st.withdrawals.add(w);
            return new Out(null, "提现申请已提交，手续费" + String.format("%.2f", fee) + "元，预计到账" + String.format("%.2f", money - fee) + "元");
        });

        // ------------------------------------------------------------ people, follows, friends
        s.route("appAttentionFriend", true, r -> {
            User t = st.user(r.i("atten", 0), "用户不存在");
            if (t.id == r.user.id) throw err("不能关注自己");
            if (r.user.follows.remove(t.id)) return new Out(null, "已取消关注");
            r.user.follows.add(t.id);
            return new Out(null, "关注成功");
        });

        s.route("appApplyFriend", true, r -> {
            User t = st.user(r.i("target", 0), "用户不存在");
            if (t.id == r.user.id) throw err("不能添加自己为好友");
            if (r.user.friends.contains(t.id)) throw err("你们已经是好友了");
            double price = r.d("price", 0);
            boolean gift = false;
            for (JsonElement g : st.catalog.getAsJsonArray("addFriendGifts")) gift |= g.getAsJsonObject().get("price").getAsDouble() == price;
            if (!gift) throw err("请选择礼物");
            st.spendMeteor(r.user, price, t);
            r.user.friends.add(t.id);
            t.friends.add(r.user.id);
            return new Out(null, "好友添加成功");
        });

        s.route("appIpCreate", true, r -> {
            User u = r.user;
            u.nickName = r.need("nickName", "请输入昵称");
            String bd = r.s("birthday", "");
            if (!bd.isEmpty() && Store.parseDate(bd) < 0) throw err("生日格式错误");
            u.hotBirthday = bd; u.position = r.s("position", ""); u.hotHobby = r.s("hobby", "");
            u.hotIntroduce = r.s("introduce", ""); u.image = r.s("image", "");
            if (r.has("longitude")) u.longitude = r.d("longitude", 0);
            if (r.has("latitude")) u.latitude = r.d("latitude", 0);
            u.hot = true; u.hotTime = System.currentTimeMillis();
            return new Out(null, "提交成功");
        });

        s.route("appHotPersonList", true, r -> {
            List<User> hot = new ArrayList<>();
            for (User u : st.users.values()) if (u.hot) hot.add(u);
            hot.sort(Comparator.comparingLong((User u) -> u.hotTime).reversed());
            return m("pageInfo", Store.page(hot, r, u -> m("userId", u.id, "nickName", u.nickName, "gradeName", st.gradeName(u.grade),
                    "age", u.hotBirthday.isEmpty() ? st.age(u) : Store.yearsSince(Store.parseDate(u.hotBirthday)),
                    "addressCity", u.position, "introduce", u.hotIntroduce, "hobby", u.hotHobby, "photo", u.photo,
                    "image", u.image, "friends", st.friends(r.user, u))));
        });

        s.route("appOnlinePerson", true, r -> {
            List<User> on = new ArrayList<>();
            for (User u : st.users.values()) if (u.id != r.user.id && st.online(u)) on.add(u);
            Collections.shuffle(on);
            List<Object> out = new ArrayList<>();
            for (User u : on.subList(0, Math.min(on.size(), st.cfgInt("onlineBatch"))))
                out.add(m("userId", u.id, "photo", u.photo, "hobby", st.firstHobby(u), "namez", u.namez, "sex", u.sex,
                        "age", st.age(u), "friend", st.friends(r.user, u)));
            return out;
        });

        s.route("appStarIndexInfo", true, r -> {
            locate(r);
            User me = r.user;
            List<User> others = new ArrayList<>();
            for (User u : st.users.values()) if (u.id != me.id) others.add(u);
            others.sort(Comparator.comparingDouble(u -> dist(me, u)));
            return Store.page(others, r, u -> m("userId", u.id, "photo", u.photo, "hobby", st.firstHobby(u), "namez", u.namez,
                    "sex", u.sex, "age", st.age(u), "online", st.online(u),
                    "distance", dist(me, u) == Double.MAX_VALUE ? -1 : Store.round2(dist(me, u))));
        });

        s.route("appStarNearbyNumber", true, r -> {
            locate(r);
            int n = 0;
            for (User u : st.users.values()) if (u.id != r.user.id && st.online(u) && dist(r.user, u) <= st.cfgInt("nearbyKm")) n++;
            return m("onLine", n);
        });
    }

    private static String phone(Req r) {
        String p = r.s("phone", "");
        if (!p.matches("\\d{5,20}")) throw err("请输入正确的手机号");
        return p;
    }

    private static boolean codeOk(Store st, String phone, String code) {
        Store.Sms sms = st.sms.get(phone);
        long valid = st.catalog.getAsJsonObject("smsCode").get("validMinutes").getAsLong() * 60000;
        return sms != null && sms.code.equals(code) && System.currentTimeMillis() - sms.time <= valid;
    }

    private static void locate(Req r) {
        double lng = r.d("longitude", 0), lat = r.d("latitude", 0);
        if (lng != 0 || lat != 0) { r.user.longitude = lng; r.user.latitude = lat; }
    }

    static double dist(User a, User b) {
        boolean known = (a.latitude != 0 || a.longitude != 0) && (b.latitude != 0 || b.longitude != 0);
        return known ? Store.km(a.latitude, a.longitude, b.latitude, b.longitude) : Double.MAX_VALUE;
    }
}
