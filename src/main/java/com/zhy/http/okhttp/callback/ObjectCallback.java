/*
 * Turns an OkHttp response into an object of the class given at construction by reading the whole
 * body as a JSON string and passing it, with the request URL, to a Gson-based helper.
 */
package com.zhy.http.okhttp.callback;

import lib.tan8.util.VolleyUtil;

import okhttp3.Response;

public abstract class ObjectCallback<K> extends Callback<K>
{

    public Class<K> clazz;

    public ObjectCallback(Class<K> clazz)
    {
        this.clazz = clazz;
    }

    /**
     * 觖析出来的object  不能是基本类型
     */
    @Override
    public K parseNetworkResponse(Response response) throws Exception
    {
        String json= response.body().string();
        return VolleyUtil.strToObjByGson(clazz, json, response.request().url().toString());
    }

}
