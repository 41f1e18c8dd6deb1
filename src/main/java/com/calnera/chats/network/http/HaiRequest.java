package com.calnera.chats.network.http;

import com.calnera.chats.entry.HaiBase;
import com.calnera.chats.entry.RoomData;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 　接口API
 */
public interface HaiRequest {

    /**
     * 初始化房间
     */
    @POST("sdk/video1v1/initRoom")
    Observable<HaiBase<RoomData>> initRoom(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * 接听电话
     */
    @POST("sdk/video1v1/enterRoom")
    Observable<HaiBase<RoomData>> enterRoom(@HeaderMap Map<String, Object> headers, @Body RequestBody body);
}
