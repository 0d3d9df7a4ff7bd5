/*
 * Maps order status codes and exception fields to the Chinese labels shown to the user. Status
 * codes are compared with ServiceType values, and exception steps with fixed numbers.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import com.valvolix.homexpress.loadplatform.server.model.ServiceType;

public class OrderStatusUtils {
    /**
     * Compared in order Make, Delivery, Appointment, Send, Sign. FINISH is not matched here and
     * gives "未知".
     */
    public static String getOrderStatusStepInfo(int orderStatus) {
        return orderStatus == ServiceType.Make.getValue() ? "预约详情" :
                orderStatus == ServiceType.Delivery.getValue() ? "上门签到" :
                        orderStatus == ServiceType.Appointment.getValue() ? "提货详情" :
                                orderStatus == ServiceType.Send.getValue() ? "签收详情" :
                                        orderStatus == ServiceType.Sign.getValue() ? "已完成详情" :
                                                "未知";
    }

    /**
     * Sign and FINISH both give "已完成"; any code matching no ServiceType gives "未知".
     */
    public static String getOrderStatusStep(int orderStatus) {
        return orderStatus == ServiceType.Make.getValue() ? "待预约" :
                orderStatus == ServiceType.Delivery.getValue() ? "待签到" :
                        orderStatus == ServiceType.Appointment.getValue() ? "待提货" :
                                orderStatus == ServiceType.Send.getValue() ? "待签收" :
                                        orderStatus == ServiceType.Sign.getValue() ? "已完成" :
                                            orderStatus == ServiceType.FINISH.getValue() ? "已完成" :
                                                "未知";
    }

    //异常订单类型
    public static String getOrderExceptionType(String questionType) {
        // Only the exact string "1" gives the before-pickup label; anything else, including null,
        // gives "提货后货损".
        return "1".equals(questionType) ? "提货前货损" : "提货后货损";
    }

    //异常订单步骤说明
    public static String getOrderExceptionStepDescribe(int exceptionStatus) {
        // Any value below 150, for example 100, gives "未预约". Exactly 150, 200 or 250 give their
        // labels. Every other value, for example 180 or 300, gives the empty string.
        return exceptionStatus < 150 ? "未预约" : exceptionStatus == 150 ? "已提货，未签到"
                : exceptionStatus == 200 ? "已预约,未提货" : exceptionStatus == 250 ? "已签到,未签收" :"";

    }

}
