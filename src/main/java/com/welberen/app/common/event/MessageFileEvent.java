/*
 * An event pairing a message string, which subscribers switch on, with a file path string. Both
 * are fixed at construction.
 */
package com.welberen.app.common.event;

/**
 * @Des EventBus 消息，附带文件路径
 */
public class MessageFileEvent {
  private String msg;
  private String mFile;

  public MessageFileEvent(String msg, String mFile) {
    this.msg = msg;
    this.mFile = mFile;
  }

  public String getMsg() {
    return msg;
  }

  public String getmFile() {
    return mFile;
  }
}
