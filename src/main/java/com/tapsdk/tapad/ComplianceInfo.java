package com.tapsdk.tapad;

/**
 * 开发者上报合规信息
 */
public interface ComplianceInfo {

    /**
     * 获取开发者名称
     * @return 开发者名称
     */
    String getDeveloperName();

    /**
     * 获取权限页面的URL地址
     * @return 权限页面的URL地址
     */
    String getPermissionUrl();

    /**
     * 获取隐私政策页面的URL地址
     * @return 隐私政策页面的URL地址
     */
    String getPrivacyUrl();

    /**
     * 获取媒体App版本号
     * @return 媒体App版本号
     */
    String getAppVersion();

    /**
     * 获取功能说明页面的URL地址
     * @return 功能说明页面的URL地址
     */
    String getFunctionDescUrl();

    /**
     * 获取媒体App名称
     * @return 媒体App名称
     */
    String getAppName();

    /**
     * 获取图标地址
     * @return 图标地址
     */
    String getAdLogIconUrl();

}
