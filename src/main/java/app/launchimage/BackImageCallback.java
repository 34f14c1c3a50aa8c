/*
 * Stores the server's exit image and target in static SDKConfiguration fields, where later readers
 * pick them up; a failed request only logs.
 */
package app.launchimage;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of API_EXIT_IMAGE: data {"image": path or URL, "url": target}. ExitDialog shows the image
 * instead of its text and opens the target when it is tapped. A path is taken relative to
 * API_BASE_URL. Without an image the dialog keeps its text.
 */
public final class BackImageCallback extends ApiCallback {

    @Override
    public void onSuccess(int code, ResponseDate result) {
        // A ret other than 1, or empty data, returns early and leaves the last stored image and
        // target as they were.
        if (result.getRet() != 1 || TextUtils.isEmpty(result.getDate())) {
            return;
        }
        try {
            JSONObject data = new JSONObject(result.getDate());
            String image = data.optString("image");
            // Example: "/img/exit.png" becomes API_BASE_URL + "/img/exit.png", while any value
            // starting with "http" or "https" is kept as is.
            if (!TextUtils.isEmpty(image) && !image.startsWith("http")) {
                image = ApiUrl.API_BASE_URL + image;
            }
            // optString gives "" for a missing key, so an answer without an image overwrites a
            // previous image with an empty string.
            SDKConfiguration.exitImageUrl = image;
            SDKConfiguration.exitTargetUrl = data.optString("url");
            LogUtils.d("exit image -->" + image + ", target -->" + SDKConfiguration.exitTargetUrl);
        } catch (JSONException e) {
            // Malformed JSON throws in the constructor before either field is written, so both
            // keep their old values.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        LogUtils.d("exit image fail -->" + throwable.getMessage());
    }
}
