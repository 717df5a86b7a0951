/*
 * Turns server JSON text into the app's bean objects with Gson, one static method per bean or list
 * type. Most list parsers return null for null or empty text and otherwise the deserialised
 * ArrayList. Single-object parsers pass the text straight to Gson. The member, club and coach
 * methods also set a distance from MainActivity.latitude and longitude, so those must hold the
 * device position first. parseLoginBean stores the logged-in user in the static userBean.
 */
package com.dradalin.fighting.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradalin.fighting.activity.main.MainActivity;
import com.dradalin.fighting.bean.ADBean;
import com.dradalin.fighting.bean.ClubBean;
import com.dradalin.fighting.bean.CoachInfoBean;
import com.dradalin.fighting.bean.CollectBean;
import com.dradalin.fighting.bean.DictionaryBean;
import com.dradalin.fighting.bean.DouDouRuleBean;
import com.dradalin.fighting.bean.ExerciseBean;
import com.dradalin.fighting.bean.GoodsBean;
import com.dradalin.fighting.bean.IssueAddressBean;
import com.dradalin.fighting.bean.MemberBean;
import com.dradalin.fighting.bean.MsgBean;
import com.dradalin.fighting.bean.OrderBean;
import com.dradalin.fighting.bean.PersonalShowAndExerciseBean;
import com.dradalin.fighting.bean.ReceiverAddressBean;
import com.dradalin.fighting.bean.ShopCartBean;
import com.dradalin.fighting.bean.ShowBean;
import com.dradalin.fighting.bean.ShowDetailsBean;
import com.dradalin.fighting.bean.SpaceInfoBean;
import com.dradalin.fighting.bean.SportBean;
import com.dradalin.fighting.bean.TimeBean;
import com.dradalin.fighting.bean.TopicBean;
import com.dradalin.fighting.bean.TopicDynamicBean;
import com.dradalin.fighting.bean.UserBean;
import com.dradalin.fighting.bean.UserInfoBean;
import com.dradalin.fighting.tools.Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseModel {
    /**
     * Set in this class only by parseLoginBean; it stays null until a login response parses, and
     * keeps its previous value when parsing fails.
     */
    public static UserBean userBean;

    public static void parseLoginBean(JSONObject result) {
        try {
            // Both keys are required: getString throws JSONException for a missing key, which is
            // caught and printed before userBean is replaced.
            String urlPrefix = result.getString("urlPrefix");
            Gson gson = new Gson();
            // userInfo is read out as text and parsed again by Gson; the top-level urlPrefix is
            // then copied onto the resulting bean.
            userBean = gson.fromJson(result.getString("userInfo"), UserBean.class);
            userBean.setUrlPrefix(urlPrefix);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<PersonalShowAndExerciseBean> parsePersonalShowAndExerciseList(String result) {
        List<PersonalShowAndExerciseBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds PersonalShowAndExerciseBean elements rather than maps; each list parser below
            // uses the same pattern.
            Type type = new TypeToken<ArrayList<PersonalShowAndExerciseBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * Any exception thrown while parsing is caught and printed and yields null, unlike the list
     * parsers, which let Gson exceptions propagate.
     */
    public static UserInfoBean parseUserInfo(String result) {
        UserInfoBean bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(result, UserInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static List<DouDouRuleBean> parseDouDouRuleList(String result) {
        List<DouDouRuleBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<DouDouRuleBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    public static List<MsgBean> parseMsgList(String result) {
        List<MsgBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MsgBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * After parsing, each member gets a distance computed by Tools.countDistance from the current
     * position in MainActivity to the member's own coordinates.
     */
    public static List<MemberBean> parseAroundMemberList(String result) {
        List<MemberBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MemberBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
            // Returns the null or empty result as is, skipping the distance loop.
            if (list == null || list.size() == 0)
                return list;
            for (MemberBean memberBean : list) {
                memberBean.setDistance(Tools.countDistance(MainActivity.latitude, MainActivity.longitude, memberBean.getLatitude(), memberBean.getLongitude()));
            }
        }
        return list;
    }

    public static List<ShowBean> parseShowList(String result) {
        List<ShowBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ShowBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    public static List<ExerciseBean> parseExerciseList(String result) {
        List<ExerciseBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ExerciseBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * Has no empty-text guard: Gson returns null for null or empty input and throws for malformed
     * JSON.
     */
    public static ShowDetailsBean parseShowDetails(String result) {
        Gson gson = new Gson();
        ShowDetailsBean showDetailsBean = gson.fromJson(result, ShowDetailsBean.class);
        return showDetailsBean;
    }

    public static List<CollectBean> parseCollectList(String result) {
        List<CollectBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<CollectBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    public static List<GoodsBean> parseGoodsList(String result) {
        List<GoodsBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<GoodsBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    public static List<ReceiverAddressBean> parseRecevierAddressList(String result) {
        List<ReceiverAddressBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ReceiverAddressBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    public static List<ShopCartBean> parseShopCartList(String result) {
        List<ShopCartBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ShopCartBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * Single order with no empty-text guard, unlike parseOrderList below.
     */
    public static OrderBean parseOrder(String result) {
        Gson gson = new Gson();
        OrderBean orderBean = gson.fromJson(result, OrderBean.class);
        return orderBean;
    }

    public static List<OrderBean> parseOrderList(String result) {
        List<OrderBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<OrderBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    public static List<TopicBean> parseTopicList(String result) {
        List<TopicBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<TopicBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * A null array returns null; otherwise the array is serialised back to text with toString so
     * Gson can read it into ADBean objects.
     */
    public static List<ADBean> parseADList(JSONArray result) {
        List<ADBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ADBean>>() {
            }.getType();
            list = gson.fromJson(result.toString(), type);
        }
        return list;
    }

    /**
     * Flattens every ad's attachments into one list and stamps each attachment with its parent
     * ad's carousel date, so the date stays available after flattening. The attachment objects are
     * changed in place. A null list gives an empty result.
     */
    public static List<ADBean.Attachments> getAdAttach(List<ADBean> list) {
        List<ADBean.Attachments> result = new ArrayList<>();
        if (list != null) {
            for (ADBean adBean : list) {
                for (ADBean.Attachments att : adBean.getAttachments()) {
                    att.setCarouselDate(adBean.getCarouselDate());
                    result.add(att);
                }
            }
        }
        return result;
    }

    public static List<SportBean> parseSportList(String result) {
        List<SportBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<SportBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * Like parseAroundMemberList: each parsed club gets its distance from the current position; a
     * null or empty parse result returns early.
     */
    public static List<ClubBean> parseClubList(String result) {
        List<ClubBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ClubBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
            if (list == null || list.size() == 0)
                return list;
            for (ClubBean clubBean : list) {
                clubBean.setDistance((Tools.countDistance(MainActivity.latitude, MainActivity.longitude, clubBean.getLatitude(), clubBean.getLongitude())));
            }
        }
        return list;
    }

    /**
     * Returns null for null or empty text instead of passing it to Gson.
     */
    public static ClubBean parseClubBean(String result) {
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            return gson.fromJson(result, ClubBean.class);
        }
        return null;
    }

    /**
     * Sets the distance on each coach in place and returns nothing; the list must not be null,
     * since the loop dereferences it.
     */
    public static void initDistanceForCoach(List<CoachInfoBean> coachInfoList) {
        for (CoachInfoBean coachInfoBean : coachInfoList) {
            coachInfoBean.setDistance(Tools.countDistance(MainActivity.latitude, MainActivity.longitude, coachInfoBean.getLatitude(), coachInfoBean.getLongitude()));
        }
    }

    public static List<DictionaryBean> parseDictionaryList(String result) {
        List<DictionaryBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<DictionaryBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * Unguarded like parseShowDetails, so null or empty text gives null.
     */
    public static CoachInfoBean parseCoachInfo(String result) {
        Gson gson = new Gson();
        CoachInfoBean bean = gson.fromJson(result, CoachInfoBean.class);
        return bean;
    }

    /**
     * Reads replies as the nested ShowDetailsBean.MyZoneReply type; the TypeToken must name that
     * nested class for Gson to build it.
     */
    public static List<ShowDetailsBean.MyZoneReply> parseRetList(String result) {
        List<ShowDetailsBean.MyZoneReply> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ShowDetailsBean.MyZoneReply>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * Same guard as the other list parsers: null or empty text returns null without calling Gson.
     */
    public static List<TimeBean> parseTimeList(String result) {
        List<TimeBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<TimeBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * Unguarded single-object parse; malformed JSON throws to the caller.
     */
    public static SpaceInfoBean parseSpace(String result) {
        Gson gson = new Gson();
        SpaceInfoBean spaceInfoBean = gson.fromJson(result, SpaceInfoBean.class);
        return spaceInfoBean;
    }

    /**
     * Single goods item; the list form is parseGoodsList, which checks for empty text.
     */
    public static GoodsBean parseGoods(String result) {
        Gson gson = new Gson();
        GoodsBean goodsBean = gson.fromJson(result, GoodsBean.class);
        return goodsBean;
    }

    /**
     * Returns null for null or empty text, otherwise an ArrayList of IssueAddressBean.
     */
    public static List<IssueAddressBean> parseIssueAddressList(String result) {
        List<IssueAddressBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<IssueAddressBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }

    /**
     * Returns null for null or empty text; Gson's exceptions on malformed JSON are not caught
     * here.
     */
    public static List<TopicDynamicBean> parseTopicDynamicList(String result) {
        List<TopicDynamicBean> list = null;
        if (null != result && !result.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<TopicDynamicBean>>() {
            }.getType();
            list = gson.fromJson(result, type);
        }
        return list;
    }
}
