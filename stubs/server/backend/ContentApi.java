// Stand-in/replacement for the app's backend server: posts (discover) and comments, islands, activities, tasks and their orders.
package backend;

import backend.BackendServer.Out;
import backend.BackendServer.Req;
import backend.Store.Activity;
import backend.Store.Comment;
import backend.Store.Island;
import backend.Store.Member;
import backend.Store.Order;
import backend.Store.Post;
import backend.Store.Reserve;
import backend.Store.Task;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.csv;
import static backend.Store.err;
import static backend.Store.list;
import static backend.Store.m;

final class ContentApi {
    private ContentApi() {}

    static void register(BackendServer s, Store st) {
        posts(s, st);
        islands(s, st);
        activities(s, st);
        tasks(s, st);
    }

    // ================================================================ posts and comments

    private static void posts(BackendServer s, Store st) {
        s.route("appCreateDiscover", true, r -> {
            Post p = new Post();
            p.id = st.nextId(); p.userId = r.user.id; p.createTime = System.currentTimeMillis();
            fillPost(st, p, r);
            st.posts.put(p.id, p);
            return new Out(null, "发布成功");
        });

        s.route("appEditDiscover", true, r -> {
            Post p = post(st, r.i("id", 0));
            if (p.userId != r.user.id && st.duty(st.islands.get(p.islandId), r.user.id) < 2) throw err("无权修改该动态");
            fillPost(st, p, r);
            return new Out(null, "修改成功");
        });

        s.route("appDiscoverList", true, r -> {
            int tab = r.i("tabType", 2);
            List<Post> l = new ArrayList<>();
            for (Post p : st.posts.values())
                if (p.dynamicType != 2 && st.visible(p, r.user) && (tab != 1 || r.user.follows.contains(p.userId))) l.add(p);
            l.sort(Comparator.comparingLong((Post p) -> p.createTime).reversed());
            if (tab == 3) {
                double lng = r.d("longitude", 0), lat = r.d("latitude", 0);
                l.sort(Comparator.comparingDouble(p -> p.adressLatitude == 0 && p.adressLongitude == 0 ? Double.MAX_VALUE
                        : Store.km(lat, lng, p.adressLatitude, p.adressLongitude)));
            }
            return Store.page(l, r, p -> st.postView(p, r.user));
        });

        s.route("appDiscoverListUser", true, r -> {
            int uid = r.i("userId", 0);
            User who = st.user(uid == 0 ? r.user.id : uid, "用户不存在");
            boolean followed = r.i("tabType", 0) == 1;
            List<Post> l = new ArrayList<>();
            for (Post p : st.posts.values())
                if (st.visible(p, r.user) && (followed ? who.follows.contains(p.userId) : p.userId == who.id)) l.add(p);
            l.sort(Comparator.comparingLong((Post p) -> p.createTime).reversed());
            return Store.page(l, r, p -> st.postView(p, r.user));
        });

        s.route("appDiscoverPrivacy", true, r -> {
            List<Post> l = new ArrayList<>();
            for (Post p : st.posts.values()) if (!p.deleted && p.userId == r.user.id && p.openScope == 2) l.add(p);
            l.sort(Comparator.comparingLong((Post p) -> p.createTime).reversed());
            return Store.page(l, r, p -> st.postView(p, r.user));
        });

        s.route("appDiscoverDetail", true, r -> {
            Post p = post(st, r.i("id", 0));
            if (!st.visible(p, r.user)) throw err("该动态仅部分人可见");
            Map<String, Object> v = st.postView(p, r.user);
            List<Comment> cs = new ArrayList<>();
            for (Comment c : st.comments.values()) if (c.type == 3 && c.forId == p.id) cs.add(c);
            cs.sort(Comparator.comparingInt((Comment c) -> c.likes.size()).reversed());
            List<Object> hot = new ArrayList<>();
            for (Comment c : cs.subList(0, Math.min(3, cs.size()))) hot.add(st.commentView(c, r.user));
            v.put("hotEval", hot);
            return v;
        });

        s.route("appDiscoverPraise", true, r -> {
            Post p = post(st, r.i("objectId", 0));
            if (!st.visible(p, r.user)) throw err("动态不存在");
            if (r.i("operationType", 1) == 1) p.likes.add(r.user.id); else p.likes.remove(r.user.id);
            return new Out(m("complimentNum", p.likes.size(), "isCompliment", p.likes.contains(r.user.id)), "成功");
        });

        s.route("appDiscoverSendMeteor", true, r -> {
            Post p = post(st, r.i("id", 0));
            if (p.userId == r.user.id) throw err("不能给自己送流星");
            st.spendMeteor(r.user, 1, st.users.get(p.userId));
            p.meteor += 1;
            return new Out(m("meteor", p.meteor), "赠送成功");
        });

        s.route("appDiscoverAuth", true, r -> {
            Post p = ownPost(st, r);
            int scope = r.i("openScope", 0);
            if (scope < 0 || scope > 2) throw err("权限参数错误");
            p.openScope = scope;
            return new Out(null, "设置成功");
        });

        s.route("appDiscoverDel", true, r -> { ownPost(st, r).deleted = true; return new Out(null, "删除成功"); });

        s.route("appCommentById", true, r -> {
            int type = r.i("type", 3), forId = r.i("forId", 0);
            List<Comment> l = new ArrayList<>();
            for (Comment c : st.comments.values()) if (c.type == type && c.forId == forId) l.add(c);
            l.sort(Comparator.comparingLong((Comment c) -> c.createTime).reversed());
            Map<String, Object> pg = Store.page(l, r, c -> st.commentView(c, r.user));
            return m("recordList", pg.get("list"), "recordCount", l.size(), "endPageIndex", Math.max(1, (Integer) pg.get("pages")),
                    "currentPage", pg.get("pageNumber"), "hasNextPage", pg.get("hasNextPage"));
        });

        s.route("appCreateComment", true, r -> {
            String content = r.need("content", "请输入评论内容");
            int type = r.i("type", 3), forId = r.i("forId", 0);
            Comment c = new Comment();
            if (type == 1) {
                Order o = st.orders.get(forId);
                if (o == null || (o.buyerId != r.user.id && o.sellerId != r.user.id)) throw err("订单不存在");
                if (o.status != 4 && o.status != 5) throw err("当前订单状态不能评价");
                for (Comment x : st.comments.values())
                    if (x.type == 1 && x.forId == forId && x.userId == r.user.id) throw err("您已评价过该订单");
                double score = r.d("score", 5);
                if (score < 0 || score > 5) throw err("评分范围为0-5");
                c.score = score;
                o.status = 5;
            } else if (type == 3) {
                Post p = post(st, forId);
                if (!st.visible(p, r.user)) throw err("动态不存在");
            } else {
                throw err("评论类型错误");
            }
            c.id = st.nextId(); c.type = type; c.forId = forId; c.userId = r.user.id; c.content = content;
            c.createTime = System.currentTimeMillis();
            st.comments.put(c.id, c);
            return new Out(null, "评论成功");
        });

        s.route("appCommentApprove", true, r -> {
            Comment c = st.comments.get(r.i("evalId", 0));
            if (c == null) throw err("评论不存在");
            if (!c.likes.remove(r.user.id)) c.likes.add(r.user.id);
            return new Out(m("pariseNum", c.likes.size(), "hasParise", c.likes.contains(r.user.id)), "成功");
        });
    }

    private static Post post(Store st, int id) {
        Post p = st.posts.get(id);
        if (p == null || p.deleted) throw err("动态不存在");
        return p;
    }

    private static Post ownPost(Store st, Req r) {
        Post p = post(st, r.i("id", 0));
        if (p.userId != r.user.id) throw err("只能操作自己的动态");
        return p;
    }

    private static void fillPost(Store st, Post p, Req r) {
        String title = r.s("title", ""), content = r.s("articleContent", "");
        if (title.isEmpty() && content.isEmpty()) throw err("请输入标题或内容");
        int scope = r.i("openScope", 0);
        if (scope < 0 || scope > 2) throw err("权限参数错误");
        List<String> labels = csv(r.s("label"));
        if (labels.size() > 2) throw err("最多选择2个标签");
        Map<Integer, String> names = st.labelNames();
        for (String l : labels) if (!names.containsKey(Store.intOf(l))) throw err("标签不存在");
        int islandId = r.i("islandId", 0);
        int type = r.i("dynamicType", islandId != 0 ? 2 : 1);
        if (type == 2 && p.dynamicType != 2) {
            Island i = st.islands.get(islandId);
            if (i == null) throw err("岛屿不存在");
            if (!st.isMember(i, r.user)) throw err("请先加入岛屿");
            p.islandId = islandId;
        }
        if (type == 2 || p.dynamicType == 2) p.dynamicType = 2;
        p.title = title; p.articleContent = content; p.openScope = scope;
        p.files = String.join(",", csv(r.s("files"))); p.filesType = r.i("filesType", 0);
        p.label = String.join(",", labels);
        p.adressDetails = r.s("adressDetails", "");
        p.adressLatitude = r.d("adressLatitude", 0); p.adressLongitude = r.d("adressLongitude", 0);
    }

    // ================================================================ islands

    private static void islands(BackendServer s, Store st) {
        s.route("appIlandCreate", true, r -> {
            JsonObject g = st.grade(r.user.grade);
            int owned = 0;
            for (Island i : st.islands.values()) if (i.ownerId == r.user.id) owned++;
            if (owned >= g.get("maxIslands").getAsInt()) throw err("您的会员等级暂不能创建更多岛屿");
            Island i = new Island();
            i.id = st.nextId(); i.ownerId = r.user.id; i.createTime = System.currentTimeMillis();
            fillIsland(st, i, r);
            Member mb = new Member();
            mb.userId = r.user.id; mb.duty = 3; mb.joinTime = i.createTime;
            i.members.put(mb.userId, mb);
            st.islands.put(i.id, i);
            return new Out(m("islandId", i.id), "创建成功");
        });

        s.route("appIlandEditInfo", true, r -> {
            Island i = island(st, r.i("id", r.i("islandId", 0)));
            if (i.ownerId != r.user.id) throw err("只有岛主可以修改岛屿信息");
            fillIsland(st, i, r);
            return new Out(null, "修改成功");
        });

        s.route("appIlandDiscoverEdit", true, r -> {
            Island i = island(st, r.i("islandId", 0));
            return m("islandId", i.id, "headUrl", i.headUrl, "name", i.name, "price", i.price, "expireType", i.expireType,
                    "labelId", i.labelId, "islandDesc", i.islandDesc, "ownerDesc", i.ownerDesc);
        });

        s.route("appIlandList", true, r -> {
            boolean center = r.b("center");
            List<Island> l = new ArrayList<>();
            for (Island i : st.islands.values()) if (!center || st.isMember(i, r.user)) l.add(i);
            l.sort(Comparator.comparingLong((Island i) -> i.createTime).reversed());
            return Store.page(l, r, i -> st.islandItem(i, r.user));
        });

        s.route("appIlandJoin", true, r -> {
            Island i = island(st, r.i("islandId", 0));
            if (st.isMember(i, r.user)) throw err("您已是该岛屿成员");
            st.spendMeteor(r.user, i.price, st.users.get(i.ownerId));
            Member mb = i.members.get(r.user.id);
            if (mb == null) { mb = new Member(); mb.userId = r.user.id; mb.duty = 1; i.members.put(mb.userId, mb); }
            mb.joinTime = System.currentTimeMillis();
            mb.expireTime = mb.joinTime + expireDays(st, i) * 24L * 3600 * 1000;
            return new Out(null, "加入成功");
        });

        s.route("appIlandLogout", true, r -> {
            Island i = island(st, r.i("islandId", 0));
            if (!i.members.containsKey(r.user.id)) throw err("您不是该岛屿成员");
            if (i.ownerId == r.user.id) throw err("岛主不能退出岛屿，请先转让岛主");
            i.members.remove(r.user.id);
            return new Out(null, "已退出岛屿");
        });

        s.route("appIlandDetailAfterJoin", true, r -> {
            Island i = island(st, r.i("islandId", 0));
            if (!st.isMember(i, r.user)) throw err("您还不是该岛屿成员");
            Member mb = i.members.get(r.user.id);
            return m("islandId", i.id, "name", i.name, "headUrl", i.headUrl, "owner", i.ownerId, "nums", i.members.size(),
                    "islandDesc", i.islandDesc, "price", i.price, "duty", mb.duty,
                    "userinfo", m("userId", r.user.id, "headUrl", r.user.photo, "vip", r.user.grade, "name", r.user.namez,
                            "expireTime", mb.expireTime == 0 ? "永久" : Store.date(mb.expireTime)));
        });

        s.route("appIlandDetailBeforeJoin", true, r -> {
            Island i = island(st, r.i("islandId", 0));
            int themes = 0, elite = 0;
            for (Post p : st.posts.values()) {
                if (p.deleted || p.dynamicType != 2 || p.islandId != i.id) continue;
                themes++;
                if (p.excellent == 1) elite++;
            }
            // The preview rows open as activities (MovableDetailsAct), so they list the island's activities.
            List<Activity> shown = new ArrayList<>();
            for (Activity a : st.activities.values()) if (!a.deleted && a.activityType == 2 && a.islandId == i.id) shown.add(a);
            shown.sort(Comparator.comparingLong((Activity a) -> a.createTime).reversed());
            List<Object> images = new ArrayList<>();
            for (Activity a : shown.subList(0, Math.min(3, shown.size())))
                images.add(m("id", a.id, "title", a.activityTitle, "articleContent", a.activityNotice, "meteor", a.activityMeteor, "filesList", csv(a.imageMain)));
            List<Object> groups = new ArrayList<>();
            for (int duty = 3; duty >= 1; duty--) {
                List<Object> us = new ArrayList<>();
                for (Member mb : i.members.values()) {
                    User u = st.users.get(mb.userId);
                    if (mb.duty == duty && u != null) us.add(m("userId", u.id, "headUrl", u.photo, "name", u.namez));
                }
                if (!us.isEmpty()) groups.add(m("duty", duty, "nums", us.size(), "userInfo", us));
            }
            return m("islandId", i.id, "name", i.name, "headUrl", i.headUrl, "islandDesc", i.islandDesc, "ownerDesc", i.ownerDesc,
                    "themeNums", themes, "userNums", i.members.size(), "eliteNums", elite, "group", groups, "price", i.price,
                    "expireType", i.expireType, "islandImageList", images,
                    "expireTime", System.currentTimeMillis() + expireDays(st, i) * 24L * 3600 * 1000);
        });

        s.route("appIlandDetailMemberList", true, r -> {
            Island i = island(st, r.i("islandId", 0));
            String kw = r.s("keyWord", "");
            List<Member> l = new ArrayList<>();
            for (Member mb : i.members.values()) {
                User u = st.users.get(mb.userId);
                if (u != null && (kw.isEmpty() || u.namez.contains(kw))) l.add(mb);
            }
            l.sort(Comparator.comparingInt((Member mb) -> mb.duty).reversed());
            return Store.page(l, r, mb -> {
                User u = st.users.get(mb.userId);
                return m("userId", u.id, "duty", mb.duty, "name", u.namez, "headUrl", u.photo, "expireTime", mb.expireTime);
            });
        });

        s.route("appIlandDetailMember", true, r -> {
            Island i = island(st, r.i("islandId", 0));
            Member me = i.members.get(r.user.id), target = i.members.get(r.i("target", 0));
            if (target == null) throw err("该用户不是岛屿成员");
            if (target.userId == r.user.id) throw err("不能对自己操作");
            int type = r.i("type", 0), myDuty = me == null ? 0 : me.duty;
            if (type == 2) {
                if (myDuty != 3) throw err("只有岛主可以设置管理员");
                target.duty = target.duty == 2 ? 1 : 2;
                return new Out(null, target.duty == 2 ? "已设为管理员" : "已取消管理员");
            } else if (type == 1) {
                if (myDuty != 3) throw err("只有岛主可以转让岛屿");
                target.duty = 3; target.expireTime = 0;
                me.duty = 2;
                i.ownerId = target.userId;
                return new Out(null, "转让成功");
            } else if (type == 4) {
                if (myDuty < 2 || target.duty >= myDuty) throw err("无权删除该成员");
                i.members.remove(target.userId);
                return new Out(null, "已删除成员");
            }
            throw err("操作类型错误");
        });

        s.route("appIlandDiscoverList", true, r -> {
            Island i = island(st, r.i("islandId", 0));
            int status = r.i("status", 0);
            if (status == 3) {
                List<Activity> l = new ArrayList<>();
                for (Activity a : st.activities.values()) if (!a.deleted && a.activityType == 2 && a.islandId == i.id) l.add(a);
                l.sort(Comparator.comparingLong((Activity a) -> a.createTime).reversed());
                return Store.page(l, r, a -> st.activityView(a, r.user));
            }
            int owner = r.i("userId", i.ownerId);
            List<Post> l = new ArrayList<>();
            for (Post p : st.posts.values()) {
                if (p.deleted || p.dynamicType != 2 || p.islandId != i.id || !st.visible(p, r.user)) continue;
                if (status == 1 && p.excellent != 1) continue;
                if (status == 2 && p.userId != owner) continue;
                l.add(p);
            }
            l.sort(Comparator.comparingInt((Post p) -> p.isTop).thenComparingLong(p -> p.createTime).reversed());
            return Store.page(l, r, p -> st.postView(p, r.user));
        });

        s.route("appIlandDiscoverSelect", true, r -> {
            Post p = islandPost(st, r, false);
            p.excellent = r.i("excellent", 1) == 1 ? 1 : 0;
            return new Out(null, p.excellent == 1 ? "已设为精华" : "已取消精华");
        });

        s.route("appIlandDiscoverTop", true, r -> {
            Post p = islandPost(st, r, false);
            p.isTop = r.i("isTop", 1) == 1 ? 1 : 0;
            return new Out(null, p.isTop == 1 ? "已置顶" : "已取消置顶");
        });

        s.route("appIlandDiscoverDel", true, r -> { islandPost(st, r, true).deleted = true; return new Out(null, "删除成功"); });
    }

    private static Island island(Store st, int id) {
        Island i = st.islands.get(id);
        if (i == null) throw err("岛屿不存在");
        return i;
    }

    private static long expireDays(Store st, Island i) {
        JsonElement d = st.catalog.getAsJsonObject("islandExpireDays").get(String.valueOf(i.expireType));
        return d == null ? 30 : d.getAsLong();
    }

    /** An island post the caller may moderate (island owner/admin, or its author when authorOk). */
    private static Post islandPost(Store st, Req r, boolean authorOk) {
        Post p = post(st, r.i("id", 0));
        Island i = st.islands.get(p.islandId);
        if (st.duty(i, r.user.id) < 2 && !(authorOk && p.userId == r.user.id)) throw err("无权操作该主题");
        return p;
    }

    private static void fillIsland(Store st, Island i, Req r) {
        String name = r.need("name", "请输入岛屿名称");
        double price = r.d("price", 0);
        if (price < 0) throw err("请输入正确的价格");
        int expire = r.i("expireType", 1), label = r.i("labelId", 0);
        if (expire != 1 && expire != 2) throw err("请选择有效期");
        boolean found = false;
        for (JsonElement c : st.catalog.getAsJsonArray("islandCategories")) found |= c.getAsJsonObject().get("id").getAsInt() == label;
        if (!found) throw err("请选择岛屿分类");
        i.name = name; i.price = Store.round2(price); i.expireType = expire; i.labelId = label;
        i.headUrl = r.s("headUrl", i.headUrl); i.islandDesc = r.s("islandDesc", ""); i.ownerDesc = r.s("ownerDesc", "");
    }

    // ================================================================ activities

    private static void activities(BackendServer s, Store st) {
        s.route("appActivityCreate", true, r -> {
            int ref = r.i("ilandId", 0);
            Activity a = st.activities.get(r.i("id", 0));
            boolean edit = a != null && !a.deleted;
            if (edit && a.userId != r.user.id) throw err("只能修改自己的活动");
            if (!edit) {
                a = new Activity();
                a.activityType = r.i("activityType", 1) == 2 ? 2 : 1;
                if (a.activityType == 2) {
                    Island i = island(st, ref);
                    if (!st.isMember(i, r.user)) throw err("请先加入岛屿");
                    a.islandId = i.id;
                }
            }
            String title = r.need("activityTitle", "请输入活动标题");
            long start = Store.parseDate(r.s("startTime", "")), end = Store.parseDate(r.s("endTime", ""));
            if (start < 0 || end < 0) throw err("请选择活动时间");
            if (end < start) throw err("结束时间不能早于开始时间");
            int num = r.i("personNum", 0);
            double price = r.d("activityMeteor", 0);
            if (num < 0 || price < 0) throw err("请输入正确的人数和价格");
            a.activityTitle = title; a.startTime = Store.date(start); a.endTime = Store.date(end);
            a.personNum = num; a.activityMeteor = Store.round2(price);
            a.imageMain = String.join(",", csv(r.s("imageMain"))); a.imageList = String.join(",", csv(r.s("imageList")));
            a.activityPhone = r.s("activityPhone", ""); a.activityNotice = r.s("activityNotice", ""); a.memberShip = r.s("memberShip", "");
            a.editTime = System.currentTimeMillis();
            if (!edit) {
                a.id = st.nextId(); a.userId = r.user.id; a.createTime = a.editTime;
                st.activities.put(a.id, a);
            }
            return new Out(m("id", a.id), edit ? "修改成功" : "发布成功");
        });

        s.route("appActivityDetail", true, r -> st.activityView(activity(st, r.i("id", 0)), r.user));

        s.route("appActivityList", true, r -> {
            int status = r.i("activityStatus", 0), type = r.i("activityType", 1), isl = r.i("ilandId", 0);
            List<Activity> l = new ArrayList<>();
            for (Activity a : st.activities.values())
                if (!a.deleted && a.activityType == type && (isl == 0 || a.islandId == isl) && (st.activityEnded(a) ? 1 : 0) == status) l.add(a);
            l.sort(Comparator.comparingLong((Activity a) -> a.createTime).reversed());
            return Store.page(l, r, a -> st.activityView(a, r.user));
        });

        s.route("appActivityDel", true, r -> {
            Activity a = activity(st, r.i("id", 0));
            if (a.userId != r.user.id) throw err("只能删除自己的活动");
            a.deleted = true;
            return new Out(null, "删除成功");
        });

        s.route("appActivityFocus", true, r -> {
            Activity a = activity(st, r.i("activityId", 0));
            if (a.followers.remove(r.user.id)) return new Out(m("followStatus", 2), "已取消关注");
            a.followers.add(r.user.id);
            return new Out(m("followStatus", 1), "关注成功");
        });

        s.route("appActivityReserve", true, r -> {
            Activity a = activity(st, r.i("activityId", 0));
            if (st.activityEnded(a)) throw err("活动已结束");
            if (st.reserveOf(a, r.user) != null) throw err("您已参加该活动");
            if (a.personNum > 0 && st.reserveCount(a) >= a.personNum) throw err("活动名额已满");
            st.spendMeteor(r.user, a.activityMeteor, st.users.get(a.userId));
            Reserve rs = new Reserve();
            rs.id = st.nextId(); rs.userId = r.user.id; rs.activityId = a.id; rs.reserveMeteor = a.activityMeteor;
            rs.reserveTime = System.currentTimeMillis(); rs.code = Store.randomHex(8);
            st.reserves.put(rs.id, rs);
            return new Out(m("id", rs.id), "参加成功");
        });

        s.route("appActivityReserveList", true, r -> {
            List<Reserve> l = new ArrayList<>();
            for (Reserve rs : st.reserves.values()) if (rs.userId == r.user.id && !rs.hidden) l.add(rs);
            l.sort(Comparator.comparingLong((Reserve rs) -> rs.reserveTime).reversed());
            return Store.page(l, r, rs -> reserveView(st, rs));
        });

        s.route("appActivityReserveDetail", true, r -> reserveView(st, ownReserve(st, r)));

        s.route("appActivityReserveDel", true, r -> { ownReserve(st, r).hidden = true; return new Out(null, "删除成功"); });
    }

    private static Activity activity(Store st, int id) {
        Activity a = st.activities.get(id);
        if (a == null || a.deleted) throw err("活动不存在");
        return a;
    }

    private static Reserve ownReserve(Store st, Req r) {
        Reserve rs = st.reserves.get(r.i("id", 0));
        if (rs == null || rs.hidden || rs.userId != r.user.id) throw err("订单不存在");
        return rs;
    }

    private static Map<String, Object> reserveView(Store st, Reserve rs) {
        Activity a = st.activities.get(rs.activityId);
        User org = st.users.get(a.userId);
        List<String> imgs = csv(a.imageMain);
        return m("id", rs.id, "hirerId", 1, "userId", rs.userId, "activityId", a.id, "reserveTime", rs.reserveTime,
                "reserveMeteor", rs.reserveMeteor, "qrcode", st.baseUrl() + "qrcode/" + rs.id + ".png", "reserveStatus", 1,
                "imageMain", imgs.isEmpty() ? "" : imgs.get(0), "activityTitle", a.activityTitle, "activityNotice", a.activityNotice,
                "namez", org.namez, "vipId", org.id, "photo", org.photo, "startTime", a.startTime, "endTime", a.endTime,
                "activityStatus", a.deleted ? 2 : st.activityEnded(a) ? 1 : 0);
    }

    // ================================================================ tasks and orders

    private static void tasks(BackendServer s, Store st) {
        s.route("appTaskCreate", true, r -> {
            if (!st.grade(r.user.grade).get("createHelpful").getAsBoolean()) throw err("开通会员后才能发布任务");
            Task t = new Task();
            t.title = r.need("title", "请输入任务标题");
            t.detail = r.s("detail", "");
            t.price = r.i("price", 0);
            if (t.price < 0) throw err("请输入正确的佣金");
            t.isTop = r.i("isTop", 0) == 1 ? 1 : 0;
            JsonArray specs = r.json != null && r.json.has("specDescriptions") && r.json.get("specDescriptions").isJsonArray()
                    ? r.json.getAsJsonArray("specDescriptions") : new JsonArray();
            for (JsonElement e : specs) {
                JsonObject o = e.getAsJsonObject();
                t.specs.add(m("url", str(o, "url"), "txt", str(o, "txt")));
            }
            t.id = st.nextId(); t.userId = r.user.id; t.createTime = System.currentTimeMillis();
            st.tasks.put(t.id, t);
            return new Out(m("helpfulId", t.id), "发布成功");
        });

        s.route("appTaskDetail", true, r -> {
            Task t = task(st, r.i("helpfulId", 0));
            User u = st.users.get(t.userId);
            Map<String, Object> ui = st.card(u);
            ui.put("hasAttention", r.user.follows.contains(u.id) ? 1 : 0);
            return m("helpfulId", t.id, "title", t.title, "detail", t.detail, "briefDetail", st.brief(t.detail),
                    "price", (double) t.price, "isTop", t.isTop, "sellCount", st.sellCount(t), "createTime", t.createTime,
                    "userInfo", ui, "descriptions", new ArrayList<>(t.specs));
        });

        s.route("appTaskList_user", true, r -> {
            int uid = r.i("userId", 0);
            User who = st.user(uid == 0 ? r.user.id : uid, "用户不存在");
            List<Object> mine = new ArrayList<>();
            Map<Integer, List<Object>> others = new LinkedHashMap<>();
            List<Task> all = list(st.tasks.values());
            all.sort(Comparator.comparingInt((Task t) -> t.isTop).thenComparingLong(t -> t.createTime).reversed());
            for (Task t : all) {
                if (t.userId == who.id) {
                    Map<String, Object> v = st.helpBasic(t);
                    v.put("sellCount", st.sellCount(t));
                    v.put("userInfo", st.card(who));
                    mine.add(v);
                } else if (t.userId != r.user.id) {
                    others.computeIfAbsent(t.userId, k -> new ArrayList<>()).add(st.helpBasic(t));
                }
            }
            List<Object> rec = new ArrayList<>();
            for (Map.Entry<Integer, List<Object>> e : others.entrySet()) {
                if (rec.size() >= 10) break;
                rec.add(m("userInfo", st.card(st.users.get(e.getKey())), "helpList", e.getValue()));
            }
            return m("myHelpfulList", mine, "recommendList", rec);
        });

        s.route("appTaskSearch", true, r -> {
            String kw = r.s("keyWords", "");
            List<Integer> labels = r.has("labelId") ? st.labelFamily(r.i("labelId", 0)) : null;
            Map<Integer, List<Task>> byUser = new LinkedHashMap<>();
            List<Task> all = list(st.tasks.values());
            all.sort(Comparator.comparingInt((Task t) -> t.isTop).thenComparingLong(t -> t.createTime).reversed());
            for (Task t : all) {
                User u = st.users.get(t.userId);
                if (!kw.isEmpty() && !(t.title.contains(kw) || t.detail.contains(kw) || u.namez.contains(kw))) continue;
                if (labels != null) {
                    boolean hit = false;
                    for (String h : csv(u.hobby)) hit |= labels.contains(Store.intOf(h));
                    if (!hit) continue;
                }
                byUser.computeIfAbsent(u.id, k -> new ArrayList<>()).add(t);
            }
            List<Integer> ids = new ArrayList<>(byUser.keySet());
            int type = r.i("type", 1);
            if (type == 2) ids.sort(Comparator.comparingInt((Integer id) -> st.users.get(id).credit).reversed());
            if (type == 3) ids.sort(Comparator.comparingInt((Integer id) -> st.users.get(id).grade).reversed());
            return Store.page(ids, r, id -> {
                User u = st.users.get(id);
                List<Object> helps = new ArrayList<>();
                int sold = 0;
                double min = Double.MAX_VALUE;
                for (Task t : byUser.get(id)) { helps.add(st.helpBasic(t)); sold += st.sellCount(t); min = Math.min(min, t.price); }
                return m("userInfo", st.card(u), "sellCount", sold, "score", st.score(u), "price", String.valueOf((long) min), "helpList", helps);
            });
        });

        s.route("appTaskIlandOrder", true, r -> {
            Task t = task(st, r.i("helpfulId", 0));
            return m("orderId", 0, "lastPayTime", 0, "helpfulBasic", st.helpBasic(t), "buyer", st.card(r.user),
                    "seller", st.card(st.users.get(t.userId)));
        });

        s.route("appTaskCreateOrder", true, r -> {
            Task t = task(st, r.i("helpfulId", 0));
            if (t.userId == r.user.id) throw err("不能预约自己的任务");
            Order o = new Order();
            o.id = st.nextId(); o.helpfulId = t.id; o.buyerId = r.user.id; o.sellerId = t.userId; o.price = t.price;
            o.orderNumber = "TO" + System.currentTimeMillis() + o.id;
            o.showCard = r.i("showCard", 0) == 1 ? 1 : 0;
            o.detail = "你好~";
            JsonObject spec = r.json != null && r.json.has("specDescriptions") && r.json.get("specDescriptions").isJsonObject()
                    ? r.json.getAsJsonObject("specDescriptions") : null;
            if (spec != null) {
                if (!str(spec, "detail").isEmpty()) o.detail = str(spec, "detail");
                if (spec.has("urls") && spec.get("urls").isJsonArray())
                    for (JsonElement e : spec.getAsJsonArray("urls")) if (!e.isJsonNull()) o.urls.add(e.getAsString());
            }
            o.createTime = System.currentTimeMillis();
            o.lastPayTime = o.createTime + st.cfgInt("taskPayMinutes") * 60000L;
            st.orders.put(o.id, o);
            return new Out(st.orderView(o, true), "预约成功，请尽快支付");
        });

        s.route("appTaskPayOrder", true, r -> {
            Order o = order(st, r.i("orderId", 0));
            if (o.buyerId != r.user.id) throw err("订单不存在");
            if (o.status != 0) throw err("订单已支付");
            if (System.currentTimeMillis() > o.lastPayTime) throw err("订单已超时，请重新预约");
            if (r.user.shell + 1e-9 < o.price) throw err("贝壳余额不足");
            r.user.shell = Store.round2(r.user.shell - o.price); // not in the wallet log: it shows sources 1-4 only
            o.status = 1;
            return new Out(null, "支付成功");
        });

        s.route("appTaskOrderCheck", true, r -> {
            Order o = order(st, r.i("orderId", 0));
            if (o.sellerId != r.user.id) throw err("订单不存在");
            if (o.status != 1) throw err("当前订单状态不能确认");
            int state = r.i("state", 0);
            if (state == 1) { o.status = 3; return new Out(null, "已接受预约"); }
            if (state == -1) {
                o.status = 2;
                User b = st.users.get(o.buyerId);
                b.shell = Store.round2(b.shell + o.price);
                st.log(b, "4", 0, o.price);
                return new Out(null, "已拒绝预约，款项已退回");
            }
            throw err("参数错误");
        });

        s.route("appTaskOrderToDate", true, r -> {
            Order o = order(st, r.i("orderId", 0));
            if (o.buyerId != r.user.id && o.sellerId != r.user.id) throw err("订单不存在");
            if (o.status < 3) throw err("当前订单状态不能确认约见");
            if (o.status == 3) {
                o.status = 4;
                if (!o.sellerPaid) { o.sellerPaid = true; st.earnShell(st.users.get(o.sellerId), o.price); }
            }
            return new Out(null, "已确认完成约见");
        });

        s.route("appTaskOrderCustomer", true, r -> {
            Order o = order(st, r.i("orderId", 0));
            if (o.buyerId != r.user.id) throw err("订单不存在");
            return st.orderView(o, true);
        });

        s.route("appTaskOrderPublisher", true, r -> {
            Order o = order(st, r.i("orderId", 0));
            if (o.sellerId != r.user.id) throw err("订单不存在");
            return st.orderView(o, false);
        });

        s.route("appTaskOrderList_helpId", true, r -> {
            Task t = task(st, r.i("helpfulId", r.i("helpId", 0)));
            if (t.userId != r.user.id) throw err("只能查看自己任务的订单");
            List<Object> l = new ArrayList<>();
            List<Order> os = list(st.orders.values());
            os.sort(Comparator.comparingLong((Order o) -> o.createTime).reversed());
            for (Order o : os) if (o.helpfulId == t.id) l.add(st.orderView(o, false));
            return l;
        });

        s.route("appTaskOrderList_owner", true, r -> {
            int state = r.i("state", 0);
            List<Order> l = new ArrayList<>();
            for (Order o : st.orders.values()) {
                if (o.buyerId != r.user.id) continue;
                boolean in = state == 0 || (state == 1 && o.status <= 3 && o.status != 2)
                        || (state == 2 && (o.status == 5 || o.status == 2)) || (state == 3 && o.status == 4);
                if (in) l.add(o);
            }
            l.sort(Comparator.comparingLong((Order o) -> o.createTime).reversed());
            return Store.page(l, r, o -> {
                Task t = st.tasks.get(o.helpfulId);
                List<Object> help = new ArrayList<>();
                if (t != null) help.add(st.helpBasic(t));
                return m("orderId", o.id, "status", o.status, "stateSpec", Store.stateSpec(o.status), "lastPayTime", o.lastPayTime,
                        "helpfulInfo", m("helpfulId", o.helpfulId, "price", String.valueOf((long) o.price),
                                "userInfo", st.card(st.users.get(o.sellerId)), "helpList", help));
            });
        });
    }

    private static Task task(Store st, int id) {
        Task t = st.tasks.get(id);
        if (t == null) throw err("任务不存在");
        return t;
    }

    private static Order order(Store st, int id) {
        Order o = st.orders.get(id);
        if (o == null) throw err("订单不存在");
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
