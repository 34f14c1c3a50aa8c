/*
 * One request with two outcomes: the View gets the parsed strategy list or a failure message.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

import com.talriria.sdk.oversea.core.common.entity.StrategyData;

import java.util.ArrayList;

/**
 * Game strategy list (API_GAME_LIST).
 */
public interface GameContract {

    interface View {
        void onSuccess(ArrayList<StrategyData> list);

        void onFail(String msg);

        void setPresenter(Object presenter);
    }

    interface Present {
        void getList();
    }
}
