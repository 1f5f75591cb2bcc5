/*
 * Sets up global state when the app process starts, before any screen reads it, and stores it in
 * static fields of ApiUtils and Url. onCreate runs the steps in a fixed order: network flag, city
 * data, database copy, WeChat registration, saved user fields, then analytics and ad SDK setup.
 * createDB copies the bundled database into private storage only when no copy exists yet, then
 * always records the file path in ApiUtils.DB_LOCTION. getuser fills the Url user fields from the
 * "user" preferences file.
 */
package com.work.formaldehyde.application;

import android.app.Application;
import android.content.Context;

import com.lljjcoder.style.citylist.utils.CityListLoader;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.TTAdManagerHolder;
import com.work.formaldehyde.util.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 核心功能：
// 1. 应用初始化核心逻辑，负责应用启动时的全局初始化工作
// 2. 检测网络连接状态并设置相应标志
// 3. 城市数据加载，为应用提供城市列表数据支持
// 4. 数据库管理，将assets中的数据库文件复制到应用内部存储
// 5. 微信SDK初始化
// 6. 用户信息管理，从SharedPreferences中读取用户数据
// 7. 第三方服务初始化，包括友盟统计、穿山甲广告、社交平台配置等

public class App extends Application {

    /**
     * Application.onCreate runs once per process before any activity is created, so the static
     * fields set here are filled before screens use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // 检测网络连接状态，更新全局网络状态标志
        ApiUtils.isNetworkConnecteds = ApiUtils.isNetworkConnected(this);

        // 初始化城市列表数据
        CityListLoader.getInstance().loadCityData(this);

        // 从assets复制数据库文件
        createDB(this, ApiUtils.DB_NAME);

        // 初始化微信SDK
        initWX();

        // 从SharedPreferences中获取用户信息，更新应用内的用户相关静态变量
        getuser();

        // 友盟SDK 初始化
        UMConfigure.init(this, Url.USDK, "xiaomi", UMConfigure.DEVICE_TYPE_PHONE, "");
        // 微信配置
        PlatformConfig.setWeixin(Url.WXAPPID, "YOUR_WECHAT_APP_SECRET");

        // 手动实现页面数据统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setProcessEvent(true); // 开启进程数据统计

        // 穿山甲广告初始化
        TTAdManagerHolder.init(this);
    }

    /**
     * 初始化微信SDK
     * 创建微信API实例并注册应用AppID
     */
    public void initWX() {
        // The API object returned by createWXAPI is not kept, so registering the app id is the
        // only lasting effect of this call.
        WXAPIFactory.createWXAPI(this, null).registerApp(Url.WXAPPID);  // 传入的参数是自己的appid
    }

    /**
     * 创建应用数据库
     * 将assets目录中的数据库文件复制到应用内部存储，并设置数据库路径
     * @param context 应用上下文，用于获取数据库路径
     * @param DB_NAME 数据库文件名
     */
    public void createDB(Context context, final String DB_NAME) {
        // The path comes from this Application's getFilesDir(), not from the context parameter, so
        // the copy lives in private app files rather than the databases directory.
        File file = new File(getFilesDir(), DB_NAME);
        // The copy runs only when no file exists; an existing file is reused as is, and its path
        // is still recorded below.
        if (!file.exists()) { // 检查数据库文件是否已存在
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = getAssets().open(DB_NAME); // 打开assets目录中的数据库文件
                fos = new FileOutputStream(file); // 创建目标文件的输出流
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte asset
                // is written as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) { // 读取输入流内容并写入到输出流(复制文件)
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // On failure, such as a missing asset, the error is only printed; any bytes
                // already written stay on disk, and the exists check then skips the copy on later
                // starts.
                e.printStackTrace();
            } finally {
                try {
                    // Closes the input first; if that close throws, the output close is skipped
                    // and the catch below only prints the error.
                    if (is != null) {
                        is.close(); // 关闭输入流
                    }
                    if (fos != null) {
                        fos.close(); // 关闭输出流
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 记录数据库路径（复制到的文件）
        ApiUtils.DB_LOCTION = file.getPath();
    }

    /**
     * 获取用户信息并更新到全局变量
     * 从SharedPreferences读取用户相关数据，并赋值给Url类中的静态变量
     */
    public void getuser() {
        // Each key is read with an empty-string default, so a first run or a logged-out state
        // gives empty strings, not values from an earlier session.
        SharedPrefUtil sharedPreUtil = new SharedPrefUtil(this, "user");
        Url.USER_NAME = sharedPreUtil.getString("user_name", "");
        Url.USER_ID = sharedPreUtil.getString("user_id", "");
        Url.USER_WECHAT_NAME = sharedPreUtil.getString("user_wechat", "");
        Url.USER_ALIPAY_NAME = sharedPreUtil.getString("user_zfb_zh", "");
        Url.USER_PHONE_NAME = sharedPreUtil.getString("user_phone", "");
        Url.USER_ALIPAY_USER_NAME = sharedPreUtil.getString("user_zfb_name", "");
        Url.USER_HEAD_IMG = sharedPreUtil.getString("user_head", "");
        Url.USER_NICK_NAME = sharedPreUtil.getString("user_nickname", "");
        Url.LOGIN_TOKEN = sharedPreUtil.getString("logintoken", "");
    }
}
