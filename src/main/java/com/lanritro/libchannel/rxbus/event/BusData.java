package com.lanritro.libchannel.rxbus.event;

/**
 * An event on the RxBus, told apart by its type.
 */
public class BusData {
    private final String type;

    public BusData(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
