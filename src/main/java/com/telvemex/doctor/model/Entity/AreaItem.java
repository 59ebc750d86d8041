/*
 * An area record with string id, name and pid. It is Serializable so it can be put into an Intent
 * or Bundle extra.
 */
package com.telvemex.doctor.model.Entity;

import java.io.Serializable;

public class AreaItem implements Serializable {
    public String id;
    public String name;
    public String pid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
