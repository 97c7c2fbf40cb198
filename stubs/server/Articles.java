// Part of the server stand-in (see Server.java): the paths for articles (issue 9).
class Articles {
	static void register() {
	}
}
