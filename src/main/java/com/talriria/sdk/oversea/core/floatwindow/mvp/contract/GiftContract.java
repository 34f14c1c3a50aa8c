/*
 * Both Present calls take the same type and key. The View gets the gift list, a claimed code
 * together with the gift id it belongs to, or a failure message.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

import com.talriria.sdk.oversea.core.common.entity.GiftData;

import java.util.ArrayList;

/**
 * Gift packs of a user (API_GET_GIFT) and claiming a gift's code (API_GIFT_CODE).
 */
public interface GiftContract {

    interface View {
        void onGiftList(ArrayList<GiftData> data);

        void onGiftCode(String giftId, String code, String msg);

        void onFail(String msg);

        void setPresenter(Object presenter);
    }

    interface Present {
        void getGiftList(int type, String key);

        void getGiftCode(int type, String key, String giftId);
    }
}
