/*
 * Stand-in for the app's backend, which can't be had: the account web pages the worker "mine" tab
 * opens in a WebView (/useraccount/useraccount, /useraccount/ManageCard, /useraccount/UserEvaluate)
 * and /Auth/ToLogin. The user comes from the Authorization header (first load) or the cookie set then.
 */
package airserver;

import java.util.List;

import airserver.Accounts.Account;
import airserver.Orders.Order;
import airserver.StubServer.Req;

final class Pages {

    private static final String[] TYPE_NAMES = {"", "经销商", "勘察员", "打孔员", "安装员", "送货员"};

    private final Accounts accounts;
    private final Orders orders;

    Pages(Accounts accounts, Orders orders) {
        this.accounts = accounts;
        this.orders = orders;
    }

    /** The HTML of a page path (lower case), or null when it is no page. */
    String render(String path, Req r, String cookie) {
        if (path.equals("/auth/tologin")) {
            return page("登录", "<p>请在应用中重新登录。</p>");
        }
        String title;
        if (path.equals("/useraccount/useraccount")) {
            title = "我的账户";
        } else if (path.equals("/useraccount/managecard")) {
            title = "我的银行卡";
        } else if (path.equals("/useraccount/userevaluate")) {
            title = "我的评价";
        } else {
            return null;
        }
        Account u = r.user != null ? r.user : fromCookie(cookie);
        if (u == null) {
            return page(title, "<p>登录已失效，请重新登录。</p><p><a href=\"/Auth/ToLogin\">去登录</a></p>");
        }
        StringBuilder b = new StringBuilder();
        if (path.equals("/useraccount/useraccount")) {
            b.append("<p>账号：").append(esc(u.accountName)).append("</p>")
                    .append("<p>姓名：").append(esc(u.userName)).append("</p>")
                    .append("<p>身份：").append(TYPE_NAMES[u.type]).append("</p>")
                    .append("<p>积分：").append(u.integral).append("</p>")
                    .append("<p>余额：￥").append(u.balance.toPlainString()).append("</p>");
        } else if (path.equals("/useraccount/managecard")) {
            b.append("<p>").append(u.bankCard.isEmpty() ? "暂未绑定银行卡" : "银行卡：" + esc(u.bankCard)).append("</p>");
        } else {
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                stars.append(i < u.integral ? "★" : "☆");
            }
            b.append("<p>评分：").append(stars).append("（").append(u.integral).append("）</p>");
        }
        b.append("<h4>我的订单</h4>");
        List<Order> mine = orders.ordersOf(u);
        if (mine.isEmpty()) {
            b.append("<p>暂无订单</p>");
        }
        b.append("<ul>");
        for (Order o : mine) {
            b.append("<li><a href=\"/useraccount/showorderdetail?orderId=").append(o.id()).append("\">订单 ")
                    .append(esc(o.json.getString("OrderNumber"))).append(" ")
                    .append(Orders.STATE_NAMES[o.state()]).append("</a></li>");
        }
        b.append("</ul>");
        return page(title, b.toString());
    }

    private Account fromCookie(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String c : cookie.split(";")) {
            c = c.trim();
            if (c.startsWith("Authorization=")) {
                return accounts.byToken(c.substring("Authorization=".length()));
            }
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
