/*
 * Adapts Aria's download-task callbacks to FileDetailActivity by forwarding each event to the
 * matching onDownload* method of the object given to setListener. Both resume and stop go to
 * onDownloadStop. The failure exception is dropped.
 */
package com.zenlezo.im.chat.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class FileDetailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private com.zenlezo.im.chat.activity.FileDetailActivity obj;

  @Override
  public void setListener(Object obj) {
    // setListener must run before any callback, or obj is null; passing anything but a
    // FileDetailActivity throws ClassCastException here.
    this.obj = (com.zenlezo.im.chat.activity.FileDetailActivity)obj;
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onDownloadRunning(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.onDownloadFail(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onDownloadComplete(task);
  }

  @Override
  public void onPre(DownloadTask task) {
    obj.onDownloadPre(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    obj.onDownloadStop(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.onDownloadStop(task);
  }
}
