// Local server endpoints: Feed area. (Stand-in for the app's backend; see LocalServer.)
// Rows: dynamic {userId, type 0 show | 1 exercise | 2 club activity, content, publishAddress, longitude, latitude,
// publishDate, hotSubjectId, sportsLableId, clubId, attachment[{id, attachmentPath}]}; reply {dynamicId, userId,
// content, replyDate}; approve {dynamicId, userId, replyDate}; subject {title, content, imgUrl}; club {userId (owner),
// memberIds[], teamName, logoUrl, hxGroupid, sportsLabelId, about, maxNum, longitude, latitude, attachment[]};
// friend {userId, friendId} (one row a pair, added when a friend request is sent: the chat stand-in has no other
// party to answer it); advertising {type, adType, carouselDate, attachments[{attachmentPath, ext01}]}.
// Post collections are ShopApi's (collection rows {type 1, joinId, memberId}).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

class FeedApi {
	static final double AROUND = 20000;

	static void register(LocalServer s) {
		s.register("/member/memberDynamic/queryHotShowList.json", r -> {
			List<JsonObject> l = posts(s, d -> num(d, "type") == 0);
			l.sort(Comparator.comparingInt(d -> -s.where("approve", "dynamicId", id(d)).size()
					- s.where("reply", "dynamicId", id(d)).size()));
			return page(r, "showContent", l, d -> post(s, r, d));
		});
		s.register("/member/memberDynamic/queryAroundShowList.json", r -> {
			List<JsonObject> l = posts(s, d -> num(d, "type") == 0 && far(r, d) < AROUND);
			l.sort(Comparator.comparingDouble(d -> far(r, d)));
			return page(r, "showContent", l, d -> post(s, r, d));
		});
		s.register("/member/memberDynamic/queryFriendsShowList.json", r -> {
			List<Integer> f = friends(s, id(r.me()));
			return page(r, "showContent", posts(s, d -> num(d, "type") == 0 && f.contains(num(d, "userId"))), d -> post(s, r, d));
		});
		s.register("/member/memberDynamic/queryNewActiveList.json", r -> page(r, "active",
				posts(s, d -> num(d, "type") != 0 && far(r, d) < AROUND), d -> post(s, r, d)));
		s.register("/member/memberDynamic/queryFriendsActiveList.json", r -> {
			List<Integer> f = friends(s, id(r.me()));
			return page(r, "active", posts(s, d -> num(d, "type") != 0 && f.contains(num(d, "userId"))), d -> post(s, r, d));
		});
		s.register("/member/memberDynamic/queryClubNewActiveList.json", r -> page(r, "activeContent",
				posts(s, d -> num(d, "type") == 2), d -> post(s, r, d)));
		s.register("/member/memberDynamic/queryActiveByHot.json", r -> page(r, "activeContent",
				posts(s, d -> num(d, "hotSubjectId") == r.i("id", -1)), d -> post(s, r, d)));
		s.register("/member/memberDynamic/queryClubActiveList.json", r -> page(r, "activeContent",
				posts(s, d -> num(d, "type") == 2 && num(d, "clubId") == r.i("id", -1)), d -> post(s, r, d)));
		s.register("/member/memberUser/queryUserDynamic.json", r -> {
			int u = r.p("userId") == null ? id(r.me()) : r.i("userId", 0), t = r.i("type", 0);
			return page(r, "myZone", posts(s, d -> num(d, "userId") == u && (num(d, "type") == 0) == (t == 0)),
					d -> post(s, r, d));
		});
		s.register("/member/memberOther/queryHotSubject.json", r -> {
			List<JsonObject> l = all(s, "subject");
			l.sort(Comparator.comparingInt(t -> -s.where("dynamic", "hotSubjectId", id(t)).size()));
			return page(r, "hotSubject", l, t -> t);
		});
		s.register("/member/memberOther/queryAdvertising.json", r -> {
			JsonObject o = new JsonObject();
			o.add("advertising", LocalServer.GSON.toJsonTree(s.where("advertising", "type", r.p("type", ""))));
			return o;
		});

		s.register("/member/memberDynamic/activePush.json", r -> {
			JsonObject me = r.me(), d = new JsonObject();
			if (r.p("content", "").trim().isEmpty())
				throw new LocalServer.Refused("000301", "内容不能为空");
			if (r.i("type", 0) == 2 && s.find("club", r.i("clubId", 0)) == null)
				throw new LocalServer.Refused("000302", "俱乐部不存在");
			d.addProperty("userId", id(me));
			d.addProperty("type", r.i("type", 0));
			d.addProperty("content", r.p("content"));
			d.addProperty("publishAddress", r.p("publishAddress", ""));
			d.addProperty("longitude", Double.parseDouble(r.p("longitude", "0")));
			d.addProperty("latitude", Double.parseDouble(r.p("latitude", "0")));
			d.addProperty("publishDate", System.currentTimeMillis());
			for (String k : new String[] { "hotSubjectId", "sportsLableId", "clubId" })
				d.addProperty(k, r.i(k, 0));
			d.add("attachment", atts(s, r.all("attachmentId")));
			s.insert("dynamic", d);
			JsonObject o = new JsonObject();
			o.addProperty("id", id(d));
			o.add("attachments", d.get("attachment"));
			return o;
		});
		s.register("/member/memberDynamic/queryActive.json", r -> {
			JsonObject d = s.find("dynamic", r.i("id", 0)), o = new JsonObject();
			if (d == null) // a JSON null member would be dropped by the core's Gson; the screen reads "null" alike
				o.addProperty("zoneContent", "null");
			else
				o.add("zoneContent", post(s, r, d));
			return o;
		});
		s.register("/member/memberDynamic/queryActiveRet.json", r -> {
			List<JsonObject> l = s.where("reply", "dynamicId", r.i("id", 0));
			return page(r, "myZoneReply", l, x -> who(s, x, x.deepCopy()));
		});
		s.register("/member/memberUser/updDynamicOperation.json", r -> {
			int me = id(r.me()), d = id(dynamic(s, r));
			JsonObject o = new JsonObject();
			o.addProperty("dynamicId", d);
			o.addProperty("userId", me);
			o.addProperty("replyDate", System.currentTimeMillis());
			if (r.i("type", 0) == 1) {
				if (r.p("content", "").trim().isEmpty())
					throw new LocalServer.Refused("000303", "回复内容不能为空");
				o.addProperty("content", r.p("content"));
				s.insert("reply", o);
			} else {
				if (approve(s, d, me) != null)
					throw new LocalServer.Refused("000304", "已经赞过了");
				s.insert("approve", o);
			}
			return new JsonObject();
		});
		s.register("/member/memberUser/delDynamicOperation.json", r -> {
			JsonObject a = approve(s, id(dynamic(s, r)), id(r.me()));
			if (a == null)
				throw new LocalServer.Refused("000305", "还没有赞过");
			s.delete("approve", id(a));
			return new JsonObject();
		});
		s.register("/member/memberDynamic/delActive.json", r -> {
			JsonObject d = dynamic(s, r);
			if (num(d, "userId") != id(r.me()))
				throw new LocalServer.Refused("000306", "只能删除自己的动态");
			for (String t : new String[] { "reply", "approve" })
				for (JsonObject x : s.where(t, "dynamicId", id(d)))
					s.delete(t, id(x));
			s.delete("dynamic", id(d));
			return new JsonObject();
		});
		s.register("/member/memberDynamic/delActiveReply.json", r -> {
			int me = id(r.me());
			JsonObject x = s.find("reply", r.i("id", 0));
			if (x == null)
				throw new LocalServer.Refused("000307", "评论不存在");
			JsonObject d = s.find("dynamic", num(x, "dynamicId"));
			if (num(x, "userId") != me && (d == null || num(d, "userId") != me))
				throw new LocalServer.Refused("000308", "无权删除此评论");
			s.delete("reply", id(x));
			return new JsonObject();
		});
		s.register("/member/memberUser/queryDynamicOperation.json", r -> {
			int me = id(r.me());
			List<JsonObject> l = new ArrayList<>();
			for (String t : new String[] { "approve", "reply" })
				for (JsonObject x : all(s, t)) {
					JsonObject d = s.find("dynamic", num(x, "dynamicId"));
					if (d != null && num(d, "userId") == me && num(x, "userId") != me) {
						JsonObject m = x.deepCopy();
						m.addProperty("type", t.equals("approve") ? 0 : 1);
						m.addProperty("zoneId", id(d));
						m.add("zoneContent", d);
						l.add(m);
					}
				}
			l.sort(Comparator.comparingLong(x -> -x.get("replyDate").getAsLong()));
			return page(r, "myZoneReply", l, x -> {
				x.add("zoneContent", post(s, r, x.getAsJsonObject("zoneContent")));
				return who(s, x, x);
			});
		});

		s.register("/member/memberFriends/queryFriends.json", r -> {
			JsonArray a = new JsonArray();
			for (int f : friends(s, id(r.me())))
				if (s.find("member", f) != null)
					a.add(AccountApi.view(s, s.find("member", f)));
			JsonObject o = new JsonObject();
			o.add("user", a);
			return o;
		});
		s.register("/member/memberFriends/addFriend.json", r -> {
			int me = id(r.me()), f = r.i("friendId", 0);
			if (f == me || s.find("member", f) == null)
				throw new LocalServer.Refused("000317", "不能添加此好友");
			if (friends(s, me).contains(f))
				throw new LocalServer.Refused("000318", "对方已是您的好友");
			JsonObject x = new JsonObject();
			x.addProperty("userId", me);
			x.addProperty("friendId", f);
			return s.insert("friend", x);
		});
		s.register("/member/memberFriends/delFriend.json", r -> {
			int me = id(r.me()), f = r.i("friendId", 0);
			boolean was = false;
			for (JsonObject x : all(s, "friend"))
				if (num(x, "userId") == me && num(x, "friendId") == f || num(x, "userId") == f && num(x, "friendId") == me)
					was = s.delete("friend", id(x));
			if (!was)
				throw new LocalServer.Refused("000309", "对方不是您的好友");
			return new JsonObject();
		});

		s.register("/member/memberClub/queryClubList.json", r -> {
			List<JsonObject> l = all(s, "club");
			l.sort(Comparator.comparingDouble(c -> far(r, c)));
			JsonArray a = new JsonArray();
			for (JsonObject c : l)
				a.add(club(s, c));
			JsonObject o = new JsonObject();
			o.add("clubList", a);
			return o;
		});
		s.register("/member/memberClub/queryClub.json", r -> {
			JsonObject o = new JsonObject();
			o.add("clubInfo", club(s, club(s, r)));
			return o;
		});
		s.register("/member/memberClub/queryClubMember.json", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement i : club(s, r).getAsJsonArray("memberIds"))
				if (s.find("member", i.getAsInt()) != null)
					a.add(AccountApi.view(s, s.find("member", i.getAsInt())));
			JsonObject o = new JsonObject();
			o.add("user", a);
			return o;
		});
		s.register("/member/memberClub/addClub.json", r -> {
			JsonObject me = r.me(), c = new JsonObject();
			if (r.p("teamName", "").trim().isEmpty())
				throw new LocalServer.Refused("000310", "俱乐部名称不能为空");
			if (r.p("hxGroupid", "").isEmpty() || !s.where("club", "hxGroupid", r.p("hxGroupid")).isEmpty())
				throw new LocalServer.Refused("000311", "群组无效");
			JsonArray m = new JsonArray();
			m.add(id(me));
			for (String f : r.all("friendIds"))
				if (!m.contains(new JsonPrimitive(Integer.parseInt(f))))
					m.add(Integer.parseInt(f));
			c.addProperty("userId", id(me));
			c.add("memberIds", m);
			for (String k : new String[] { "teamName", "hxGroupid", "sportsLabelId", "about", "maxNum" })
				c.addProperty(k, r.p(k, ""));
			c.addProperty("longitude", Double.parseDouble(r.p("longitude", "0")));
			c.addProperty("latitude", Double.parseDouble(r.p("latitude", "0")));
			c.addProperty("logoUrl", r.p("logoUrl") == null ? "" : path(s, r.p("logoUrl")));
			c.add("attachment", atts(s, r.all("attId")));
			s.insert("club", c);
			JsonObject o = new JsonObject();
			o.addProperty("id", id(c));
			return o;
		});
		s.register("/member/memberClub/updClub.json", r -> {
			JsonObject c = club(s, r);
			if (num(c, "userId") != id(r.me()))
				throw new LocalServer.Refused("000312", "只有创建者可以修改俱乐部");
			for (String k : new String[] { "teamName", "sportsLabelId", "about" })
				if (r.p(k) != null)
					c.addProperty(k, r.p(k));
			if (r.p("logoUrl") != null)
				c.addProperty("logoUrl", path(s, r.p("logoUrl")));
			if (!r.all("attId").isEmpty())
				c.add("attachment", atts(s, r.all("attId")));
			return new JsonObject();
		});
		s.register("/member/memberOther/delfileUploder.json", r -> {
			int me = id(r.me()), f = r.i("id", 0);
			if (s.find("attachment", f) == null)
				throw new LocalServer.Refused("000313", "文件不存在");
			for (JsonObject c : s.where("club", "userId", me))
				for (JsonElement a : c.getAsJsonArray("attachment").deepCopy())
					if (num(a.getAsJsonObject(), "id") == f)
						c.getAsJsonArray("attachment").remove(a);
			s.delete("attachment", f);
			return new JsonObject();
		});
	}

	/** Member ids that are friends of the member. */
	static List<Integer> friends(LocalServer s, int me) {
		List<Integer> l = new ArrayList<>();
		for (JsonObject x : all(s, "friend"))
			if (num(x, "userId") == me || num(x, "friendId") == me)
				l.add(num(x, num(x, "userId") == me ? "friendId" : "userId"));
		return l;
	}

	/** Posts matching p, newest first. */
	static List<JsonObject> posts(LocalServer s, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : all(s, "dynamic"))
			if (p.test(d))
				l.add(d);
		l.sort(Comparator.comparingLong(d -> -d.get("publishDate").getAsLong()));
		return l;
	}

	/** A post as the beans read it: author, club, counts, and the session member's praise and collection. */
	static JsonObject post(LocalServer s, LocalServer.Req r, JsonObject d) {
		JsonObject o = who(s, d, d.deepCopy()), c = s.find("club", num(d, "clubId")), me = r.member();
		int id = id(d);
		o.addProperty("approveNumber", s.where("approve", "dynamicId", id).size());
		o.addProperty("replyNumber", s.where("reply", "dynamicId", id).size());
		o.addProperty("isApprove", me != null && approve(s, id, id(me)) != null ? 1 : 0);
		int n = 0;
		for (JsonObject x : s.where("collection", "joinId", id))
			if (num(x, "type") == 1) {
				n++;
				if (me != null && num(x, "memberId") == id(me)) {
					o.addProperty("isStore", 1);
					o.addProperty("storeId", id(x));
				}
			}
		o.addProperty("storeNumber", n);
		if (c != null) {
			o.add("teamName", c.get("teamName"));
			o.add("logoUrl", c.get("logoUrl"));
			o.add("clubInfo", club(s, c));
		}
		return o;
	}

	/** Adds the author (x.userId) as userid, nickname, sex, photoUrl to o. */
	static JsonObject who(LocalServer s, JsonObject x, JsonObject o) {
		JsonObject m = s.find("member", num(x, "userId"));
		o.addProperty("userid", num(x, "userId"));
		if (m != null)
			for (String k : new String[] { "nickname", "sex", "photoUrl" })
				if (m.has(k))
					o.add(k, m.get(k));
		return o;
	}

	static JsonObject club(LocalServer s, JsonObject c) {
		JsonObject o = c.deepCopy();
		o.addProperty("manNum", c.getAsJsonArray("memberIds").size());
		String names = "";
		for (String i : c.get("sportsLabelId").getAsString().split(",")) {
			JsonObject sp = i.trim().isEmpty() ? null : s.find("sport", Integer.parseInt(i.trim()));
			if (sp != null)
				names += (names.isEmpty() ? "" : ",") + sp.get("labelName").getAsString();
		}
		o.addProperty("sportsLabelName", names);
		o.addProperty("sportLabel", names);
		return o;
	}

	/** The club named by id or hxGroupid. */
	static JsonObject club(LocalServer s, LocalServer.Req r) {
		List<JsonObject> l = r.p("id") != null ? new ArrayList<>() : s.where("club", "hxGroupid", r.p("hxGroupid", ""));
		JsonObject c = r.p("id") != null ? s.find("club", r.i("id", 0)) : l.isEmpty() ? null : l.get(0);
		if (c == null)
			throw new LocalServer.Refused("000314", "俱乐部不存在");
		return c;
	}

	static JsonObject dynamic(LocalServer s, LocalServer.Req r) {
		JsonObject d = s.find("dynamic", r.i("id", 0));
		if (d == null)
			throw new LocalServer.Refused("000315", "此动态已被删除");
		return d;
	}

	static JsonObject approve(LocalServer s, int d, int me) {
		for (JsonObject a : s.where("approve", "dynamicId", d))
			if (num(a, "userId") == me)
				return a;
		return null;
	}

	static String path(LocalServer s, String attachmentId) {
		JsonObject f = s.find("attachment", Integer.parseInt(attachmentId));
		if (f == null)
			throw new LocalServer.Refused("000316", "附件不存在");
		return f.get("attachmentPath").getAsString();
	}

	static JsonArray atts(LocalServer s, List<String> ids) {
		JsonArray a = new JsonArray();
		for (String i : ids) {
			JsonObject o = new JsonObject();
			o.addProperty("attachmentPath", path(s, i));
			o.addProperty("id", Integer.parseInt(i));
			a.add(o);
		}
		return a;
	}

	/** One page of l (page from 1; 0 counts as 1) under key, with total. */
	static JsonObject page(LocalServer.Req r, String key, List<JsonObject> l, Function<JsonObject, JsonObject> f) {
		int row = r.i("row", 10), from = Math.max(r.i("page", 1) - 1, 0) * row;
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(from + row, l.size()); i++)
			a.add(f.apply(l.get(i)));
		JsonObject o = new JsonObject();
		o.addProperty("total", l.size());
		o.add(key, a);
		return o;
	}

	/** Metres from the request's longitude/latitude to the row's. */
	static double far(LocalServer.Req r, JsonObject x) {
		return LocalServer.distance(Double.parseDouble(r.p("latitude", "0")), Double.parseDouble(r.p("longitude", "0")),
				x.get("latitude").getAsDouble(), x.get("longitude").getAsDouble());
	}

	static List<JsonObject> all(LocalServer s, String table) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : s.rows(table))
			l.add(e.getAsJsonObject());
		return l;
	}

	static int id(JsonObject o) {
		return o.get("id").getAsInt();
	}

	static int num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
	}
}
