/*
 * Response whose data payload is a single string, beside the fields inherited from ResponseRoot.
 */
package com.telvemex.doctor.model.Response;

public class ResponseToken extends ResponseRoot {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
