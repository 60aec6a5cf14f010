package com.quavovo.hsing.model;

/** A hot topic offered when publishing a work, and whether the user picked it. */
public class TopicHotModel {
    private String topic;
    private String listenNum;
    private boolean selected;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getListenNum() {
        return listenNum;
    }

    public void setListenNum(String listenNum) {
        this.listenNum = listenNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
