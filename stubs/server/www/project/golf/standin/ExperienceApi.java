/*
 * Part of the stand-in for the app's backend (see BackendServer): experiences (心得), their
 * comments, friends, course pick lists and private messages.
 */
package www.project.golf.standin;

import static www.project.golf.standin.Call.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

/** Experience posts, deletes, comments and replies, friends, course lists, private letters. */
final class ExperienceApi {

    private ExperienceApi() {
    }

    static void register(BackendServer s) {
        s.on("/courtexperience/court-experience!saveExper.action", ExperienceApi::saveExper);
        s.on("/courtexperience/court-experience!delete.action", ExperienceApi::delete);
        s.on("/courtexperience/court-experience!commentExperience.action", ExperienceApi::commentExperience);
        s.on("/courtexperience/court-experience!anwserMessage.action", c -> sendMessage(c, "messageVo.userId",
                "messageVo.receiveUserId", null, c.paramTwice("messageVo.content")));
        s.on("/courtexperience/court-experience!getFriendList.action", ExperienceApi::getFriendList);
        s.on("/courtexperience/court-experience!getCourtsPageByLocalpos.action", ExperienceApi::getCourtsByCityName);
        s.on("/courtexperience/court-experience!getCourtsPage.action", c -> courts(c, "provinceId",
                c.param("queryBean.provinceId")));
        s.on("/base/message!preSend.action", ExperienceApi::preSend);
        s.on("/base/message!sendMsg.action", c -> sendMessage(c, "model.sendUserId.id", "model.receiveUserId.id",
                c.param("model.msgType"), c.param("model.content")));
        s.pages("/courtexperience/court-experience!getExperList.action",
                "/courtexperience/court-experience!getMyownExper.action",
                "/courtexperience/court-experience!getMyFriendExper.action",
                "/courtexperience/court-experience!gotoAddPersonPage.action",
                "/courtexperience/court-experience!experDetail.action",
                "/courtexperience/court-experience!gotoBigPics.action",
                "/base/message!receiveList.action", "/base/message!sendList.action");
    }

    /**
     * Multipart experienceParams.image×n, content, courtName, userId, pictype, authority → a new
     * experience; data is its id.
     */
    static void saveExper(Call c) throws IOException {
        List<byte[]> images = c.request.files.get("experienceParams.image");
        String content = c.param("experienceParams.content");
        if (c.server.user(c.param("experienceParams.userId")) == null) {
            c.fail("请先登录");
        } else if ((content == null || content.trim().isEmpty()) && images == null) {
            c.fail("内容不能为空");
        } else {
            String id = c.server.nextId("experiences", "experienceId");
            c.server.list("experiences").add(obj("experienceId", id, "userId", c.param("experienceParams.userId"),
                    "content", content, "courtName", c.param("experienceParams.courtName"),
                    "pictype", c.param("experienceParams.pictype"), "authority", c.param("experienceParams.authority"),
                    "images", images == null ? 0 : images.size()));
            c.ok("发布成功", id);
        }
    }

    /** experienceVo.experienceId, experienceVo.userId → the user's own experience is removed. */
    static void delete(Call c) throws IOException {
        JSONObject experience = c.server.find("experiences", "experienceId", c.param("experienceVo.experienceId"));
        if (experience == null || !experience.getString("userId").equals(c.param("experienceVo.userId"))) {
            c.fail("删除失败");
        } else {
            c.server.list("experiences").remove(experience);
            c.ok("删除成功", "");
        }
    }

    /** experienceCommentVo.userId, experId, content (encoded twice) → a comment on the experience. */
    static void commentExperience(Call c) throws IOException {
        String content = c.paramTwice("experienceCommentVo.content");
        c.comment(c.param("experienceCommentVo.userId"),
                c.server.find("experiences", "experienceId", c.param("experienceCommentVo.experId")), "心得不存在",
                content, "experienceComments", obj("experId", c.param("experienceCommentVo.experId"),
                        "userId", c.param("experienceCommentVo.userId"), "content", content));
    }

    /** A message from one user to another (a reply to a message, or a private letter). */
    private static void sendMessage(Call c, String senderParam, String receiverParam, String msgType, String content)
            throws IOException {
        if (c.server.user(c.param(senderParam)) == null) {
            c.fail("请先登录");
        } else if (c.server.user(c.param(receiverParam)) == null) {
            c.fail("收信人不存在");
        } else if (content == null || content.trim().isEmpty()) {
            c.fail("内容不能为空");
        } else {
            c.server.list("messages").add(obj("id", c.server.nextId("messages", "id"),
                    "sendUserId", c.param(senderParam), "receiveUserId", c.param(receiverParam),
                    "msgType", msgType, "content", content));
            c.ok("发送成功", "");
        }
    }

    /** receiveUserId, msgType → the receiver's nickname and head. */
    static void preSend(Call c) throws IOException {
        JSONObject user = c.server.user(c.param("receiveUserId"));
        if (user == null) {
            c.fail("用户不存在");
        } else {
            c.ok(obj("userId", user.getString("userId"), "nickName", user.getString("nickName"),
                    "headUrl", user.getString("headUrl"), "msgType", c.param("msgType")));
        }
    }

    /** fansVo.userId → the user's friends (user id, nickname, head). */
    static void getFriendList(Call c) throws IOException {
        JSONObject user = c.server.user(c.param("fansVo.userId"));
        if (user == null) {
            c.fail("用户不存在");
            return;
        }
        JSONArray friends = new JSONArray();
        for (Object id : user.getJSONArray("friends")) {
            JSONObject friend = c.server.user((String) id);
            friends.add(obj("userId", id, "nickName", friend.getString("nickName"), "headUrl", friend.getString("headUrl")));
        }
        c.ok(friends);
    }

    /** cityName (encoded twice) → the courses of that city. */
    static void getCourtsByCityName(Call c) throws IOException {
        String cityName = c.paramTwice("cityName");
        for (Object o : BookingApi.allCity(c.server)) {
            JSONObject city = (JSONObject) o;
            if ("true".equals(city.getString("isCity")) && cityName != null && !cityName.isEmpty()
                    && cityName.startsWith(city.getString("name"))) {
                courts(c, "cityId", city.getString("id"));
                return;
            }
        }
        c.ok(new JSONArray());
    }

    private static void courts(Call c, String field, String value) throws IOException {
        JSONArray courts = new JSONArray();
        for (JSONObject course : c.server.filter("courses", field, value)) {
            courts.add(obj("courtId", course.getString("id"), "courtName", course.getString("name")));
        }
        c.ok(courts);
    }
}
