/*
 * Serializable holder pairing an int check status with a UserBusinesInfo object; its accessors
 * only store and return these two values, with no checks.
 */
package com.valvolix.homexpress.loadplatform.server.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {

    private int checkStatus;
    private UserBusinesInfo userBusines;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public UserBusinesInfo getUserBusines() {
        return userBusines;
    }

    public void setUserBusines(UserBusinesInfo userBusines) {
        this.userBusines = userBusines;
    }
}
