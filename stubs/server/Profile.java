// Part of the server stand-in (see Server.java): the paths for profiles, companies, cards, services, verification.
// Tables: "members" (one row a member, see Account.java): the basic information (updatePerson's params as sent),
// the charges (mesCharge, dataCharge, audioCharge, videoCharge), the card (introTitle, introContent, personality,
// oprange) and the images (headImg, busImg, recommendImg: URLs that Files.store returned).
// "companies": memberId, companyName, companyPost, companyAdd.
// "recommends" (a member's services): id, memberId, title, content, recommendImg, istop ("1" pinned), addTime, rprice.
// "proves" (verification): memberId, the saveprove params, openFace / closeFace (uploaded photos), and state "1" once
// the expert verification was submitted (updateprove); isSign reports that state.
// The industry and profession catalogue (ids 1..n) is INDUSTRIES / PROFESSIONS below; other areas may use it.
import java.text.SimpleDateFormat;
import java.util.*;

class Profile {
	static final String[] INDUSTRIES = { "互联网", "金融", "教育", "医疗", "法律", "建筑" };
	static final String[] PROFESSIONS = { "技术研发", "企业管理", "市场营销", "财务会计", "法律咨询", "设计" };

	static Map<String, Object> member(String id) {
		return Db.one("members", "id", id);
	}

	static String str(Map<String, Object> row, String k) {
		Object v = row == null ? null : row.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	/** The catalogue name for an id 1..n, or "". */
	static String name(String[] catalogue, String id) {
		try {
			return catalogue[Integer.parseInt(id) - 1];
		} catch (RuntimeException e) {
			return "";
		}
	}

	static List<Map<String, Object>> catalogue(String[] names, String idKey, String nameKey) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = 0; i < names.length; i++) out.add(Db.map(idKey, String.valueOf(i + 1), nameKey, names[i]));
		return out;
	}

	/** A member's services, pinned first, then newest first. */
	static List<Map<String, Object>> recommends(String memberId) {
		List<Map<String, Object>> l = Db.where("recommends", "memberId", memberId);
		l.sort(Comparator.comparing((Map<String, Object> r) -> !"1".equals(r.get("istop")))
				.thenComparing(r -> -Integer.parseInt(str(r, "id"))));
		return l;
	}

	/** A member as the home lists show it; rec (or null) is one of its services. myId is the member asking. */
	static Map<String, Object> homeRow(Map<String, Object> m, Map<String, Object> rec, String myId) {
		String id = str(m, "id");
		Map<String, Object> row = Db.map("memberId", id, "name", str(m, "name"), "headImg", str(m, "headImg"),
				"busImg", str(m, "busImg"), "headIntro", str(m, "headIntro"), "personality", str(m, "personality"),
				"oprange", str(m, "oprange"), "introTitle", str(m, "introTitle"), "introContent", str(m, "introContent"),
				"mesCharge", str(m, "mesCharge"), "dataCharge", str(m, "dataCharge"), "audioCharge", str(m, "audioCharge"),
				"videoCharge", str(m, "videoCharge"));
		row.put("recommendTitle", str(rec, "title"));
		row.put("recommendContent", str(rec, "content"));
		row.put("recommendImg", rec == null ? str(m, "recommendImg") : str(rec, "recommendImg"));
		// followers, as the follow paths store them (addAttention: attentionId = the followed member, myId = the follower)
		List<Map<String, Object>> followers = Db.where("attentions", "attentionId", id);
		row.put("num", String.valueOf(followers.size()));
		boolean followed = false;
		for (Map<String, Object> a : followers) followed |= myId.equals(str(a, "myId"));
		row.put("attention", followed ? "已关注" : "关注");
		return row;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static void register() {
		// the member's basic information, stored on its "members" row under the names the app sends
		Server.on("Member/updatePerson", r -> {
			Map<String, Object> m = Db.one("members", "id", r.s("memberId"));
			if (m == null) return Server.info("修改失败");
			m.putAll(r.params);
			m.put("id", r.s("memberId"));
			return Server.info("修改成功");
		});
		Server.on("Member/personCenterinit", r -> {
			Map<String, Object> m = member(r.s("memberId"));
			if (m == null) return Server.info("未加载到");
			Map<String, Object> out = Db.map("info", "加载完毕", "name", str(m, "name"), "sex", str(m, "sex"),
					"industry", name(INDUSTRIES, str(m, "industryId")), "profession", name(PROFESSIONS, str(m, "professionId")),
					"area", str(m, "pro") + str(m, "city"), "phone", str(m, "phone"), "qq", str(m, "qq"),
					"mailbox", str(m, "mailbox"), "headIntro", str(m, "headIntro"), "headImg", str(m, "headImg"));
			out.put("industryList", catalogue(INDUSTRIES, "iid", "iname"));
			out.put("professionList", catalogue(PROFESSIONS, "pid", "pname"));
			return out;
		});

		// company
		Server.on("Member/loadCompany", r -> {
			Map<String, Object> c = Db.one("companies", "memberId", r.s("memberId"));
			if (c == null) return Server.info("获取为空！");
			return Db.map("companyName", str(c, "companyName"), "companyPost", str(c, "companyPost"), "companyAdd", str(c, "companyAdd"));
		});
		Server.on("Member/addCompanyMes", r -> {
			synchronized (Profile.class) {
				if (Db.one("companies", "memberId", r.s("memberId")) != null) return Server.info("已存在");
				Db.add("companies", Db.map("memberId", r.s("memberId"), "companyName", r.s("companyName"),
						"companyPost", r.s("companyPost"), "companyAdd", r.s("companyAdd")));
				return Server.info("添加成功");
			}
		});
		Server.on("Member/updateCompany", r -> {
			synchronized (Profile.class) {
				Map<String, Object> c = Db.one("companies", "memberId", r.s("memberId"));
				if (c == null) c = Db.add("companies", Db.map("memberId", r.s("memberId")));
				for (String k : new String[] { "companyName", "companyPost", "companyAdd" }) c.put(k, r.s(k));
				return Server.info("修改成功");
			}
		});

		// charges (on the member's row)
		String[] charges = { "mesCharge", "dataCharge", "audioCharge", "videoCharge" };
		Server.on("Member/loadMemberCharge", r -> {
			Map<String, Object> m = member(r.s("memberId"));
			if (m == null || str(m, "mesCharge").isEmpty()) return Server.info("获取为空");
			Map<String, Object> out = new LinkedHashMap<>();
			for (String k : charges) out.put(k, str(m, k).isEmpty() ? "0" : str(m, k));
			return out;
		});
		Server.on("Member/addMemberCharge", r -> {
			Map<String, Object> m = member(r.s("memberId"));
			if (m == null) return Server.info("添加失败");
			for (String k : charges) m.put(k, r.s(k).isEmpty() ? "0" : r.s(k));
			return Server.info("添加成功");
		});
		Server.on("Member/updateMemberCharge", r -> {
			Map<String, Object> m = member(r.s("memberId"));
			if (m == null || str(m, "mesCharge").isEmpty()) return Server.info("修改失败");
			for (String k : charges) m.put(k, r.s(k).isEmpty() ? "0" : r.s(k));
			return Server.info("修改成功");
		});

		// the home lists: every member (loadHome), every member's services, pinned first (loadHomeRecommend)
		Server.on("Member/loadHome", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> m : new ArrayList<>(Db.table("members"))) {
				List<Map<String, Object>> recs = recommends(str(m, "id"));
				rows.add(homeRow(m, recs.isEmpty() ? null : recs.get(0), r.s("myId")));
			}
			return Server.json(rows);
		});
		Server.on("Member/loadHomeRecommend", r -> {
			List<Map<String, Object>> recs = new ArrayList<>(Db.table("recommends"));
			recs.sort(Comparator.comparing((Map<String, Object> x) -> !"1".equals(x.get("istop")))
					.thenComparing(x -> -Integer.parseInt(str(x, "id"))));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> rec : recs) {
				Map<String, Object> m = member(str(rec, "memberId"));
				if (m != null) rows.add(homeRow(m, rec, r.s("myId")));
			}
			return Server.json(rows);
		});

		// the card: text on the member's row (a field sent empty keeps its value: the editors send what they don't
		// edit as ""); a card with a title is also one of the member's services (same title: that service)
		Server.on("Member/updateBcard", r -> {
			synchronized (Profile.class) {
				Map<String, Object> m = member(r.s("memberId"));
				if (m == null) return Server.info("修改失败");
				for (String k : new String[] { "introTitle", "introContent", "personality", "oprange" })
					if (!r.s(k).isEmpty()) m.put(k, r.s(k));
				String title = r.s("introTitle");
				if (!title.isEmpty()) {
					Map<String, Object> rec = null;
					for (Map<String, Object> x : Db.where("recommends", "memberId", str(m, "id")))
						if (title.equals(x.get("title"))) rec = x;
					if (rec == null)
						rec = Db.add("recommends", Db.map("memberId", str(m, "id"), "title", title, "content", "",
								"recommendImg", str(m, "recommendImg"), "istop", "0", "addTime", now()));
					m.put("recommendId", rec.get("id"));
					if (!r.s("introContent").isEmpty()) rec.put("content", r.s("introContent"));
					rec.put("rprice", str(m, "mesCharge").isEmpty() ? "0" : str(m, "mesCharge"));
				}
				return Server.info("修改成功");
			}
		});
		// uploads: the stored file's URL goes where the app reads it back
		Server.on("Member/changeHeadImg", r -> upload(r, "headImg"));
		Server.on("Member/changebusCard", r -> upload(r, "busImg"));
		Server.on("Member/updateRecommendbusCard", r -> {
			Object out = upload(r, "recommendImg");
			Map<String, Object> rec = out == null ? null : Db.one("recommends", "id", member(r.s("memberId")).get("recommendId"));
			if (rec != null) // the service the member's last updateBcard published or edited
				rec.put("recommendImg", member(r.s("memberId")).get("recommendImg"));
			return out;
		});
		Server.on("Member/getHomeRecommendImg", r -> Db.map("Img", str(member(r.s("memberId")), "recommendImg")));

		// a member's services
		Server.on("Recommend/getRecommendListByMemberId", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> x : recommends(r.s("memberId"))) rows.add(new LinkedHashMap<>(x));
			return Server.json(rows);
		});
		Server.on("Recommend/topRecommend", r -> {
			synchronized (Profile.class) {
				Map<String, Object> rec = Db.one("recommends", "id", r.s("id"));
				if (rec == null) return Server.info("置顶失败");
				for (Map<String, Object> x : Db.where("recommends", "memberId", rec.get("memberId"))) x.put("istop", "0");
				rec.put("istop", "1");
				return Server.info("置顶成功");
			}
		});
		Server.on("Recommend/deleteOneRecommend", r ->
				Server.info(Db.remove("recommends", "id", r.s("id")) ? "删除成功" : "删除失败"));

		// verification
		String[] proveKeys = { "sex", "idName", "cardTypeId", "idCard", "openFace", "closeFace", "address", "bankPerson", "bankName" };
		Server.on("Member/saveprove", r -> {
			synchronized (Profile.class) {
				Map<String, Object> p = Db.one("proves", "memberId", r.s("memberId"));
				if (p != null && !str(p, "idName").isEmpty()) return Server.info("您已经申请过");
				if (p == null) p = Db.add("proves", Db.map("memberId", r.s("memberId")));
				for (String k : proveKeys) p.put(k, r.s(k));
				return Server.info("保存成功");
			}
		});
		Server.on("Member/proveinit", r -> {
			Map<String, Object> p = Db.one("proves", "memberId", r.s("memberId"));
			if (p == null) return Server.info("获取为空");
			Map<String, Object> out = Db.map("info", "加载成功");
			for (String k : proveKeys) out.put(k, str(p, k));
			return out;
		});
		Server.on("Member/openProve", r -> uploadProve(r, "openFace"));
		Server.on("Member/closeProve", r -> uploadProve(r, "closeFace"));
		Server.on("Member/updateprove", r -> {
			Map<String, Object> p = Db.one("proves", "memberId", r.s("memberId"));
			if (p == null || str(p, "idName").isEmpty()) return Server.info("修改失败");
			for (String k : proveKeys) if (!r.s(k).isEmpty()) p.put(k, r.s(k));
			p.put("state", "1");
			return Server.info("修改成功");
		});
		Server.on("Member/isSign", r -> {
			Map<String, Object> p = Db.one("proves", "memberId", r.s("memberId"));
			if (p == null || !"1".equals(p.get("state"))) return Server.info("获取为空");
			return Db.map("info", "已认证", "idName", str(p, "idName"));
		});
	}

	static Object upload(Server.Req r, String field) {
		Map<String, Object> m = member(r.s("memberId"));
		String url = Files.store(r);
		if (m == null || url == null) return null;
		m.put(field, url);
		return Server.info("上传成功");
	}

	static Object uploadProve(Server.Req r, String field) {
		Map<String, Object> p = Db.one("proves", "memberId", r.s("memberId"));
		String url = Files.store(r);
		if (p == null || url == null) return null;
		p.put(field, url);
		return Server.info("上传成功");
	}
}
