/*
 * Every Presenter call takes the current RoleData. The View has one success and one failure
 * callback shared by those calls, plus getInfo, which carries VipData.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.contract;

import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.VipData;

/**
 * VIP dialog: popup state, contact form upload and VIP info.
 */
public interface VipContract {

    interface View {
        void onSuccess();

        void onFail(String msg);

        void getInfo(VipData vipData);
    }

    interface Presenter {
        void getPopupState(RoleData rd);

        void onSubmit(RoleData rd, String com_num, String email, String phoneCode, String comType, String phoneNum, String birthday);

        void getVipInfo(RoleData rd);
    }
}
