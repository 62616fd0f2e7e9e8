package com.talsalio.airconditioners.common.constants;

import com.talsalio.airconditioners.common.bean.OrderGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享的数据
 */
public class ConstantData {
    // 性别：1 男，2 女
    public static int sex;
    // 经销商首页选好的商品，在确认订单页使用
    public static List<OrderGroup> orderGoodList = new ArrayList<>();
}
