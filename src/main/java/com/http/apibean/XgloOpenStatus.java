package com.http.apibean;

/**
 * Declaration order fixes ordinal values, so append new entries at the end if ordinals are stored
 * or compared.
 */
public enum XgloOpenStatus {
  SEARCH,  //搜索
  CATE, //分类
  TOPIC, //专题
  RANK, //top100
  AUDIT, //审核
  PRIVACY, //是否有免责弹窗
  HISTORY,//播放记录
  INVITE,//邀请
  FEEDBACK//投诉
  ,SEARCHRANK//搜索TOP100
}
