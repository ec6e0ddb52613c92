// Stand-in for the GeTui push SDK: a notification message shown or clicked on the device.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String messageId, taskId, title, content, pkgName;

    public GTNotificationMessage(String messageId, String taskId, String title, String content, String pkgName) {
        this.messageId = messageId;
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.pkgName = pkgName;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPkgName() {
        return pkgName;
    }
}
