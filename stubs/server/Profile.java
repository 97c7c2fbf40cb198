// Part of the server stand-in (see Server.java): the paths for profiles, companies, cards, services, verification (issue 7).
import java.util.Map;

class Profile {
	static void register() {
		// the member's basic information, stored on its "members" row under the names the app sends
		Server.on("Member/updatePerson", r -> {
			Map<String, Object> m = Db.one("members", "id", r.s("memberId"));
			if (m == null) return Server.info("修改失败");
			m.putAll(r.p);
			m.put("id", r.s("memberId"));
			return Server.info("修改成功");
		});
	}
}
