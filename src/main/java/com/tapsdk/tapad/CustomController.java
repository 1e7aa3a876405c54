package com.tapsdk.tapad;

/**
 * Methods without a default must be implemented. The five defaults return true, so BSSID, SSID,
 * sensor, MAC and OAID collection is allowed unless overridden.
 */
public interface CustomController {

    /**
     * 是否允许sdk主动使用地理位置信息
     * true：允许；
     * false：禁止。
     */
    boolean isCanUseLocation();

    /**
     * 开发者提供的地理位置参数
     *
     * @return 地理位置参数
     */
    TapAdLocation getTapAdLocation();

    /**
     * 由开发者提供的imei
     */
    String getDevImei();

    /**
     * 由开发者提供的oaid
     */
    String getDevOaid();

    /**
     * 是否允许sdk主动使用手机硬件参数，如：imei
     * true：允许；
     * false：禁止。
     */
    boolean isCanUsePhoneState();


    /**
     * 是否允许SDK主动使用ACCESS_WIFI_STATE权限
     * true：允许；
     * false：禁止；
     */
    boolean isCanUseWifiState();

    /**
     * 是否允许SDK主动使用WRITE_EXTERNAL_STORAGE权限，写入扩展存储
     * true：允许；
     * false：禁止；
     */
    boolean isCanUseWriteExternal();

    /**
     * 是否允许SDK主动使用Android_id
     * true：允许；
     * false：禁止；
     */
    boolean isCanUseAndroidId();

    /**
     * 是否允许SDK获取已安装应用列表
     * true：允许；
     * false：禁止；
     */
    boolean alist();

    /**
     * user data
     *
     */
    CustomUser provideCustomUser();

    /**
     * 是否允许SDK采集BSSID（WiFi路由器MAC地址）
     * true：允许采集（默认）
     * false：禁止采集
     */
    default boolean isCanUseBssid() {
        // Opt-out: an implementation must return false to stop collection.
        return true;
    }

    /**
     * 是否允许SDK采集SSID（WiFi网络名称）
     * true：允许采集（默认）
     * false：禁止采集
     */
    default boolean isCanUseSsid() {
        return true;
    }

    /**
     * 是否允许SDK采集传感器信息
     * true：允许采集（默认）
     * false：禁止采集
     */
    default boolean isCanUseSensor() {
        return true;
    }

    /**
     * 是否允许SDK采集本设备的 Mac 地址信息
     * true：允许采集（默认）
     * false：禁止采集
     */
    default boolean isCanUsePhoneMacAddress() {
        return true;
    }

    /**
     * 是否允许SDK采集OAID信息
     * true：允许采集（默认）
     * false：禁止采集
     */
    default boolean isCanUseOaid() {
        return true;
    }
}
