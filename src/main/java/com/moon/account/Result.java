package com.moon.account;

/**
 * The account server's reply: code 200 is success, any other code comes with msg.
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
