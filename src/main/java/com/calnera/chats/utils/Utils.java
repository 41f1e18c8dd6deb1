/*
 * Combines app identity values from ParamsUtils with one Gson instance and builds signed request
 * headers. generateHeaers reads the clock once and passes that time to the public
 * generateAuthorization. That method hashes the JSON body, package name, SDK version, time and
 * secret key into an MD5 digest, then Base64-encodes it with the app key. The same time goes into
 * the Timestamp header, so the header and the digest match.
 */
package com.calnera.chats.utils;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class Utils {
    private final String Authorization = "Haai-Authorization";
    private final String Version = "Haai-Version";
    private final String Timestamp = "Haai-Timestamp";

    /**
     * HTML escaping is disabled, so characters such as < > & = ' stay literal in toJson output.
     */
    private Gson gson;
    private ParamsUtils mParams;

    /**
     * The getters below call mParams on every use and keep no copies of their own.
     */
    public Utils(Application application) {
        this.mParams = new ParamsUtils(application);
        this.gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    /**
     * 版本号
     *
     * @return
     */
    public String versionName() {
        return mParams.getAppVersion();
    }

    /**
     * 包名
     *
     * @return
     */
    public String packageName() {
        return mParams.getAppName();
    }

    /**
     * appKey
     *
     * @return
     */
    public String appKey() {
        return mParams.getAppKey();
    }

    /**
     * sdk版本号
     *
     * @return
     */
    public String sdkVersion() {
        return mParams.getSdkVersion();
    }

    /**
     * 密钥
     *
     * @return
     */
    public String getSecretKey() {
        return mParams.getSecretKey();
    }

    //生成验证码
    private String generateAuthorization(String json, String sdkVersion) {
        StringBuilder sb = new StringBuilder();
        long timestamp = System.currentTimeMillis();
        String packageName = packageName();
        sb.append(json).append(packageName).append(sdkVersion).append(timestamp).append(getSecretKey());
        String md5 = DigestUtils.md5Hex(sb.toString());
        String credentials = appKey() + ":" + md5;
        return Base64.encodeBase64String(credentials.getBytes());
    }


    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T toObject(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 通用请求头
     *
     * @param json
     * @return
     */
    public Map<String, Object> generateHeaers(String json, String askId, String askName) {
        String sdkVersion = sdkVersion();
        long millis = System.currentTimeMillis();
        // Because millis is a long, it is boxed to Long and this call resolves to the public
        // overload. The same millis goes into the Timestamp header, so the header matches the time
        // that was hashed.
        String authorization = generateAuthorization(json, millis);
        Map<String, Object> headMap = new HashMap<>();
        headMap.put(Authorization, authorization);
        headMap.put(Version, sdkVersion);
        headMap.put(Timestamp, millis);
        // uid and username are added only when non-null and non-empty, since TextUtils.isEmpty
        // treats null as empty.
        if (!TextUtils.isEmpty(askId))
            headMap.put("uid", askId);
        if (!TextUtils.isEmpty(askName))
            headMap.put("username", askName);
        return headMap;
    }

    /**
     * 生成验证
     *
     * @param json
     * @param currentTimeMillis
     * @return
     */
    public String generateAuthorization(String json, Long currentTimeMillis) {
        StringBuilder sb = new StringBuilder();
        String sdkVersion = sdkVersion();
        String packageName = packageName();
        // Parts are joined with no separator. For example, body {} with package a.b, version 1.0,
        // time 123 and key k hashes "{}a.b1.0123k".
        sb.append(json).append(packageName).append(sdkVersion).append(currentTimeMillis).append(getSecretKey());
        String md5 = DigestUtils.md5Hex(sb.toString());
        // Produces Base64 of "appKey:" followed by the lowercase hex digest, with bytes taken in
        // the platform default charset.
        String credentials = appKey() + ":" + md5;
        HaiLog.e("generateAuthorization");
        return Base64.encodeBase64String(credentials.getBytes());
    }

}
