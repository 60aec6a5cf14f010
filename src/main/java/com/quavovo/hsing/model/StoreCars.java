package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * The car shop (Gson-parsed): the user's charm and the shop's sections (section id 1 holds the
 * super cars), each with its cars.
 */
public class StoreCars implements Serializable {
    private static final long serialVersionUID = 1L;

    private int charm;
    private List<StoreEntity> store;

    public int getCharm() {
        return charm;
    }

    public List<StoreEntity> getStore() {
        return store;
    }

    public static class StoreEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private List<ListEntity> list;

        public int getId() {
            return id;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /** One car: its name, picture, price text and an optional tag. */
        public static class ListEntity implements Serializable {
            private static final long serialVersionUID = 1L;
            private int id;
            private String name;
            private String picture;
            private String price;
            private String tag;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String getPrice() {
                return price;
            }

            public String getTag() {
                return tag;
            }
        }
    }
}
