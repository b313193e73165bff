/*
 * Holds app-wide constants and works out, when the class loads, the server base URL that the
 * statistics and uninstall URLs are built from. getHost picks one of the fixed base URLs from the
 * api_host value. The derived static fields are then computed once from that result, in the order
 * they are declared.
 */
package com.app.constants;

import android.text.TextUtils;

import com.app.util.Tools;
import com.yy.util.string.StringUtils;

public class ConfigConstants {

    /**
     * 官方日志开关
     */
    private static boolean isOpenLog() {

	return Tools.getMetaBoolean("logFlag");
    }

    public static final boolean isLogDebug = false;

    /**
     * 主界面的ActivityName
     */
    public static String rootActivityName = "com.app.ui.NewHomeActivity";

    /**
     * 统计上报的应用名
     */
    public static String umsAppName = "freeapp";

    /**
     * 官方地址
     */
    public static final String URL_OFFICAL = "http://ad.app.example/";

    /**
     * 仿真地址
     */
    public static final String URL_PREP = "http://ad.prep.app.example/";

    /**
     * 测试环境
     */
    public static final String URL_TEST = "http://ad.test.app.example/";

    /**
     * 内网开发环境
     */
    public static final String URL_STRIVE = "http://192.168.1.3:8080/free/";

    /**
     * 内网开发环境
     */
    public static final String URL_BOMB = "http://192.168.2.125:8080/";

    /**
     * 内网开发环境
     */
    public static final String URL_ANDY = "http://192.168.2.104:8080/";

    /**
     * Computed once when the class loads; the fields below read it, so it must stay declared above
     * them or they would see null.
     */
    public static String URL_HOST = getHost();

    public static String umsUploadUrl = URL_HOST + "userStatistics.do?app="
	    + umsAppName;

    public static String UNINSTALL_DEST_REQ_HOST = StringUtils
	    .getHost(URL_HOST);
    public static String UNINSTALL_DEST_REQ_URL = "uninstallStat.do";

    /**
     * 卸载统计，是否跳转到浏览器
     */
    public static boolean UNINSTALL_SHOW_BROWSER = false;
    public static String UNINSTALL_BROWSER_URL = URL_HOST
	    + UNINSTALL_DEST_REQ_URL;

    public static String UNINSTALL_DEST_IP = "203.0.113.1";

    private static String getHost() {
	String flag = Tools.getMeta("api_host");
	String host = URL_OFFICAL;
	// An empty or unrecognised value falls back to URL_OFFICAL; for example "dev" selects URL_ANDY
	// but "DEV" does not, since equals is case-sensitive.
	if (!TextUtils.isEmpty(flag)) {
	    if (flag.equals("prep")) {
		host = URL_PREP;
	    } else if (flag.equals("test")) {
		host = URL_TEST;
	    } else if (flag.equals("strive")) {
		host = URL_STRIVE;
	    } else if (flag.equals("bomb")) {
		host = URL_BOMB;
	    } else if (flag.equals("dev")) {
		host = URL_ANDY;
	    } else {
		host = URL_OFFICAL;
	    }
	} else {
	    host = URL_OFFICAL;
	}
	return host;
    }

    /**
     * 激活，安装 URL
     */
    public static String URL_CLIENT_ACTIVATION = "clientActivation";
}
