package com.mappkit.flowapp.model;

import com.mappkit.flowapp.ads.AdEntity;
import com.mappkit.flowapp.model.entity.ChannelEntity;

import java.util.List;

/**
 * App-wide settings read from assets/app_config.json.
 */
public interface IAppModel {

    /** Ad slot for the key, or null when none is configured. */
    AdEntity getAdEntity(String key);

    String getAppId();

    /**
     * AppModel returns null when the config has no "channels".
     */
    List<ChannelEntity> getChannels();
}
