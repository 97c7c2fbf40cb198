// Part of the server stand-in (see Server.java): the paths for experts, follows, comments, friends.
// Tables: "attentions": attentionId (the followed member), myId (the follower), in the order they were made.
// "comments": mainId (the member commented on), byId (the author), content, commentTime.
// "friendRequests": mainId (the member asked), friendId (the member asking); "friends": mainId, friendId, one row each way.
// Experts are the "members" rows (Account.java, Profile.java); a member's industry is the industryId updatePerson stored,
// the catalogue is Profile.INDUSTRIES; an expert online is a member whose expert verification went through (isSign).
import java.util.*;

class Experts {
	static String str(Map<String, Object> row, String k) {
		return Profile.str(row, k);
	}

	/** {memberId, name, headImg, headIntro} of a member, the shape the expert lists read. */
	static Map<String, Object> brief(Map<String, Object> m) {
		return Db.map("memberId", str(m, "id"), "name", str(m, "name"), "headImg", str(m, "headImg"), "headIntro", str(m, "headIntro"));
	}

	static List<Map<String, Object>> ofIndustry(String industryId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : Db.where("members", "industryId", industryId)) out.add(brief(m));
		return out;
	}

	static int followers(Object memberId) {
		return Db.where("attentions", "attentionId", memberId).size();
	}

	static Map<String, Object> attention(String attentionId, String myId) {
		for (Map<String, Object> a : Db.where("attentions", "myId", myId))
			if (attentionId.equals(a.get("attentionId"))) return a;
		return null;
	}

	static Map<String, Object> request(String mainId, String friendId) {
		for (Map<String, Object> q : Db.where("friendRequests", "mainId", mainId))
			if (friendId.equals(q.get("friendId"))) return q;
		return null;
	}

	static boolean friends(String a, String b) {
		for (Map<String, Object> f : Db.where("friends", "mainId", a))
			if (b.equals(f.get("friendId"))) return true;
		return false;
	}

	/** Rows {mainId, friendId, friendName, friendHeadImg} of the given table for mainId. */
	static List<Map<String, Object>> friendRows(String table, String mainId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> q : Db.where(table, "mainId", mainId)) {
			Map<String, Object> f = Profile.member(str(q, "friendId"));
			out.add(Db.map("mainId", mainId, "friendId", str(q, "friendId"), "friendName", str(f, "name"), "friendHeadImg", str(f, "headImg")));
		}
		return out;
	}

	static void register() {
		// the online tab: industries, the experts of one, its three most followed, a search by name
		Server.on("Member/loadExpert", r -> Db.map("industryList", Profile.catalogue(Profile.INDUSTRIES, "iid", "iname")));
		Server.on("Member/getTypeExpert", r -> Server.json(ofIndustry(r.s("industryId"))));
		Server.on("Member/getThreeExpert", r -> {
			List<Map<String, Object>> l = ofIndustry(r.s("industryId"));
			l.removeIf(e -> str(e, "name").isEmpty());
			// the most followed first, the newest first among equals
			l.sort(Comparator.comparing((Map<String, Object> e) -> -followers(e.get("memberId")))
					.thenComparing(e -> -Integer.parseInt(str(e, "memberId"))));
			return Server.json(l.subList(0, Math.min(3, l.size())));
		});
		Server.on("Member/expertSearch", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : new ArrayList<>(Db.table("members")))
				if (!str(m, "name").isEmpty() && str(m, "name").contains(r.s("name"))) out.add(brief(m));
			return Server.json(out);
		});
		Server.on("Member/expertOnline", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : Db.where("proves", "state", "1")) {
				Map<String, Object> m = Profile.member(str(p, "memberId"));
				if (m != null) out.add(brief(m));
			}
			return Server.json(out);
		});

		// follows
		Server.on("Member/addAttention", r -> {
			synchronized (Experts.class) {
				String id = r.s("attentionId"), myId = r.s("myId");
				if (Profile.member(id) == null || Profile.member(myId) == null) return Server.info("关注失败");
				if (attention(id, myId) != null) return Server.info("已经关注过");
				Db.add("attentions", Db.map("attentionId", id, "myId", myId));
				return Server.info("关注成功");
			}
		});
		Server.on("Member/cancelAttention", r -> {
			Map<String, Object> a = attention(r.s("attentionId"), r.s("myId"));
			return Server.info(a != null && Db.remove("attentions", "id", a.get("id")) ? "取消成功" : "取消失败");
		});
		Server.on("Member/queryAttention", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : Db.where("attentions", "myId", r.s("myId"))) {
				Map<String, Object> m = Profile.member(str(a, "attentionId"));
				if (m != null) out.add(Db.map("memberId", str(m, "id"), "name", str(m, "name"), "headImg", str(m, "headImg")));
			}
			if (out.isEmpty()) return Server.info("您还没有关注别人，先去关注吧！");
			return Server.json(out);
		});

		// comments on a member (CommentActivity type 1), oldest first
		Server.on("Member/addComment", r -> {
			if (Profile.member(r.s("mainId")) == null || Profile.member(r.s("byId")) == null || r.s("content").isEmpty())
				return Server.info("评论失败");
			Db.add("comments", Db.map("mainId", r.s("mainId"), "byId", r.s("byId"), "content", r.s("content"), "commentTime", Profile.now()));
			return Server.info("评论成功");
		});
		Server.on("Member/loadComment", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : Db.where("comments", "mainId", r.s("mainId"))) {
				Map<String, Object> by = Profile.member(str(c, "byId"));
				out.add(Db.map("name", str(by, "name"), "headImg", str(by, "headImg"), "content", str(c, "content"), "commentTime", str(c, "commentTime")));
			}
			return Server.json(out);
		});

		// friends: friendId asks mainId; mainId accepts (operateRequest) or refuses
		Server.on("Friend/addFriend", r -> {
			synchronized (Experts.class) {
				String mainId = r.s("mainId"), friendId = r.s("friendId");
				if (Profile.member(mainId) == null || Profile.member(friendId) == null || mainId.equals(friendId))
					return Server.info("申请失败");
				if (friends(mainId, friendId)) return Server.info("已经是好友");
				if (request(mainId, friendId) != null) return Server.info("已经申请过");
				Db.add("friendRequests", Db.map("mainId", mainId, "friendId", friendId));
				return Server.info("申请添加成功");
			}
		});
		Server.on("Friend/loadRequest", r -> Server.json(friendRows("friendRequests", r.s("mainId"))));
		Server.on("Friend/loadMyFriends", r -> Server.json(friendRows("friends", r.s("mainId"))));
		Server.on("Friend/operateRequest", r -> {
			synchronized (Experts.class) {
				String mainId = r.s("mainId"), friendId = r.s("friendId");
				Map<String, Object> q = request(mainId, friendId);
				if (q == null) return Server.info("添加失败");
				Db.remove("friendRequests", "id", q.get("id"));
				if (!friends(mainId, friendId)) {
					Db.add("friends", Db.map("mainId", mainId, "friendId", friendId));
					Db.add("friends", Db.map("mainId", friendId, "friendId", mainId));
				}
				return Server.info("添加成功");
			}
		});
		Server.on("Friend/refuseRequest", r -> {
			Map<String, Object> q = request(r.s("mainId"), r.s("friendId"));
			return Server.info(q != null && Db.remove("friendRequests", "id", q.get("id")) ? "已拒绝" : "拒绝失败");
		});
	}
}
