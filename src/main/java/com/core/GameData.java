/*
 * Holds one player's saved game state as private fields: the flop list, login days and date, gold,
 * levels passed, car levels and unlock flags, hero level and experience, the sound switch, weapon
 * and skill levels, and a guide flag.
 */
package com.core;

import java.util.List;

public class GameData {
    private List<Integer> flopList;
    private int loginDays;
    private String loginDate;
    private int heroGold;//游戏金币
    private int passedLevel;//通过关卡数
    private int car1LV;//车辆1等级
    private int car2Activation;//车辆2是否激活
    private int car3Activation;//车辆3是否激活
    private int car2LV;//车辆2等级
    private int car3LV;//车辆3等级
    private int heroLv;//英雄等级
    private int heroExp;//英雄经验
    private int canPlaySound;//背景音乐开关
    private int bloodBottle;
    private int weapon2LV;
    private int weapon3LV;
    private int hasWeapon2;
    private int hasWeapon3;
    private int weapon1LV;
    private int skill2LV;
    private int guideOrNot;
}
