package com.zenlezo.imsdk.netty.model.call;

/** A group call's state: {@link GroupCallNotifyEvent} or {@link BizCallEvent}. */
public interface ICallEvent {
}
