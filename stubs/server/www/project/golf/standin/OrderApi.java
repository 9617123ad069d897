/*
 * Part of the stand-in for the app's backend (see BackendServer): booking orders and their
 * payment state.
 */
package www.project.golf.standin;

import static www.project.golf.standin.Call.obj;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Orders: the order pages link to saveOrder / cancelOrder, the pay result to changeOrderstate.
 * Link forms (GET, as the app sends the page's link):
 * book-course!saveOrder.action?orderSavePrams.courtId=&amp;orderSavePrams.teeDate=&amp;orderSavePrams.teeTime=&amp;orderSavePrams.playerNum=
 * (the app adds orderSavePrams.userId and cardTypeId), book-course!cancelOrder.action?orderInfoBean.orderInfoId=,
 * book-course!changeOrderstate.action?orderInfoBean.orderInfoId=.
 */
final class OrderApi {

    private OrderApi() {
    }

    static void register(BackendServer s) {
        s.on("/bookcourse/book-course!saveOrder.action", OrderApi::saveOrder);
        s.on("/bookcourse/book-course!cancelOrder.action", OrderApi::cancelOrder);
        s.on("/bookcourse/book-course!changeOrderstate.action", OrderApi::changeOrderstate);
        s.pages("/bookcourse/book-course!orderList.action", "/bookcourse/book-course!addOrderInfo.action",
                "/bookcourse/book-course!gotoAddOthers.action", "/bookcourse/book-course!confirm.action",
                "/bookcourse/book-course!getPaySuccessPage.action", "/bookcourse/book-course!getPayFailedPage.action",
                "/bookcourse/book-course!toRepayPage.action");
    }

    /** A new unpaid order for the course, priced per player; data.orderId names it. */
    static void saveOrder(Call c) throws IOException {
        JSONObject course = c.server.find("courses", "id", c.param("orderSavePrams.courtId"));
        String players = c.param("orderSavePrams.playerNum") == null ? "1" : c.param("orderSavePrams.playerNum");
        if (c.server.user(c.param("orderSavePrams.userId")) == null) {
            c.fail("请先登录");
        } else if (course == null) {
            c.fail("球场不存在");
        } else if (c.param("orderSavePrams.teeDate") == null || c.param("orderSavePrams.teeDate").isEmpty()) {
            c.fail("请选择打球日期");
        } else {
            String orderId = c.server.nextId("orders", "orderId");
            c.server.list("orders").add(obj("orderId", orderId, "userId", c.param("orderSavePrams.userId"),
                    "courtId", course.getString("id"), "courseType", course.getString("type"),
                    "teeDate", c.param("orderSavePrams.teeDate"), "teeTime", c.param("orderSavePrams.teeTime"),
                    "playerNum", players,
                    "price", String.valueOf(Integer.parseInt(course.getString("price")) * Integer.parseInt(players)),
                    "cardTypeId", c.param("cardTypeId"), "state", "unpaid"));
            c.ok("订单提交成功", obj("orderId", orderId));
        }
    }

    /** An unpaid order becomes cancelled; data is the text the app shows either way. */
    static void cancelOrder(Call c) throws IOException {
        JSONObject order = c.server.find("orders", "orderId", c.param("orderInfoBean.orderInfoId"));
        if (order == null || !"unpaid".equals(order.getString("state"))) {
            c.fail("订单无法取消", "订单无法取消");
        } else {
            order.put("state", "cancelled");
            c.ok("订单已取消");
        }
    }

    /** The pay result: an unpaid order becomes paid. */
    static void changeOrderstate(Call c) throws IOException {
        JSONObject order = c.server.find("orders", "orderId", c.param("orderInfoBean.orderInfoId"));
        if (order == null || !"unpaid".equals(order.getString("state"))) {
            c.fail("订单状态不能修改");
        } else {
            order.put("state", "paid");
            c.ok("支付成功");
        }
    }
}
