/*
 * Part of the stand-in for the app's backend (see BackendServer): home banners, videos and their
 * categories, news categories and news comments.
 */
package www.project.golf.standin;

import static www.project.golf.standin.BackendServer.BASE;
import static www.project.golf.standin.Call.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/** Banners, recommended videos, video categories, news categories, news comments and their pages. */
final class ContentApi {

    private ContentApi() {
    }

    static void register(BackendServer s) {
        s.on("/info/content!getIndexBanner.action", c -> c.ok(c.server.list("banners")));
        s.on("/video/video!jsonRecommendVideo.action", ContentApi::jsonRecommendVideo);
        s.on("/video/video-cat!jsonCatList.action", ContentApi::jsonCatList);
        s.on("/base/category!getSubCategoryByParentId.action", ContentApi::getSubCategoryByParentId);
        s.on("/info/comment!save.action", ContentApi::commentSave);
        s.pages("/video/video!index.action", "/video/video!list.action", "/video/video!relation.action",
                "/video/video!search.action", "/video/video!shareDetail.action",
                "/info/content!search.action", "/info/content!list.action", "/info/content!detail.action",
                "/info/content!getActivityinfo.action");
    }

    /** Videos of queryBean.catId (all without it), at most queryBean.pageSize of them. */
    static void jsonRecommendVideo(Call c) throws IOException {
        String catId = c.param("queryBean.catId");
        int pageSize = c.param("queryBean.pageSize") == null ? Integer.MAX_VALUE
                : Integer.parseInt(c.param("queryBean.pageSize"));
        JSONArray videos = new JSONArray();
        for (Object o : c.server.list("videos")) {
            JSONObject v = (JSONObject) o;
            if ((catId == null || catId.equals(v.getString("catId"))) && videos.size() < pageSize) {
                String id = v.getString("id");
                videos.add(obj("id", id, "catId", v.getString("catId"), "videoName", v.getString("videoName"),
                        "thumb", BASE + "/upload/video/" + id + ".png",
                        "videoUrl", BASE + "/media/video/" + id + ".m3u8",
                        "summary", v.getString("summary"), "content", v.getString("content"),
                        "adPos", "0", "adUrl", "", "price", v.getString("price"), "tags", v.getString("tags")));
            }
        }
        c.ok(videos);
    }

    /**
     * Top categories with secondCats "id|name;…" (the groups) and, when groups have children,
     * thirdCats "id|name,…;…" (one ';' part per group); each entry is URL-encoded.
     */
    static void jsonCatList(Call c) throws IOException {
        JSONArray cats = new JSONArray();
        for (Object o : c.server.list("videoCats")) {
            JSONObject cat = (JSONObject) o;
            JSONArray groups = cat.getJSONArray("groups");
            StringBuilder second = new StringBuilder();
            StringBuilder third = new StringBuilder();
            boolean grouped = false;
            for (int i = 0; groups != null && i < groups.size(); i++) {
                JSONObject group = groups.getJSONObject(i);
                second.append(i > 0 ? ";" : "").append(entry(group));
                JSONArray subs = group.getJSONArray("subs");
                third.append(i > 0 ? ";" : "");
                for (int j = 0; subs != null && j < subs.size(); j++) {
                    third.append(j > 0 ? "," : "").append(entry(subs.getJSONObject(j)));
                    grouped = true;
                }
            }
            cats.add(obj("catId", cat.getString("catId"), "catName", cat.getString("catName"),
                    "secondCats", groups == null ? null : second.toString(),
                    "thirdCats", grouped ? third.toString() : null));
        }
        c.ok(cats);
    }

    private static String entry(JSONObject item) throws IOException {
        return URLEncoder.encode(item.getString("id") + "|" + item.getString("name"), "UTF-8");
    }

    /** The news categories with the page listing each one's news. */
    static void getSubCategoryByParentId(Call c) throws IOException {
        JSONArray cats = new JSONArray();
        for (Object o : c.server.list("newsCats")) {
            JSONObject cat = (JSONObject) o;
            cats.add(obj("id", cat.getString("id"), "categoryName", cat.getString("categoryName"),
                    "listUrl", BASE + "/info/content!list.action?queryBean.catId=" + cat.getString("id")));
        }
        c.ok(cats);
    }

    /** queryBean.userId, catId, contentId, contont (sic) → a comment under the news item. */
    static void commentSave(Call c) throws IOException {
        String text = c.param("queryBean.contont");
        c.comment(c.param("queryBean.userId"), c.server.find("news", "id", c.param("queryBean.contentId")),
                "资讯不存在", text, "newsComments", obj("userId", c.param("queryBean.userId"),
                        "catId", c.param("queryBean.catId"), "contentId", c.param("queryBean.contentId"), "content", text));
    }
}
