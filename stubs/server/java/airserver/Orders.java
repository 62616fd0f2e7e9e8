/*
 * Stand-in for the app's backend, which can't be had: brands and products from the seed data,
 * orders and their states (distributor, investigator, keypunch, installer, driver), balance and
 * its records, and WeChat pay / recharge as a billing service that never confirms a payment.
 */
package airserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import airserver.Accounts.Account;
import airserver.StubServer.Fail;
import airserver.StubServer.Req;

/**
 * Keeps every order in memory in one list and answers the app's brand, order and payment calls
 * from it; order IDs come from one counter, and the IDs of groups, details, work steps, parts,
 * images and driver entries all come from a second shared counter. An order starts unpaid at state
 * 1, and a balance payment moves it to 2. After that, each grab and each finish raises OrderState
 * by one, so a role grabs only at 2 * (type - 1): 2, 4 or 6. A worker's own step must be grabbed,
 * then arrived, then finished, in that order. Finishing with a send time set attaches the seeded
 * driver, and the installer's finish (state 8) also closes the driver's part.
 */
final class Orders {

    private static final int PAGE_SIZE = 10;
    static final String[] STATE_NAMES = {"取消", "待支付", "已支付", "勘察员已抢单", "勘察员已完成",
            "打孔员已抢单", "打孔员已完成", "安装员已抢单", "安装员已完成"};

    /** An order: the JSON the app reads (OrderDetail) plus its progress events, oldest first. */
    static final class Order {
        final JSONObject json = new JSONObject(true);
        final List<JSONObject> events = new ArrayList<JSONObject>();

        int id() {
            return json.getIntValue("OrderID");
        }

        int state() {
            return json.getIntValue("OrderState");
        }

        int ownerId() {
            return json.getIntValue("UserID");
        }

        JSONObject driver() {
            return json.getJSONObject("driverOrderInfo");
        }

        JSONArray work() {
            return json.getJSONArray("lstWorkOrderInfo");
        }

        /** The caller's own work entry on this order, or null. */
        JSONObject workOf(Account a) {
            for (int i = 0; i < work().size(); i++) {
                JSONObject w = work().getJSONObject(i);
                if (w.getIntValue("WorkerID") == a.id && w.getIntValue("WorkerUserType") == a.type) {
                    return w;
                }
            }
            return null;
        }
    }

    private final Accounts accounts;
    private final JSONArray brands;
    private final JSONArray products;
    private final JSONObject wechat;
    /** model id (a child brand's BrandID) -> Brand JSON of that model */
    private final Map<Integer, JSONObject> models = new HashMap<Integer, JSONObject>();
    final List<Order> list = new ArrayList<Order>();
    private int nextOrderId = 1;
    private int nextRowId = 1;

    Orders(Accounts accounts, JSONObject seed) {
        this.accounts = accounts;
        this.brands = seed.getJSONArray("brands");
        this.products = seed.getJSONArray("products");
        this.wechat = seed.getJSONObject("wechat");
        for (int i = 0; i < brands.size(); i++) {
            JSONObject b = brands.getJSONObject(i);
            addModels(b, b.getJSONArray("outdoor"), 1);
            addModels(b, b.getJSONArray("indoor"), 2);
        }
    }

    private void addModels(JSONObject brand, JSONArray seedModels, int brandType) {
        for (int i = 0; i < seedModels.size(); i++) {
            JSONObject s = seedModels.getJSONObject(i);
            JSONObject m = new JSONObject(true);
            m.put("BrandID", s.getIntValue("BrandID"));
            m.put("BrandName", s.getString("BrandName"));
            m.put("ParentID", brand.getIntValue("BrandID"));
            m.put("ParentName", brand.getString("BrandName"));
            m.put("BrandType", brandType);
            m.put("BrandPrice", brandType == 2 ? s.getBigDecimal("BrandPrice") : BigDecimal.ZERO);
            m.put("State", 1);
            m.put("Sort", i);
            models.put(s.getIntValue("BrandID"), m);
        }
    }

    // ---------------------------------------------------------------- brands and products

    String getBrandInfo(Req r) {
        r.need();
        JSONArray a = new JSONArray();
        for (int i = 0; i < brands.size(); i++) {
            JSONObject b = brands.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("BrandID", b.getIntValue("BrandID"));
            o.put("BrandName", b.getString("BrandName"));
            o.put("BrandType", 0);
            o.put("ParentID", 0);
            o.put("State", 1);
            o.put("Sort", i);
            a.add(o);
        }
        return a.toJSONString();
    }

    /** The models of one brand: {"lstOutDoorBrand":[...],"lstInDoorBrand":[...]}. */
    String getChildBrandInfo(Req r) {
        r.need();
        int brandId = r.getInt("brandID", 0);
        JSONArray out = new JSONArray();
        JSONArray in = new JSONArray();
        for (JSONObject m : models.values()) {
            if (m.getIntValue("ParentID") == brandId) {
                (m.getIntValue("BrandType") == 1 ? out : in).add(m);
            }
        }
        if (out.isEmpty() && in.isEmpty()) {
            throw new Fail("品牌不存在");
        }
        sortByInt(out, "BrandID");
        sortByInt(in, "BrandID");
        JSONObject o = new JSONObject(true);
        o.put("lstOutDoorBrand", out);
        o.put("lstInDoorBrand", in);
        return o.toJSONString();
    }

    String getProductList(Req r) {
        r.need();
        JSONArray a = new JSONArray();
        for (int i = 0; i < products.size(); i++) {
            JSONObject p = products.getJSONObject(i).clone();
            p.put("Number", 0);
            a.add(p);
        }
        return a.toJSONString();
    }

    // ---------------------------------------------------------------- orders

    /** TotalPrice = sum of indoor price x count; the outdoor unit is not priced. */
    String addOrder(Req r) {
        Account u = r.need(1);
        JSONArray groups;
        try {
            groups = JSON.parseArray(r.get("strGroups"));
        } catch (RuntimeException e) {
            throw new Fail("订单商品信息不正确");
        }
        if (groups == null || groups.isEmpty()) {
            throw new Fail("请选择空调");
        }
        int orderId = nextOrderId;
        BigDecimal total = BigDecimal.ZERO;
        JSONArray lstGroup = new JSONArray();
        for (int i = 0; i < groups.size(); i++) {
            JSONObject g = groups.getJSONObject(i);
            JSONObject out = g.getJSONObject("ourdoorDetail");
            JSONObject outModel = out == null ? null : models.get(out.getIntValue("ModelID"));
            if (outModel == null || outModel.getIntValue("BrandType") != 1) {
                throw new Fail("请选择室外机");
            }
            JSONArray ins = g.getJSONArray("lstIndoorDetail");
            if (ins == null || ins.isEmpty()) {
                throw new Fail("请选择室内机");
            }
            int groupId = nextRowId++;
            BigDecimal groupPrice = BigDecimal.ZERO;
            JSONArray lstIn = new JSONArray();
            for (int j = 0; j < ins.size(); j++) {
                JSONObject in = ins.getJSONObject(j);
                JSONObject inModel = models.get(in.getIntValue("ModelID"));
                if (inModel == null || inModel.getIntValue("BrandType") != 2) {
                    throw new Fail("请选择室内机");
                }
                int n = in.getIntValue("Number");
                if (n <= 0) {
                    throw new Fail("室内机数量不正确");
                }
                groupPrice = groupPrice.add(inModel.getBigDecimal("BrandPrice").multiply(BigDecimal.valueOf(n)));
                lstIn.add(detail(orderId, groupId, inModel, n));
            }
            JSONObject grp = new JSONObject(true);
            grp.put("OrderGroupID", groupId);
            grp.put("OrderID", orderId);
            grp.put("ourdoorDetail", detail(orderId, groupId, outModel, Math.max(1, out.getIntValue("Number"))));
            grp.put("GroupPrice", groupPrice.setScale(0, RoundingMode.HALF_UP).intValue());
            grp.put("lstIndoorDetail", lstIn);
            lstGroup.add(grp);
            total = total.add(groupPrice);
        }
        nextOrderId++;
        String now = StubServer.now();
        Order o = new Order();
        JSONObject j = o.json;
        j.put("OrderID", orderId);
        j.put("UserID", u.id);
        j.put("OrderNumber", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%04d", orderId));
        j.put("MobilePhone", r.get("MobilePhone").trim());
        j.put("ContactUserName", r.get("ContactUserName").trim());
        j.put("AddressID", r.get("AddressID").trim());
        j.put("AddressDetail", r.get("AddressDetail").trim());
        j.put("TotalPrice", total.setScale(2, RoundingMode.HALF_UP));
        j.put("RequireArrivalTime", r.get("RequireArrivalTime").trim());
        j.put("RequireSendTime", "");
        j.put("RequirePunchTime", "");
        j.put("RequireInstallTime", "");
        j.put("OrderState", 1);
        j.put("CreateDateTime", now);
        j.put("Longitude", r.get("Longitude").trim());
        j.put("Latitude", r.get("Latitude").trim());
        j.put("PayState", 0);
        j.put("IsDelete", 0);
        j.put("outTradeNo", "");
        j.put("PayDateTime", "");
        j.put("UserName", u.userName);
        j.put("lstOrderGroup", lstGroup);
        j.put("lstWorkOrderInfo", new JSONArray());
        j.put("lstOrderParts", new JSONArray());
        list.add(o);
        return j.toJSONString();
    }

    private JSONObject detail(int orderId, int groupId, JSONObject model, int number) {
        JSONObject d = new JSONObject(true);
        d.put("OrderDetailID", nextRowId++);
        d.put("OrderID", orderId);
        d.put("OrderGroupID", groupId);
        d.put("BrandID", model.getIntValue("ParentID"));
        d.put("ModelID", model.getIntValue("BrandID"));
        d.put("BrandType", model.getIntValue("BrandType"));
        d.put("Number", number);
        d.put("ModelPrice", model.getBigDecimal("BrandPrice").setScale(0, RoundingMode.HALF_UP).intValue());
        d.put("BrandName", model.getString("ParentName"));
        d.put("ModelName", model.getString("BrandName"));
        return d;
    }

    /** state 0 all, 1 unpaid, 2 paid, 4 in progress (3..7), 8 finished; searchInfo matches number, contact or address. */
    String agencyOrderList(Req r) {
        Account u = r.need(1);
        int state = r.getInt("state", 0);
        String search = r.get("searchInfo").trim();
        List<Order> sel = new ArrayList<Order>();
        for (Order o : newestFirst()) {
            int s = o.state();
            boolean stateOk = state == 0 || (state == 4 ? s >= 3 && s <= 7 : s == state);
            String text = o.json.getString("OrderNumber") + o.json.getString("ContactUserName")
                    + o.json.getString("MobilePhone") + o.json.getString("AddressID") + o.json.getString("AddressDetail");
            if (o.ownerId() == u.id && stateOk && (search.isEmpty() || text.contains(search))) {
                sel.add(o);
            }
        }
        return page(sel, r);
    }

    String getOrderInfo(Req r) {
        r.need();
        return find(r.getInt("orderID", 0)).json.toJSONString();
    }

    /** Only the owner, only while unpaid. */
    String cancelOrder(Req r) {
        Account u = r.need(1);
        Order o = find(r.getInt("orderID", 0));
        if (o.ownerId() != u.id) {
            throw new Fail("订单不存在");
        }
        if (o.state() != 1) {
            throw new Fail("订单状态不允许此操作");
        }
        o.json.put("OrderState", 0);
        return "true";
    }

    /** The timeline, newest first: who grabbed, arrived and finished each step, and the driver's steps. */
    String orderProgress(Req r) {
        r.need();
        List<JSONObject> events = new ArrayList<JSONObject>(find(r.getInt("orderID", 0)).events);
        Collections.reverse(events);
        return JSON.toJSONString(events);
    }

    /** Orders in the state the caller's role grabs: investigator 2, keypunch 4, installer 6; within distance when both sides have coordinates. */
    String canGrabOrderList(Req r) {
        Account u = r.need(2, 3, 4);
        Double lng = number(r.get("Longitude"));
        Double lat = number(r.get("Latitude"));
        Double distance = number(r.get("distance"));
        List<Order> sel = new ArrayList<Order>();
        for (Order o : newestFirst()) {
            if (o.state() != grabState(u.type)) {
                continue;
            }
            Double olng = number(o.json.getString("Longitude"));
            Double olat = number(o.json.getString("Latitude"));
            if (lng != null && lat != null && olng != null && olat != null
                    && metres(lat, lng, olat, olng) > (distance == null ? 5000 : distance)) {
                continue;
            }
            sel.add(o);
        }
        return page(sel, r);
    }

    /** type 1: own step grabbed or arrived; type 2: own step finished. */
    String workerOrderList(Req r) {
        Account u = r.need(2, 3, 4);
        boolean done = r.getInt("type", 1) == 2;
        List<Order> sel = new ArrayList<Order>();
        for (Order o : newestFirst()) {
            JSONObject w = o.workOf(u);
            if (w != null && (w.getIntValue("State") == 3) == done) {
                sel.add(o);
            }
        }
        return page(sel, r);
    }

    /** type 1: DriverState 1/2; type 2: DriverState 3. */
    String driverOrderList(Req r) {
        Account u = r.need(5);
        boolean done = r.getInt("type", 1) == 2;
        List<Order> sel = new ArrayList<Order>();
        for (Order o : newestFirst()) {
            JSONObject d = o.driver();
            if (d != null && d.getIntValue("DriverID") == u.id && (d.getIntValue("DriverState") == 3) == done) {
                sel.add(o);
            }
        }
        return page(sel, r);
    }

    String grabOrder(Req r) {
        Account u = r.need(2, 3, 4);
        Order o = find(r.getInt("orderID", 0));
        if (o.state() != grabState(u.type)) {
            throw new Fail("订单状态不允许此操作");
        }
        String now = StubServer.now();
        JSONObject w = new JSONObject(true);
        w.put("WorkerOrderID", nextRowId++);
        w.put("OrderID", o.id());
        w.put("WorkerID", u.id);
        w.put("WorkerName", u.userName);
        w.put("WorkerUserType", u.type);
        w.put("State", 1);
        w.put("SureFinished", 0);
        w.put("GrabDateTime", now);
        w.put("ArrivalDateTime", "");
        w.put("FinishDateTime", "");
        w.put("SureFinishedDateTime", "");
        w.put("lstWorkingImgs", new JSONArray());
        w.put("lstSureImgs", new JSONArray());
        o.work().add(w);
        o.json.put("OrderState", o.state() + 1);
        event(o, u.id, u.type, 1, now);
        return "true";
    }

    /** The caller's own step of an order it works on, when that step is in the given state. */
    private JSONObject ownStep(Order o, Account u, int stepState) {
        JSONObject w = o.workOf(u);
        if (w == null || w.getIntValue("State") != stepState || o.state() != grabState(u.type) + 1) {
            throw new Fail("订单状态不允许此操作");
        }
        return w;
    }

    String workerArrived(Req r) {
        Account u = r.need(2, 3, 4);
        Order o = find(r.getInt("orderID", 0));
        JSONObject w = ownStep(o, u, 1);
        String now = StubServer.now();
        w.put("State", 2);
        w.put("ArrivalDateTime", now);
        event(o, u.id, u.type, 2, now);
        return "true";
    }

    /**
     * Finishes the caller's step: times (empty = not set), photos, parts (investigator), and moves
     * the order on. Setting RequireSendTime hands the order to the seeded driver; when the
     * installer finishes, the driver's part is finished too.
     */
    String updateOrderInfo(Req r) {
        Account u = r.need(2, 3, 4);
        Order o = find(r.getInt("OrderID", 0));
        JSONObject w = ownStep(o, u, 2);
        JSONArray parts = null;
        String productIds = r.get("lstProductIds").trim();
        if (!productIds.isEmpty()) {
            parts = parts(o, productIds);
        }
        String now = StubServer.now();
        for (String key : new String[]{"RequirePunchTime", "RequireInstallTime", "RequireSendTime"}) {
            if (!r.get(key).trim().isEmpty()) {
                o.json.put(key, r.get(key).trim());
            }
        }
        if (parts != null) {
            o.json.put("lstOrderParts", parts);
        }
        w.put("lstWorkingImgs", images(o, w, r.get("lstWorkingImgs"), 1));
        w.put("lstSureImgs", images(o, w, r.get("lstSureImgs"), 2));
        w.put("State", 3);
        w.put("FinishDateTime", now);
        o.json.put("OrderState", o.state() + 1);
        event(o, u.id, u.type, 3, now);

        Account driver = accounts.driver();
        if (o.driver() == null && driver != null && !o.json.getString("RequireSendTime").isEmpty()) {
            JSONObject d = new JSONObject(true);
            d.put("DriverOrderID", nextRowId++);
            d.put("OrderID", o.id());
            d.put("DriverID", driver.id);
            d.put("DriverName", driver.userName);
            d.put("DriverState", 1);
            d.put("CreateDateTime", now);
            d.put("ArrivedDateTime", "");
            o.json.put("driverOrderInfo", d);
            event(o, driver.id, 5, 1, now);
        }
        if (o.state() == 8 && o.driver() != null && o.driver().getIntValue("DriverState") != 3) {
            o.driver().put("DriverState", 3);
            event(o, o.driver().getIntValue("DriverID"), 5, 3, now);
        }
        return "true";
    }

    String driverArrived(Req r) {
        Account u = r.need(5);
        Order o = find(r.getInt("orderID", 0));
        JSONObject d = o.driver();
        if (d == null || d.getIntValue("DriverID") != u.id || d.getIntValue("DriverState") != 1) {
            throw new Fail("订单状态不允许此操作");
        }
        String now = StubServer.now();
        d.put("DriverState", 2);
        d.put("ArrivedDateTime", now);
        event(o, u.id, 5, 2, now);
        return "true";
    }

    /** lstProductIds: the app's Product list as JSON (key case unknown: ProductID/productID, Number/number). */
    private JSONArray parts(Order o, String productIds) {
        JSONArray in;
        try {
            in = JSON.parseArray(productIds);
        } catch (RuntimeException e) {
            throw new Fail("配件信息不正确");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; in != null && i < in.size(); i++) {
            JSONObject p = in.getJSONObject(i);
            int id = 0;
            int count = 0;
            for (Map.Entry<String, Object> e : p.entrySet()) {
                if (e.getKey().equalsIgnoreCase("ProductID")) {
                    id = p.getIntValue(e.getKey());
                } else if (e.getKey().equalsIgnoreCase("Number")) {
                    count = p.getIntValue(e.getKey());
                }
            }
            if (count <= 0) {
                continue;
            }
            JSONObject product = null;
            for (int j = 0; j < products.size(); j++) {
                if (products.getJSONObject(j).getIntValue("ProductID") == id) {
                    product = products.getJSONObject(j);
                }
            }
            if (product == null) {
                throw new Fail("配件不存在");
            }
            JSONObject part = new JSONObject(true);
            part.put("OrderPartsID", nextRowId++);
            part.put("OrderID", o.id());
            part.put("ProductID", id);
            part.put("ProductName", product.getString("ProductName"));
            part.put("ProductModel", product.getString("ProductModel"));
            part.put("ProductUnit", product.getString("ProductUnit"));
            part.put("Count", count);
            out.add(part);
        }
        return out;
    }

    /** Upload paths joined by ","; empty entries and the app's literal "null" are skipped. */
    private JSONArray images(Order o, JSONObject w, String joined, int imgType) {
        JSONArray a = new JSONArray();
        for (String url : joined.split(",")) {
            url = url.trim();
            if (url.isEmpty() || url.equals("null")) {
                continue;
            }
            JSONObject img = new JSONObject(true);
            img.put("OrderImgID", nextRowId++);
            img.put("WorkerOrderID", w.getIntValue("WorkerOrderID"));
            img.put("OrderID", o.id());
            img.put("ImgType", imgType);
            img.put("ImgUrl", url);
            a.add(img);
        }
        return a;
    }

    private static void event(Order o, int userId, int userType, int workerState, String time) {
        JSONObject e = new JSONObject(true);
        e.put("UserID", userId);
        e.put("UserType", userType);
        e.put("WorkerState", workerState);
        e.put("CreateDateTime", time);
        e.put("FinishDateTime", workerState == 3 ? time : "");
        o.events.add(e);
    }

    private static int grabState(int userType) {
        return 2 * (userType - 1);
    }

    Order find(int orderId) {
        for (Order o : list) {
            if (o.id() == orderId) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    List<Order> newestFirst() {
        List<Order> l = new ArrayList<Order>(list);
        Collections.reverse(l);
        return l;
    }

    /** The orders of a user: own (distributor), a step taken (workers), delivered (driver); newest first. */
    List<Order> ordersOf(Account a) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : newestFirst()) {
            boolean mine = a.type == 1 ? o.ownerId() == a.id
                    : a.type == 5 ? o.driver() != null && o.driver().getIntValue("DriverID") == a.id
                    : o.workOf(a) != null;
            if (mine) {
                l.add(o);
            }
        }
        return l;
    }

    private static String page(List<Order> sel, Req r) {
        List<JSONObject> json = new ArrayList<JSONObject>();
        for (Order o : sel) {
            json.add(o.json);
        }
        return pageOf(json, r);
    }

    /** pageIndex is 1-based, 10 a page; past the end gives "[]". */
    private static String pageOf(List<JSONObject> rows, Req r) {
        int from = (Math.max(1, r.getInt("pageIndex", 1)) - 1) * PAGE_SIZE;
        if (from >= rows.size()) {
            return "[]";
        }
        return JSON.toJSONString(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static Double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static void sortByInt(JSONArray a, final String key) {
        a.sort((x, y) -> Integer.compare(((JSONObject) x).getIntValue(key), ((JSONObject) y).getIntValue(key)));
    }

    // ---------------------------------------------------------------- balance and payment

    String userBalance(Req r) {
        JSONObject o = new JSONObject(true);
        o.put("Balance", r.need().balance);
        return o.toJSONString();
    }

    String userRechargeHis(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>(r.need().recharges);
        Collections.reverse(rows);
        return pageOf(rows, r);
    }

    String userConsumptionHis(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>(r.need().consumptions);
        Collections.reverse(rows);
        return pageOf(rows, r);
    }

    /** Pays the caller's unpaid order from the balance. */
    String balancePay(Req r) {
        Account u = r.need(1);
        Order o = ownUnpaid(u, r.get("OrderNumber").trim());
        BigDecimal total = o.json.getBigDecimal("TotalPrice");
        if (!r.get("BalanceFee").trim().isEmpty() && StubServer.money(r.get("BalanceFee")).compareTo(total) != 0) {
            throw new Fail("支付金额与订单金额不符");
        }
        if (u.balance.compareTo(total) < 0) {
            throw new Fail("余额不足");
        }
        String now = StubServer.now();
        u.balance = u.balance.subtract(total).setScale(2, RoundingMode.HALF_UP);
        o.json.put("OrderState", 2);
        o.json.put("PayState", 1);
        o.json.put("PayDateTime", now);
        JSONObject rec = new JSONObject(true);
        rec.put("OrderNumber", o.json.getString("OrderNumber"));
        rec.put("CreateDateTime", now);
        rec.put("Amount", total);
        rec.put("OrderID", o.id());
        u.consumptions.add(rec);
        return "true";
    }

    /** Answers a WeChat PayReq; nothing confirms it, so the order stays unpaid and the balance untouched. */
    String weixinPay(Req r) {
        Account u = r.need(1);
        Order o = ownUnpaid(u, r.get("OrderNumber").trim());
        BigDecimal balanceFee = r.get("BalanceFee").trim().isEmpty() ? BigDecimal.ZERO : StubServer.money(r.get("BalanceFee"));
        BigDecimal otherFee = StubServer.money(r.get("OtherFee"));
        if (balanceFee.add(otherFee).compareTo(o.json.getBigDecimal("TotalPrice")) != 0 || otherFee.signum() <= 0) {
            throw new Fail("支付金额与订单金额不符");
        }
        if (u.balance.compareTo(balanceFee) < 0) {
            throw new Fail("余额不足");
        }
        String tradeNo = o.json.getString("OrderNumber") + System.currentTimeMillis() % 100000;
        o.json.put("outTradeNo", tradeNo);
        return payReq().toJSONString();
    }

    /** Answers a WeChat PayReq for TotalFee yuan; nothing confirms it, so no recharge is recorded. */
    String weixinRecharge(Req r) {
        r.need(1);
        if (r.getInt("TotalFee", 0) <= 0) {
            throw new Fail("充值金额必须大于0");
        }
        return payReq().toJSONString();
    }

    private Order ownUnpaid(Account u, String orderNumber) {
        for (Order o : list) {
            if (o.ownerId() == u.id && o.json.getString("OrderNumber").equals(orderNumber)) {
                if (o.state() != 1) {
                    throw new Fail("订单状态不允许此操作");
                }
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    /** PayReq fields as the app reads them; unsigned, since the WeChat stand-in checks nothing and never pays. */
    private JSONObject payReq() {
        JSONObject p = new JSONObject(true);
        p.put("appid", wechat.getString("appid"));
        p.put("noncestr", StubServer.hex32());
        p.put("package", "Sign=WXPay");
        p.put("partnerid", wechat.getString("partnerid"));
        p.put("prepayid", "wx" + StubServer.hex32());
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("sign", "");
        return p;
    }
}
