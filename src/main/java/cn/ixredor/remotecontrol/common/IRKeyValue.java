/*
 * Defines the integer key codes for infrared remote buttons, grouped by device. Each group has a
 * base value whose low byte is zero, and every KEY_ constant except KEY_NONE is that base plus an
 * odd offset below 0x100. The *_KEY_COUNT constants give a key total per group. getTypeInId turns
 * a group base into a small type index. getKeyInDeviceType, getSecondKeyInDeviceType and
 * getThirdKeyInDeviceType each build a fresh IRKey holding one fixed code and its Chinese label,
 * so callers must pass the base itself, not a key code, to get a match.
 */
package cn.ixredor.remotecontrol.common;

public class IRKeyValue {
	/**
	 * All bases are distinct multiples of 0x100 and no offset exceeds 49, so codes from different
	 * groups never collide and kv & 0xFF00 recovers the base; for example 0x200B & 0xFF00 =
	 * 0x2000, which is TVValue.
	 */
	public static final int POWERValue = 0x2B00;
	public static final int TVValue = 0x2000;
	public static final int SLRValue = 0x2D00;
	public static final int STBValue = 0x4000;
	public static final int IPTVValue = 0x2100;
	public static final int FANSValue = 0x8000;
	public static final int AIRValue = 0xC000;
	public static final int PJTValue = 0xA000;
	public static final int DVDValue = 0x6000;
	public static final int AUDIOValue = 0x2900;
	public static final int LIGHTValue = 0xE000;
	public static final int APValue = 0x2F00;
	public static final int HOTValue = 0x3100;
	public static final int DCValue = 0x2300;

	/**
	 * For the POWER, TV, SLR, STB, IPTV, FANS, AIR, PJT, DVD, LIGHT and DC groups, the count
	 * equals the number of KEY_ constants declared for that group, and those keys use exactly the
	 * odd offsets 1, 3, ..., 2*COUNT-1. TV, with 25 keys, therefore ends at 0x2000 + 49 = 0x2031.
	 * Adding a key to one of these groups means taking the next odd offset and raising the count.
	 */
	public static final int POWER_KEY_COUNT = 1;
	public static final int TV_KEY_COUNT = 25;
	public static final int SLR_KEY_COUNT = 1;
	public static final int STB_KEY_COUNT = 23;
	public static final int IPTV_KEY_COUNT = 23;
	public static final int FANS_KEY_COUNT = 22;
	public static final int AIR_KEY_COUNT = 7;
	public static final int PJT_KEY_COUNT = 22;
	public static final int DVD_KEY_COUNT = 19;
	public static final int LIGHT_KEY_COUNT = 23;
	public static final int AP_KEY_COUNT = 1;
	public static final int HOT_KEY_COUNT = 1;
	public static final int DC_KEY_COUNT = 1;
	/**
	 * The low byte 0x00 is even, so KEY_NONE can never equal a real key code, all of which have an
	 * odd low byte; 0xFF00 is also not one of the group bases.
	 */
	public static final int KEY_NONE = 0xFF00;

	/** 电源接口键值 */
	public static final int KEY_POWER_SWITCH = POWERValue + 1;// 电源切换

	/** 电视接口键值 */
	public static final int KEY_TV_POWER = TVValue + 11;// 开机键/电源键
	/**
	 * Declaration order does not follow offset order in this and several other groups, so scan the
	 * whole group before choosing a new offset: here VOLUME_IN is +9 while VOLUME_OUT is +1.
	 */
	public static final int KEY_TV_VOLUME_IN = TVValue + 9;// 主控音量+
	public static final int KEY_TV_VOLUME_OUT = TVValue + 1;// 主控音量-
	public static final int KEY_TV_CHANNEL_OUT = TVValue + 7;// 主控频道+
	public static final int KEY_TV_CHANNEL_IN = TVValue + 3;// 主控频道-
	public static final int KEY_TV_MENU = TVValue + 5;// 主控菜单
	public static final int KEY_TV_MUTE = TVValue + 13;// 主控静音
	public static final int KEY_TV_AV_TV = TVValue + 37;// 主控AV/TV
	public static final int KEY_TV_SELECT = TVValue + 33;// 主控选择
	/**
	 * Digits 1-9 sit at TVValue + 13 + 2n (KEY_TV_KEY1 = +15, KEY_TV_KEY9 = +31), but 0 sits at
	 * +35, after SELECT at +33, so a digit code cannot be computed from n alone.
	 */
	public static final int KEY_TV_KEY0 = TVValue + 35;
	public static final int KEY_TV_KEY1 = TVValue + 15;
	public static final int KEY_TV_KEY2 = TVValue + 17;
	public static final int KEY_TV_KEY3 = TVValue + 19;
	public static final int KEY_TV_KEY4 = TVValue + 21;
	public static final int KEY_TV_KEY5 = TVValue + 23;
	public static final int KEY_TV_KEY6 = TVValue + 25;
	public static final int KEY_TV_KEY7 = TVValue + 27;
	public static final int KEY_TV_KEY8 = TVValue + 29;
	public static final int KEY_TV_KEY9 = TVValue + 31;
	public static final int KEY_TV_BACK = TVValue + 39;// 主控返回键
	public static final int KEY_TV_LEFT = TVValue + 45;// 左键
	public static final int KEY_TV_RIGHT = TVValue + 47;// 右键
	public static final int KEY_TV_UP = TVValue + 43;// 上键
	public static final int KEY_TV_DOWN = TVValue + 49;// 下键
	public static final int KEY_TV_OK = TVValue + 41;// 确认键

	/** 单电源开关接口 */
	public static final int KEY_SLR_SWITCH = SLRValue + 1;

	/** 机顶盒控制接口 */
	public static final int KEY_STB_AWAIT = STBValue + 1;// 待机键
	/**
	 * Digit n from 1 to 9 is STBValue + 1 + 2n (KEY_STB_KEY5 = 0x4000 + 11 = 0x400B); 0 is at +23,
	 * separated from 9 (+19) by GUIDE at +21.
	 */
	public static final int KEY_STB_KEY0 = STBValue + 23;
	public static final int KEY_STB_KEY1 = STBValue + 3;
	public static final int KEY_STB_KEY2 = STBValue + 5;
	public static final int KEY_STB_KEY3 = STBValue + 7;
	public static final int KEY_STB_KEY4 = STBValue + 9;
	public static final int KEY_STB_KEY5 = STBValue + 11;
	public static final int KEY_STB_KEY6 = STBValue + 13;
	public static final int KEY_STB_KEY7 = STBValue + 15;
	public static final int KEY_STB_KEY8 = STBValue + 17;
	public static final int KEY_STB_KEY9 = STBValue + 19;
	public static final int KEY_STB_BACK = STBValue + 25;// 返回键
	public static final int KEY_STB_GUIDE = STBValue + 21;// 指南键
	public static final int KEY_STB_LEFT = STBValue + 29;// 左键
	public static final int KEY_STB_RIGHT = STBValue + 33;// 右键
	public static final int KEY_STB_UP = STBValue + 27;// 上键
	public static final int KEY_STB_DOWN = STBValue + 35;// 下键
	public static final int KEY_STB_OK = STBValue + 31;// 确定键
	public static final int KEY_STB_VOLUME_IN = STBValue + 37;// 音量+
	public static final int KEY_STB_VOLUME_OUT = STBValue + 39;// 音量-
	public static final int KEY_STB_CHANNEL_OUT = STBValue + 43;// 频道+
	public static final int KEY_STB_CHANNEL_IN = STBValue + 41;// 频道-
	public static final int KEY_STB_MENU = STBValue + 45;// MENU键

	/** 网络视频接口 */
	public static final int KEY_IPTV_POWER = IPTVValue + 1;// 电源键
	public static final int KEY_IPTV_MUTE = IPTVValue + 3;// 静音
	public static final int KEY_IPTV_VOLUME_IN = IPTVValue + 5;
	public static final int KEY_IPTV_VOLUME_OUT = IPTVValue + 7;

	public static final int KEY_IPTV_CHANNEL_IN = IPTVValue + 9;// 频道+
	public static final int KEY_IPTV_CHANNEL_OUT = IPTVValue + 11;// 频道-
	public static final int KEY_IPTV_UP = IPTVValue + 13;// 上/7
	public static final int KEY_IPTV_LEFT = IPTVValue + 15;// 左/4
	public static final int KEY_IPTV_OK = IPTVValue + 17;// 确定/5
	public static final int KEY_IPTV_RIGHT = IPTVValue + 19;// 右/6
	public static final int KEY_IPTV_DOWN = IPTVValue + 21;// 下/1

	public static final int KEY_IPTV_PLAY_PAUSE = IPTVValue + 23;// 播放、暂停
	/**
	 * Digits here are contiguous: n from 1 to 9 is IPTVValue + 23 + 2n, and 0 follows 9 at +43;
	 * for example KEY_IPTV_KEY5 = 0x2100 + 33 = 0x2121.
	 */
	public static final int KEY_IPTV_KEY1 = IPTVValue + 25;
	public static final int KEY_IPTV_KEY2 = IPTVValue + 27;
	public static final int KEY_IPTV_KEY3 = IPTVValue + 29;
	public static final int KEY_IPTV_KEY4 = IPTVValue + 31;
	public static final int KEY_IPTV_KEY5 = IPTVValue + 33;
	public static final int KEY_IPTV_KEY6 = IPTVValue + 35;
	public static final int KEY_IPTV_KEY7 = IPTVValue + 37;
	public static final int KEY_IPTV_KEY8 = IPTVValue + 39;
	public static final int KEY_IPTV_KEY9 = IPTVValue + 41;
	public static final int KEY_IPTV_KEY0 = IPTVValue + 43;
	public static final int KEY_IPTV_BACK = IPTVValue + 45;// 返回键

	/** 风扇控制接口 */
	public static final int KEY_FANS_POWER = FANSValue + 1;
	public static final int KEY_FANS_ANION = FANSValue + 13;// 负离子
	public static final int KEY_FANS_LIGHT = FANSValue + 11;// 灯

	public static final int KEY_FANS_TIMER = FANSValue + 9;// 定时
	public static final int KEY_FANS_MODE = FANSValue + 7;
	public static final int KEY_FANS_SHAKE_HEAD = FANSValue + 5;
	public static final int KEY_FANS_WIND_SPEED = FANSValue + 3;

	public static final int KEY_FANS_COOL = FANSValue + 35;
	public static final int KEY_FANS_AIR_RATE = FANSValue + 37;
	public static final int KEY_FANS_SLEEP = FANSValue + 33;
	/**
	 * Digit n (1-9) is FANSValue + 13 + 2n. This group has no 0 key, and the three air-rate level
	 * keys take the top offsets +39 to +43.
	 */
	public static final int KEY_FANS_KEY1 = FANSValue + 15;
	public static final int KEY_FANS_KEY2 = FANSValue + 17;
	public static final int KEY_FANS_KEY3 = FANSValue + 19;
	public static final int KEY_FANS_KEY4 = FANSValue + 21;
	public static final int KEY_FANS_KEY5 = FANSValue + 23;
	public static final int KEY_FANS_KEY6 = FANSValue + 25;
	public static final int KEY_FANS_KEY7 = FANSValue + 27;
	public static final int KEY_FANS_KEY8 = FANSValue + 29;
	public static final int KEY_FANS_KEY9 = FANSValue + 31;
	public static final int KEY_FANS_AIR_RATE_LOW = FANSValue + 39;
	public static final int KEY_FANS_AIR_RATE_MIDDLE = FANSValue + 41;
	public static final int KEY_FANS_AIR_RATE_HIGH = FANSValue + 43;

	/** 空调控制接口 */
	public static final int KEY_AIR_POWER = AIRValue + 1;// 电源键
	public static final int KEY_AIR_MODE = AIRValue + 3;// 模式
	public static final int KEY_AIR_WIND_RATE = AIRValue + 5;// 风速
	public static final int KEY_AIR_WIND_DIRECTION = AIRValue + 7;
	/**
	 * TEMPERATURE_IN (+11) and TEMPERATURE_OUT (+13) are the pair that getSecondKeyInDeviceType
	 * and getThirdKeyInDeviceType return for AIRValue, labelled 温度+ and 温度-.
	 */
	public static final int KEY_AIR_TEMPERATURE_IN = AIRValue + 11;
	public static final int KEY_AIR_AUTOMATIC_WIND_DIRECTION = AIRValue + 9;
	public static final int KEY_AIR_TEMPERATURE_OUT = AIRValue + 13;

	/** 投影仪控制接口 */
	public static final int KEY_PJT_POWER_ON = PJTValue + 1;
	public static final int KEY_PJT_POWER_OFF = PJTValue + 3;
	public static final int KEY_PJT_COMPUTER = PJTValue + 5;

	public static final int KEY_PJT_VIDEO = PJTValue + 7;
	public static final int KEY_PJT_SIGNAL = PJTValue + 9;

	public static final int KEY_PJT_ZOOM_IN = PJTValue + 11;
	public static final int KEY_PJT_ZOOM_OUT = PJTValue + 13;
	public static final int KEY_PJT_PICTURE_IN = PJTValue + 15;
	public static final int KEY_PJT_PICTURE_OUT = PJTValue + 17;
	public static final int KEY_PJT_MENU = PJTValue + 19;
	public static final int KEY_PJT_OK = PJTValue + 21;
	public static final int KEY_PJT_UP = PJTValue + 23;
	public static final int KEY_PJT_LEFT = PJTValue + 25;
	public static final int KEY_PJT_RIGHT = PJTValue + 27;
	public static final int KEY_PJT_DOWN = PJTValue + 29;
	public static final int KEY_PJT_VOLUME_IN = PJTValue + 33;
	public static final int KEY_PJT_VOLUME_OUT = PJTValue + 35;
	public static final int KEY_PJT_MUTE = PJTValue + 37;
	public static final int KEY_PJT_AUTOMATIC = PJTValue + 39;// 自动键
	public static final int KEY_PJT_BRIGHTNESS = PJTValue + 43;// 亮度/明暗模式键
	public static final int KEY_PJT_PAUSE = PJTValue + 41;// 定帧键
	/**
	 * EXIT takes +31, between DOWN (+29) and VOLUME_IN (+33), although it is declared last.
	 */
	public static final int KEY_PJT_EXIT = PJTValue + 31;// 退出键

	/** DVD控制接口 */
	public static final int KEY_DVD_LEFT = DVDValue + 1;
	public static final int KEY_DVD_UP = DVDValue + 3;
	public static final int KEY_DVD_DOWN = DVDValue + 7;
	public static final int KEY_DVD_RIGHT = DVDValue + 9;
	public static final int KEY_DVD_OK = DVDValue + 5;
	/**
	 * Navigation takes +1 to +9. POWER at +11 is what getSecondKeyInDeviceType returns for
	 * DVDValue, while the first shortcut is MUTE at +13.
	 */
	public static final int KEY_DVD_POWER = DVDValue + 11;
	public static final int KEY_DVD_MUTE = DVDValue + 13;
	public static final int KEY_DVD_PLAY = DVDValue + 17;
	public static final int KEY_DVD_FAST_BACK = DVDValue + 15;// 快退
	public static final int KEY_DVD_UP_SONG = DVDValue + 21;// 上一曲
	public static final int KEY_DVD_FAST_FORWARD = DVDValue + 19;// 快进
	public static final int KEY_DVD_PAUSE = DVDValue + 29;// 暂停
	public static final int KEY_DVD_STANDARD = DVDValue + 27;// 标准
	public static final int KEY_DVD_STOP = DVDValue + 23;// 停止
	public static final int KEY_DVD_NEXT_SONG = DVDValue + 25;// 下一曲
	public static final int KEY_DVD_TITLE = DVDValue + 31;// 标题
	public static final int KEY_DVD_OC = DVDValue + 33;// 弹仓
	public static final int KEY_DVD_MENU = DVDValue + 35;// 菜单
	public static final int KEY_DVD_BACK = DVDValue + 37;// 返回

	/** LIGHT控制接口 */
	public static final int KEY_LIGHT_POWERALLON = LIGHTValue + 1;// 全开
	/**
	 * Offsets run +1 to +45 in declaration order, so the highest code is 0xE000 + 45 = 0xE02D.
	 */
	public static final int KEY_LIGHT_POWERALLOFF = LIGHTValue + 3;// 全关
	public static final int KEY_LIGHT_POWERON = LIGHTValue + 5;// 打开此回路
	public static final int KEY_LIGHT_POWEROFF = LIGHTValue + 7;// 关闭此回路
	public static final int KEY_LIGHT_LIGHT = LIGHTValue + 9;// 亮键盘
	public static final int KEY_LIGHT_DARK = LIGHTValue + 11;// 灭键盘

	public static final int KEY_LIGHT_LOST = LIGHTValue + 13;// 忘记键盘
	public static final int KEY_LIGHT_KEY1 = LIGHTValue + 15;// 按键1
	public static final int KEY_LIGHT_KEY2 = LIGHTValue + 17;// 按键2
	public static final int KEY_LIGHT_KEY3 = LIGHTValue + 19;// 按键3
	public static final int KEY_LIGHT_KEY4 = LIGHTValue + 21;// 按键4
	public static final int KEY_LIGHT_KEY5 = LIGHTValue + 23;// 按键5
	public static final int KEY_LIGHT_KEY6 = LIGHTValue + 25;// 按键6
	public static final int KEY_LIGHT_KEYA = LIGHTValue + 27;// 按键A
	public static final int KEY_LIGHT_KEYB = LIGHTValue + 29;// 按键B
	public static final int KEY_LIGHT_KEYC = LIGHTValue + 31;// 按键C
	public static final int KEY_LIGHT_KEYD = LIGHTValue + 33;// 按键D

	public static final int KEY_LIGHT_SETTING = LIGHTValue + 35;// 布局
	public static final int KEY_LIGHT_STUDY = LIGHTValue + 37;// 学习
	public static final int KEY_LIGHT_TIMER1 = LIGHTValue + 39;// 等效按键E
	public static final int KEY_LIGHT_TIMER2 = LIGHTValue + 41;// 等效按键F
	public static final int KEY_LIGHT_TIMER3 = LIGHTValue + 43;// 等效按键G
	public static final int KEY_LIGHT_TIMER4 = LIGHTValue + 45;// 等效按键H

	/** 射灯控制接口 */
	public static final int KEY_AP_POWER = APValue + 1;// 电源开关
	/**
	 * Offsets here cover every odd value from +1 to +35, declared out of order.
	 */
	public static final int KEY_AP_LI = APValue + 11;// 离
	public static final int KEY_AP_MODE = APValue + 9;// 模式
	public static final int KEY_AP_FEEL = APValue + 13;// 感应

	public static final int KEY_AP_AUTO = APValue + 3;// 模式
	public static final int KEY_AP_SPEED = APValue + 5;// 风速
	public static final int KEY_AP_TIMER = APValue + 7;// 定时
	public static final int KEY_AP_MUTE = APValue + 15;// 静音

	public static final int KEY_AP_CLOSE_LIGHT = APValue + 17;// 九时关灯
	public static final int KEY_AP_QIANGJIN = APValue + 19;
	public static final int KEY_AP_ZIRAN = APValue + 21;// 自然风
	public static final int KEY_AP_SLEEP = APValue + 25;// 睡眠
	public static final int KEY_AP_CLOSE = APValue + 23;// 关闭

	public static final int KEY_AP_ZHINENG = APValue + 27;// 智能
	public static final int KEY_AP_LIGHT1 = APValue + 29;// 照明一
	public static final int KEY_AP_LIGHT2 = APValue + 31;// 照明二
	public static final int KEY_AP_LIGHT3 = APValue + 33;// 照明三
	public static final int KEY_AP_ZIWAIXIAN = APValue + 35;// 紫外线

	/** 暖气控制接口 */
	public static final int KEY_HOT_POWER = HOTValue + 1;
	/**
	 * Offsets run +1 to +19 in declaration order, giving 0x3101 through 0x3113.
	 */
	public static final int KEY_HOT_SET = HOTValue + 3;
	public static final int KEY_HOT_TEMP_ADD = HOTValue + 5;
	public static final int KEY_HOT_TEMP_SUB = HOTValue + 7;
	public static final int KEY_HOT_MODE = HOTValue + 9;
	public static final int KEY_HOT_OK = HOTValue + 11;
	public static final int KEY_HOT_TIMER = HOTValue + 13;
	public static final int KEY_HOT_WAIT = HOTValue + 15;
	public static final int KEY_HOT_TIME = HOTValue + 17;
	public static final int KEY_HOT_SAVE_TEMP = HOTValue + 19;

	/** DC接口 */
	public static final int KEY_DC_PHOTO = 0x2301;

	/**
	 * Maps a group base to a small type index: TV 1, AIR 2, STB 3, IPTV 4, FANS 5, PJT 6, DVD 7,
	 * AUDIO 8. The test is exact equality, so a key code such as KEY_TV_POWER (0x200B) returns 0,
	 * not 1.
	 */
	public static int getTypeInId(int Id) {

		if (TVValue == Id) {
			return 1;
		} else if (AIRValue == Id) {
			return 2;
		} else if (STBValue == Id) {
			return 3;
		} else if (IPTVValue == Id) {
			return 4;
		} else if (FANSValue == Id) {
			return 5;
		} else if (PJTValue == Id) {
			return 6;
		} else if (DVDValue == Id) {
			return 7;
		} else if (AUDIOValue == Id) {
			return 8;
		} else {
			// 0 is also the result for the POWER, SLR, LIGHT, AP, HOT and DC bases, which get no
			// type index here.
			return 0;
		}

	}

	/**
	 * Returns a newly built IRKey for the first shortcut button of the group whose base is Id, or
	 * null when Id is not one of the handled bases, so callers must check for null. The covered
	 * bases are the same eight that getTypeInId numbers 1-8.
	 */
	public static IRKey getKeyInDeviceType(int Id) {
		IRKey ik = null;
		if (TVValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_TV_POWER;
			ik.name = "电源";
		} else if (AIRValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_AIR_POWER;
			ik.name = "开机键";
		} else if (STBValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_STB_AWAIT;
			ik.name = "待机键";
		} else if (IPTVValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_IPTV_POWER;
			ik.name = "电源";
		} else if (FANSValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_FANS_POWER;
			ik.name = "电源";
		} else if (PJTValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_PJT_POWER_ON;
			ik.name = "开机键";
		} else if (DVDValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_DVD_MUTE;
			ik.name = "静音";
		} else if (AUDIOValue == Id) {
			ik = new IRKey();
			// AUDIO has no named KEY_ constants, so the code is written as base plus offset:
			// 0x2900 + 11 = 0x290B.
			ik.kv = AUDIOValue + 11;
			ik.name = "电源";
		}

		return ik;
	}

	/**
	 * Same lookup and null rule as getKeyInDeviceType, but returns each group's second shortcut;
	 * for PJTValue this is the power-off code 0xA003, next to the power-on code 0xA001 from the
	 * first method.
	 */
	public static IRKey getSecondKeyInDeviceType(int Id) {
		IRKey ik = null;
		if (TVValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_TV_VOLUME_OUT;
			ik.name = "音量-";
		} else if (AIRValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_AIR_TEMPERATURE_IN;
			ik.name = "温度+";
		} else if (STBValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_STB_VOLUME_OUT;
			ik.name = "音量-";
		} else if (IPTVValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_IPTV_MUTE;
			ik.name = "静音";
		} else if (FANSValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_FANS_SHAKE_HEAD;
			ik.name = "摇头";
		} else if (PJTValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_PJT_POWER_OFF;
			ik.name = "关机";
		} else if (DVDValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_DVD_POWER;
			ik.name = "电源";
		} else if (AUDIOValue == Id) {
			ik = new IRKey();
			// 0x2900 + 17 = 0x2911, labelled 音量-.
			ik.kv = AUDIOValue + 17;
			ik.name = "音量-";
		}
		return ik;
	}

	/**
	 * Third shortcut per group, with the same null result for an unmatched Id. Together with the
	 * other two methods it gives three buttons for each of the eight bases; for example TV yields
	 * power 0x200B, volume-out 0x2001 and mute 0x200D.
	 */
	public static IRKey getThirdKeyInDeviceType(int Id) {
		IRKey ik = null;
		if (TVValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_TV_MUTE;
			ik.name = "静音";
		} else if (AIRValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_AIR_TEMPERATURE_OUT;
			ik.name = "温度-";
		} else if (STBValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_STB_VOLUME_IN;
			ik.name = "音量+";
		} else if (IPTVValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_IPTV_VOLUME_IN;
			ik.name = "音量+";
		} else if (FANSValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_FANS_SLEEP;
			ik.name = "睡眠";
		} else if (PJTValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_PJT_VOLUME_IN;
			ik.name = "音量+";
		} else if (DVDValue == Id) {
			ik = new IRKey();
			ik.kv = KEY_DVD_NEXT_SONG;
			ik.name = "下一曲";
		} else if (AUDIOValue == Id) {
			ik = new IRKey();
			// 0x2900 + 13 = 0x290D, labelled 音量+.
			ik.kv = AUDIOValue + 13;
			ik.name = "音量+";
		}
		return ik;
	}

}
