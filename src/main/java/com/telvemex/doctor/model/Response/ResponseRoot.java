package com.telvemex.doctor.model.Response;

/**
 * 服务器回复的基类
 */
public class ResponseRoot {
}
