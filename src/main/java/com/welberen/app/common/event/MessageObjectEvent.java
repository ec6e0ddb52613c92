/*
 * An immutable event pairing a msg tag with a typed payload. getObject is unchecked, so a wrong
 * type fails with ClassCastException in the subscriber.
 */
package com.welberen.app.common.event;

/**
 * @Des EventBus 消息，附带一个对象。EventBus 按擦除后的类分发，订阅方须先看 msg 再取 object
 */
public class MessageObjectEvent<T> {
  private String msg;
  private T object;

  public MessageObjectEvent(String msg, T object) {
    this.msg = msg;
    this.object = object;
  }

  public String getMsg() {
    return msg;
  }

  public T getObject() {
    return object;
  }
}
