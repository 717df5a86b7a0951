// Local server endpoints: Booking area. (Stand-in for the app's backend; see LocalServer.)
// Tables: site {name, mainImgUrl, province, city, area, address, price, latitude, longitude, phone,
// venueInstallationDesc, attachment[], sportsLableId "1,2", times["09:00-10:00", ...]}; coach {name, age, sex,
// photoUrl, specialty, ..., oddPrice, ladderPlayerPrice, latitude, longitude, sportsLableId}; course {coachId,
// name, price, level, ..., times[]}; courseTime {courseId | siteId, date yyyy-MM-dd, time, orderId (0 = free)}:
// a course's or site's times for each of the coming 7 days, made as they are first asked for.
// A booking is an order in ShopApi's table "order": orderType 3 coach (status 2, awaiting the coach), 4 venue (status 0, unpaid).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.LocalServer.Refused;
import server.LocalServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import static server.ShopApi.id;
import static server.ShopApi.num;

class BookingApi {

	static void register(LocalServer s) {
		s.register("/member/memberCoach/querySiteList.json", r -> near(s, r, "site", "venueInfo"));
		s.register("/member/memberCoach/queryCoachList.json", r -> near(s, r, "coach", "userContent"));
		s.register("/member/memberCoach/querySite.json", r -> {
			JsonObject site = site(s, r), o = site.deepCopy();
			o.add("siteList", times(s, "siteId", site));
			return ShopApi.one("siteInfo", o);
		});
		s.register("/member/memberCoach/queryCoach.json", r -> ShopApi.one("coachInfo", coach(s, r)));
		s.register("/member/memberCoach/queryCoachCourse.json", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : s.where("course", "coachId", id(coach(s, r))))
				a.add(c);
			return ShopApi.one("courseContent", a);
		});
		s.register("/member/memberCoach/queryCoachCourseTimes.json",
				r -> ShopApi.one("courseList", times(s, "courseId", course(s, r, "courseId"))));
		s.register("/member/memberCoach/confirmBook.json", r -> {
			JsonObject me = r.me();
			boolean coach = !"4".equals(r.p("type"));
			JsonObject owner = coach ? coach(s, r) : site(s, r), of = coach ? course(s, r, "projectId") : owner;
			List<JsonObject> slots = new ArrayList<>();
			for (String t : new LinkedHashSet<>(r.all("timeId"))) {
				JsonObject slot = ShopApi.all(s, "courseTime").stream().filter(x -> String.valueOf(id(x)).equals(t))
						.findFirst().orElse(null);
				if (slot == null || num(slot, coach ? "courseId" : "siteId") != id(of))
					throw new Refused("200003", "预约时间不存在");
				if (num(slot, "orderId") != 0)
					throw new Refused("200004", slot.get("date").getAsString() + " " + slot.get("time").getAsString() + "已被预约");
				slots.add(slot);
			}
			if (slots.isEmpty())
				throw new Refused("200005", "您未选择预约时间!");
			double price = of.get("price").getAsDouble();
			JsonArray details = new JsonArray();
			JsonObject photo = new JsonObject();
			JsonArray att = new JsonArray();
			photo.add("attachmentPath", owner.get(coach ? "photoUrl" : "mainImgUrl"));
			att.add(photo);
			for (JsonObject t : slots)
				details.add(ShopApi.detail(of.get("name").getAsString() + " " + t.get("date").getAsString() + " "
						+ t.get("time").getAsString(), 1, price, 0, att));
			JsonObject o = ShopApi.order(s, me, coach ? 3 : 4, coach ? 2 : 0, price * slots.size(), details);
			o.addProperty("trainAreaId", id(owner));
			o.addProperty("remark", r.p("remark", ""));
			for (JsonObject t : slots)
				t.addProperty("orderId", id(o));
			return ShopApi.status(o);
		});
		s.register("/member/memberCoach/cancelBook.json", r -> {
			JsonObject o = ShopApi.own(s, r, "order", r.p("id"));
			int type = num(o, "orderType"), status = num(o, "orderStatus");
			if (type != 3 && type != 4 || status != 0 && status != 2)
				throw new Refused("200006", "预约无法取消");
			return ShopApi.cancel(s, r.me(), o);
		});
	}

	/** Sites or coaches matching keyWord and any of the sportsLableId, nearest first. */
	static JsonObject near(LocalServer s, Req r, String table, String key) {
		double lng = coord(r, "longitude", "000001", "000002", "经度"), lat = coord(r, "latitude", "000003", "000004", "纬度");
		List<String> sports = Arrays.asList(r.p("sportsLableId", "").split(","));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : ShopApi.all(s, table))
			if (o.get("name").getAsString().contains(r.p("keyWord", "")) && (sports.contains("")
					|| !Collections.disjoint(sports, Arrays.asList(o.get("sportsLableId").getAsString().split(",")))))
				out.add(o);
		out.sort(Comparator.comparingDouble(o -> LocalServer.distance(lat, lng,
				o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble())));
		return ShopApi.list(r, key, out);
	}

	static double coord(Req r, String key, String missing, String bad, String name) {
		if (r.p(key) == null)
			throw new Refused(missing, "地址" + name + "未输入");
		try {
			return Double.parseDouble(r.p(key));
		} catch (NumberFormatException e) {
			throw new Refused(bad, "地址" + name + "错误");
		}
	}

	static JsonObject coach(LocalServer s, Req r) {
		if (r.p("id") == null)
			throw new Refused("000001", "教练ID未输入");
		JsonObject c = s.find("coach", r.i("id", 0));
		if (c == null)
			throw new Refused("000002", "教练ID错误");
		return c;
	}

	static JsonObject site(LocalServer s, Req r) {
		JsonObject c = s.find("site", r.i("id", 0));
		if (c == null)
			throw new Refused("200001", "场地不存在");
		return c;
	}

	/** The coach's (param id) course named by param key. */
	static JsonObject course(LocalServer s, Req r, String key) {
		JsonObject c = s.find("course", r.i(key, 0));
		if (c == null || num(c, "coachId") != id(coach(s, r)))
			throw new Refused("200002", "课程不存在");
		return c;
	}

	/** The owner's times over the coming 7 days, grouped by day (weekName = day of week), each free or taken. */
	static JsonArray times(LocalServer s, String field, JsonObject owner) {
		JsonArray out = new JsonArray();
		List<JsonObject> rows = s.where("courseTime", field, id(owner));
		for (int d = 1; d <= 7; d++) {
			LocalDate day = LocalDate.now().plusDays(d);
			for (JsonElement time : owner.getAsJsonArray("times")) {
				JsonObject t = rows.stream().filter(x -> x.get("date").getAsString().equals(day.toString())
						&& x.get("time").equals(time)).findFirst().orElse(null);
				if (t == null) {
					t = new JsonObject();
					t.addProperty(field, id(owner));
					t.addProperty("date", day.toString());
					t.add("time", time);
					t.addProperty("orderId", 0);
					s.insert("courseTime", t);
				}
				JsonObject b = new JsonObject();
				b.add("id", t.get("id"));
				b.addProperty("weekName", day.getDayOfWeek().getValue());
				b.addProperty("isFixInAdvance", num(t, "orderId") == 0 ? 1 : 0);
				b.addProperty("date", day.toString().substring(5) + " 周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1));
				b.add("time", time);
				out.add(b);
			}
		}
		return out;
	}
}
