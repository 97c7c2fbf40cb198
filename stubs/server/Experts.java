// Part of the server stand-in (see Server.java): the paths for experts, follows, comments, friends (issue 5).
class Experts {
	static void register() {
	}
}
