package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * The song library's entrance configuration (Gson-parsed): the entry buttons and whether video
 * upload is offered (uploadVideo 1).
 */
public class GetMusicEntryConfBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uploadVideo;
    private List<ListBean> list;

    public int getUploadVideo() {
        return uploadVideo;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** One entry button: its title, icon and the page it opens. */
    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private String icon;
        private String target_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getTarget_url() {
            return target_url;
        }
    }
}
