/*
 * Part of the stand-in for the app's backend (see BackendServer): clubs, teams, their activities,
 * news, notices and ball-meet invitations.
 */
package www.project.golf.standin;

import static www.project.golf.standin.BackendServer.BASE;
import static www.project.golf.standin.Call.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Team center filters (circles, cities), my team, team activities (launch and edit: link
 * golf-events!preUpdate.action?event.id=&amp;type=eventEdit), team news and invitations, club
 * comment checks, share info and members, and ball-meet applications (link
 * invitation-user!checkApply.action?applyId=).
 */
final class ClubApi {

    private ClubApi() {
    }

    static void register(BackendServer s) {
        s.on("/base/circle-type!getCircleList.action", c -> c.ok(c.server.list("circles")));
        s.on("/base/region!getClubCitys.action", ClubApi::getClubCitys);
        s.on("/team/golf-team!teamIndex.action", ClubApi::teamIndex);
        s.on("/team/golf-team!myTeam.action", ClubApi::myTeam);
        s.on("/team/golf-events!save.action", ClubApi::saveEvent);
        s.on("/team/golf-events!preUpdate.action", ClubApi::eventEdit);
        s.on("/team/golf-team-news!save.action", ClubApi::saveTeamNews);
        s.on("/base/team-notice!save.action", ClubApi::saveNotice);
        s.on("/team/team-news!saveComment.action", ClubApi::saveNewsComment);
        s.on("/team/events!loadEventApply.action", c -> mayComment(c, "clubEvents", "eventZan.eventId",
                "eventZan.userId", "applicants", "报名参加活动后才能评论"));
        s.on("/team/teamzx!loadTeamzxOrder.action", c -> mayComment(c, "teamzx", "queryBean.teamzxId",
                "queryBean.userId", "orderedBy", "购买专享服务后才能评论"));
        s.on("/team/events!loadShareInfo.action", c -> shareInfo(c, "clubEvents", "event.id", "name"));
        s.on("/team/teamzx!loadShareInfo.action", c -> shareInfo(c, "teamzx", "queryBean.teamzxId", "name"));
        s.on("/team/team-product!loadShareInfo.action", c -> shareInfo(c, "products", "queryBean.productId", "name"));
        s.on("/team/team-news!loadShareInfo.action", c -> shareInfo(c, "clubNews", "queryBean.newId", "title"));
        s.on("/team/team-member!getClubMembers.action", c -> members(c, c.server.find("clubs", "id",
                c.param("queryBean.teamId"))));
        s.on("/team/golf-team-member!getClubMembers.action", c -> members(c, c.server.find("teams", "teamId",
                c.param("queryBean.teamId"))));
        s.on("/invitation/invitation-user!joinInvitation.action", ClubApi::joinInvitation);
        s.on("/invitation/invitation-user!checkApply.action", ClubApi::checkApply);
        s.pages("/team/team!newIndex.action", "/team/team!listClub.action", "/team/team!myClubs.action",
                "/team/events!getAll.action", "/team/events!myEvents.action", "/team/events!toComment.action",
                "/team/teamzx!toComment.action", "/team/events!share.action", "/team/teamzx!share.action",
                "/team/team-product!share.action", "/team/team-news!share.action",
                "/team/golf-team!listTeam.action", "/team/golf-team!preAdd.action", "/team/golf-team!preUpdate.action",
                "/team/golf-team-member!toRemove.action", "/team/golf-events!teamEvents.action",
                "/base/team-notice!findByReciverUser.action", "/invitation/invitation-user!viewApply.action");
    }

    /** The hot provinces and all provinces grouped by first letter, one letter per map. */
    static void getClubCitys(Call c) throws IOException {
        JSONArray hot = new JSONArray();
        Map<String, JSONArray> byLetter = new LinkedHashMap<String, JSONArray>();
        for (Object o : c.server.list("regions")) {
            JSONObject region = (JSONObject) o;
            JSONObject item = obj("regionId", region.getString("id"), "regionName", region.getString("name"),
                    "firstLetter", region.getString("firstLetter"));
            if (region.getBooleanValue("hot")) {
                hot.add(item);
            }
            if (!byLetter.containsKey(region.getString("firstLetter"))) {
                byLetter.put(region.getString("firstLetter"), new JSONArray());
            }
            byLetter.get(region.getString("firstLetter")).add(item);
        }
        JSONArray all = new JSONArray();
        for (Map.Entry<String, JSONArray> letter : byLetter.entrySet()) {
            all.add(obj(letter.getKey(), letter.getValue()));
        }
        c.ok(obj("hotProvinceList", hot, "allProvinceList", all));
    }

    /** queryBean.userId → data "1" when the user leads a team, else "0". */
    static void teamIndex(Call c) throws IOException {
        c.ok(c.server.find("teams", "captainId", c.param("queryBean.userId")) == null ? "0" : "1");
    }

    /** queryBean.userId → the team the user leads, with its pages. */
    static void myTeam(Call c) throws IOException {
        JSONObject team = c.server.find("teams", "captainId", c.param("queryBean.userId"));
        if (team == null) {
            c.fail("您还没有创建球队");
            return;
        }
        String id = team.getString("teamId");
        c.ok(obj("teamManage", obj("teamChatID", team.getString("teamChatID"),
                "teamCreateTime", team.getString("teamCreateTime"),
                "teamEventUrl", BASE + "/team/golf-events!teamEvents.action?queryBean.teamId=" + id,
                "teamHeadUrl", team.getString("teamHeadUrl"), "teamId", id, "teamName", team.getString("teamName"),
                "teamRemoveUrl", BASE + "/team/golf-team-member!toRemove.action?queryBean.teamId=" + id,
                "teamUpdateUrl", BASE + "/team/golf-team!preUpdate.action?queryBean.teamId=" + id)));
    }

    /**
     * queryBean.userId and event.eventsName, cityId, btime, deadline, teamId, etime, applyNum,
     * eventsContent (form, or multipart with an image) → a new team activity; data is its id.
     */
    static void saveEvent(Call c) throws IOException {
        String name = c.param("event.eventsName");
        if (c.server.user(c.param("queryBean.userId")) == null) {
            c.fail("请先登录");
        } else if (c.server.find("teams", "teamId", c.param("event.teamId")) == null) {
            c.fail("球队不存在");
        } else if (name == null || name.trim().isEmpty()) {
            c.fail("主题不能为空");
        } else {
            String id = c.server.nextId("teamEvents", "id");
            c.server.list("teamEvents").add(obj("id", id, "teamId", c.param("event.teamId"),
                    "userId", c.param("queryBean.userId"), "eventsName", name, "cityId", c.param("event.cityId"),
                    "btime", c.param("event.btime"), "deadline", c.param("event.deadline"),
                    "etime", c.param("event.etime"), "applyNum", c.param("event.applyNum"),
                    "eventsContent", c.param("event.eventsContent"),
                    "eventsPic", c.request.files.containsKey("image") ? BASE + "/upload/team/" + id + ".png" : null));
            c.ok("发布成功", id);
        }
    }

    /** event.id → the team activity to edit. */
    static void eventEdit(Call c) throws IOException {
        JSONObject event = c.server.find("teamEvents", "id", c.param("event.id"));
        if (event == null) {
            c.fail("活动不存在");
        } else {
            c.ok(event);
        }
    }

    /** Multipart image×n, queryBean.userId, title, teamId, content → a team news post. */
    static void saveTeamNews(Call c) throws IOException {
        List<byte[]> images = c.request.files.get("image");
        if (c.server.user(c.param("queryBean.userId")) == null) {
            c.fail("请先登录");
        } else if (c.server.find("teams", "teamId", c.param("queryBean.teamId")) == null) {
            c.fail("球队不存在");
        } else {
            c.server.list("teamNews").add(obj("id", c.server.nextId("teamNews", "id"),
                    "teamId", c.param("queryBean.teamId"), "userId", c.param("queryBean.userId"),
                    "title", c.param("queryBean.title"), "content", c.param("queryBean.content"),
                    "images", images == null ? 0 : images.size()));
            c.ok("发布成功", "");
        }
    }

    /** notice.sendUserId, reviceUserId (sic), type, relationId → a notice to the receiver. */
    static void saveNotice(Call c) throws IOException {
        if (c.server.user(c.param("notice.sendUserId")) == null || c.server.user(c.param("notice.reviceUserId")) == null) {
            c.fail("用户不存在");
        } else {
            c.server.list("notices").add(obj("id", c.server.nextId("notices", "id"),
                    "sendUserId", c.param("notice.sendUserId"), "reviceUserId", c.param("notice.reviceUserId"),
                    "type", c.param("notice.type"), "relationId", c.param("notice.relationId")));
            c.ok("邀请已发送", "");
        }
    }

    /** queryBean.userId, newId, content → a comment under the club news. */
    static void saveNewsComment(Call c) throws IOException {
        String content = c.param("queryBean.content");
        c.comment(c.param("queryBean.userId"), c.server.find("clubNews", "id", c.param("queryBean.newId")),
                "资讯不存在", content, "clubNewsComments", obj("userId", c.param("queryBean.userId"),
                        "newId", c.param("queryBean.newId"), "content", content));
    }

    /** data.comment (and regist) "0" when the user took part in the item (applied / ordered). */
    private static void mayComment(Call c, String list, String idParam, String userParam, String takers,
            String refusal) throws IOException {
        JSONObject item = c.server.find(list, "id", c.param(idParam));
        if (item == null) {
            c.fail("内容不存在");
        } else if (item.getJSONArray(takers).contains(c.param(userParam))) {
            c.ok(obj("comment", "0", "regist", "0", "message", ""));
        } else {
            c.ok(obj("comment", "1", "regist", "1", "message", refusal));
        }
    }

    private static void shareInfo(Call c, String list, String idParam, String titleField) throws IOException {
        JSONObject item = c.server.find(list, "id", c.param(idParam));
        if (item == null) {
            c.fail("内容不存在");
        } else {
            c.ok(obj("title", item.getString(titleField), "desc", item.getString("desc"), "thumb", item.getString("thumb")));
        }
    }

    /** The members (user id, nickname, head) of a club or team. */
    private static void members(Call c, JSONObject group) throws IOException {
        if (group == null) {
            c.fail("群组不存在");
            return;
        }
        JSONArray members = new JSONArray();
        for (Object userId : group.getJSONArray("members")) {
            JSONObject user = c.server.user((String) userId);
            members.add(obj("userId", userId, "nickName", user.getString("nickName"), "headUrl", user.getString("headUrl")));
        }
        c.ok(members);
    }

    /** model.applyUserId.id, model.invitation.id, model.applyName → an application to the invitation. */
    static void joinInvitation(Call c) throws IOException {
        if (c.server.user(c.param("model.applyUserId.id")) == null) {
            c.fail("请先登录");
        } else if (c.server.find("invitations", "id", c.param("model.invitation.id")) == null) {
            c.fail("约球不存在");
        } else {
            c.server.list("applies").add(obj("applyId", c.server.nextId("applies", "applyId"),
                    "invitationId", c.param("model.invitation.id"), "userId", c.param("model.applyUserId.id"),
                    "applyName", c.param("model.applyName"), "state", "0"));
            c.ok("报名成功", "");
        }
    }

    /** applyId → the application is accepted; data is its invitation's id. */
    static void checkApply(Call c) throws IOException {
        JSONObject apply = c.server.find("applies", "applyId", c.param("applyId"));
        if (apply == null) {
            c.fail("报名不存在");
        } else {
            apply.put("state", "1");
            c.ok("操作成功", apply.getString("invitationId"));
        }
    }
}
