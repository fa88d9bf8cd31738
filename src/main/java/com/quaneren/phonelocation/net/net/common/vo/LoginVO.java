/*
 * Holds a login answer and reads typed settings out of the server's string-to-string config map.
 * getConfig returns the caller's default both when the map is null and when the key is missing.
 * getConfigBoolean builds on it by passing the default as text and then parsing whatever comes
 * back.
 */
package com.quaneren.phonelocation.net.net.common.vo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a login answers: the user, the token later calls carry, the server's config and the
 * user's paid features.
 */
public class LoginVO {
    private String userName;
    private String token;
    /**
     * The map starts empty for the no-argument constructor, but the four-argument constructor can
     * replace it with null, which getConfig allows for.
     */
    private Map<String, String> config = new HashMap<>();
    private List<UserFeatureVO> userFeatures;

    public LoginVO() {
    }

    public LoginVO(String userName, String token, Map<String, String> config, List<UserFeatureVO> userFeatures) {
        this.userName = userName;
        this.token = token;
        this.config = config;
        this.userFeatures = userFeatures;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getConfig(String key, String defaultValue) {
        String value = config == null ? null : config.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean ignores case and turns any text other than true into false, so a
        // stored "yes" gives false even when the default is true.
        return Boolean.parseBoolean(getConfig(key, String.valueOf(defaultValue)));
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
