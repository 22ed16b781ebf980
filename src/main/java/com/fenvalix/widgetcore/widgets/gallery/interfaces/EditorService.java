/*
 * Retrofit API that posts form-encoded XML text and a package name to two update endpoints, one
 * for widgets and one for the library.
 */
package com.fenvalix.widgetcore.widgets.gallery.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EditorService {
    @FormUrlEncoded
    @POST("update/widgets.xml")
    Call<Void> updateWidget(@Field("xml") String xml, @Field("package") String packageName);

    @FormUrlEncoded
    @POST("update/widgets_library.xml")
    Call<Void> updateWidgetLibrary(@Field("xml") String xml, @Field("package") String packageName);
}
