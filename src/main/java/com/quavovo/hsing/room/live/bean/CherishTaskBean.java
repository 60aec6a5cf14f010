package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** A fan group task (Gson-parsed): which (task_id), its texts, progress and whether it is done. */
public class CherishTaskBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int task_id;
    public String title;
    public String sub_title;
    public int done_num;
    public String accompany;
    public boolean finish_status;
}
