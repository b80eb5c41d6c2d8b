/*
 * Exposes the parsed config through IAppModel; nothing in the class assigns the fields, so they
 * hold only what deserialization put there.
 */
package com.mappkit.flowapp.model;

import com.mappkit.flowapp.ads.AdEntity;
import com.mappkit.flowapp.model.entity.ChannelEntity;

import java.util.List;
import java.util.Map;

/**
 * Gson mapping of assets/app_config.json: { "appId", "channels": [..], "ads": { key: {..} } }.
 */
public class AppModel implements IAppModel {
    private String appId;
    private List<ChannelEntity> channels;
    private Map<String, AdEntity> ads;

    @Override
    public AdEntity getAdEntity(String key) {
        // A config without an ads object gives null for every key instead of throwing.
        return ads != null ? ads.get(key) : null;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public List<ChannelEntity> getChannels() {
        return channels;
    }
}
