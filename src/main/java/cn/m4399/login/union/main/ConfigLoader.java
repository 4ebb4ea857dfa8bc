/*
 * Caches the client config fetched from the config service. load answers from the cache when it
 * holds a config and otherwise calls refresh. refresh always sends a new request, keeps the result
 * only on success, then passes it to the caller. clear drops the cache so the next load fetches
 * again.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.RequestBuilder;

import cmcc.login.AuthCallback;
import cmcc.login.PackageUtils;

/**
 * Fetches the client's config and keeps it until cleared.
 */
public class ConfigLoader {
    /**
     * Address of the config service; the launcher and tests point it at the stand-in server.
     */
    public static String configUrl = "https://login.example/union/config";
    private ClientConfig config;

    void load(AuthCallback<ClientConfig> callback) {
        if (config != null) {
            callback.onResult(new AlResult<>(AlResult.OK, config));
        } else {
            refresh(callback);
        }
    }

    void refresh(final AuthCallback<ClientConfig> callback) {
        RequestBuilder.get()
                .setUrl(configUrl)
                .addParam("clientId", UnionLoginManager.getInstance().getClientId())
                .addParam("packageName", PackageUtils.getPackageName())
                .execute(ClientConfig.class, new AuthCallback<ClientConfig>() {
                    @Override
                    public void onResult(AlResult<ClientConfig> result) {
                        // A failed fetch also resets the cache to null, so the next load retries
                        // instead of reusing an older config.
                        config = result.success() ? result.data() : null;
                        callback.onResult(result);
                    }
                });
    }

    void clear() {
        config = null;
    }
}
