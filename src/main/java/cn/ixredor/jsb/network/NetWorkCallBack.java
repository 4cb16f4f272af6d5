/*
 * Base for typed HTTP callbacks. parseNetworkResponse finds the subclass's type argument T by
 * reflection, turns the JSON body into T with Gson and passes it to onSuccess. Subclasses supply
 * onError.
 */
package cn.ixredor.jsb.network;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class NetWorkCallBack<T> {

    public void parseNetworkResponse(String response, final int id) throws Exception {

        // Needs the runtime class to extend NetWorkCallBack with a concrete type argument, as an
        // anonymous new NetWorkCallBack<Foo>(){} does; a raw subclass makes this cast throw
        // ClassCastException.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Type type = params[0];

        Log.d("CallBack", "onResponse: " + response);

        onSuccess(new Gson().fromJson(response, type));

    }

    public abstract void onSuccess(T response);

    public abstract void onError(int id, String errorMessage);

}
