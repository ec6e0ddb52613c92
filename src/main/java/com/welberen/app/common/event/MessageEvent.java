package com.welberen.app.common.event;

/**
 * @Des EventBus 消息，订阅方按 msg 区分
 */
public class MessageEvent {
  private String msg;

  public MessageEvent(String msg) {
    this.msg = msg;
  }

  public String getMsg() {
    return msg;
  }
}
