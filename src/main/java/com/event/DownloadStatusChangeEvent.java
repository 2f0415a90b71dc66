package com.event;

/**
 * EventBus message sent when a download is added, finished or removed.
 */
public class DownloadStatusChangeEvent {
}
