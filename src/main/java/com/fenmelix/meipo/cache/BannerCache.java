/*
 * Caches the home banners as rows of the lgbanner SQLite table through a single lazily created
 * instance. saveBanners replaces the whole set inside one transaction. getBanners maps every row
 * to a Banner holding its image and its link, and hasBanners only reports whether any row exists.
 * Both reads block on the first result of a SqlBrite query, so they return the table as it stands
 * when they are called.
 */
package com.fenmelix.meipo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Banner;
import com.fenmelix.meipo.db.CursorUtil;

import io.reactivex.functions.Function;

import java.util.List;

public class BannerCache {

    /**
     * Volatile so the double-checked locking in getInstance only ever publishes a fully
     * constructed instance.
     */
    protected static volatile BannerCache instance;

    String query = "SELECT * FROM lgbanner";

    /**
     * Read once at construction; if it is null, every read and write in this class returns early
     * for the life of the instance.
     */
    BriteDatabase database = YueKeApplication.getDatabase();

    public static BannerCache getInstance() {
        if (instance == null) {
            synchronized (BannerCache.class) {
                if (instance == null) {
                    instance = new BannerCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the table holds at least one row. The boolean is computed first, and the
     * finally block then closes the cursor before the value is returned.
     */
    public boolean hasBanners(Object[] args) {
        if (database == null) {
            return false;
        }
        return database.createQuery("lgbanner", query, args)
                .map(new Function<SqlBrite.Query, Boolean>() {
                    @Override
                    public Boolean apply(SqlBrite.Query query) throws Exception {
                        Cursor cursor = query.run();
                        try {
                            return cursor != null && cursor.getCount() > 0;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    }
                })
                .blockingFirst();
    }

    /**
     * Each row becomes one Banner, in whatever order SQLite returns them, since the query has no
     * ORDER BY. An empty table gives an empty list; null means there is no database.
     */
    public List<Banner> getBanners() {
        if (database == null) {
            return null;
        }
        return database.createQuery("lgbanner", query)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Banner>() {
                    @Override
                    public Banner apply(Cursor cursor) throws Exception {
                        Banner banner = new Banner();
                        banner.setPic(CursorUtil.getString(cursor, "banner_img"));
                        banner.setUrl(CursorUtil.getString(cursor, "banner_url"));
                        return banner;
                    }
                }))
                .blockingFirst();
    }

    public void saveBanners(List<Banner> banners) {
        // A null or empty list returns before anything is deleted, so an empty answer leaves the
        // cached banners in place.
        if (database == null || banners == null || banners.isEmpty()) {
            return;
        }

        // The delete runs inside the transaction, so a failed insert rolls it back with the new
        // rows and the old banners stay.
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            clearBanners();
            for (Banner banner : banners) {
                ContentValues values = new ContentValues();

                // The cast throws ClassCastException when the picture is not a String; that skips
                // markSuccessful, so the transaction rolls back.
                values.put("banner_img", (String) banner.getPic());
                values.put("banner_url", banner.getUrl());
                database.insert("lgbanner", SQLiteDatabase.CONFLICT_NONE, values);
            }
            // Without this call, end() rolls back both the delete and all the inserts.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

    }

    /**
     * Private, and called only from inside the saveBanners transaction.
     */
    private void clearBanners() {
        if (database == null) {
            return;
        }
        database.delete("lgbanner", null);
    }
}
