package com.evtania.entity;

import lib.tan8.entity.UserInfo;

/**
 * @Description 用户个人空间对应的userinfo实体
 */
public class SpaceUserInfo extends UserInfo {

}
