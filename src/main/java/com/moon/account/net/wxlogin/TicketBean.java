package com.moon.account.net.wxlogin;

/**
 * The WeChat API's SDK ticket.
 */
public class TicketBean {
    public String ticket;
}
