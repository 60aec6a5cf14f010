package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * An item of the mall (Gson-parsed; keys are the field names): what it is (item_type: 1 avatar
 * frame, 2 car, 3 chat bubble, 4 card, 5 room theme, 6 clan background, 7 emoticons), its
 * pictures and animation, its prices, and the user's state with it (has_owned, is_using,
 * remaining_time).
 */
public class MallProp implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int item_id;
    private int store_item_id;
    private int item_type;
    private String name;
    private String description;
    private String cover;
    private String preview_img;
    private String advertising_img;
    private String resource_url;
    private String animation_url;
    private String font_color;
    private int price;
    private int duration;
    private int is_new;
    private int has_owned;
    private int is_using;
    private int is_nobility_item;
    private String remaining_time;
    public int car_level;
    private FamilyInfo family_info;
    private List<Price> price_list;
    private List<Emoticon> emoticon_list;

    public int getId() {
        return id;
    }

    public int getItem_id() {
        return item_id;
    }

    public int getStore_item_id() {
        return store_item_id;
    }

    public int getItem_type() {
        return item_type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getPreview_img() {
        return preview_img;
    }

    public String getAdvertising_img() {
        return advertising_img;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public String getFont_color() {
        return font_color;
    }

    public int getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getHas_owned() {
        return has_owned;
    }

    public int getIs_using() {
        return is_using;
    }

    public int getIs_nobility_item() {
        return is_nobility_item;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public FamilyInfo getFamily_info() {
        return family_info;
    }

    public List<Price> getPrice_list() {
        return price_list;
    }

    public List<Emoticon> getEmoticon_list() {
        return emoticon_list;
    }

    /** The clan a clan background was bought for. */
    public static class FamilyInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private int fid;
        private String fname;

        public int getFid() {
            return fid;
        }

        public String getFname() {
            return fname;
        }
    }

    /** One buying option: the price for a duration (days), and how far beans may pay for it. */
    public static class Price implements Serializable {
        private static final long serialVersionUID = 1L;
        private int price;
        private int duration;
        private BeanDeduction bean_deduction;

        public int getPrice() {
            return price;
        }

        public int getDuration() {
            return duration;
        }

        public BeanDeduction getBean_deduction() {
            return bean_deduction;
        }

        /** Beans per coin, and the most coins (or share of the price, %) beans may replace. */
        public static class BeanDeduction implements Serializable {
            private static final long serialVersionUID = 1L;
            private int bean_deduction_ratio;
            private int max_deduction;
            private int max_deduction_percentage;

            public int getBean_deduction_ratio() {
                return bean_deduction_ratio;
            }

            public int getMax_deduction() {
                return max_deduction;
            }

            public int getMax_deduction_percentage() {
                return max_deduction_percentage;
            }
        }
    }

    /** One emoticon of an emoticon set. */
    public static class Emoticon implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String pic_url;

        public String getName() {
            return name;
        }

        public String getPic_url() {
            return pic_url;
        }
    }
}
