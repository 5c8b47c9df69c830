/*
 * Lists location event kinds: a plain position update, order grabbing, and the work and service
 * steps.
 */
package com.calverio.calverio_master.Utils;

/**
 * 地址类型
 */
public enum  LocationType {

    LocationType_update,                // 更新当前地理位置
    LocationType_getOrder,              // 抢单状态
    LocationType_workerGo,              // 开始上班
    LocationType_workerStart,           // 开始服务
    LocationType_workerEnd              // 完成服务
}
