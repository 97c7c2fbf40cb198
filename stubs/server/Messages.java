// Part of the server stand-in (see Server.java): the paths for messages to an expert, their replies, uploaded data
// and ratings of a reply. Table "messages": memberId (who asks), targetId (the expert), title, content,
// mesTime, replay ("0" open, "1" replied), priceTotal, timeTotal, orderNum. Table "replies": memberId, targetId,
// replayId (the message answered, "" when none), title, content, mesTime. Table "data": memberId (who uploaded),
// targetId, dataInfo (the URL serving the file). Table "payComments": memberId, targetId, startNum, content, commentTime.
import java.text.SimpleDateFormat;
import java.util.*;

class Messages {
	static void register() {
		// the chat message service (ServerUrl.SEND_SERVICE): keeps each message sent
		Server.on("Chat/sendMess", r -> {
			Db.add("chats", Db.map("userId", r.s("userId"), "message", r.s("message")));
			return Server.info("发送成功");
		});
		Server.on("Member/addMesBoard", r -> {
			if (r.s("memberId").isEmpty() || r.s("targetId").isEmpty()) return Server.info("留言失败");
			Db.add("messages", Db.map("memberId", r.s("memberId"), "targetId", r.s("targetId"), "title", r.s("title"),
					"content", r.s("content"), "mesTime", now(), "replay", "0", "priceTotal", r.s("priceTotal"),
					"timeTotal", r.s("timeTotal"), "orderNum", r.s("orderNum")));
			return Server.info("留言成功");
		});
		// what I asked: each row named after the expert asked
		Server.on("Member/getMyMesBoard", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : Db.where("messages", "memberId", r.s("memberId"))) {
				Map<String, Object> row = withMember(new LinkedHashMap<>(m), m.get("targetId"));
				row.put("rid", m.get("id"));
				out.add(row);
			}
			return Server.json(out);
		});
		// what is asked of me: each row named after the member who asked
		Server.on("Member/loadMesBoard", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : Db.where("messages", "targetId", r.s("targetId")))
				out.add(withMember(new LinkedHashMap<>(m), m.get("memberId")));
			// and the member's applications to help requests (Help.java), named after the requester
			for (Map<String, Object> a : Db.where("seekApply", "applyId", r.s("targetId"))) {
				Map<String, Object> h = Db.one("seekHelp", "id", a.get("helpId")), m = Db.one("members", "id", h.get("memberId"));
				out.add(withMember(Db.map("id", a.get("id"), "memberId", h.get("memberId"), "targetId", a.get("applyId"), "content",
						h.get("content"), "mesTime", h.get("seekTime"), "replay", "0", "choice", a.get("choice"), "userName", Help.name(m),
						"headIntro", Help.str(m, "headIntro"), "helpTitle", h.get("title"), "helpContent", h.get("content"), "isdiscuss",
						h.get("isdiscuss"), "beforePay", h.get("beforePay")), h.get("memberId")));
			}
			return out.isEmpty() ? Server.info("留言为空") : Server.json(out);
		});
		// a reply; one naming a message (replayId) marks that message replied
		Server.on("Member/addReplay", r -> {
			Db.add("replies", Db.map("memberId", r.s("memberId"), "targetId", r.s("targetId"), "replayId", r.s("replayId"),
					"title", r.s("title"), "content", r.s("content"), "mesTime", now()));
			Map<String, Object> m = r.s("replayId").isEmpty() ? null : Db.one("messages", "id", r.s("replayId"));
			if (m != null) m.put("replay", "1");
			return Server.info("回复成功");
		});
		// the replies to one message (replayId) between the two members, whichever of them is sent as memberId
		Server.on("Member/getOneReplay", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			Set<String> pair = new HashSet<>(Arrays.asList(r.s("memberId"), r.s("targetId")));
			for (Map<String, Object> m : Db.where("replies", "replayId", r.s("replayId")))
				if (pair.equals(new HashSet<>(Arrays.asList(m.get("memberId"), m.get("targetId")))))
					out.add(withMember(new LinkedHashMap<>(m), m.get("memberId")));
			return out.isEmpty() ? Server.info("留言为空") : Server.json(out);
		});
		// UploadActivity: multipart memberId + file, the expert in the query
		Server.on("Member/uploadData", r -> {
			String url = Files.store(r);
			if (url == null || r.s("targetId").isEmpty()) return null;
			Db.add("data", Db.map("memberId", r.s("memberId"), "targetId", r.s("targetId"), "dataInfo", url));
			return Server.info("上传成功");
		});
		Server.on("Member/loadData", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> d : Db.where("data", "targetId", r.s("targetId")))
				out.add(withMember(Db.map("dataInfo", d.get("dataInfo"), "memberId", d.get("memberId")), d.get("memberId")));
			return Server.json(out);
		});
		// Appraise sends the expert as "targedId"
		Server.on("Member/savePayComment", r -> {
			Db.add("payComments", Db.map("memberId", r.s("memberId"), "targetId", r.s("targedId"), "startNum", r.s("startNum"),
					"content", r.s("content"), "commentTime", now()));
			return Server.info("评价成功");
		});
		// pj_activity: the ratings of targetId, newest first
		Server.on("Member/loadPayComment", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : Db.where("payComments", "targetId", r.s("targetId")))
				out.add(0, Db.map("memberId", c.get("memberId"), "startNum", c.get("startNum"), "content", c.get("content"),
						"commentTime", c.get("commentTime")));
			return Server.json(out);
		});
		// pays the expert's data charge (on the member's row, Profile.java) from the wallet (Consult.java); too little
		// answers no page (AskActivity's error toast)
		Server.on("Charge/uploadDataPay", r -> {
			Map<String, Object> c = Db.one("members", "id", r.s("targetId"));
			String charge = c == null || c.get("dataCharge") == null ? "0" : String.valueOf(c.get("dataCharge"));
			return Consult.change(r.s("memberId"), charge, "传资料", true) ? Server.info("支付成功") : null;
		});
	}

	/** The row with the member's name and headImg added. */
	static Map<String, Object> withMember(Map<String, Object> row, Object memberId) {
		Map<String, Object> m = Db.one("members", "id", memberId);
		row.put("name", m == null || m.get("name") == null ? "" : m.get("name"));
		row.put("headImg", m == null || m.get("headImg") == null ? "" : m.get("headImg"));
		return row;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
