/*
 * Defines integer codes for infrared remote keys, grouped by device type. Each type has a base
 * value whose low byte is zero, such as 0x2000 for TV or 0xC000 for air conditioning. Each key
 * code is that base plus a small odd offset, at most 49, so every code stays inside its base's
 * 0x100-wide block, and masking a code with 0xFF00 gives back its base. Per-type key counts sit
 * beside the bases. Four static lookups take a base value: three return the first, second and
 * third shortcut key for that type as a new labelled IRKey, and one turns the base into an id from
 * 1 to 8.
 */
package cn.ixredor.jsb.common;

public class IRKeyValue {
    /**
     * Sentinel for no key. Its low byte is zero, while every key code in this class is a base plus
     * an odd offset, so it can never equal a key code, and 0xFF00 is not one of the device bases
     * either.
     */
    public static final int KEY_NONE = 0xFF00;

    /**
     * POWERValue is declared further down, but the qualified name makes this forward reference
     * legal. Because both are compile-time constants, the value is 0x2B00 + 1 = 0x2B01 whatever
     * the declaration order.
     */
    public static final int KEY_POWER_SWITCH = IRKeyValue.POWERValue + 1;

    /**
     * Same pattern: SLRValue + 1 gives 0x2D01, the one SLR key, matching SLR_KEY_COUNT of 1.
     */
    public static final int KEY_SLR_SWITCH = IRKeyValue.SLRValue + 1;

    /**
     * 电视
     */
    public static final int TVValue = 0x2000;

    /**
     * Matches the 25 TV key constants below: select, AV/TV, ten digits, power, mute, menu, channel
     * and volume up/down, OK, back and four arrows.
     */
    public static final int TV_KEY_COUNT = 25;

    /**
     * TV offsets are odd values from 1 to 49 but are not assigned in listing order. Volume- is
     * TVValue + 1 = 0x2001 while select is TVValue + 33 = 0x2021, so check the whole block for an
     * unused odd offset before adding a key.
     */
    public static final int KEY_TV_SELECT = TVValue + 33;

    /**
     * KEY1..KEY9 take offsets 15 to 31 in steps of 2, and KEY0 sits after them at 35, not before
     * KEY1.
     */
    public static final int KEY_TV_KEY0 = TVValue + 35;
    public static final int KEY_TV_AV_TV = TVValue + 37;
    public static final int KEY_TV_KEY1 = TVValue + 15;
    public static final int KEY_TV_KEY2 = TVValue + 17;
    public static final int KEY_TV_KEY3 = TVValue + 19;
    public static final int KEY_TV_KEY4 = TVValue + 21;
    public static final int KEY_TV_KEY5 = TVValue + 23;
    public static final int KEY_TV_KEY6 = TVValue + 25;
    public static final int KEY_TV_KEY7 = TVValue + 27;
    public static final int KEY_TV_KEY8 = TVValue + 29;
    public static final int KEY_TV_KEY9 = TVValue + 31;
    public static final int KEY_TV_POWER = TVValue + 11;//电源
    public static final int KEY_TV_MUTE = TVValue + 13;//静音
    public static final int KEY_TV_MENU = TVValue + 5;//菜单

    public static final int KEY_TV_CHANNEL_OUT = TVValue + 7;//频道-
    public static final int KEY_TV_CHANNEL_IN = TVValue + 3;//频道+
    public static final int KEY_TV_VOLUME_IN = TVValue + 9;//音量+
    /**
     * Volume- has the lowest TV offset, making it the smallest TV code, 0x2001;
     * getSecondKeyInDeviceType returns this key for TV.
     */
    public static final int KEY_TV_VOLUME_OUT = TVValue + 1;//音量-
    public static final int KEY_TV_OK = TVValue + 41;//确定
    public static final int KEY_TV_BACK = TVValue + 39;
    public static final int KEY_TV_DOWN = TVValue + 49;
    public static final int KEY_TV_UP = TVValue + 43;
    public static final int KEY_TV_LEFT = TVValue + 45;
    public static final int KEY_TV_RIGHT = TVValue + 47;

    /**
     * IPTV
     */
    public static final int IPTVValue = 0x2100;

    /**
     * Matches the 23 IPTV constants below. The IPTV base is only 0x100 above the TV base, and the
     * blocks stay apart because the largest offsets, 49 for TV and 45 for IPTV, are far below
     * 0x100.
     */
    public static final int IPTV_KEY_COUNT = 23;

    public static final int KEY_IPTV_VOLUME_IN = IPTVValue + 5;//音量+
    public static final int KEY_IPTV_VOLUME_OUT = IPTVValue + 7;//音量-
    public static final int KEY_IPTV_POWER = IPTVValue + 1;
    public static final int KEY_IPTV_MUTE = IPTVValue + 3;
    public static final int KEY_IPTV_CHANNEL_IN = IPTVValue + 9;
    public static final int KEY_IPTV_CHANNEL_OUT = IPTVValue + 11;

    public static final int KEY_IPTV_UP = IPTVValue + 13;//上
    public static final int KEY_IPTV_LEFT = IPTVValue + 15;//左
    public static final int KEY_IPTV_OK = IPTVValue + 17;
    public static final int KEY_IPTV_RIGHT = IPTVValue + 19;//右
    public static final int KEY_IPTV_DOWN = IPTVValue + 21;//下
    public static final int KEY_IPTV_PLAY_PAUSE = IPTVValue + 23;
    /**
     * KEY1..KEY9 take offsets 25 to 41 and KEY0 follows at 43, so the IPTV digit codes run from
     * 0x2119 to 0x212B.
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
    public static final int KEY_IPTV_BACK = IPTVValue + 45;
    /**
     * DC
     */

    public static final int DCValue = 0x2300;
    /**
     * DC has one key, KEY_DC_PHOTO = 0x2300 + 1 = 0x2301.
     */
    public static final int DC_KEY_COUNT = 1;
    public static final int KEY_DC_PHOTO = DCValue + 1;

    /**
     * 机顶盒
     */
    public static final int STBValue = 0x4000;
    /**
     * Matches the 23 STB constants below; standby at offset 1 is the key getKeyInDeviceType
     * returns for this type.
     */
    public static final int STB_KEY_COUNT = 23;
    /**
     * STB
     */
    public static final int KEY_STB_AWAIT = STBValue + 1;//待机
    public static final int KEY_STB_GUIDE = STBValue + 21;//向导
    public static final int KEY_STB_BACK = STBValue + 25;
    public static final int KEY_STB_UP = STBValue + 27;
    public static final int KEY_STB_OK = STBValue + 31;
    public static final int KEY_STB_LEFT = STBValue + 29;
    public static final int KEY_STB_RIGHT = STBValue + 33;
    public static final int KEY_STB_DOWN = STBValue + 35;
    /**
     * The STB digits are not contiguous: KEY1..KEY9 are 0x4003 to 0x4013, guide takes 0x4015 and
     * KEY0 comes after it at 0x4017.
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
    /**
     * Here the channel keys (41, 43) sit above the volume keys (37, 39). IPTV uses the reverse
     * order, with volume at 5 and 7 and channel at 9 and 11.
     */
    public static final int KEY_STB_CHANNEL_IN = STBValue + 41;
    public static final int KEY_STB_CHANNEL_OUT = STBValue + 43;
    public static final int KEY_STB_VOLUME_IN = STBValue + 37;
    public static final int KEY_STB_VOLUME_OUT = STBValue + 39;
    public static final int KEY_STB_MENU = STBValue + 45;



    /**
     * 空调
     */
    public static final int AIRValue = 0xC000;
    /**
     * Matches the seven air conditioner keys at offsets 1 to 13. The last two, temperature +
     * (0xC00B) and temperature - (0xC00D), are the second and third shortcut keys for this type.
     */
    public static final int AIR_KEY_COUNT = 7;

    public static final int KEY_AIR_POWER = AIRValue + 1;

    public static final int KEY_AIR_MODE = AIRValue + 3;

    public static final int KEY_AIR_WIND_RATE = AIRValue + 5;
    public static final int KEY_AIR_WIND_DIRECTION = AIRValue + 7;

    public static final int KEY_AIR_AUTOMATIC_WIND_DIRECTION = AIRValue + 9;

    public static final int KEY_AIR_TEMPERATURE_IN = AIRValue + 11;//温度+

    public static final int KEY_AIR_TEMPERATURE_OUT = AIRValue + 13;//温度-


    /**
     * 投影
     */

    public static final int PJTValue = 0xA000;
    /**
     * Matches the 22 projector keys, whose offsets run from 1 to 43 in listing order. Power on
     * (0xA001) and power off (0xA003) are separate keys and feed the first and second shortcut
     * lookups.
     */
    public static final int PJT_KEY_COUNT = 22;

    public static final int KEY_PJT_POWER_ON = PJTValue + 1;//开机键
    public static final int KEY_PJT_POWER_OFF = PJTValue + 3;//关机键
    public static final int KEY_PJT_COMPUTER = PJTValue + 5;//电脑
    public static final int KEY_PJT_VIDEO = PJTValue + 7;//视屏
    public static final int KEY_PJT_SIGNAL = PJTValue + 9;//信号
    public static final int KEY_PJT_ZOOM_IN = PJTValue + 11;//放大
    public static final int KEY_PJT_ZOOM_OUT = PJTValue + 13;//缩小
    public static final int KEY_PJT_PICTURE_IN = PJTValue + 15;//画面+
    public static final int KEY_PJT_PICTURE_OUT = PJTValue + 17;//画面-
    public static final int KEY_PJT_MENU = PJTValue + 19;//菜单键
    public static final int KEY_PJT_OK = PJTValue + 21;//确定键
    public static final int KEY_PJT_UP = PJTValue + 23;
    public static final int KEY_PJT_LEFT = PJTValue + 25;
    public static final int KEY_PJT_RIGHT = PJTValue + 27;
    public static final int KEY_PJT_DOWN = PJTValue + 29;
    public static final int KEY_PJT_EXIT = PJTValue + 31;
    public static final int KEY_PJT_VOLUME_IN = PJTValue + 33;//音量+
    public static final int KEY_PJT_VOLUME_OUT = PJTValue + 35;//音量-
    public static final int KEY_PJT_MUTE = PJTValue + 37;//静音
    public static final int KEY_PJT_AUTOMATIC = PJTValue + 39;//自动
    public static final int KEY_PJT_PAUSE = PJTValue + 41;//暂停键
    public static final int KEY_PJT_BRIGHTNESS = PJTValue + 43;//亮度

    /**
     * DVD
     */
    public static final int DVDValue = 0x6000;

    /**
     * Matches the 19 DVD keys at odd offsets 1 to 37. Pause takes 29 and standard takes 27, so
     * those two are listed in the reverse order of their codes.
     */
    public static final int DVD_KEY_COUNT = 19;
    public static final int KEY_DVD_LEFT = DVDValue + 1;//左键
    public static final int KEY_DVD_UP = DVDValue + 3;//上键

    public static final int KEY_DVD_OK = DVDValue + 5;//ok键
    public static final int KEY_DVD_DOWN = DVDValue + 7;//下键
    public static final int KEY_DVD_RIGHT = DVDValue + 9;//右键
    public static final int KEY_DVD_POWER = DVDValue + 11;//电源键
    public static final int KEY_DVD_MUTE = DVDValue + 13;//静音

    public static final int KEY_DVD_FAST_BACK = DVDValue + 15;//快退键
    public static final int KEY_DVD_PLAY = DVDValue + 17;//播放键
    public static final int KEY_DVD_FAST_FORWARD = DVDValue + 19;//快进键
    public static final int KEY_DVD_UP_SONG = DVDValue + 21;//上一曲键
    public static final int KEY_DVD_STOP = DVDValue + 23;//停止键
    public static final int KEY_DVD_NEXT_SONG = DVDValue + 25;//下一曲键
    public static final int KEY_DVD_PAUSE = DVDValue + 29;//暂停键

    public static final int KEY_DVD_STANDARD = DVDValue + 27;//标准键

    public static final int KEY_DVD_TITLE = DVDValue + 31;//T键功能

    public static final int KEY_DVD_OC = DVDValue + 33;//开仓键

    public static final int KEY_DVD_MENU = DVDValue + 35;//菜单键

    public static final int KEY_DVD_BACK = DVDValue + 37;
    /**
     * FANS
     */
    public static final int FANSValue = 0x8000;

    /**
     * Matches the 22 fan keys at offsets 1 to 43 in listing order, for example KEY_FANS_SLEEP =
     * 0x8000 + 33 = 0x8021.
     */
    public static final int FANS_KEY_COUNT = 22;

    public static final int KEY_FANS_POWER = FANSValue + 1;

    public static final int KEY_FANS_WIND_SPEED = FANSValue + 3;

    public static final int KEY_FANS_SHAKE_HEAD = FANSValue + 5;

    public static final int KEY_FANS_MODE = FANSValue + 7;

    public static final int KEY_FANS_TIMER = FANSValue + 9;

    public static final int KEY_FANS_LIGHT = FANSValue + 11;

    public static final int KEY_FANS_ANION = FANSValue + 13;

    public static final int KEY_FANS_KEY1 = FANSValue + 15;

    public static final int KEY_FANS_KEY2 = FANSValue + 17;

    public static final int KEY_FANS_KEY3 = FANSValue + 19;

    public static final int KEY_FANS_KEY4 = FANSValue + 21;

    public static final int KEY_FANS_KEY5 = FANSValue + 23;

    public static final int KEY_FANS_KEY6 = FANSValue + 25;

    public static final int KEY_FANS_KEY7 = FANSValue + 27;

    public static final int KEY_FANS_KEY8 = FANSValue + 29;

    public static final int KEY_FANS_KEY9 = FANSValue + 31;

    public static final int KEY_FANS_SLEEP = FANSValue + 33;

    public static final int KEY_FANS_COOL = FANSValue + 35;

    public static final int KEY_FANS_AIR_RATE = FANSValue + 37;

    public static final int KEY_FANS_AIR_RATE_LOW = FANSValue + 39;

    public static final int KEY_FANS_AIR_RATE_MIDDLE = FANSValue + 41;

    public static final int KEY_FANS_AIR_RATE_HIGH = FANSValue + 43;


    /**
     * HOT
     */

    public static final int HOTValue = 0x3100;

    public static final int HOT_KEY_COUNT = 1;

    /**
     * HOT keys use offsets 1 to 19 from 0x3100, so the last one, KEY_HOT_SAVE_TEMP, is 0x3113.
     */
    public static final int KEY_HOT_POWER = HOTValue + 1;//电源键

    public static final int KEY_HOT_SET = HOTValue + 3;//设置

    public static final int KEY_HOT_TEMP_ADD = HOTValue + 5;//温度+
    public static final int KEY_HOT_TEMP_SUB = HOTValue + 7;//温度-

    public static final int KEY_HOT_MODE = HOTValue + 9;//模式

    public static final int KEY_HOT_OK = HOTValue + 11;//ok

    public static final int KEY_HOT_TIMER = HOTValue + 13;//时间

    public static final int KEY_HOT_WAIT = HOTValue + 15;

    public static final int KEY_HOT_TIME = HOTValue + 17;

    public static final int KEY_HOT_SAVE_TEMP = HOTValue + 19;

    /**
     * AP
     */
    public static final int APValue = 0x2F00;
    public static final int AP_KEY_COUNT = 1;

    /**
     * AP keys use offsets 1 to 35 from 0x2F00, so KEY_AP_ZIWAIXIAN is 0x2F23, well below the HOT
     * base at 0x3100.
     */
    public static final int KEY_AP_POWER = APValue + 1;//电源

    public static final int KEY_AP_AUTO = APValue + 3;

    public static final int KEY_AP_SPEED = APValue + 5;

    public static final int KEY_AP_TIMER = APValue + 7;

    public static final int KEY_AP_MODE = APValue + 9;

    public static final int KEY_AP_LI = APValue + 11;

    public static final int KEY_AP_FEEL = APValue + 13;

    public static final int KEY_AP_MUTE = APValue + 15;

    public static final int KEY_AP_CLOSE_LIGHT = APValue + 17;

    public static final int KEY_AP_QIANGJIN = APValue + 19;

    public static final int KEY_AP_ZIRAN = APValue + 21;

    public static final int KEY_AP_CLOSE = APValue + 23;

    public static final int KEY_AP_SLEEP = APValue + 25;

    public static final int KEY_AP_ZHINENG = APValue + 27;

    public static final int KEY_AP_LIGHT1 = APValue + 29;

    public static final int KEY_AP_LIGHT2 = APValue + 31;

    public static final int KEY_AP_LIGHT3 = APValue + 33;
    public static final int KEY_AP_ZIWAIXIAN = APValue + 35;


    /**
     * 电源开关
     */

    public static final int POWERValue = 0x2B00;

    /**
     * The power switch type has one key, KEY_POWER_SWITCH (0x2B01), which is declared near the top
     * of the class.
     */
    public static final int POWER_KEY_COUNT = 1;

    /**
     * SLR
     */
    public static final int SLRValue = 0x2D00;

    public static final int SLR_KEY_COUNT = 1;

    /**
     * 音响
     */
    public static final int AUDIOValue = 0x2900;


    /**
     * lamp
     */
    public static final int LIGHTValue = 0xE000;

    /**
     * Matches the 23 lamp keys at offsets 1 to 45. The listing interleaves them: LIGHT at 9 is
     * declared before POWERON at 5 and POWEROFF at 7.
     */
    public static final int LIGHT_KEY_COUNT = 23;

    public static final int KEY_LIGHT_POWERALLON = LIGHTValue + 1;

    public static final int KEY_LIGHT_POWERALLOFF = LIGHTValue + 3;

    public static final int KEY_LIGHT_LIGHT = LIGHTValue + 9;

    public static final int KEY_LIGHT_POWERON = LIGHTValue + 5;

    public static final int KEY_LIGHT_POWEROFF = LIGHTValue + 7;

    public static final int KEY_LIGHT_DARK = LIGHTValue + 11;

    public static final int KEY_LIGHT_LOST = LIGHTValue + 13;

    public static final int KEY_LIGHT_KEY1 = LIGHTValue + 15;

    public static final int KEY_LIGHT_KEY2 = LIGHTValue + 17;

    public static final int KEY_LIGHT_KEY3 = LIGHTValue + 19;

    public static final int KEY_LIGHT_KEY4 = LIGHTValue + 21;

    public static final int KEY_LIGHT_KEY5 = LIGHTValue + 23;

    public static final int KEY_LIGHT_KEY6 = LIGHTValue + 25;

    public static final int KEY_LIGHT_KEYA = LIGHTValue + 27;

    public static final int KEY_LIGHT_KEYB = LIGHTValue + 29;

    public static final int KEY_LIGHT_KEYC = LIGHTValue + 31;

    public static final int KEY_LIGHT_KEYD = LIGHTValue + 33;

    public static final int KEY_LIGHT_SETTING = LIGHTValue + 35;

    public static final int KEY_LIGHT_STUDY = LIGHTValue + 37;

    public static final int KEY_LIGHT_TIMER1 = LIGHTValue + 39;

    public static final int KEY_LIGHT_TIMER2 = LIGHTValue + 41;

    public static final int KEY_LIGHT_TIMER3 = LIGHTValue + 43;

    public static final int KEY_LIGHT_TIMER4 = LIGHTValue + 45;


    /**
     * Returns the first shortcut key for a device base as a new IRKey with a Chinese label, so
     * each call gets its own object. Only eight bases are handled: TV, air conditioner, STB, IPTV,
     * fan, projector, DVD and audio. Any other value returns null, including the DC, HOT, AP,
     * POWER, SLR and lamp bases or a full key code, so callers must check for it. For example,
     * STBValue (0x4000) gives kv = 0x4001 with the standby label. For DVD the first key is mute.
     */
    public static IRKey getKeyInDeviceType(int type) {
        if (type == IRKeyValue.TVValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_TV_POWER;
            key.name = "电源";
            return key;
        } else if (type == IRKeyValue.AIRValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_AIR_POWER;
            key.name = "开机键";
            return key;
        } else if (type == IRKeyValue.STBValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_STB_AWAIT;
            key.name = "待机键";
            return key;
        } else if (type == IRKeyValue.IPTVValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_IPTV_POWER;
            key.name = "电源";
            return key;
        } else if (type == IRKeyValue.FANSValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_FANS_POWER;
            key.name = "电源";
            return key;
        } else if (type == IRKeyValue.PJTValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_PJT_POWER_ON;
            key.name = "开机键";
            return key;
        } else if (type == IRKeyValue.DVDValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_DVD_MUTE;
            key.name = "静音";
            return key;
        } else if (type == IRKeyValue2.AudioValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue2.AudioValue + 11;
            key.name = "电源";
            return key;

        } else {
            return null;
        }

    }

    /**
     * Returns the second shortcut key for the same eight bases and null for any other value. The
     * choices differ by type: volume- for TV and STB, mute for IPTV, KEY_FANS_SHAKE_HEAD for fan,
     * power off for projector and power for DVD. For air conditioning it is temperature +, 0xC000
     * + 11 = 0xC00B.
     */
    public static IRKey getSecondKeyInDeviceType(int type) {
        if (type == IRKeyValue.TVValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_TV_VOLUME_OUT;
            key.name = "音量-";
            return key;
        } else if (type == IRKeyValue.AIRValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_AIR_TEMPERATURE_IN;
            key.name = "温度+";
            return key;
        } else if (type == IRKeyValue.STBValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_STB_VOLUME_OUT;
            key.name = "音量-";
            return key;
        } else if (type == IRKeyValue.IPTVValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_IPTV_MUTE;
            key.name = "静音";
            return key;
        } else if (type == IRKeyValue.FANSValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_FANS_SHAKE_HEAD;
            key.name = "摇头";
            return key;
        } else if (type == IRKeyValue.PJTValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_PJT_POWER_OFF;
            key.name = "关机";
            return key;
        } else if (type == IRKeyValue.DVDValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_DVD_POWER;
            key.name = "电源";
            return key;
        } else if (type == IRKeyValue2.AudioValue) {
            IRKey key = new IRKey();
            // Audio's second key is base + 17 = 0x2911, labelled volume-.
            key.kv = IRKeyValue2.AudioValue + 17;
            key.name = "音量-";
            return key;

        } else {
            return null;
        }

    }

    /**
     * Returns the third shortcut key, again for the same eight bases and null otherwise. With the
     * first two methods it gives each handled type three keys; for TV they are power (0x200B),
     * volume- (0x2001) and mute (0x200D), in that order.
     */
    public static IRKey getThirdKeyInDeviceType(int type) {
        if (type == IRKeyValue.TVValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_TV_MUTE;
            key.name = "静音";
            return key;
        } else if (type == IRKeyValue.AIRValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_AIR_TEMPERATURE_OUT;
            key.name = "温度-";
            return key;
        } else if (type == IRKeyValue.STBValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_STB_VOLUME_IN;
            key.name = "音量+";
            return key;
        } else if (type == IRKeyValue.IPTVValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_IPTV_VOLUME_IN;
            key.name = "音量+";
            return key;

        } else if (type == IRKeyValue.FANSValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_FANS_SLEEP;
            key.name = "睡眠";
            return key;
        } else if (type == IRKeyValue.PJTValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_PJT_VOLUME_IN;
            key.name = "音量+";
            return key;
        } else if (type == IRKeyValue.DVDValue) {
            IRKey key = new IRKey();
            key.kv = IRKeyValue.KEY_DVD_NEXT_SONG;
            key.name = "下一曲";
            return key;
        } else if (type == IRKeyValue2.AudioValue) {
            IRKey key = new IRKey();
            // Audio's third key is base + 13 = 0x290D, labelled volume+.
            key.kv = IRKeyValue2.AudioValue + 13;
            key.name = "音量+";
            return key;


        } else {
            return null;
        }

    }


    /**
     * Maps a device base to an id, testing the bases in the same order as the shortcut methods: TV
     * 1, air conditioner 2, STB 3, IPTV 4, fan 5, projector 6, DVD 7, audio 8. Any other value
     * gives 0, including a key code, so getTypeInId(0x2001) is 0 while getTypeInId(0x2000) is 1.
     */
    public static int getTypeInId(int type) {
        if (type == IRKeyValue.TVValue) {
            return 1;
        } else if (type == IRKeyValue.AIRValue) {
            return 2;
        } else if (type == IRKeyValue.STBValue) {
            return 3;
        } else if (type == IRKeyValue.IPTVValue) {
            return 4;
        } else if (type == IRKeyValue.FANSValue) {
            return 5;
        } else if (type == IRKeyValue.PJTValue) {
            return 6;
        } else if (type == IRKeyValue.DVDValue) {
            return 7;
        } else if (type == IRKeyValue2.AudioValue) {
            return 8;
        } else {
            return 0;
        }


    }

}
