/*
 * Holds a single int bidNumber, which stays 0 until setBidNumber is called.
 */
package com.valvolix.homexpress.loadplatform.server.model;

public class Config {

    private int bidNumber;

    public int getBidNumber() {
        return bidNumber;
    }

    public void setBidNumber(int bidNumber) {
        this.bidNumber = bidNumber;
    }
}
