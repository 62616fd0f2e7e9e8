package com.talsalio.airconditioners;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Set-up shared by the worker tests: a paid order, a worker's step done through the backend, photos on the device. */
public abstract class WorkerTestBase extends AppTestBase {

    /** The distributor creates an order at the given place and pays it from the balance; returns the order. */
    protected JSONObject paidOrder(double lng, double lat) throws Exception {
        String dist = token(DIST, PASSWORD);
        JSONObject order = JSON.parseObject(api(dist, "/api/Order/AddOrder", "MobilePhone", "13700000000",
                "ContactUserName", "王先生", "AddressID", "北京北京东城", "AddressDetail", "东直门南大街1号",
                "TotalPrice", "", "RequireArrivalTime", "2030-01-02 10:00", "Longitude", "" + lng, "Latitude", "" + lat,
                "strGroups", "[{\"OrderGroupID\":0,\"ourdoorDetail\":{\"BrandID\":1,\"ModelID\":101,\"BrandType\":1,\"Number\":\"1\"},"
                        + "\"lstIndoorDetail\":[{\"BrandID\":1,\"ModelID\":111,\"BrandType\":2,\"Number\":1}]}]"));
        api(dist, "/api/Payment/BalancePay", "OrderNumber", order.getString("OrderNumber"),
                "BalanceFee", order.getString("TotalPrice"));
        return order;
    }

    /** A worker grabs the order, arrives and submits the step with the given photos (times only for the investigator). */
    protected void stepByBackend(String phone, int type, int orderId, String workImgs, String sureImgs) throws Exception {
        registerWorker(phone, type);
        String t = token(phone, PASSWORD);
        api(t, "/api/Order/GrabOrder?orderID=" + orderId);
        api(t, "/api/Order/WorkerArrived?orderID=" + orderId);
        api(t, "/api/Order/UpdateOrderInfo", "OrderID", "" + orderId,
                "RequirePunchTime", type == 2 ? "2030-01-03 09:00" : "", "RequireInstallTime", type == 3 ? "2030-01-04 09:00" : "",
                "RequireSendTime", type == 2 ? "2030-01-03 08:00" : "", "lstWorkingImgs", workImgs, "lstSureImgs", sureImgs,
                "lstProductIds", "");
    }

    protected JSONObject orderInfo(String token, int orderId) throws Exception {
        return JSON.parseObject(api(token, "/api/Order/GetOrderInfo?orderID=" + orderId));
    }

    /** Puts small JPEGs into the device's Pictures folder (the gallery stand-in picks the newest). */
    protected static void putPictures(int count) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "photo" + i + ".jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
            file.setLastModified(1000000L * (i + 1));
        }
    }
}
