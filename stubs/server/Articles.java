// Part of the server stand-in (see Server.java): the paths for articles.
// Table "articles": one row an article (memberId, title, content, cover URL, readNum). Table "articlePraise": one
// row a like (mainId = the author, byId = who liked; the app's like names no article, so a like counts for all
// the author's articles). Table "articleComments": one row a comment (mainId, byId, articleId, content, commentTime).
import java.text.SimpleDateFormat;
import java.util.*;

class Articles {
	static void register() {
		Server.on("Publish/loadAllArticle", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : new ArrayList<>(Db.table("articles"))) {
				Map<String, Object> m = Db.one("members", "id", a.get("memberId"));
				out.add(0, Db.map("id", a.get("id"), "memberId", a.get("memberId"), "title", a.get("title"), "cover",
						a.get("cover"), "name", Help.name(m), "headImg", Help.str(m, "headImg"), "readNum",
						a.get("readNum"), "praiseNum", String.valueOf(Db.where("articlePraise", "mainId", a.get("memberId")).size()),
						"content", a.get("content")));
			}
			return Db.map("article", out);
		});
		Server.on("Publish/publicArticle", r -> {
			if (Db.one("members", "id", r.s("memberId")) == null || r.s("title").isEmpty() || r.s("content").isEmpty())
				return Server.info("发布失败");
			Db.add("articles", Db.map("memberId", r.s("memberId"), "title", r.s("title"), "content", r.s("content"),
					"cover", "", "readNum", "0"));
			return Server.info("发布成功");
		});
		// the cover of the member's latest article (EssayActivity uploads it right after publicArticle)
		Server.on("Publish/changeCover", r -> {
			List<Map<String, Object>> mine = Db.where("articles", "memberId", r.s("memberId"));
			String url = mine.isEmpty() ? null : Files.store(r);
			if (url == null) return null;
			mine.get(mine.size() - 1).put("cover", url);
			return Server.info("上传成功");
		});
		Server.on("Publish/addArticlePraise", r -> {
			synchronized (Articles.class) {
				if (Db.one("members", "id", r.s("byId")) == null || Db.one("articles", "memberId", r.s("mainId")) == null)
					return Server.info("点赞失败");
				for (Map<String, Object> p : Db.where("articlePraise", "mainId", r.s("mainId")))
					if (Help.str(p, "byId").equals(r.s("byId"))) return Server.info("已点赞");
				Db.add("articlePraise", Db.map("mainId", r.s("mainId"), "byId", r.s("byId")));
				return Server.info("点赞成功");
			}
		});
		Server.on("Publish/addReadNum", r -> {
			Map<String, Object> a = Db.one("articles", "id", r.s("Id"));
			if (a == null) return Server.info("添加失败");
			synchronized (a) {
				a.put("readNum", String.valueOf(Integer.parseInt(Help.str(a, "readNum")) + 1));
			}
			return Server.info("添加成功");
		});
		Server.on("Publish/deleteArticle", r -> Server.info(Db.remove("articles", "id", r.s("Id")) ? "删除成功" : "删除失败"));
		Server.on("Publish/loadComment", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : Db.where("articleComments", "articleId", r.s("articleId"))) {
				Map<String, Object> m = Db.one("members", "id", c.get("byId"));
				out.add(Db.map("name", Help.name(m), "headImg", Help.str(m, "headImg"), "content", c.get("content"),
						"commentTime", c.get("commentTime")));
			}
			return Server.json(out);
		});
		Server.on("Publish/addComment", r -> {
			if (Db.one("articles", "id", r.s("articleId")) == null || Db.one("members", "id", r.s("byId")) == null
					|| r.s("content").isEmpty())
				return Server.info("评论失败");
			Db.add("articleComments", Db.map("mainId", r.s("mainId"), "byId", r.s("byId"), "articleId",
					r.s("articleId"), "content", r.s("content"), "commentTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return Server.info("评论成功");
		});
	}
}
