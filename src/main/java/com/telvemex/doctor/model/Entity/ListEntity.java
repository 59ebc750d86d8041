/*
 * Contract for serializable results that expose a list of Entity subtypes.
 */
package com.telvemex.doctor.model.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 返回列表实体类
 */
public interface ListEntity<T extends Entity> extends Serializable{
    List<T> getList();
}
