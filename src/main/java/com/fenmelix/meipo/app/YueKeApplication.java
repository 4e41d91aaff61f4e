/*
 * On process start this Application opens the SQLite database through SqlBrite and sets up push
 * notifications, logging and the event bus. It exposes these, along with the current user, the
 * system config and an AESKey, through static accessors. getInstance and getDatabase return null
 * until onCreate has run. User info and system config are held in memory and reloaded from their
 * caches when the held object is missing or its key field is empty.
 */
package com.fenmelix.meipo.app;

import android.app.Application;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.fenmelix.meipo.bean.SystemConfig;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.db.DbHelper;
import com.fenmelix.meipo.cache.BankCardCache;
import com.fenmelix.meipo.cache.SystemConfigCache;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.ndk.AESKey;
import com.fenmelix.meipo.rxbus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class YueKeApplication extends Application {

    private static volatile YueKeApplication instance;

    private static volatile UserInfo userInfo;

    private static volatile BriteDatabase database;

    private static volatile SystemConfig systemConfig;

    private static volatile AESKey aesKey;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can load on platforms
        // without native multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Overwrites the stored "version" value with the current version name on every start.
        PrefsStore.put("version", SystemUtil.getVersionName(this));
        SqlBrite sqlBrite = new SqlBrite.Builder()
                .logger(new SqlBrite.Logger() {
                    @Override
                    public void log(String message) {
                        DebugLog.log("data===============" + message);
                    }
                })
                .build();
        SupportSQLiteOpenHelper.Configuration dbConfig = SupportSQLiteOpenHelper.Configuration.builder(this)
                .name("sidamiji.db")
                .callback(new DbHelper())
                .build();
        SupportSQLiteOpenHelper sqLiteOpenHelper = new FrameworkSQLiteOpenHelperFactory().create(dbConfig);
        // Query notifications from this wrapper are delivered on Schedulers.io().
        database = sqlBrite.wrapDatabaseHelper(sqLiteOpenHelper, Schedulers.io());
        database.setLoggingEnabled(false);

        CrashHandler.getInstance();

        // 初始化推送通知
        JPushInterface.setDebugMode(false);
        JPushInterface.init(instance);
        // Keeps only the latest push notification in the notification bar.
        JPushInterface.setLatestNotificationNumber(instance, 1);

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().tag("ExpInquiry").build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {

            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false drops every Logger call sent to this adapter, whatever its
                // priority.
                return false;
            }

        });

        RxBus.config(AndroidSchedulers.mainThread(), null);

    }


    public static YueKeApplication getInstance() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        // Reloads from UserInfoCache when no user is held or the held user's id is empty, so a
        // blank user counts as none.
        if (null == userInfo || StringUtils.isEmpty(userInfo.getUserId())) {
            userInfo = UserInfoCache.getInstance().getUserInfo();
        }
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        // A null argument means sign-out: the stored token becomes an empty string and the bank
        // card and user caches are cleared before the field is set to null.
        if (null == userInfo) {
            PrefsStore.put("token", "");
            BankCardCache.getInstance().clearBankCard();
            UserInfoCache.getInstance().clearUserInfo();
        }
        YueKeApplication.userInfo = userInfo;
    }

    public static BriteDatabase getDatabase() {
        return database;
    }

    public static void setDatabase(BriteDatabase database) {
        YueKeApplication.database = database;
    }

    public static SystemConfig getSystemConfig() {
        // Follows the same reload rule as getUserInfo, keyed on getQq(): an empty value there
        // triggers a reload from SystemConfigCache.
        if (null == systemConfig || StringUtils.isEmpty(systemConfig.getQq())) {
            systemConfig = SystemConfigCache.getInstance().getSystemConfig();
        }
        return systemConfig;
    }

    public static void setSystemConfig(SystemConfig systemConfig) {
        YueKeApplication.systemConfig = systemConfig;
    }

    public static AESKey getAesKey() {
        // Created on first use, then reused for later calls.
        if (aesKey == null) {
            aesKey = new AESKey();
        }
        return aesKey;
    }


}
