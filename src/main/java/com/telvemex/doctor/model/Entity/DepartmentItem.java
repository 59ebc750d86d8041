/*
 * Department entry with a public id and name. It is Serializable, so it can be put into an Intent
 * extra or a Bundle.
 */
package com.telvemex.doctor.model.Entity;

import java.io.Serializable;

public class DepartmentItem implements Serializable {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
