/*
 * Part of the stand-in for the app's backend (see BackendServer): course and practice-range
 * booking search, course collection and course comments.
 */
package www.project.golf.standin;

import static www.project.golf.standin.BackendServer.BASE;
import static www.project.golf.standin.Call.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/** The booking home (cities, nearby course), result pages, collect state and course comments. */
final class BookingApi {

    private BookingApi() {
    }

    static void register(BackendServer s) {
        s.on("/bookcourse/book-course!getSearchPageJson.action", BookingApi::getSearchPageJson);
        s.on("/bookcourse/book-course!getSerResultPage.action", BookingApi::getSerResultPage);
        s.on("/bookcourse/book-course!isLiked.action", BookingApi::isLiked);
        s.on("/bookcourse/book-course!likeCourt", BookingApi::likeCourt);
        s.on("/comment/court-comment!saveCourtComment.action", BookingApi::saveCourtComment);
        s.pages("/bookcourse/book-course!getSerResult.action", "/bookcourse/book-course!courtMap.action",
                "/bookcourse/book-course!exclusive.action", "/user/user!getAboutcourt.action",
                "/comment/court-comment!gotoAddCourtComment.action");
    }

    /**
     * cityName (encoded twice), latitude, longitude → the city list, the current city and the
     * nearest course and practice range with their map pages.
     */
    static void getSearchPageJson(Call c) throws IOException {
        JSONArray allCity = allCity(c.server);
        String cityName = c.paramTwice("cityName");
        JSONObject current = null;
        for (Object o : allCity) {
            JSONObject city = (JSONObject) o;
            if (current == null && "true".equals(city.getString("isCity")) && cityName != null
                    && !cityName.isEmpty() && cityName.startsWith(city.getString("name"))) {
                current = city;
            }
        }
        String cityId = current == null ? null : current.getString("id");
        String lat = c.param("latitude");
        String lng = c.param("longitude");
        JSONObject court = nearest(c.server, "0", cityId, lat, lng);
        int discounts = 0;
        for (Object o : c.server.list("courses")) {
            JSONObject course = (JSONObject) o;
            if ("0".equals(course.getString("type")) && course.getBooleanValue("discount")
                    && (cityId == null || cityId.equals(course.getString("cityId")))) {
                discounts++;
            }
        }
        String map = BASE + "/bookcourse/book-course!courtMap.action?queryBean.cityId=" + (cityId == null ? "" : cityId)
                + "&queryBean.latitude=" + lat + "&queryBean.longitude=" + lng + "&queryBean.courseType=";
        c.ok(obj("city_version", c.db().getString("cityVersion"), "all_city", allCity,
                "nearByCourt", obj("court_name", court.getString("name"), "courtMap_url", map + "0",
                        "discountNum", String.valueOf(discounts)),
                "nearByPractice", obj("practiceMap_url", map + "1"),
                "current_city", current));
    }

    /** Provinces (isCity "false") and cities (isCity "true"); a municipality is a city. */
    static JSONArray allCity(BackendServer s) {
        JSONArray all = new JSONArray();
        for (Object o : s.list("regions")) {
            JSONObject region = (JSONObject) o;
            String provinceId = region.getString("id");
            all.add(obj("id", provinceId, "name", region.getString("name"), "provinceId", provinceId,
                    "isCity", String.valueOf(region.getBooleanValue("isCity"))));
            JSONArray cities = region.getJSONArray("cities");
            for (int i = 0; cities != null && i < cities.size(); i++) {
                all.add(obj("id", cities.getJSONObject(i).getString("id"), "name", cities.getJSONObject(i).getString("name"),
                        "provinceId", provinceId, "isCity", "true"));
            }
        }
        return all;
    }

    /** The course of the type nearest to lat/lng, in the city when it has one, else the first. */
    private static JSONObject nearest(BackendServer s, String type, String cityId, String lat, String lng) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : s.list("courses")) {
            JSONObject course = (JSONObject) o;
            if (!type.equals(course.getString("type")) || (cityId != null && !cityId.equals(course.getString("cityId")))) {
                continue;
            }
            double distance = 0;
            try {
                double dLat = course.getDoubleValue("latitude") - Double.parseDouble(lat);
                double dLng = course.getDoubleValue("longitude") - Double.parseDouble(lng);
                distance = dLat * dLat + dLng * dLng;
            } catch (RuntimeException noPosition) {
                // without a position the first course wins
            }
            if (best == null || distance < bestDistance) {
                best = course;
                bestDistance = distance;
            }
        }
        return best != null || cityId == null ? best : nearest(s, type, null, lat, lng);
    }

    /**
     * The search form (cardTypeId, queryBean.courseType, userId, isCity, cityId, teeDate, teeTime,
     * keyWord, longitude, latitude) → the three result pages (default, price,
     * popularity). Without an open session of queryBean.userId the reply carries the header
     * isValid: false.
     */
    static void getSerResultPage(Call c) throws IOException {
        String user = c.sessionUser();
        if (user == null || !user.equals(c.param("queryBean.userId"))) {
            c.header("isValid", "false");
            c.fail("用户登录状态失效,请重新登录");
            return;
        }
        // encoded twice by the app and once more by the form encoding
        String keyWord = BackendServer.decode(c.paramTwice("queryBean.keyWord"));
        String url = BASE + "/bookcourse/book-course!getSerResult.action?queryBean.userId=" + user
                + "&queryBean.courseType=" + enc(c.param("queryBean.courseType"))
                + "&queryBean.isCity=" + enc(c.param("queryBean.isCity"))
                + "&queryBean.cityId=" + enc(c.param("queryBean.cityId"))
                + "&queryBean.teeDate=" + enc(c.param("queryBean.teeDate"))
                + "&queryBean.teeTime=" + enc(c.param("queryBean.teeTime"))
                + "&queryBean.keyWord=" + enc(keyWord)
                + "&cardTypeId=" + enc(c.param("cardTypeId"))
                + "&queryBean.orderBy=";
        c.ok(obj("default_url", url + "default", "price_url", url + "price", "popularity_url", url + "popularity"));
    }

    private static String enc(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /** cFavorQueryDto.userId, courtId, courtType → data "true" when the user collects the course. */
    static void isLiked(Call c) throws IOException {
        JSONObject user = c.server.user(c.param("cFavorQueryDto.userId"));
        if (user == null) {
            c.fail("用户不存在");
        } else {
            c.ok(String.valueOf(user.getJSONArray("collects").contains(collectKey(c))));
        }
    }

    /** Same parameters → collects or un-collects the course; data is the text the app shows. */
    static void likeCourt(Call c) throws IOException {
        JSONObject user = c.server.user(c.param("cFavorQueryDto.userId"));
        if (user == null) {
            c.fail("用户不存在", "收藏失败");
        } else if (c.server.find("courses", "id", c.param("cFavorQueryDto.courtId")) == null) {
            c.fail("球场不存在", "收藏失败");
        } else if (user.getJSONArray("collects").remove(collectKey(c))) {
            c.ok("已取消收藏");
        } else {
            user.getJSONArray("collects").add(collectKey(c));
            c.ok("收藏成功");
        }
    }

    private static String collectKey(Call c) {
        return c.param("cFavorQueryDto.courtType") + ":" + c.param("cFavorQueryDto.courtId");
    }

    /**
     * courtCommentPram.userId, courtId, courtType, content (the link of the comment page, cut
     * before "type=saveCourtComment") → a comment on the course.
     */
    static void saveCourtComment(Call c) throws IOException {
        String content = c.param("courtCommentPram.content");
        c.comment(c.param("courtCommentPram.userId"), c.server.find("courses", "id", c.param("courtCommentPram.courtId")),
                "球场不存在", content, "courtComments", obj("userId", c.param("courtCommentPram.userId"),
                        "courtId", c.param("courtCommentPram.courtId"), "courtType", c.param("courtCommentPram.courtType"),
                        "content", content));
    }
}
