/*
 * Keeps ImUser records in a local SQLite database through xUtils DbUtils, matched by imAccount.
 * saveMemberList converts MemberBean results and passes them to the list form of saveUser. That
 * method inserts unknown accounts and copies new values onto rows already stored. Each method
 * opens the same database file through DbUtils.create. DbException is caught and printed, so a
 * failed query returns null and a failed write is skipped.
 */
package com.dradalin.fighting.model;

import android.content.Context;

import com.dradalin.fighting.bean.ImUser;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.tools.Tools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DbModel {
    /**
     * Shared by every method, so all of them read and write the same table.
     */
    private static final String DB_NAME = "constants.db";

    /**
     * Copies id, IM account, sex, photo URL, nickname and coordinates from each member; a null or
     * empty list returns before anything is opened.
     */
    public static void saveMemberList(Context context, List<MemberBean> ImResult) {
        List<ImUser> ImRecentList = new ArrayList<>();
        if (ImResult == null || ImResult.size() == 0)
            return;
        for (MemberBean memberBean : ImResult) {
            ImUser imUser = new ImUser(memberBean.getId(), memberBean.getImAccount(), memberBean.getSex(), memberBean.getPhotoUrl(), memberBean.getNickname(), memberBean.getLongitude(), memberBean.getLatitude());
            ImRecentList.add(imUser);
        }
        saveUser(context, ImRecentList);

    }

    /**
     * Upserts by IM account, reusing one DbUtils instance for every lookup and write in the loop.
     */
    public static void saveUser(Context context, List<ImUser> ImRecentList) {
        if (ImRecentList == null || ImRecentList.size() == 0)
            return;
        try {
            DbUtils dbUtils = DbUtils.create(context, DB_NAME);
            for (ImUser imUser : ImRecentList) {
                // A null account is replaced by a fixed placeholder before the lookup, so every
                // such user ends up matching the same stored row.
                if (imUser.getImAccount() == null) {
                    imUser.setImAccount("luoboo");
                }
                // A nickname that Tools.isNull rejects is stored as an empty string.
                if (Tools.isNull(imUser.getNickname())) {
                    imUser.setNickname("");
                }
                // Uses the DbUtils overload so the loop does not open the database again for each
                // user.
                List<ImUser> list = queryUserByIm(dbUtils, imUser.getImAccount());
                if (null == list || list.size() == 0) {
                    dbUtils.save(imUser);
                } else {
                    // Values are copied onto the stored row so saveOrUpdate acts on that row; when
                    // several rows share the account, only the first one returned is updated.
                    list.get(0).setNickname(imUser.getNickname());
                    list.get(0).setLatitude(imUser.getLatitude());
                    list.get(0).setLongitude(imUser.getLongitude());
                    list.get(0).setPhotoUrl(imUser.getPhotoUrl());
                    list.get(0).setSex(imUser.getSex());
                    list.get(0).setUserId(imUser.getUserId());
                    dbUtils.saveOrUpdate(list.get(0));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one bean as given, without the imAccount lookup or the placeholder and nickname
     * defaults.
     */
    public static void saveUser(Context context, ImUser bean) {
        try {
            DbUtils dbUtils = DbUtils.create(context, DB_NAME);
            dbUtils.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored user, or null when the query throws.
     */
    public static List<ImUser> queryUser(Context context) {
        List<ImUser> list = null;
        try {
            DbUtils dbUtils = DbUtils.create(context, DB_NAME);
            list = dbUtils.findAll(ImUser.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes every row whose imAccount equals im.
     */
    public static void deleteUser(Context context, String im) {
        try {
            DbUtils dbUtils = DbUtils.create(context, DB_NAME);
            dbUtils.delete(ImUser.class, WhereBuilder.b("imAccount", "=", im));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllUser(Context context) {
        try {
            DbUtils dbUtils = DbUtils.create(context, DB_NAME);
            dbUtils.deleteAll(ImUser.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the database itself; returns null on DbException.
     */
    public static List<ImUser> queryUserByIm(Context context, String im) {
        List<ImUser> list = null;
        try {
            DbUtils dbUtils = DbUtils.create(context, DB_NAME);
            list = dbUtils.findAll(Selector.from(ImUser.class).where("imAccount", "=", im));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Takes an already open DbUtils so saveUser can run many lookups on one instance; returns null
     * on DbException.
     */
    public static List<ImUser> queryUserByIm(DbUtils dbUtils, String im) {
        List<ImUser> list = null;
        try {
            list = dbUtils.findAll(Selector.from(ImUser.class).where("imAccount", "=", im));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
}
