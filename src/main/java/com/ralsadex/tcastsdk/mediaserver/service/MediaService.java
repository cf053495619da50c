package com.ralsadex.tcastsdk.mediaserver.service;

/**
 * A media service that an AppDeviceController.Listener hands out.
 */
public interface MediaService {
}
