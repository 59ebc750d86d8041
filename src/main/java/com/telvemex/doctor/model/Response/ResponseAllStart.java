/*
 * Response body whose data is a list of AllStar rows, with the shared fields inherited from
 * ResponseRoot.
 */
package com.telvemex.doctor.model.Response;

import com.telvemex.doctor.model.Table.AllStar;

import java.util.List;

public class ResponseAllStart extends ResponseRoot{
    private List<AllStar> data;

    public List<AllStar> getData() {
        return data;
    }

    public void setData(List<AllStar> data) {
        this.data = data;
    }
}
