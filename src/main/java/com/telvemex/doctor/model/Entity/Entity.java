package com.telvemex.doctor.model.Entity;

import java.io.Serializable;

/**
 * 实体基类, ListEntity 的元素类型; 可序列化以便缓存
 */
public class Entity implements Serializable {
}
