package com.telvemex.doctor.model.Entity;

/**
 * Public fields only, with no accessors or validation; callers set and read them directly.
 */
public
class AliPayItem {
    public String order_num;
    public String title;
    public String price;
    public String describe;
    public String panter_id;
    /** The server's signature of the order; the merchant's private key stays on the server. */
    public String sign;
}
