/*
 * Builds a fixed, in-code catalog of light effects in four groups and turns one group's effects
 * into list items for ItemListV5. GetEffectRess builds every group from scratch on each call,
 * using one private builder per group. Each builder returns LightEffectRes entries whose m_res
 * lists ResInfo layer records that point at drawable resources. GetEffectRes finds a group by its
 * uri and wraps each entry in an ItemInfo that keeps the entry itself in m_ex. The class has no
 * mutable static state, so calls need no set-up and no set order.
 */
package cn.garmevio.LightApp03;

import cn.garmevio.tianutils.ItemListV5;

import java.util.ArrayList;

import my.zaldeZo.R;

/**
 * Only static members and nested types, with no fields of its own. Every catalog lookup starts
 * again from the hard-coded builders below.
 */
public class LightEffectResMgr {


    /**
     * One selectable effect: a uri, display name and thumbnail, plus the ordered layer records in
     * m_res. Across the four builders the effect uris are all distinct (1–7, 18–23, 33, 35–39, 41,
     * 51, 52–57, 64), so an effect uri does not need its group to identify it.
     */
    public static class LightEffectRes {
        /**
         * Sentinel uri for an entry that has not been given one; every entry built in this class
         * overwrites it.
         */
        public static final int URI_NONE = -1;

        public int m_uri = URI_NONE;
        public String m_name;
        /**
         * Holds a drawable resource id boxed as an Integer, because the builders assign R.drawable
         * constants to this Object field.
         */
        public Object m_logo;
        /**
         * Starts as an empty list rather than null, so the builders can call add on a fresh
         * instance straight away. The layers keep the order in which they were added.
         */
        public ArrayList<ResInfo> m_res = new ArrayList<>();
    }

    /**
     * A named collection of effects. Its uri is the key GetEffectRes matches on. It is a separate
     * number space from the effect uris, so group 1 and effect 1 are unrelated.
     */
    public static class LightEffectGroup {
        public static final int URI_NONE = -1;

        /**
         * Sentinel for an unassigned group; GetEffectRess gives the four groups the values 1 to 4.
         */
        public int m_uri = URI_NONE;
        public String m_name;
        /**
         * Unlike LightEffectRes.m_res this starts as null and is only filled when a builder's list
         * is assigned to it.
         */
        public ArrayList<LightEffectRes> m_res;
    }

    /**
     * Returns a new, never-null list with one ItemInfo per effect in the group whose uri matches,
     * in the builder's order. For example, GetEffectRes(3) yields seven items with uris 52–57 and
     * 64, and GetEffectRes(5) yields an empty list.
     */
    public static ArrayList<ItemListV5.ItemInfo> GetEffectRes(int uri) {
        ArrayList<ItemListV5.ItemInfo> out = new ArrayList<>();
        // Rebuilds the whole catalog, all four groups, on every call. Callers get fresh objects
        // and cannot change what later calls return.
        ArrayList<LightEffectGroup> groups = GetEffectRess();
        ArrayList<LightEffectRes> ress = null;
        // A linear scan that stops at the first group with an equal uri. If uris were ever
        // duplicated, only the earliest group in GetEffectRess order would be reachable.
        for (LightEffectGroup group : groups) {
            if (group.m_uri == uri) {
                ress = group.m_res;
                break;
            }
        }

        // Unknown group uri: nothing to list
        if (ress == null) {
            // Also covers a matched group whose m_res is still null, because that null is copied
            // into ress before this check.
            return out;
        }

        // Copies the fields the list shows (logo, name, uri) one by one into the generic item
        // type.
        for (LightEffectRes res : ress) {
            ItemListV5.ItemInfo info = new ItemListV5.ItemInfo();
            info.m_logo = res.m_logo;
            info.m_name = res.m_name;
            info.m_uri = res.m_uri;
            // Keeps a reference to the full entry so whoever handles a selected item can reach its
            // ResInfo layers through m_ex.
            info.m_ex = res;
            out.add(info);
        }

        return out;
    }

    /**
     * Assembles the four groups in a fixed order: Bordeaux uri 1, Wellington uri 2, Hawaii uri 3,
     * Lucerne uri 4. This order, not the order the builder methods are declared, sets the list
     * order and the match priority in GetEffectRes. Each group currently holds seven effects.
     */
    public static ArrayList<LightEffectGroup> GetEffectRess() {
        ArrayList<LightEffectGroup> out = new ArrayList<>();

        // A single variable is reused for each group. Every group is added to out before the
        // variable is pointed at a new instance, so no group is lost.
        LightEffectGroup group = null;
        group = new LightEffectGroup();
        group.m_uri = 1;
        group.m_name = "情迷波尔多";
        group.m_res = getBordeauxRes();
        out.add(group);

        group = new LightEffectGroup();
        group.m_uri = 2;
        group.m_name = "惠灵顿日出";
        group.m_res = getWellingtonRes();
        out.add(group);

        group = new LightEffectGroup();
        group.m_uri = 3;
        group.m_name = "夏威夷之果";
        group.m_res = getHawaiiRes();
        out.add(group);

        group = new LightEffectGroup();
        group.m_uri = 4;
        group.m_name = "琉森之畔";
        group.m_res = getLucerneRes();
        out.add(group);
        // Always holds four groups; the list is new on each call.
        return out;
    }

    /**
     * Builds the seven entries of group 1, effect uris 1 to 7. Each entry gets a name, a thumbnail
     * drawable and a list of ResInfo layers. Each ResInfo call passes a composite code, a
     * drawable, an alpha value, five align values all set to zero, and the isFixed flag.
     */
    private static ArrayList<LightEffectRes> getBordeauxRes() {
        ArrayList<LightEffectRes> out = new ArrayList<>();
        // Passed as every align value in this builder, so each layer here gets 12 for all five
        // aspect-ratio fields.
        int zero = 12;
        LightEffectRes effectRes = new LightEffectRes();
        effectRes.m_uri = 1;
        effectRes.m_name = "迷人波尔多";
        effectRes.m_logo = R.drawable.lightapp03_bordeaux_thumb_1;
        // This layer is built with alpha 80 and the others with 100, which shows the alpha value
        // is set per layer, not per entry.
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_bordeaux_1_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_bordeaux_1_2, 80, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_bordeaux_1_3, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_bordeaux_1_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 2;
        effectRes.m_name = "浪漫之吻";
        effectRes.m_logo = R.drawable.lightapp03_bordeaux_thumb_3;
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_bordeaux_3_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_bordeaux_3_2, 90, zero, zero, zero, zero, zero, false));
        // Two layers of this entry have isFixed true. Nothing in this builder limits the flag to
        // the last layer or to one layer.
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_bordeaux_3_3, 100, zero, zero, zero, zero, zero, true));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_bordeaux_3_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 3;
        effectRes.m_name = "葡萄日光杯";
        effectRes.m_logo = R.drawable.lightapp03_bordeaux_thumb_2;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_bordeaux_2_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_bordeaux_2_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_bordeaux_2_3, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_bordeaux_2_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 4;
        effectRes.m_name = "波菲利普";
        effectRes.m_logo = R.drawable.lightapp03_bordeaux_thumb_4;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_bordeaux_4_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(61, R.drawable.lightapp03_bordeaux_4_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_bordeaux_4_3, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_bordeaux_4_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 5;
        effectRes.m_name = "铁塔誓言";
        effectRes.m_logo = R.drawable.lightapp03_bordeaux_thumb_5;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_bordeaux_5_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_bordeaux_5_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_bordeaux_5_3, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_bordeaux_5_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 6;
        effectRes.m_name = "玫瑰雨露 ";
        effectRes.m_logo = R.drawable.lightapp03_bordeaux_thumb_6;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_bordeaux_6_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_bordeaux_6_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_bordeaux_6_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 7;
        effectRes.m_name = "红粉佳人";
        effectRes.m_logo = R.drawable.lightapp03_bordeaux_thumb_7;
        // The drawables are added in the order 7_3, 7_1, 7_2, and m_res keeps that order. No layer
        // of this entry sets isFixed.
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_bordeaux_7_3, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_bordeaux_7_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_bordeaux_7_2, 100, zero, zero, zero, zero, zero, false));
        out.add(effectRes);

        return out;
    }

    /**
     * Builds group 4, seven entries with effect uris 18 to 23 and 33. Its layers vary alpha much
     * more (30, 56, 65, 70, 80) than the other groups.
     */
    private static ArrayList<LightEffectRes> getLucerneRes() {
        ArrayList<LightEffectRes> out = new ArrayList<>();
        // Same value as in the other builders; each builder declares its own local copy.
        int zero = 12;
        LightEffectRes effectRes = new LightEffectRes();
        effectRes.m_uri = 18;
        effectRes.m_name = "白色恋人";
        effectRes.m_logo = R.drawable.lightapp03_lucerne_thumb_1;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_lucerne_1_1, 65, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_lucerne_1_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_lucerne_1_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 19;
        effectRes.m_name = "薰衣草紫";
        effectRes.m_logo = R.drawable.lightapp03_lucerne_thumb_2;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_lucerne_2_1, 56, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_lucerne_2_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_lucerne_2_3, 80, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_lucerne_2_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 20;
        effectRes.m_name = "梦幻勒曼湖";
        effectRes.m_logo = R.drawable.lightapp03_lucerne_thumb_3;
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_lucerne_3_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_lucerne_3_2, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 21;
        effectRes.m_name = "北欧童话";
        effectRes.m_logo = R.drawable.lightapp03_lucerne_thumb_4;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_lucerne_4_1, 30, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_lucerne_4_2, 70, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_lucerne_4_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 22;
        effectRes.m_name = "时光流水";
        effectRes.m_logo = R.drawable.lightapp03_lucerne_thumb_5;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_lucerne_5_1, 65, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_lucerne_5_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_lucerne_5_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 23;
        effectRes.m_name = "雾与露珠";
        effectRes.m_logo = R.drawable.lightapp03_lucerne_thumb_6;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_lucerne_6_1, 65, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_lucerne_6_2, 100, zero, zero, zero, zero, zero, false));
        // In this entry the isFixed layer is the one with alpha below 100. This shows the two
        // values are set independently of each other.
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_lucerne_6_3, 80, zero, zero, zero, zero, zero, true));
        out.add(effectRes);

        effectRes = new LightEffectRes();
        // The uri jumps from 23 to 33 here. GetEffectRes only copies uris and never computes them
        // from position, so gaps need no special handling.
        effectRes.m_uri = 33;
        effectRes.m_name = "精灵之吻";
        effectRes.m_logo = R.drawable.lightapp03_lucerne_thumb_10;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_lucerne_7_1, 30, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_lucerne_7_2, 100, zero, zero, zero, zero, zero, false));
        // This entry has only two layers and none marked isFixed.
        out.add(effectRes);
        return out;
    }

    /**
     * Builds group 2, seven entries with effect uris 35 to 39, 41 and 51, listed in ascending
     * order but not continuous.
     */
    private static ArrayList<LightEffectRes> getWellingtonRes() {
        ArrayList<LightEffectRes> out = new ArrayList<>();
        int zero = 12;
        LightEffectRes effectRes = new LightEffectRes();
        effectRes.m_uri = 35;
        effectRes.m_name = "远方恋人";
        effectRes.m_logo = R.drawable.lightapp03_wellington_thumb_1;
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_wellington_1_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_wellington_1_2, 100, zero, zero, zero, zero, zero, false));
        // Composite code 41 appears twice in this entry, on the first and last layer, so a code
        // may repeat within one entry.
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_wellington_1_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 36;
        effectRes.m_name = "卡萨布兰卡";
        effectRes.m_logo = R.drawable.lightapp03_wellington_thumb_2;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_wellington_2_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_wellington_2_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_wellington_2_3, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_wellington_2_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 37;
        effectRes.m_name = "威灵顿之旅";
        effectRes.m_logo = R.drawable.lightapp03_wellington_thumb_3;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_wellington_3_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_wellington_3_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_wellington_3_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 38;
        effectRes.m_name = "日出山间";
        effectRes.m_logo = R.drawable.lightapp03_wellington_thumb_4;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_wellington_4_1, 100, zero, zero, zero, zero, zero, false));
        // Two layers share composite code 46 and differ only in drawable and alpha (100 against
        // 85).
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_wellington_4_2, 85, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_wellington_4_3, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_wellington_4_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 39;
        effectRes.m_name = "耀眼柠黄";
        effectRes.m_logo = R.drawable.lightapp03_wellington_thumb_5;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_wellington_5_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_wellington_5_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_wellington_5_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 41;
        effectRes.m_name = "加州阳光";
        effectRes.m_logo = R.drawable.lightapp03_wellington_thumb_7;
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_wellington_7_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_wellington_7_2, 100, zero, zero, zero, zero, zero, false));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        // A single-layer entry. Its only layer has isFixed false, so this entry has no isFixed
        // layer.
        effectRes.m_uri = 51;
        effectRes.m_name = "薄暮晨光";
        effectRes.m_logo = R.drawable.lightapp03_wellington_thumb_11;
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_wellington_11_1, 100, zero, zero, zero, zero, zero, false));
        out.add(effectRes);
        return out;
    }

    /**
     * Builds group 3, seven entries with effect uris 52 to 57 and 64. It is the only builder that
     * uses composite codes 8 and 9 and the only one that sets an align value to something other
     * than zero.
     */
    private static ArrayList<LightEffectRes> getHawaiiRes() {
        ArrayList<LightEffectRes> out = new ArrayList<>();
        int zero = 12;
        LightEffectRes effectRes = new LightEffectRes();
        effectRes.m_uri = 52;
        effectRes.m_name = "长岛冰茶";
        effectRes.m_logo = R.drawable.lightapp03_hawaii_thumb_1;
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_hawaii_1_1, 80, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_hawaii_1_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_hawaii_1_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 53;
        effectRes.m_name = "热情百香果";
        effectRes.m_logo = R.drawable.lightapp03_hawaii_thumb_2;
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_hawaii_2_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_hawaii_2_2, 100, zero, zero, zero, zero, zero, false));
        // The last two layers of this entry both have isFixed true.
        effectRes.m_res.add(new ResInfo(61, R.drawable.lightapp03_hawaii_2_3, 100, zero, zero, zero, zero, zero, true));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_hawaii_2_4, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 54;
        effectRes.m_name = "性感沙滩";
        effectRes.m_logo = R.drawable.lightapp03_hawaii_thumb_3;
        effectRes.m_res.add(new ResInfo(46, R.drawable.lightapp03_hawaii_3_1, 63, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_hawaii_3_2, 100, zero, zero, zero, zero, zero, false));
        // Composite code 1 is used twice here with different alpha values (100 and 70), and only
        // the second of the two is marked isFixed.
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_hawaii_3_3, 70, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 55;
        effectRes.m_name = "蓝色玛格丽特";
        effectRes.m_logo = R.drawable.lightapp03_hawaii_thumb_4;
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_hawaii_4_1, 100, zero, zero, zero, zero, zero, false));
        // The isFixed layer sits in the middle of this entry, followed by a layer that is not
        // fixed.
        effectRes.m_res.add(new ResInfo(41, R.drawable.lightapp03_hawaii_4_2, 100, zero, zero, zero, zero, zero, true));
        effectRes.m_res.add(new ResInfo(9, R.drawable.lightapp03_hawaii_4_3, 100, zero, zero, zero, zero, zero, false));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 56;
        effectRes.m_name = "特其拉日出";
        effectRes.m_logo = R.drawable.lightapp03_hawaii_thumb_5;
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_hawaii_5_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(8, R.drawable.lightapp03_hawaii_5_2, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(9, R.drawable.lightapp03_hawaii_5_3, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 57;
        effectRes.m_name = "蓝色夏威夷";
        effectRes.m_logo = R.drawable.lightapp03_hawaii_thumb_6;
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_hawaii_6_1, 100, zero, zero, zero, zero, zero, false));
        effectRes.m_res.add(new ResInfo(1, R.drawable.lightapp03_hawaii_6_2, 100, zero, zero, zero, zero, zero, true));
        out.add(effectRes);


        effectRes = new LightEffectRes();
        effectRes.m_uri = 64;
        effectRes.m_name = "杂果宾治";
        effectRes.m_logo = R.drawable.lightapp03_hawaii_thumb_7;
        // Following the constructor's parameter order (align1_1, align4_3, align3_4, align16_9,
        // align9_16), the 5 lands in align3_4 and the other four aligns get zero, which is 12.
        effectRes.m_res.add(new ResInfo(45, R.drawable.lightapp03_hawaii_7_1, 100, zero, zero, 5, zero, zero, false));
        out.add(effectRes);
        return out;
    }


    /**
     * One layer of an effect: a composite code, a drawable, an alpha value, five aspect-ratio
     * align values and a fixed flag. Every field is public and can be changed after construction.
     */
    public static class ResInfo {
        /**
         * The initial value here is always replaced, because the only constructor assigns
         * composite.
         */
        public int composite = 0;
        /**
         * Like LightEffectRes.m_logo, the builders fill this with a boxed R.drawable id.
         */
        public Object pic;
        /**
         * Also always overwritten by the constructor, so 100 only holds because the builders
         * usually pass 100.
         */
        public int alpha = 100;
        /**
         * The align fields are named by aspect ratio. The builders pass the same value to all five
         * except for one Hawaii layer.
         */
        public int align1_1;
        public int align4_3;
        public int align3_4;
        public int align16_9;
        public int align9_16;

        /**
         * 不可移动
         */
        public boolean isFixed;


        /**
         * Copies each argument into the field with the matching name. The assignment order differs
         * from the parameter order (align3_4 before align4_3), but each field still gets its own
         * argument, so reordering these lines has no effect.
         */
        public ResInfo(int composite, Object pic, int alpha, int align1_1, int align4_3, int align3_4, int align16_9, int align9_16, boolean isFixed) {
            this.pic = pic;
            this.composite = composite;
            this.alpha = alpha;
            this.align1_1 = align1_1;
            this.align3_4 = align3_4;
            this.align4_3 = align4_3;
            this.align16_9 = align16_9;
            this.align9_16 = align9_16;
            this.isFixed = isFixed;
        }
    }

}
